/*
 * Declares four no-argument hooks named for start, success, failure and finish.
 */
package cn.pritenix.app.module.day;

public interface DayCallback {

    void onStart();

    void onSuccess();

    void onFailure();

    void onFinish();

}
