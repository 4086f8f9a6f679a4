/*
 * Toolbar with left, centre and right containers inflated from toolbar_layout, plus a centre
 * title. addLeftView tags each view as a back button and listens for its clicks, so tapping it
 * finishes the hosting Activity. addLeftViewWithoutTag and addRightView add views without any
 * click handling.
 */
package cn.pritenix.app.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.pritenix.app.R;

public class SmartToolbar extends FrameLayout implements View.OnClickListener {
    private ViewGroup leftContainer,  centerContainer;
    /**
     * Public, unlike the other containers, so callers can reach the right container directly.
     */
    public ViewGroup rightContainer;
    private TextView titleView;

    /**
     * Tag that marks a left view as a back button for onClick.
     */
    private static final int TAG_BACK = 1;
    private static final int TAG_OTHER = 2;

    public SmartToolbar(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public SmartToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public SmartToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.toolbar_layout, this, true);
        leftContainer = (ViewGroup) findViewById(R.id.toolbar_left_layout);
        rightContainer = (ViewGroup) findViewById(R.id.toolbar_right_layout);
        centerContainer = (ViewGroup) findViewById(R.id.toolbar_center_layout);
        titleView = (TextView) findViewById(R.id.toolbar_center_tv);
    }

    public void addLeftView(View v) {
        leftContainer.addView(v);
        // The int is boxed into an Integer tag, which onClick compares with TAG_BACK.
        v.setTag(TAG_BACK);
        v.setOnClickListener(this);
    }

    public void addRightView(View v) {
        rightContainer.addView(v);
    }
    /**
     * No tag and no listener, so the view does not close the Activity.
     */
    public void addLeftViewWithoutTag(View v){
        leftContainer.addView(v);
    }
    public void setTittle(String tittle) {
        titleView.setText(tittle);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless the view's context is an Activity.
        if (TAG_BACK == (Integer) v.getTag() && v.getContext() instanceof Activity) {
            // Finishing closes the screen that hosts this toolbar.
            Activity activity = (Activity) v.getContext();
            activity.finish();
        }
    }

    /**
     * Removes every left view, back buttons included; the null check tolerates a call before
     * inflation.
     */
    public void clearLeftViews(){
        if(leftContainer!=null){
            leftContainer.removeAllViews();
        }
    }
}
