/*
 * Reads the hour type into timeFormat and the unit type into dateFormat from WatchSettings at
 * construction; saveToSettings writes them back with the same pairing, so a change made through
 * either setter is stored only when saveToSettings runs.
 */
package cn.pritenix.app.bean;

import com.smart.smartutils.config.WatchSettings;

public class SystemSetBean {
    private static final String TAG = "SystemSetBean";
    private String timeFormat;
    private String dateFormat;

    public SystemSetBean() {
        timeFormat = WatchSettings.getInstance().getHourType();
        dateFormat = WatchSettings.getInstance().getUnitType();
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }


    public void saveToSettings() {
        WatchSettings.getInstance().setHourType(timeFormat);
        WatchSettings.getInstance().setUnitType(dateFormat);
    }
}
