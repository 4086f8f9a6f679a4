/*
 * A bound service that only logs its bind and destroy events and gives clients a binder through
 * which they reach the running service object in the same process.
 */
package com.smart.smartutils.ble;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class AssistService extends Service {

    private static final String LOG_TAG = "lyj";

    @Override
    public IBinder onBind(Intent unused) {
        Log.d(LOG_TAG, "AssistService: onBind()");
        return new LocalBinder();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "AssistService: onDestroy()");

    }

    /**
     * getService returns the enclosing instance, so every binder hands out the same service.
     */
    public class LocalBinder extends Binder {
        public AssistService getService() {
            return AssistService.this;
        }
    }


}
