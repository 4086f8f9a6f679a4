package cn.pritenix.app.util;

/**
 * Action of the device-settings row at position 5 of EqSettingActivity. That list has five rows
 * (positions 0 to 4), so the row never exists and applying has nothing to do.
 */
public class SettingUtil {

    public static void apply() {
    }
}
