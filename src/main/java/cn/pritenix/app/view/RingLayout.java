/*
 * Lays out the non-GONE children centred on a single circle, at equal angles going clockwise from
 * the top. The centre is the middle of the layout's own bounds. The radius is half the layout
 * width minus half the first child's height. Both are stored in fields before placeChild reads
 * them, and measuring is left to FrameLayout.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.smart.smartutils.log.Logger;

public class RingLayout extends FrameLayout {

    protected float radius;
    protected float centerX;
    protected float centerY;

    public RingLayout(Context context) {
        super(context);

    }

    public RingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    // Places the visible children evenly on a circle, starting at the top
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions are recomputed on every layout pass.
        {
            View first = getChildAt(0);
            // Expects at least one child; half its height, rounded up (41 gives 21), is taken off
            // the radius so children on the circle stay inside the width.
            int halfSize = (first.getMeasuredHeight() + 1) / 2;
            centerX = (r - l) / 2.0f;
            centerY = (b - t) / 2.0f;
            radius = (r - l) / 2.0f - halfSize;
            Logger.d("ringdev", String.format("(%d %d %d %d),(%f,%f,%f)", l, t, r, b, centerX, centerY, radius));

            int childCount = getChildCount();
            // INVISIBLE children are counted and keep their slot; only GONE ones are skipped.
            int angleCount = 0;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    angleCount++;
                }
            }

            if (angleCount > 0) {
                // Four visible children, for example, are placed at 0, 90, 180 and 270 degrees.
                float angle = (float) (Math.PI * 2 / angleCount);

                int index = 0;
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        placeChild(child, index * angle);
                        index++;
                    }

                }
            }
        }
    }

    private void placeChild(View child, float angle) {
        // sin gives the x part and cos the y part, and y is subtracted from centerY below, so
        // angle 0 is straight up and larger angles turn clockwise.
        float childCenterX = (float) Math.sin(angle) * radius;
        float childCenterY = (float) Math.cos(angle) * radius;

        int childHalfWidth = child.getMeasuredWidth() / 2;
        int childHalfHeight = child.getMeasuredHeight() / 2;

        // Example: in a 300 × 300 layout whose first child is 40 px high, the radius is 130, so
        // four children centre at (150, 20), (280, 150), (150, 280) and (20, 150).
        int l = Math.round(childCenterX + centerX);
        int t = Math.round(centerY - childCenterY);
        child.layout(l - childHalfWidth, t - childHalfHeight, l + childHalfWidth, t + childHalfHeight);
    }



}
