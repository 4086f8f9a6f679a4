/*
 * On MSG_TIMEOUT, posted 15 seconds after ConnectTipActivity is created, finishes that activity
 * and disconnects its device; all other codes are ignored.
 */
package cn.pritenix.app.module.search;

import android.os.Handler;
import android.os.Message;

class ConnectTipHandler extends Handler {

    final ConnectTipActivity activity;

    ConnectTipHandler(ConnectTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ConnectTipActivity.MSG_TIMEOUT:
                activity.finish();
                activity.disconnectBle();
                break;
            default:
                break;
        }
    }
}
