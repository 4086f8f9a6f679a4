/*
 * Lets the user edit an alarm's action text. The edit box is prefilled from the "someToDo" extra
 * when it is present, and tapping the save view returns the current text under
 * AlarmEventDetailActivity2.EXTRA_ACTION with result code RESULT_ACTION. initViews must run before
 * setupToolbar, because it assigns the toolbar field that setupToolbar uses.
 */
package cn.pritenix.app.module.play.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.pritenix.app.R;
import cn.pritenix.app.module.main.BaseActivity;
import cn.pritenix.app.view.SmartToolbar;

public class AlarmActionActivity extends BaseActivity implements View.OnClickListener {
	private SmartToolbar toolbar;
	private EditText actionEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_action);

		initViews();
		setupToolbar();
		setSaveClickListener();
	}

	private void setSaveClickListener() {
		findViewById(R.id.alarm_detail_save_layout).setOnClickListener(this);
	}

	private void setupToolbar() {
		View backView = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
		toolbar.addLeftView(backView);
		toolbar.setTittle(getString(R.string.play_alarm_action));
	}

	private void initViews() {
		toolbar = (SmartToolbar) findViewById(R.id.toolbar);
		actionEdit = (EditText) findViewById(R.id.alarm_action_edit);

		Intent intent = getIntent();
		String text = intent.getStringExtra("someToDo");
		if (text != null) {
			actionEdit.setText(text);
			// Puts the cursor after the prefilled text, so typing continues at its end.
			actionEdit.setSelection(text.length());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.alarm_detail_save_layout:

				// An empty box still returns an empty string, not null.
				String content = actionEdit.getText().toString();
				//返回当前输入的内容
				Intent intent = new Intent();
				intent.putExtra(AlarmEventDetailActivity2.EXTRA_ACTION, content);
				// AlarmEventDetailActivity2 reads the text back when the result code is
				// RESULT_ACTION.
				setResult(AlarmEventDetailActivity2.RESULT_ACTION, intent);

				// Only a save tap sets a result, so leaving by back gives the caller
				// RESULT_CANCELED.
				finish();
				break;
		}
	}
}
