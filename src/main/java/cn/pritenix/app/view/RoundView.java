/*
 * Draws a filled circle of radius 45% of the view's smaller side, centred, with a bold 65px centre
 * label and 35px labels at one quarter and three quarters of the height, all in white. The texts
 * start empty and the colour starts red; setLabels replaces all four and redraws.
 */
package cn.pritenix.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundView extends View {


    private String upperText;
    private String centerText;
    private String lowerText;
    private int circleColor;

    public RoundView(Context context) {
        super(context);
        circleColor = Color.RED;
        upperText = "";
        lowerText = "";
        centerText = "";
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleColor = Color.RED;
        upperText = "";
        lowerText = "";
        centerText = "";
    }

    public RoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circleColor = Color.RED;
        upperText = "";
        lowerText = "";
        centerText = "";
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // A new Paint is built on every draw, and the text sizes below are raw pixels that are not
        // scaled by density.
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(65);

        mPaint.setColor(circleColor);
        float r = 0f;
        // The smaller dimension is chosen so the circle fits both ways. Example: a 400x300 view
        // gives r=300*0.45=135.
        if (getHeight() > getWidth()) {
            r = getWidth();
        } else {
            r = getHeight();
        }

        r *= 0.45f;
        // 画圆圈
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, r, mPaint);

        // 画文字
        mPaint.setColor(Color.WHITE);
        mPaint.setFakeBoldText(true);
        // drawText treats y as the baseline, so +20px lowers the 65px text toward the circle's
        // centre.
        canvas.drawText(centerText, getWidth() / 2, getHeight() / 2 + 20, mPaint);

        mPaint.setTextSize(35);
        mPaint.setFakeBoldText(false);
        // getHeight()/2 is integer division before the multiplication by 0.5f. Example: h=301
        // gives 150*0.5=75.0.
        canvas.drawText(upperText, getWidth() / 2, getHeight() / 2 * 0.5f, mPaint);
        canvas.drawText(lowerText, getWidth() / 2, getHeight() / 2 * 1.5f, mPaint);

    }

    /**
     * The parameter order is upper, lower, centre, which differs from the order the fields are
     * declared in.
     */
    public void setLabels(String upperText, String lowerText, String centerText, int color) {
        this.upperText = upperText;
        this.centerText = centerText;
        this.lowerText = lowerText;
        this.circleColor = color;
        invalidate();
    }
}
