/*
 * Draws the two weekly charts once WeekDataLoader sends message 1. For the current week (weekIndex
 * 0), each list is padded at the front with zero bars up to seven, so the recorded days sit at the
 * right end. After both charts are drawn, the loading dialog is closed.
 */
package cn.pritenix.app.module.analysis;

import android.os.Handler;
import android.os.Message;

import cn.pritenix.app.bean.ChartItemBean;

class WeekHandler extends Handler {
    final WeekActivity activity;

    WeekHandler(WeekActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (activity.weekIndex == 0) {
                    // For example, 3 loaded days give gap 4, and four zero items are inserted at
                    // index 0; with 7 or more items the gap is zero or negative and nothing is
                    // added.
                    int gap = 7 - activity.weekStepsData.size();
                    for (int i = 0; i < gap; i++) {
                        activity.weekStepsData.add(0, new ChartItemBean(0));
                    }
                }
                activity.stepsView.setData(activity.weekStepsData);
                if (activity.weekIndex == 0) {
                    int gap = 7 - activity.weekSleepsData.size();
                    for (int i = 0; i < gap; i++) {
                        activity.weekSleepsData.add(0, new ChartItemBean(0));
                    }
                }
                activity.sleepsView.setData(activity.weekSleepsData);
                // Dismissed only after both charts have their data.
                activity.loadingDialog.dismissSafely();
                break;
        }
    }
}
