/*
 * Draws a filled white triangle pointing up, centred horizontally on the view's bottom edge, with
 * a 60-pixel base and an apex 60 pixels above the base.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TrianginView extends View {

    private Paint paint;
    private int width;
    private int height;

    public TrianginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the measured size for onDraw; getDefaultSize takes the spec's size for EXACTLY and
        // AT_MOST, and the suggested minimum only when unspecified.
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(),heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // Example: a 200 × 100 view gives base points (70,100) and (130,100) and apex (100,40).
        path.moveTo(width/2-30, height);
        path.lineTo(width/2+30, height);
        path.lineTo(width/2, height-60);
        path.close();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
