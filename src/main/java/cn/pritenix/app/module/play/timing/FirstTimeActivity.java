/*
 * Extends TimeActivity by removing the toolbar's left views and, after the parent's time sync,
 * launching SecondActivity.
 */
package cn.pritenix.app.module.play.timing;

import android.os.Bundle;

import cn.pritenix.app.module.navigaiton.SecondActivity;

public class FirstTimeActivity extends TimeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (toolbar != null) {
            toolbar.clearLeftViews();
        }
    }

    @Override
    protected void syncTimeToDevice() {
        // The parent's sync runs first, and only then is the next screen opened.
        super.syncTimeToDevice();
        launchActivity(SecondActivity.class);
    }
}
