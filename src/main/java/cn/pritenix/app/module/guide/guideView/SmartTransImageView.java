/*
 * ImageView base that reveals a bitmap from the right edge leftward over a given duration. It also
 * holds the listener, handler and running flag used by its subclasses and their worker tasks.
 * startAnimation decodes the bitmap and starts a TransImageAnimTask, which adds 10 to elapsed
 * every 10 ms while isRevealing holds. onDraw draws the bitmap's leftmost pixels, as wide as the
 * elapsed fraction of the view width, into the rightmost strip.
 */
package cn.pritenix.app.module.guide.guideView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SmartTransImageView extends ImageView {

    protected AnimationListener listener;
    private Bitmap bitmap;
    /**
     * Set by the start methods and cleared by worker tasks or stopAnimation; while it is set, new
     * starts are ignored.
     */
    protected boolean running;
    protected boolean drawing = false;
    long elapsed = 0;
    //动画时间
    private long duration = 0;

    /**
     * Bound to the constructing thread's Looper; tasks post listener callbacks through it so they
     * run on that thread.
     */
    protected Handler handler = new Handler();

    public SmartTransImageView(Context context) {
        super(context);
    }

    public SmartTransImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartTransImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawing) {
            if (bitmap != null) {
                drawReveal(canvas);

            }
        }
    }

    private void drawReveal(Canvas canvas) {
        // Example: duration 1000, elapsed 250 and width 400 reveal a 100 px strip.
        float percentage = ((float)elapsed / duration);
        float revealX = percentage * getWidth();
        //从右向左展示
        RectF rectF = new RectF(getWidth() - revealX, 0, getWidth(), getHeight());
        Rect rect = new Rect(0, 0, (int) revealX, getHeight());
        canvas.drawBitmap(bitmap, rect, rectF, new Paint());
    }


    public void setSmartAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void startAnimation(int resPic, long duration) {
        if (!running) {
            running = true;
            drawing = true;
            this.duration = duration;
            elapsed = 0;
            // If decoding returns null, isRevealing is false and the worker ends at once.
            bitmap = BitmapFactory.decodeResource(getResources(), resPic);
            startWorker();
        }
    }

    private void startWorker() {
        new Thread(new TransImageAnimTask(this)).start();
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    boolean isRevealing() {
        if (!running || !drawing) return false;
        if (bitmap == null) return false;
        return elapsed < duration;
    }

    /**
     * false also recycles the bitmap and makes the worker's loops exit at their next check.
     */
    public void setChangeAnimation(boolean b) {
        drawing = b;
        if (!drawing) {
            recycleBitmap(bitmap);
            bitmap = null;
        }
        invalidate();
    }

    public interface AnimationListener {
        void onProgress(float progress);

        void onAnimationEnd();

        void onFinish();

        void onStepReached(int step);
    }


}
