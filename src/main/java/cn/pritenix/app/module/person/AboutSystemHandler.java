package cn.pritenix.app.module.person;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for AboutSystemActivity. No message cases are defined, so every message is ignored.
 */
class AboutSystemHandler extends Handler {

    final AboutSystemActivity activity;

    AboutSystemHandler(AboutSystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

        }
    }
}
