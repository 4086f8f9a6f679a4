/*
 * Shows a help page for one play mode, picked by the "mode" string extra. "watchmode" fills one
 * numbered function row and hides the second row, while "asyncmode" fills and shows both rows.
 * onCreate binds the views first, then fills them, then attaches click listeners. Both the close
 * icon and the jump text only finish the activity.
 */
package cn.pritenix.app.module.play.watch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritenix.app.R;

/**
 * 表示功能指示页面
 */
public class FunctionGuideActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "FunctionGuideActivity";
    private ImageView closeView;
    private TextView modeText;
    private TextView functionOneText;
    private TextView functionOneDetail;
    private TextView functionTwoDetail;
    private TextView functionTwoText;

    private String mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_function_guide);
        // Any value other than the two handled ones leaves the layout's own texts untouched, since
        // neither show method runs.
        mode = getIntent().getStringExtra("mode");


        // Views must be bound before either show method runs, because both write into these
        // fields.
        bindViews();

        if (mode.equals("watchmode")) {
            showWatchModeInfo();
        } else if (mode.equals("asyncmode")) {
            showAsyncModeInfo();
        }
        setClickListeners();

    }

    private void bindViews() {
        closeView = (ImageView) findViewById(R.id.close_view);
        modeText = (TextView) findViewById(R.id.tv_mode);
        functionOneText = (TextView) findViewById(R.id.tv_function_one);
        functionOneDetail = (TextView) findViewById(R.id.text_detail_one);

        functionTwoText = (TextView) findViewById(R.id.tv_function_two);
        functionTwoDetail = (TextView) findViewById(R.id.text_detail_two);
    }

    private void showAsyncModeInfo() {
        // Async mode lists two functions, so the second row is made visible here, and the number
        // prefixes are added in code ahead of each string resource.
        functionTwoText.setVisibility(View.VISIBLE);
        functionTwoDetail.setVisibility(View.VISIBLE);
        modeText.setText(getString(R.string.play_time_async));
        functionOneText.setText("1、" + getString(R.string.play_async_time_phone));
        functionOneDetail.setText(getString(R.string.play_function_async_detail));
        functionTwoText.setText("2、" + getString(R.string.play_async_time_zone));
        functionTwoDetail.setText(getString(R.string.play_function_zone_detail));

    }

    private void showWatchModeInfo() {
        // INVISIBLE rather than GONE hides the second row but keeps its space in the layout.
        functionTwoText.setVisibility(View.INVISIBLE);
        functionTwoDetail.setVisibility(View.INVISIBLE);
        modeText.setText(getString(R.string.play_watch_mode));
        functionOneText.setText("1、" + getString(R.string.play_app_wu_rao_mode));
        functionOneDetail.setText(getString(R.string.play_function_wurao_detail));


    }

    private void setClickListeners() {
        if (closeView != null) {
            // The close icon and the jump text share this activity as their listener, and onClick
            // tells them apart by view id.
            closeView.setOnClickListener(this);
        }
        findViewById(R.id.connect_guide_jump_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Either control simply ends the page, and no result is returned to the caller.
            case R.id.close_view:
            case R.id.connect_guide_jump_tv:
                finish();
                break;
            default:
                break;
        }

    }
}
