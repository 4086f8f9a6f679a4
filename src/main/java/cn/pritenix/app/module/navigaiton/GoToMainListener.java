/*
 * Handles the OK button on the guide screen: it starts MainActivity, then finishes SecondActivity
 * so Back from the main screen does not return to the guide.
 */
package cn.pritenix.app.module.navigaiton;

import android.content.Intent;
import android.view.View;

import cn.pritenix.app.module.main.MainActivity;

class GoToMainListener implements View.OnClickListener {
    final SecondActivity activity;

    GoToMainListener(SecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
