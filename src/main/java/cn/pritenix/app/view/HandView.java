/*
 * Draws a hand image centered horizontally, optionally over a background image centered at the top
 * of the view. Both bitmaps are decoded once in the constructor, and setShowBackground toggles the
 * background and redraws.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenix.app.R;

public class HandView extends View {
    private static final String TAG = "HandView";
    private Paint paint;
    private Bitmap handBitmap;
    private Rect handRect;

    private Bitmap handBgBitmap;
    private Rect handBgRect;     //Background

    private boolean showBackground = true;

    public HandView(Context context) {
        this(context,null);
    }

    public HandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        loadBitmaps();
    }

    private void loadBitmaps() {
        handBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hand_click);
        handBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hand_click_bg);

    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Calling invalidate makes the change appear on the next draw.
     */
    public void setShowBackground(boolean showbg){
        this.showBackground = showbg;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(showBackground) {
            // The background is drawn at its natural size with its top at y 0. Example: in a
            // 500-wide view, a 200-wide image spans x 150 to 350.
            handBgRect = new Rect((getWidth() - handBgBitmap.getWidth()) / 2,
                    0,
                    (getWidth() + handBgBitmap.getWidth()) / 2,
                    handBgBitmap.getHeight());
            canvas.drawBitmap(handBgBitmap, null, handBgRect, paint);

        }

        // The hand's top sits at half the background image's height even when the background is
        // hidden, so toggling the background never moves the hand.
        handRect = new Rect((getWidth() - handBitmap.getWidth()) / 2,
                (handBgBitmap.getHeight()) / 2,
                (getWidth() + handBitmap.getWidth()) / 2,
                (handBgBitmap.getHeight()) / 2 + handBitmap.getHeight());
        canvas.drawBitmap(handBitmap, null, handRect, paint);


    }
}
