/*
 * Draws a ProgressBar and then paints a text string, first "0%", near its right edge and
 * vertically centred. Text size and right-edge offset are both raw pixel values chosen from the
 * screen densityDpi, and any density not listed uses the 640 values.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;

/**
 * @description : 带数字的progressBar
 */
public class TextProgressBar extends ProgressBar {
    private String text;
    private Paint paint;

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextProgressBar(Context context) {
        super(context);
        init();
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sizes are picked per densityDpi bucket (240, 320, 480, 640); any other density, such as 160,
     * gets 50, the same as 640.
     */
    public void init() {
        text = "0%";
         paint = new Paint();
        DisplayMetrics dm= getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        switch (densityDpi)
        {
            case 240:
                paint.setTextSize(16);
                break;
            case 320:
                paint.setTextSize(30);
                break;
            case 480: {
                paint.setTextSize(40);
                break;
            }
            case 640:
                paint.setTextSize(50);
                break;
            default:
                paint.setTextSize(50);
        }

        paint.setColor(Color.GRAY);//字颜色
    }
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        paint.getTextBounds(this.text, 0, this.text.length(), rect);
        int x,y;
        DisplayMetrics dm= getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        // 文字的横坐标按屏幕密度离右边缘留出固定距离
        switch (densityDpi)
        {
            case 240:
                x = getWidth() - 70;
                break;
            case 320:
                x = getWidth() - 110;
                break;
            case 480: {
                x = getWidth() - 90;
                break;
            }
            case 640:
                x = getWidth() - 130;
                break;
            default:
                x = getWidth() - 130;
        }

        // getTextBounds measures from the baseline, so subtracting the bounds' centre centres the
        // glyphs: height 60 with bounds top -30 and bottom 0 gives centerY -15 and a baseline at
        // 45, putting the text's middle at 30.
        y = getHeight() / 2 - rect.centerY();
        canvas.drawText(this.text, x, y, this.paint);
    }

    /**
     * Stores the text for the next onDraw and calls drawableStateChanged; the new text shows once
     * the view is redrawn.
     */
    public synchronized void setProgressText(String text) {
        this.text = text;
        drawableStateChanged();
    }
}
