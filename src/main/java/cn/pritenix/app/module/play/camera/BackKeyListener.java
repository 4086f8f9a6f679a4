/*
 * Passes a Back key press on the error dialog to the activity's handler as a close request, and
 * returns false so the dialog still handles the key itself.
 */
package cn.pritenix.app.module.play.camera;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	final CameraActivity activity;

	BackKeyListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 关闭对话框
			activity.handler.sendEmptyMessage(CameraActivity.MSG_CLOSE_DIALOG);
			return false;
		}
		return false;

	}

}
