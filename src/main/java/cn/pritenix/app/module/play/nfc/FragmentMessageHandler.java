/*
 * The implicit no-argument Handler constructor binds this handler to the creating thread's looper,
 * so onDelayedUpdate runs on that thread for each DELAY_MSG_WHAT message sent to the fragment's
 * handler.
 */
package cn.pritenix.app.module.play.nfc;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards BaseNfcFragment.DELAY_MSG_WHAT to onDelayedUpdate. All other messages are ignored.
 */
class FragmentMessageHandler extends Handler{

    final BaseNfcFragment fragment;

    FragmentMessageHandler(BaseNfcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            //延时更新数据
            case BaseNfcFragment.DELAY_MSG_WHAT:
                fragment.onDelayedUpdate();
                break;
            default:
        }
    }
}
