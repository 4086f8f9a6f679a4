/*
 * Delivers update results to the owner's listener on the handler's thread. Message 2 carries
 * release-note text in obj alongside the stored firmware URL, message 3 means no update, and other
 * codes are ignored.
 */
package cn.pritenix.app.util;

import android.os.Handler;
import android.os.Message;

class UpdateMessageHandler extends Handler {
	final DeviceHelper owner;

	UpdateMessageHandler(DeviceHelper owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				if (owner.updateListener != null && msg.obj instanceof String) {
					owner.updateListener.onNewVersionFound(owner.firmwareUrl, (String)msg.obj);
				}
				break;
			case 3:
				if (owner.updateListener != null) {
					owner.updateListener.onNoUpdateFound();
				}
				break;
		}
	}
}
