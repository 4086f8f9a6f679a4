package cn.pritenix.app.module.play.uv;

import android.os.Handler;
import android.os.Message;

/**
 * Only UVActivity.msgDismiss is handled. The dialog from showLoadingDialog must exist when it
 * arrives.
 */
class UVHandlerCallback implements Handler.Callback {
    final UVActivity activity;
    UVHandlerCallback(UVActivity activity) { this.activity = activity; }
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // close the loading dialog
            case UVActivity.msgDismiss:
                activity.loadingDialog.dismiss();
                break;
            default:
                break;
        }
        return true;
    }
}
