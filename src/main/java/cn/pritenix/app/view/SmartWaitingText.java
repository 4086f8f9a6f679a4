/*
 * Text label with a SmartTextAnim dot row, both inflated from wait_tv_layout. startWaiting and
 * stopWaiting show or hide the dots and start or stop their thread, and setDraw passes the draw
 * flag through. The text setters do nothing when the label view was not found.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.util.DensityUtil;

public class SmartWaitingText extends FrameLayout {
    private View contentView;
    private Context context;
    private TextView  textView;
    private SmartTextAnim animView;
    public SmartWaitingText(Context context) {
        super(context);
        initView(context,null,0);
    }

    public SmartWaitingText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs,0);
    }

    public SmartWaitingText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs,defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context=context;
        // With this as root, the two-argument inflate attaches the layout to this FrameLayout.
        contentView= LayoutInflater.from(context).inflate(R.layout.wait_tv_layout, this);
        textView=(TextView)findViewById(R.id.text_show_tv);
        animView=(SmartTextAnim) findViewById(R.id.anim_show_tv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
    /**
     * The dots show only if setDraw(true) is also called; start ignores the call while a thread
     * is already running.
     */
    public void startWaiting(){
        // Shown before start so the first cycled frame is visible.
        animView.setVisibility(VISIBLE);
        animView.start();
    }
    public void setText(String text){
        if(textView!=null){
            textView.setText(text);
        }
    }
    public void setTextSize(float sp){
        if(textView!=null){
            textView.setTextSize(sp);
        }
    }

    public void setText(int resId){
        if(textView!=null){
            textView.setText(resId);
        }
    }

    /**
     * Hides the dots and clears the running flag; the thread stops within 500 ms, and the draw
     * flag keeps its value.
     */
    public void stopWaiting(){
        animView.setVisibility(GONE);
        animView.stop();
    }

    public void setDraw(boolean draw){
        // Null-guarded like the text setters, unlike startWaiting and stopWaiting.
        if(animView!=null){
        animView.setDraw(draw);
        }
    }
}
