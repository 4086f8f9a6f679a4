/*
 * Frame layout that reports at most one vertical swipe per touch gesture. A drag of more than 100
 * dp from the down point calls onSwipe with downY minus the current Y, which is positive for
 * upward drags. Further moves are then ignored until the next ACTION_DOWN.
 */
package cn.pritenix.app.module.guide.guideView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cn.pritenix.app.util.DensityUtil;

public class SmartFragment extends FrameLayout {
	private float	downY	= Float.NaN;
	private float	downX	= Float.NaN;
	/**
	 * True outside a gesture. Because MOVE events arriving before any DOWN are ignored, the NaN
	 * start values are never used.
	 */
	private boolean	swipeDone = true;
	private SmartActionListener listener;

	public SmartFragment(Context context) {
		super(context);
	}

	public SmartFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartFragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			swipeDone = false;
			break;

		case MotionEvent.ACTION_MOVE:
			float currentY = event.getY();
			float deltaY = downY - currentY;
			// If no listener is set, swipeDone stays false, so a listener attached mid-gesture can
			// still receive the swipe.
			if (Math.abs(deltaY) > DensityUtil.dp2px(getContext(), 100.0F) && !swipeDone) {
				if (null != listener){
					listener.onSwipe(deltaY);
					swipeDone = true;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			swipeDone = true;
			break;

		case MotionEvent.ACTION_CANCEL:
		default:
			break;
		}
		// Every event is consumed so that this view keeps receiving the MOVE and UP events of the
		// gesture.
		return true;
	}

	public void setmSmartActionListener(SmartActionListener smartActionListener) {
		listener = smartActionListener;
	}

	public interface SmartActionListener{
		public void onSwipe(float delta);
	}
}
