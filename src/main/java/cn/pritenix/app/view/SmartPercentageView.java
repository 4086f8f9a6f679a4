package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenix.app.R;

/**
 * A small bar showing value / max as the filled share of its width, at most the whole bar.
 */
public class SmartPercentageView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private float ratio = 0;

    public SmartPercentageView(Context context) {
        super(context);
    }

    public SmartPercentageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int value, int max) {
        setProgressFloat(value, max);
    }

    public void setProgressFloat(float value, float max) {
        // A max of 0 gives Infinity (a full bar) or NaN (an empty one).
        float r = value / max;
        ratio = Float.isNaN(r) ? 0 : Math.max(0, Math.min(r, 1));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        paint.setColor(getResources().getColor(R.color.ana_gray));
        bar.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bar, radius, radius, paint);
        paint.setColor(getResources().getColor(R.color.main_color_orange));
        bar.right = getWidth() * ratio;
        canvas.drawRoundRect(bar, radius, radius, paint);
    }
}
