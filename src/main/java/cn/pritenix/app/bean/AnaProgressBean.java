/*
 * Holds a sport value and target alongside a sleep value and target, and reports whether both have
 * been reached. Sleep amounts are kept as floats, but their setters accept only whole numbers.
 */
package cn.pritenix.app.bean;

import android.util.Log;

/**
 * 目标达成进度
 */
public class AnaProgressBean {
    private float mSleepTarget=0;
    private float mSleepValue=0;

    private int mSportTarget=0;
    private  int mSportValue=0;

    public AnaProgressBean(){

    }
    public AnaProgressBean(int sportValue, int sportTarget, float sleepValue, float sleepTarget) {
        this.mSportValue = sportValue;
        this.mSportTarget = sportTarget;
        this.mSleepValue = sleepValue;
        this.mSleepTarget = sleepTarget;
    }


    public float getSleepTarget() {
        return mSleepTarget;
    }

    /**
     * The field is a float, but this setter takes an int. A fractional sleep target such as 7.5
     * can only come from the four-argument constructor.
     */
    public void setSleepTarget(int sleepTarget) {
        mSleepTarget = sleepTarget;
    }

    public float getSleepValue() {
        return mSleepValue;
    }

    public void setSleepValue(int sleepValue) {
        mSleepValue = sleepValue;
    }

    public int getSportTarget() {
        return mSportTarget;
    }

    public void setSportTarget(int sportTarget) {
        mSportTarget = sportTarget;
    }

    public int getSportValue() {
        return mSportValue;
    }

    public void setSportValue(int sportValue) {
        mSportValue = sportValue;
    }

    /**
     * Logs the full state at warning level on every call. It returns true only when both the sport
     * value and the sleep value reach their targets. A new bean with all zeros counts as reached,
     * because 0 >= 0.
     */
    public boolean isReached() {
        Log.w("ARZE33", "run--------->"+toString());
        return mSportValue>=mSportTarget&&mSleepValue>=mSleepTarget;
    }

    @Override
    public String toString() {
        return "AnaProgressBean{" +
                "mSleepTarget=" + mSleepTarget +
                ", mSleepValue=" + mSleepValue +
                ", mSportTarget=" + mSportTarget +
                ", mSportValue=" + mSportValue +
                '}';
    }
}
