/*
 * Handles the media scanner's completion for a saved image: logs the path and URI, then stores the
 * scanned path as the user's head image URL in WatchSettings.
 */
package com.smart.smartutils.log;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.smart.smartutils.config.WatchSettings;

final class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
        Logger.log("FileUtil path:" + path + "      uri:" + uri);
        Logger.log("在FileUtil工具类中保存裁切后图片的地址---------- " + path);
        WatchSettings.getInstance().setUserInfoHeadImageUrl(path);
    }
}
