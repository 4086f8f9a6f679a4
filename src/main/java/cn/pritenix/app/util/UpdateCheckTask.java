/*
 * Asks an update server for a firmware URL for the given serial number and version, then hands the
 * result to its DeviceHelper.
 */
package cn.pritenix.app.util;

import android.text.TextUtils;

import cn.pritenix.app.module.person.ota.SystemSetActivity;

class UpdateCheckTask implements Runnable {
	final DeviceHelper owner;
	final String serialNumber;
	final String version;

	UpdateCheckTask(DeviceHelper owner, String serialNumber, String version) {
		this.owner = owner;
		this.serialNumber = serialNumber;
		this.version = version;
	}

	@Override
	public void run() {
		String result = SystemSetActivity.resolveDownloadUrl(
				"http://update.example/update-ver.php?sn=" + serialNumber + "&ver=" + version, 0);
		if (!TextUtils.isEmpty(result)) {
			// Only a reply ending in .zip counts as firmware. It is stored on the owner before the
			// release note is requested. Any other non-empty reply posts message 3, and an empty
			// reply posts nothing.
			String suffix =
					result.substring(result.length() - 4, result.length());
			if (suffix.equals(".zip")) {
				owner.firmwareUrl = result;
				DeviceHelper.requestReleaseNote(owner, serialNumber, version);
			}
			else {
				owner.handler.sendEmptyMessage(3);
			}
		}
	}
}
