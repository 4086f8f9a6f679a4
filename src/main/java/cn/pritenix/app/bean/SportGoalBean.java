/*
 * Copies the user's step and sleep goals out of WatchSettings when constructed; the setters change
 * only these copies, and nothing reaches WatchSettings until saveToSettings writes both values
 * back.
 */
package cn.pritenix.app.bean;

import com.smart.smartutils.config.WatchSettings;

public class SportGoalBean {
    private int stepGoal;
    private int sleepGoal;

    public SportGoalBean() {
        stepGoal = WatchSettings.getInstance().getUserStepTarget();
        sleepGoal = WatchSettings.getInstance().getUserSleepTarget();
    }

    public int getStepGoal() {
        return stepGoal;
    }

    public void setStepGoal(int stepGoal) {
        this.stepGoal = stepGoal;
    }

    public int getSleepGoal() {
        return sleepGoal;
    }

    public void setSleepGoal(int sleepGoal) {
        this.sleepGoal = sleepGoal;
    }


    /**
     * Writes both goals, even when only one of them was changed.
     */
    public void saveToSettings() {
        WatchSettings.getInstance().setUserStepTarget(stepGoal);
        WatchSettings.getInstance().setUserSleepTarget(sleepGoal);
    }
}
