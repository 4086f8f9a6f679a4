package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenix.app.R;

/**
 * The three numbered steps of the NFC guide as circles joined by a line; the steps up to the
 * current one are filled.
 */
public class StepNumView extends View {

    private static final int STEP_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 1, so the first step is filled before any call.
     */
    private int completeNum = 1;

    public StepNumView(Context context) {
        super(context);
    }

    public StepNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * num counts from 1.
     */
    public void setCompleteNum(int num) {
        completeNum = num;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int done = getResources().getColor(R.color.main_color_orange);
        int todo = getResources().getColor(R.color.text_color_tip);
        // For a 60 px tall view: radius 21 px, stroke 3.5 px, text 21 px.
        float radius = getHeight() * 0.35f;
        float cy = getHeight() / 2f;
        // Circle centres fall at one sixth, one half and five sixths of the width.
        float step = getWidth() / (float) STEP_COUNT;
        paint.setStrokeWidth(radius / 6);
        paint.setTextSize(radius);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < STEP_COUNT; i++) {
            float cx = step * (i + 0.5f);
            // completeNum 2 fills steps 1 and 2; 0 fills none and 3 or more fills all.
            boolean reached = i < completeNum;
            if (i > 0) {
                paint.setColor(reached ? done : todo);
                // Runs from the previous circle's right edge to this circle's left edge, coloured
                // by this step's state.
                canvas.drawLine(cx - step + radius, cy, cx - radius, cy, paint);
            }
            paint.setColor(reached ? done : todo);
            paint.setStyle(reached ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(reached ? 0xFFFFFFFF : todo);
            // Shifting the baseline by half of ascent plus descent centres the digit on cy.
            canvas.drawText(String.valueOf(i + 1), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
