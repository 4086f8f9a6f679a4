/*
 * Passes the fetched timezone ID to applyTimezone on the fetch thread's activity, and runs on the
 * UI thread through runOnUiThread.
 */
package cn.pritenix.app.module.play.timing;

class TimezoneApplyTask implements Runnable {
    final TimezoneFetchThread fetchThread;
    final String timezoneId;
    TimezoneApplyTask(TimezoneFetchThread fetchThread, String timezoneId) { this.fetchThread = fetchThread; this.timezoneId = timezoneId; }
    @Override public void run() { fetchThread.activity.applyTimezone(timezoneId); }
}
