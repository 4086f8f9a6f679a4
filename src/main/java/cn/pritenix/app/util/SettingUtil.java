package cn.pritenix.app.util;

/**
 * Action of the device row, the last of the five rows (position 4) of EqSettingActivity. The row
 * only shows the device, so applying has nothing to do.
 */
public class SettingUtil {

    public static void apply() {
    }
}
