/*
 * Turns a MSG_DONE message into a dialog on the owning activity, with the message's obj, cast to
 * String, as its text. Every other message code falls through the switch with no effect.
 */
package cn.pritenix.app.module.person;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Handler for AboutSystemActivity: shows the release notes the server answered (MSG_DONE).
 */
class AboutSystemHandler extends Handler {

    final AboutSystemActivity activity;

    AboutSystemHandler(AboutSystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AboutSystemActivity.MSG_DONE:
                new AlertDialog.Builder(activity).setMessage((String) msg.obj).setPositiveButton(android.R.string.ok,
                        null).show();
                break;
        }
    }
}
