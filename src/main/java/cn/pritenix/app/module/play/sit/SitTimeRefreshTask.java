/*
 * Rewrites the sit settings label from the stored target, first copying that target into the
 * activity's remindMinutes.
 */
package cn.pritenix.app.module.play.sit;

import cn.pritenix.app.R;

import com.smart.smartutils.config.WatchSettings;

class SitTimeRefreshTask implements Runnable {
    final SitSettingActivity.SedentaryRemindReceiver receiver;

    SitTimeRefreshTask(SitSettingActivity.SedentaryRemindReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Runs on the calling thread; the receiver calls run() directly rather than starting a
        // thread.
        receiver.activity.timeText.setText(
                (receiver.activity.remindMinutes = WatchSettings.getInstance().getUserSitTarget())
                        + receiver.activity.getString(R.string.sport_target_sit_company));
    }
}
