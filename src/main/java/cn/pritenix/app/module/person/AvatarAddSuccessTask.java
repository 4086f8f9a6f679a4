/*
 * Runnable that, when run, shows a toast with the event-added string, using the stored activity
 * both as context and as the string source.
 */
package cn.pritenix.app.module.person;

import cn.pritenix.app.R;
import cn.pritenix.app.view.ToastHelper;

class AvatarAddSuccessTask implements Runnable {
    final UserAvatarActivity activity;

    AvatarAddSuccessTask(UserAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastHelper.show(activity, activity.getString(R.string.event_add_succee));
    }
}
