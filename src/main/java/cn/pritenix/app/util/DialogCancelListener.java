/*
 * Connects a progress dialog's cancel event to its ZipExtractorTask by cancelling that task with
 * interruption allowed.
 */
package cn.pritenix.app.util;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

	final ZipExtractorTask task;

	DialogCancelListener(ZipExtractorTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}

}
