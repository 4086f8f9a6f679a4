/*
 * Draws a title area marked only by four corner brackets, each two 30-pixel lines in a 10-pixel
 * blue stroke, with optional bold text centred inside. setText stores the text and requests a
 * redraw. onDraw rebuilds the brackets from the current size on every pass.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义标题，四角带边框
 */
public class TitleView extends View {
	private static final String TAG = "TitleView";

	private Paint borderPaint = new Paint();
	private Paint textPaint; 
	private String text;

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(10);
		borderPaint.setColor(Color.parseColor("#6DB1E0"));
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#6DB1E0"));
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Path path = new Path();
		path.moveTo(0, 30);
		path.lineTo(0, 0);
		path.lineTo(30, 0);
		canvas.drawPath(path, borderPaint);
 
		Path path2 = new Path();
		path2.moveTo(getWidth() - 30, 0);
		path2.lineTo(getWidth(), 0);
		path2.lineTo(getWidth(), 30);
		canvas.drawPath(path2, borderPaint);

		Path path3 = new Path();
		path3.moveTo(0, getHeight() - 30);
		path3.lineTo(0, getHeight());
		path3.lineTo(30, getHeight());
		canvas.drawPath(path3, borderPaint);

		Path path4 = new Path();
		path4.moveTo(getWidth(), getHeight() - 30);
		path4.lineTo(getWidth(), getHeight());
		path4.lineTo(getWidth() - 30, getHeight());
		canvas.drawPath(path4, borderPaint);
		// With null text only the corners are drawn.
		if (text != null) {
			textPaint.setTextSize(65);
			textPaint.setFakeBoldText(true);
			Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
			float textHeight = (fmi.bottom - fmi.top);
			// Baseline that centres the text box vertically. With height 200, top -60 and bottom
			// 15, textHeight is 75 and dy = 200 - 62.5 - 15 = 122.5, so the text spans 62.5 to
			// 137.5.
			float dy = getHeight() - (getHeight() - textHeight) / 2 - fmi.bottom;

			// CENTER alignment makes the x coordinate the middle of the text.
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, getWidth()/2, dy, textPaint);
		}
	}
}
