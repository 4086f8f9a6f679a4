/*
 * Draws a TextView with orange corner brackets: two short strokes at each of the four corners
 * instead of a full border. buildBorder recomputes the eight segments from the new size in
 * onSizeChanged. onDraw draws them after the text, so they sit on top of it.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SmartBroadTextView extends TextView {
	private Paint borderPaint;
	/**
	 * Set to 5dp in pixels by initPaint; it is each bracket arm's length.
	 */
	private int cornerLength = 10;
	private int strokeWidth = 2;
	private List<float[]> borderSegments = new ArrayList<>();
	public SmartBroadTextView(Context context) {
		super(context);
		initPaint(context, null, 0);
	}

	public SmartBroadTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context, attrs, 0);
	}

	public SmartBroadTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context, attrs, defStyle);
	}

	private void initPaint(Context context,AttributeSet attrs, int defStyle){
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(getResources().getColor(R.color.main_color_orange));
		strokeWidth = DensityUtil.dipToPx(context, 1f);
		borderPaint.setStrokeWidth(strokeWidth);
		cornerLength = DensityUtil.dipToPx(context, 5f);
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		buildBorder(w, h);
	}

	private void buildBorder(int w, int h) {
		// Each array is one segment, x0,y0,x1,y1. A stroke is centred on its line, so insetting by
		// half the stroke keeps the whole stroke inside the view. strokeWidth/2 is integer
		// division; for example a 3px stroke at w=200 puts the right edge strokes at x=199.
		float[] left_top_1 = {strokeWidth / 2 + 0, 0, strokeWidth / 2 + 0, cornerLength};   //第一笔
		float[] left_top_2 = {0, strokeWidth / 2 + 0, cornerLength, strokeWidth / 2 + 0};   //第二笔
		float[] right_top_1 = {w - cornerLength, strokeWidth / 2 + 0, w, strokeWidth / 2 + 0};
		float[] right_top_2 = {w - strokeWidth / 2, 0, w - strokeWidth / 2, cornerLength};

		float[] right_bottom_1 = {w - strokeWidth / 2, h - cornerLength, w - strokeWidth / 2, h};
		float[] right_bottom_2 = {w - cornerLength, h - strokeWidth / 2, w, h - strokeWidth / 2};

		float[] left_bottom_1 = {0, h - strokeWidth / 2, cornerLength, h - strokeWidth / 2};
		float[] left_bottom_2 = {strokeWidth / 2 + 0, h - cornerLength, strokeWidth / 2 + 0, h};

		// Clearing first keeps the list at exactly eight segments after repeated size changes.
		borderSegments.clear();
		borderSegments.add(left_top_1);
		borderSegments.add(left_top_2);

		borderSegments.add(right_top_1);
		borderSegments.add(right_top_2);

		borderSegments.add(right_bottom_1);
		borderSegments.add(right_bottom_2);

		borderSegments.add(left_bottom_1);
		borderSegments.add(left_bottom_2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//画边框
		drawBorder(canvas);
	}

	private void drawBorder(Canvas canvas){
		for (int i = 0; i < borderSegments.size(); i++) {
			// Each array holds four values, so every call draws exactly one line.
			canvas.drawLines(borderSegments.get(i), borderPaint);
		}
	}

}
