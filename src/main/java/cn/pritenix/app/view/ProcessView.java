package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenix.app.R;

/**
 * A progress bar split into one part per step, filled up to the current step, with each step's
 * title under its part; the titles of the steps reached are highlighted.
 */
public class ProcessView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int completeNum = 0;
    private String[] titles = new String[0];

    public ProcessView(Context context) {
        super(context);
    }

    public ProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * num counts from 1.
     */
    public void setCompleteNum(int num) {
        completeNum = num;
        invalidate();
    }

    public void setListText(String[] titles) {
        this.titles = titles;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titles.length == 0) {
            return;
        }
        int done = getResources().getColor(R.color.main_color_orange);
        int todo = getResources().getColor(R.color.text_color_tip);
        float part = getWidth() / (float) titles.length;
        float barY = getHeight() * 0.25f;
        paint.setStrokeWidth(getHeight() * 0.1f);
        paint.setTextSize(getHeight() * 0.25f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < titles.length; i++) {
            paint.setColor(i < completeNum ? done : todo);
            canvas.drawLine(part * i + 2, barY, part * (i + 1) - 2, barY, paint);
            canvas.drawText(titles[i], part * (i + 0.5f), getHeight() * 0.8f, paint);
        }
    }
}
