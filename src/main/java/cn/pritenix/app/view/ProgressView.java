/*
 * Draws a ring gauge with three lines of text: black top and bottom captions and a larger orange
 * centre text. Below them come a grey circle, an arc of arcColor sweeping clockwise from the top
 * by 360 * progress degrees, and 60 grey ticks around it. Values arrive through setValues or
 * setProgress, each of which requests a redraw; onDraw reads them and builds fresh Paint objects
 * every time. Sizes follow the view width, and text positions follow the height.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {

    private String topText = "";
    private String centerText = "";
    private String bottomText = "";

    /**
     * Fraction of the circle the arc covers; the default 0.5 draws a half ring.
     */
    private float progress = 0.5f;

    private int arcColor = Color.rgb(240, 89, 34);

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(25);
        // halfWidth is half the width. tenthHeight is a tenth of the height, so the three text
        // baselines sit at 3/10, 5/10 and 7/10 of the height.
        float halfWidth = (float) (getWidth() / 2.0);
        float tenthHeight = getHeight() / 10.0f;
        paint.setColor(Color.BLACK);
        // textOrEmpty makes a null caption draw as nothing.
        canvas.drawText(textOrEmpty(topText), halfWidth, tenthHeight * 3.0f, paint);

        canvas.drawText(textOrEmpty(bottomText), halfWidth, tenthHeight * 7.0f, paint);

        paint.setTextSize(65);
        paint.setColor(Color.rgb(241, 90, 37));
        canvas.drawText(textOrEmpty(centerText), halfWidth, tenthHeight * 5.0f, paint);

        // Moves the origin to the view centre for the ring, arc and ticks.
        canvas.translate(getWidth() / 2, getHeight() / 2);
        paint.setColor(Color.rgb(80, 88, 91));

        paint.setStrokeWidth(3);
        // Ring radius is 0.6 of halfWidth, e.g. 120 px for a 400 px wide view.
        canvas.drawCircle(0, 0, halfWidth * 0.6f, paint);

        Paint paintProgress = new Paint();
        RectF arcRect = new RectF(-halfWidth * 0.6f, -halfWidth * 0.6f, halfWidth * 0.6f,
                halfWidth * 0.6f);
        paintProgress.setStyle(Paint.Style.STROKE);
        paintProgress.setAntiAlias(true);
        paintProgress.setColor(arcColor);
        paintProgress.setStrokeWidth(5);
        // The sweep starts at -90 degrees, the top, so a progress of 0.75 ends at the left side.
        canvas.drawArc(arcRect, -90, 360 * progress, false, paintProgress);

        // Ticks start at 0.7 of halfWidth, outside the ring; a 400 px wide view gets ticks from
        // 140 to 165 px out.
        float r = halfWidth * 0.7f;
        Paint dashPaint = new Paint(paint);
        dashPaint.setStrokeWidth(2);
        dashPaint.setTextSize(24);
        dashPaint.setTextAlign(Paint.Align.CENTER);
        dashPaint.setColor(Color.rgb(201, 201, 201));
        // 60 turns of 6 degrees cover the whole circle, one tick per turn.
        for (int i = 0; i < 60; i++) {
            canvas.drawLine(0, r, 0, r + 25, dashPaint);
            canvas.rotate(6, 0, 0);
        }
        canvas.rotate(90, 0, 0);

    }

    /**
     * Sets all five values together and redraws once.
     */
    public void setValues(String topText, String centerText, String bottomText, float progress, int arcColor) {
        this.topText = topText;
        this.centerText = centerText;
        this.bottomText = bottomText;
        this.progress = progress;
        this.arcColor = arcColor;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public String textOrEmpty(String text) {
        return text == null ? "" : text;
    }

}
