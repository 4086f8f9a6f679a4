package cn.pritenix.app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;

import com.umeng.socialize.media.UMImage;

import cn.pritenix.app.view.ShareBoardPopup;

/**
 * Links screenshot callbacks to one share popup: the capture shows it, and only the save step
 * attaches the UMImage that gets shared.
 */
final class ShareBitmapCallback implements ScreenshotHelper.ScreenshotListener {
    final ShareBoardPopup shareDialog;
    final View baseView;
    final Activity activity;

    ShareBitmapCallback(ShareBoardPopup shareDialog, View baseView, Activity activity) {
        this.shareDialog = shareDialog;
        this.baseView = baseView;
        this.activity = activity;
    }

    /**
     * Shows the share board at the bottom with the given bitmap.
     */
    @Override
    public void onCaptured(Bitmap bitmap) {
        shareDialog.setImage(bitmap);
        shareDialog.showAtLocation(baseView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Hands the bitmap to the share board as the image to share.
     */
    @Override
    public void onSaved(View view, Bitmap bitmap) {

        UMImage umImage = new UMImage(activity, bitmap);
        shareDialog.setUmImage(umImage);

    }
}
