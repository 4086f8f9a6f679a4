/*
 * Away from the UI thread, asks the activity for the timezone at the given coordinates, reads
 * "timezoneId" from the JSON reply and hands it to the UI thread. A reply that fails to parse or
 * lacks that key is printed, and nothing is applied.
 */
package cn.pritenix.app.module.play.timing;

import org.json.JSONObject;

class TimezoneFetchThread extends Thread {
    final TimeAysncActivity activity;
    final double latitude, longitude;
    TimezoneFetchThread(TimeAysncActivity activity, double latitude, double longitude) {
        this.activity = activity; this.latitude = latitude; this.longitude = longitude;
    }
    @Override
    public void run() {
        String result = activity.requestTimezone(latitude, longitude);
        try {
            JSONObject jsonResult = new JSONObject(result);
            String timeZoneId = jsonResult.getString("timezoneId");
            activity.runOnUiThread(new TimezoneApplyTask(this, timeZoneId));
        } catch (Exception e) { e.printStackTrace(); }
    }
}
