/*
 * Global mutable paths; OtaUpdater reads basePath for a fallback check file.
 */
package com.smart.smartutils.ota;

public class OtaPaths {
    public static String basePath = "";//OTA升级文件目录
    public static String tempPath = "";
}
