/*
 * Receives UMShare outcomes for SocialShareManager and shows a short toast of success, failure or
 * cancel text, built from the manager's activity. The platform and the Throwable are not used, so
 * every platform gets the same messages.
 */
package cn.pritenix.app.util;

import android.widget.Toast;

import cn.pritenix.app.R;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {
    final SocialShareManager manager;

    ShareResultListener(SocialShareManager manager) {
        this.manager = manager;
    }

    /**
     * 分享成功的回调
     */
    @Override
    public void onResult(SHARE_MEDIA platform) {
        // activity is read when a callback fires, so the manager must have assigned it by then, as
        // its constructor does first.
        Toast.makeText(manager.activity, manager.activity.getResources().getString(R.string.share_success),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 分享失败的回调
     */
    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(manager.activity, manager.activity.getResources().getString(R.string.share_fail),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 分享取消的回调
     */
    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(manager.activity, manager.activity.getResources().getString(R.string.share_cancel),
                Toast.LENGTH_SHORT).show();
    }
}
