/*
 * Classifies the watch from the hex code and protocol version stored in WatchSettings;
 * WeekActivity uses the answer to decide whether the sleep page is shown.
 */
package cn.pritenix.app.compat;

import com.smart.smartutils.config.WatchSettings;

public class LegacyDeviceCheck {
    public static String deviceCodeA= "06FF5031303036";
    public static String deviceCodeB= "06FF5034303036";

    /**
     * 设备序列号包含上述设备码, 或协议版本 >= 2 时返回 true
     */
    public static boolean isLegacyDevice() {
        String hexCode = WatchSettings.getInstance().getHexCode();
        int protocolVersion = WatchSettings.getInstance().getProtocolVersion();
        return hexCode.contains(deviceCodeA) || hexCode.contains(deviceCodeB) || protocolVersion >= 2;
    }
}
