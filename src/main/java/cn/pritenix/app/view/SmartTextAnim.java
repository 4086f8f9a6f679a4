/*
 * Three-dot "waiting" indicator. layoutDots places three small fixed ovals at the bottom left on
 * every resize. While running, an AnimThread wakes every 500 ms, cycles the shared dots list
 * through one, two and three dots, and posts a redraw. onDraw paints whatever the list holds, but
 * only while setDraw(true) is in effect. The UI thread and the animation thread both touch the
 * list, so each access synchronizes on it.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenix.app.R;
import cn.pritenix.app.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SmartTextAnim extends View {
    private Paint paint;
    private int textColor;
    private boolean running = false;
    private RectF dotLeft, dotMiddle, dotRight;
    /**
     * dotSize is half an oval's side in raw pixels, so each dot is 4 px wide; dotGap is also in
     * pixels, not dp.
     */
    private int dotSize = 2;
    private int dotGap = 2;
    /**
     * Controls painting independently of running, so the thread can cycle dots while nothing is
     * drawn.
     */
    private boolean drawing = false;
    private List<RectF> dots = new ArrayList<>();
    /**
     * Volatile because the animation thread compares itself against it to find out it has been
     * replaced.
     */
    private volatile AnimThread animThread;

    public SmartTextAnim(Context context) {
        super(context);
        initPaint(context, null, 0);
    }

    public SmartTextAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs, 0);
    }

    public SmartTextAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs, defStyleAttr);
    }

    private void initPaint(Context context, AttributeSet attrs, int defStyleAttr) {
        textColor = getResources().getColor(R.color.play_text_color);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawing) {
            drawDots(canvas);
        }

    }

    private void drawDots(Canvas canvas) {


        // Same lock the animation thread takes, so the list never changes mid-loop.
        synchronized (dots) {
            for (int i = 0; i < dots.size(); i++) {
                canvas.drawOval(dots.get(i), paint);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutDots();
    }

    private void layoutDots() {

        // Each dot is a 4 px square whose bottom sits 5 dp above the view's bottom edge; left
        // spans x 0–4, middle 6–10, right 12–16.
        dotLeft = new RectF(0, getHeight() - dotSize * 2 - DensityUtil.dpToPx(getContext(), 5), dotSize * 2, getHeight() - DensityUtil.dpToPx(getContext(), 5));
        dotMiddle = new RectF(dotLeft.right + dotGap, getHeight() - dotSize * 2 - DensityUtil.dpToPx(getContext(), 5), dotLeft.right + dotGap + dotSize * 2, getHeight() - DensityUtil.dpToPx(getContext(), 5));
        dotRight = new RectF(dotMiddle.right + dotGap, getHeight() - dotSize * 2 - DensityUtil.dpToPx(getContext(), 5), dotMiddle.right + dotGap + dotSize * 2, getHeight() - DensityUtil.dpToPx(getContext(), 5));

        // a resize lays the three dots out anew instead of adding more
        synchronized (dots) {
            dots.clear();
            dots.add(dotLeft);
            dots.add(dotMiddle);
            dots.add(dotRight);
        }
    }

    /**
     * The running flag stops a second thread while one is active; after stop() a new start() makes
     * a new thread, and the old one exits when it sees animThread no longer points to it.
     */
    public void start() {
        if (!running) {
            running = true;
            animThread = new AnimThread(this);
            animThread.start();
        }

    }

    public void stop() {
        // The thread is not interrupted; it notices the flag on its next check, up to 500 ms
        // later.
        running = false;
    }

    public void setDraw(boolean draw) {
        this.drawing = draw;
        // Redraws at once so the dots appear or vanish immediately.
        invalidate();
    }

    /**
     * Static with a weak reference so the thread does not keep the view alive; the loop ends once
     * the view is collected.
     */
    static class AnimThread extends Thread {
        private WeakReference<SmartTextAnim> viewRef;

        public AnimThread(SmartTextAnim view) {
            this.viewRef = new WeakReference<SmartTextAnim>(view);
        }

        @Override
        public void run() {
            while (viewRef.get() != null) {
                // Exits when stopped or when a newer thread has been started.
                if (!viewRef.get().running || viewRef.get().animThread != this) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop carries on.
                    e.printStackTrace();
                }
                // The view may have been collected during the sleep, so it is checked again.
                if (viewRef.get() == null) {
                    break;
                }

                // Cycle: 3 dots -> left only, 1 -> left+middle, 2 -> all three. If the list is
                // empty (no size yet), no branch matches and it stays empty.
                synchronized (viewRef.get().dots) {
                    if (3 == viewRef.get().dots.size()) {
                        viewRef.get().dots.clear();
                        viewRef.get().dots.add(viewRef.get().dotLeft);
                    } else if (2 == viewRef.get().dots.size()) {
                        viewRef.get().dots.add(viewRef.get().dotRight);
                    } else if (1 == viewRef.get().dots.size()) {
                        viewRef.get().dots.add(viewRef.get().dotMiddle);
                    }
                }


                // postInvalidate because this runs off the UI thread.
                viewRef.get().postInvalidate();
            }

        }

    }
}
