/*
 * Clips an ImageView to a rounded rectangle. It draws a white rounded mask in one offscreen layer,
 * then draws the normal view content into a nested layer whose SRC_IN paint keeps pixels only
 * where the mask is opaque. bounds is set in onLayout, so draw depends on a layout pass having
 * run.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
	private final Paint maskPaint = new Paint();
	private final Paint imagePaint = new Paint();
	private final RectF bounds = new RectF();
	/**
	 * Given in dp here; initPaints multiplies it by density once, whereas setRectAdius takes
	 * pixels as they are.
	 */
	private float cornerRadius = 600f;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public RoundImageView(Context context) {
		super(context);
		initPaints();
	}

	private void initPaints() {
		imagePaint.setAntiAlias(true);
		imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		maskPaint.setAntiAlias(true);
		maskPaint.setColor(0xFFFFFFFF);
		cornerRadius = cornerRadius * getResources().getDisplayMetrics().density;
	}

	public void setRectAdius(float rectAdius) {
		this.cornerRadius = rectAdius;
		invalidate();
	}

	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = this.getWidth();
		int height = this.getHeight();
		bounds.set(0, 0, width, height);
	}

	@Override public void draw(Canvas canvas) {
		// The first restore pops the inner layer, compositing the view content onto the mask with
		// SRC_IN; the second composites that result onto the canvas.
		canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);
		canvas.saveLayer(bounds, imagePaint, Canvas.ALL_SAVE_FLAG);
		super.draw(canvas);
		canvas.restore();
		canvas.restore();
	}
}
