/*
 * Finishes the lock activity on a second tap within three seconds of the last recorded one.
 */
package com.smart.smartutils.lock;

import android.view.View;

class DoubleTapExitListener implements View.OnClickListener {
	final LockActivity activity;

	DoubleTapExitListener(LockActivity mActivity) {
		this.activity = mActivity;
	}

	@Override
	public void onClick(View v) {
		long now = System.currentTimeMillis();
		// Example: taps at 0 and 2500 ms exit; taps at 0 and 4000 ms only record.
		if ((now - activity.lastClickTime) > (3 * 1000)) {
			activity.lastClickTime = now;
		} else {
			activity.finish();
		}
	}
}
