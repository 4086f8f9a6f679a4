/*
 * Creates a share board with title, content and link text from string resources. It then passes
 * /sdcard/Smart/ and the window's decor view to ScreenshotHelper.saveScreenshot.
 * ShareBitmapCallback sets the bitmap on the board and shows the board at the bottom of baseView.
 */
package cn.pritenix.app.util;

import android.app.Activity;
import android.view.View;

import cn.pritenix.app.R;
import cn.pritenix.app.view.ShareBoardPopup;

public class ShareDialogHelper {

    public static void showShareDialog(View baseView, Activity activity) {
        ScreenshotHelper helper = new ScreenshotHelper();
        ShareBoardPopup shareDialog = null;
        shareDialog = new ShareBoardPopup(activity, activity.getString(R.string.share_title), activity.getString(R.string.share_content),
                activity.getString(R.string.help_app_http));
        helper.setListener(new ShareBitmapCallback(shareDialog, baseView, activity)).saveScreenshot("/sdcard/Smart/",
                activity.getWindow().getDecorView());
    }

}
