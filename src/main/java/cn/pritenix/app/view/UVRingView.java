/*
 * Shows a UV reading as a pointer bitmap rotated over a ring bitmap. onSizeChanged fits both
 * bitmaps into the view, scaling each down when too large, and makes the pointer square two thirds
 * of the ring width. setUVValue maps 0–15 onto a 300-degree sweep starting at 210 degrees. A
 * background RotateThread then turns currentRotate one degree per 10 ms toward the target, posting
 * a redraw each step. startRotation starts a thread only while the shared rotating flag is false.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenix.app.R;
import com.smart.smartutils.log.Logger;

public class UVRingView extends View {

    private Paint paint = new Paint();
    private Bitmap ringBitmap;
    private Bitmap pointerBitmap;
    private Rect ringRect, pointerRect;
    private volatile boolean rotating = false;
    /**
     * Angle in degrees at which the pointer is drawn about its rect centre; the rotate thread
     * moves it toward targetRotate.
     */
    private float currentRotate = START_ANGLE;
    /**
     * For UV values 0–15 this lies between 210 and 510 after correction, so the pointer never has
     * to wrap past 360.
     */
    private float targetRotate = START_ANGLE;
    private int uvValue;//0-15

    /**
     * Side of the square pointer rect; 300 until layoutRing sets it from the ring width.
     */
    private int pointerSize = 300;

    private static final float SWEEP_RANGE = 300;//判定范围
    private static final int START_ANGLE = 210;//起始点角度
    private static final int MAX_UV_VALUE = 15;

    public UVRingView(Context context) {
        super(context);
        initBitmaps(context, null, 0);
    }

    public UVRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps(context, attrs, 0);
    }

    public UVRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmaps(context, attrs, defStyleAttr);
    }

    /**
     * Decodes both images at construction; layout may later replace them with scaled copies.
     */
    private void initBitmaps(Context context, AttributeSet attrs, int defStyleAttr) {
        ringBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_uvring);
        pointerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_uvpointer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ringRect != null && ringBitmap != null) {
            canvas.drawBitmap(ringBitmap, new Rect(0, 0, ringBitmap.getWidth(), ringBitmap.getHeight()), ringRect, paint);
        }
        if (pointerRect != null && pointerBitmap != null) {
            drawPointer(canvas);
        }
    }

    private void drawPointer(Canvas canvas) {
        canvas.save();
        // Clipping before rotating keeps the turned bitmap's corners inside the axis-aligned
        // pointer square.
        canvas.clipRect(pointerRect, Region.Op.INTERSECT);

        // Rotation is about the rect centre; a positive canvas angle turns clockwise, so 210 draws
        // the pointer 210 degrees clockwise from the bitmap's own orientation.
        canvas.rotate(currentRotate, pointerRect.centerX(), pointerRect.centerY());
        canvas.drawBitmap(pointerBitmap, new Rect(0, 0, pointerBitmap.getWidth(), pointerBitmap.getHeight()), pointerRect, paint);

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Ring first: layoutPointer sizes its rect from the pointerSize that layoutRing computes.
        layoutRing(w, h);
        layoutPointer(w, h);
    }

    private void layoutRing(int w, int h) {
        if (ringBitmap == null) {
            return;
        }
        int bitmapWidth = ringBitmap.getWidth();
        int bitmapHeight = ringBitmap.getHeight();

        // A bitmap that fits is centred at its own size; e.g. a 400×400 view and 300×300 bitmap
        // give dx = dy = 50 and rect (50,50,350,350).
        if (w >= bitmapWidth && h >= bitmapHeight) {
            int dx = (w - bitmapWidth) / 2;
            int dy = (h - bitmapHeight) / 2;
            ringRect = new Rect(dx, dy, w - dx, h - dy);
        } else if (w < bitmapWidth || h < bitmapHeight) {
            float scaleW = bitmapWidth / (float) w;
            float scaleH = bitmapHeight / (float) h;
            float scale = scaleW > scaleH ? scaleW : scaleH;
            Matrix matrix = new Matrix();
            matrix.postScale(1 / scale, 1 / scale);
            Bitmap out = Bitmap.createBitmap(ringBitmap, 0, 0, ringBitmap.getWidth(), ringBitmap.getHeight(), matrix, true);
            ringBitmap.recycle();
            ringBitmap = out;
            int dx = (int) ((w - bitmapWidth / scale) / 2f);
            int dy = (int) ((h - bitmapHeight / scale) / 2f);
            ringRect = new Rect(dx, dy, w - dx, h - dy);
        }
        // With the 400×400 example, the ring rect is 300 wide and pointerSize becomes 200.
        pointerSize = (ringRect.right - ringRect.left) * 2 / 3;
    }

    private void layoutPointer(int w, int h) {
        if (pointerBitmap == null) {
            return;
        }
        int pointerWidth = pointerBitmap.getWidth();
        int pointerHeight = pointerBitmap.getHeight();

        // Only shrinks: a pointer bitmap smaller than pointerSize is kept and stretched into the
        // rect when drawn.
        if (pointerSize < pointerWidth || pointerSize < pointerHeight) {
            float scaleW = pointerWidth / (float) pointerSize;
            float scaleH = pointerHeight / (float) pointerSize;
            float scale = scaleW > scaleH ? scaleW : scaleH;
            Matrix matrix = new Matrix();
            matrix.postScale(1 / scale, 1 / scale);
            Bitmap out = Bitmap.createBitmap(pointerBitmap, 0, 0, pointerBitmap.getWidth(), pointerBitmap.getHeight(), matrix, true);
            pointerBitmap.recycle();
            pointerBitmap = out;

        }
        // The rect is pointerSize square and centred; e.g. a 400×400 view with size 200 gives
        // (100,100,300,300).
        int dx = (w - pointerSize) / 2;
        int dy = (h - pointerSize) / 2;
        pointerRect = new Rect(dx, dy, w - dx, h - dy);
    }

    //将目标旋转角度矫正
    private void setTargetRotate(float end) {
        // Angles strictly between 150 and 210 fall in the gap outside the 300-degree sweep and are
        // ignored, leaving the previous target.
        if (end > 150 && end < START_ANGLE) {
            return;
        }
        // Ends that wrapped past 360 are moved back up so targets rise with the UV value; e.g. UV
        // 15 gives 510 % 360 = 150, restored to 510.
        if (end >= 0 && end <= 150) {
            end = end + 360;
        }
        this.targetRotate = end;

        startRotation();
    }

    //开始旋转线程
    private void startRotation() {
        // While a thread runs, a new target is only stored; the running thread reads it on its
        // next pass instead of another thread starting.
        if (!rotating) {
            rotating = true;
            new RotateThread().start();
        }
    }

    //旋转效果Thread
    private class RotateThread extends Thread {
        @Override
        public void run() {
            rotating = true;
            // Each UV unit is 20 degrees, so from 210 every target is reached exactly in
            // whole-degree steps, and the else branch then ends the loop.
            while (rotating) {
                Logger.debug("ARZE", "Run--------------->mStartRotate:" + currentRotate + "mTargetRotate:" + targetRotate);
                if (currentRotate < targetRotate) {
                    try {
                        sleep(10);
                        currentRotate += 1;
                        postInvalidate();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (currentRotate > targetRotate) {
                    try {
                        sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    currentRotate -= 1;
                    postInvalidate();
                } else {
                    // Clearing rotating here lets the next startRotation launch a new thread.
                    currentRotate = targetRotate;
                    rotating = false;
                }
            }
        }
    }

    /**
     * 设置紫外线值(0~MAX_UV_VALUE)
     */
    public void setUVValue(int uvValue) {
        if( uvValue > MAX_UV_VALUE) {
            uvValue = MAX_UV_VALUE;
        }
        this.uvValue = uvValue;
        // Example: UV 3 gives 3/15 × 300 + 210 = 270; UV 9 gives 390, which % 360 makes 30 and
        // setTargetRotate restores to 390.
        float end = (uvValue / (float) MAX_UV_VALUE) * SWEEP_RANGE + START_ANGLE;
        end = end % 360;
        setTargetRotate(end);
    }

    public int getUVValue() {
        return this.uvValue;
    }

}
