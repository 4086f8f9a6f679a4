/*
 * Subclasses ScrollView; its onOverScrolled override only calls the superclass, so scrolling and
 * over-scrolling behave exactly as in ScrollView.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewA extends ScrollView {

	public ScrollViewA(Context context) {
		super(context);
	}

	public ScrollViewA(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewA(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

	}

}
