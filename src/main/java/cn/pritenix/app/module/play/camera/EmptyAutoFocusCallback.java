/*
 * Focus callback for a preview tap; the focus result is ignored.
 */
package cn.pritenix.app.module.play.camera;

import android.hardware.Camera;

class EmptyAutoFocusCallback implements Camera.AutoFocusCallback {
	final CameraActivity activity;

	EmptyAutoFocusCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAutoFocus(boolean b, Camera camera) {
	}

}
