/*
 * Classifies the connected watch by testing whether a stored hex code contains any of a set of
 * code substrings. The no-argument checks read WatchSettings.getInstance().getHexCode() again on
 * every call; the String overloads test a string the caller supplies instead. Each category
 * accepts several BleConstants codes plus one local CATEGORY constant, each flag check tests a
 * single code, and the combined checks OR other checks together. Because matching is substring
 * containment, one code can satisfy several categories at once. The category 3 and category 7
 * checks also write log lines.
 */
package com.smart.smartutils.log;

import android.util.Log;

import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.config.WatchSettings;

public class DeviceModelChecker {

    // 定义常量字符串
    private static final String CATEGORY_1 = "FF5031";
    private static final String CATEGORY_2 = "FF5032";
    private static final String CATEGORY_3 = "FF5033";
    private static final String CATEGORY_4 = "FF5034";
    private static final String CATEGORY_5 = "FF5035";
    private static final String CATEGORY_6 = "FF5036";
    private static final String CATEGORY_7 = "FF5037";
    private static final String CATEGORY_8 = "FF5043";
    private static final String CATEGORY_9 = "FF504B";

    // ========== 分类列表检查方法组 ==========

    /**
     * 分类1检查
     */
    public static boolean matchesCategory1() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        // True when any one substring occurs anywhere in the code; the || chain stops at the first
        // hit. matchesCategory1Or3 and matchesCategory1Extended also test COMMAND_04, and
        // hasFlag11 also tests COMMAND_01.
        return deviceInfo.contains(BleConstants.COMMAND_01) ||
               deviceInfo.contains(BleConstants.COMMAND_04) ||
               deviceInfo.contains(BleConstants.COMMAND_02) ||
               deviceInfo.contains(BleConstants.COMMAND_03) ||
               deviceInfo.contains(CATEGORY_1);
    }

    /**
     * 分类1检查 - 带参数版本
     */
    public static boolean matchesCategory1(String targetString) {
        // Same list as the stored-code check, applied to targetString instead; a null targetString
        // throws NullPointerException.
        return targetString.contains(BleConstants.COMMAND_01) ||
               targetString.contains(BleConstants.COMMAND_04) ||
               targetString.contains(BleConstants.COMMAND_02) ||
               targetString.contains(BleConstants.COMMAND_03) ||
               targetString.contains(CATEGORY_1);
    }

    /**
     * 分类2检查
     */
    public static boolean matchesCategory2() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        // The String overload repeats this list, so editing one leaves the other unchanged.
        return deviceInfo.contains(BleConstants.COMMAND_16) ||
               deviceInfo.contains(BleConstants.COMMAND_15) ||
               deviceInfo.contains(BleConstants.COMMAND_05) ||
               deviceInfo.contains(BleConstants.COMMAND_44) ||
               deviceInfo.contains(BleConstants.COMMAND_45) ||
               deviceInfo.contains(CATEGORY_2);
    }

    /**
     * 分类2检查 - 带参数版本
     */
    public static boolean matchesCategory2(String targetString) {
        return targetString.contains(BleConstants.COMMAND_16) ||
               targetString.contains(BleConstants.COMMAND_15) ||
               targetString.contains(BleConstants.COMMAND_05) ||
               targetString.contains(BleConstants.COMMAND_44) ||
               targetString.contains(BleConstants.COMMAND_45) ||
               targetString.contains(CATEGORY_2);
    }

    /**
     * 分类3检查
     */
    public static boolean matchesCategory3() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        // Logs the full hex code at warning level each time this check runs, including when it is
        // reached through isCategory3Device or a combined check.
        Log.w("isC003", "run------------->" + deviceInfo);
        // hasFlag10 tests only COMMAND_33, which is in this list, so a true hasFlag10 means this
        // is also true.
        return deviceInfo.contains(BleConstants.COMMAND_06) ||
               deviceInfo.contains(BleConstants.COMMAND_17) ||
               deviceInfo.contains(BleConstants.COMMAND_26) ||
               deviceInfo.contains(BleConstants.COMMAND_46) ||
               deviceInfo.contains(BleConstants.COMMAND_33) ||
               deviceInfo.contains(CATEGORY_3);
    }

    /**
     * 分类3检查 - 带参数版本
     */
    public static boolean matchesCategory3(String targetString) {
        // This list matches the one tested by the stored-code category-3 check.
        return targetString.contains(BleConstants.COMMAND_06) ||
               targetString.contains(BleConstants.COMMAND_17) ||
               targetString.contains(BleConstants.COMMAND_26) ||
               targetString.contains(BleConstants.COMMAND_46) ||
               targetString.contains(BleConstants.COMMAND_33) ||
               targetString.contains(CATEGORY_3);
    }

    /**
     * 分类4检查
     */
    public static boolean matchesCategory4() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        // Example: a code that contains CATEGORY_4 anywhere matches even when none of the three
        // COMMAND constants occurs in it.
        return deviceInfo.contains(BleConstants.COMMAND_18) ||
               deviceInfo.contains(BleConstants.COMMAND_07) ||
               deviceInfo.contains(BleConstants.COMMAND_47) ||
               deviceInfo.contains(CATEGORY_4);
    }

    /**
     * 分类4检查 - 带参数版本
     */
    public static boolean matchesCategory4(String targetString) {
        // String form of the same list, used by matchesAnyOfCategories1To6.
        return targetString.contains(BleConstants.COMMAND_18) ||
               targetString.contains(BleConstants.COMMAND_07) ||
               targetString.contains(BleConstants.COMMAND_47) ||
               targetString.contains(CATEGORY_4);
    }

    /**
     * 分类5检查
     */
    public static boolean matchesCategory5() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        // Same shape as category 4, with its own three codes and CATEGORY_5.
        return deviceInfo.contains(BleConstants.COMMAND_19) ||
               deviceInfo.contains(BleConstants.COMMAND_08) ||
               deviceInfo.contains(BleConstants.COMMAND_48) ||
               deviceInfo.contains(CATEGORY_5);
    }

    /**
     * 分类5检查 - 带参数版本
     */
    public static boolean matchesCategory5(String targetString) {
        return targetString.contains(BleConstants.COMMAND_19) ||
               targetString.contains(BleConstants.COMMAND_08) ||
               targetString.contains(BleConstants.COMMAND_48) ||
               targetString.contains(CATEGORY_5);
    }

    /**
     * 分类6检查
     */
    public static boolean matchesCategory6() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        return deviceInfo.contains(BleConstants.COMMAND_20) ||
               deviceInfo.contains(BleConstants.COMMAND_21) ||
               deviceInfo.contains(BleConstants.COMMAND_09) ||
               deviceInfo.contains(BleConstants.COMMAND_27) ||
               deviceInfo.contains(BleConstants.COMMAND_49) ||
               deviceInfo.contains(CATEGORY_6);
    }

    /**
     * 分类6检查 - 带参数版本
     */
    public static boolean matchesCategory6(String targetString) {
        return targetString.contains(BleConstants.COMMAND_20) ||
               targetString.contains(BleConstants.COMMAND_21) ||
               targetString.contains(BleConstants.COMMAND_09) ||
               targetString.contains(BleConstants.COMMAND_27) ||
               targetString.contains(BleConstants.COMMAND_49) ||
               targetString.contains(CATEGORY_6);
    }

    // ========== 单个标志位检查方法组 ==========

    /**
     * 标志位1检查
     */
    public static boolean hasFlag1() {
        // Each flag check tests one code and accepts no CATEGORY constant. The codes of the first
        // seven flags (COMMAND_34 to COMMAND_39 and COMMAND_42) appear in no category list here.
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        return deviceInfo.contains(BleConstants.COMMAND_42);
    }

    /**
     * 标志位2检查 - 检查标志位2
     */
    public static boolean hasFlag2() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        return deviceInfo.contains(BleConstants.COMMAND_34);
    }

    /**
     * 标志位3检查 - 检查标志位3
     */
    public static boolean hasFlag3() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        return deviceInfo.contains(BleConstants.COMMAND_35);
    }

    /**
     * 标志位4检查 - 检查标志位4
     */
    public static boolean hasFlag4() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        return deviceInfo.contains(BleConstants.COMMAND_36);
    }

    /**
     * 标志位5检查 - 检查标志位5
     */
    public static boolean hasFlag5() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        return deviceInfo.contains(BleConstants.COMMAND_37);
    }

    /**
     * 标志位6检查 - 检查标志位6
     */
    public static boolean hasFlag6() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        return deviceInfo.contains(BleConstants.COMMAND_38);
    }

    /**
     * 标志位7检查 - 检查标志位7
     */
    public static boolean hasFlag7() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        return deviceInfo.contains(BleConstants.COMMAND_39);
    }

    // ========== 特殊组合检查方法组 ==========

    /**
     * 分类9检查
     */
    public static boolean matchesCategory9() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        // Five codes plus CATEGORY_9. matchesCategory9Exact tests only CATEGORY_9, so the combined
        // checks that use the exact form do not accept these five codes.
        return deviceInfo.contains(BleConstants.COMMAND_12) ||
               deviceInfo.contains(BleConstants.COMMAND_13) ||
               deviceInfo.contains(BleConstants.COMMAND_14) ||
               deviceInfo.contains(BleConstants.COMMAND_25) ||
               deviceInfo.contains(BleConstants.COMMAND_54) ||
               deviceInfo.contains(CATEGORY_9);
    }

    /**
     * 分类7检查，匹配时输出日志
     */
    public static boolean matchesCategory7() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        // Unlike the other categories, the result is computed first so it can be logged before it
        // is returned.
        boolean isMatched = deviceInfo.contains(BleConstants.COMMAND_22) ||
                           deviceInfo.contains(BleConstants.COMMAND_23) ||
                           deviceInfo.contains(BleConstants.COMMAND_50) ||
                           deviceInfo.contains(BleConstants.COMMAND_51) ||
                           deviceInfo.contains(CATEGORY_7);
        // Logs at warning level only on a match; a device that does not match writes nothing.
        if (isMatched) {
            Log.w("ARZE", "run---------------------->isTrue");
        }
        return isMatched;
    }

    /**
     * 分类8检查
     */
    public static boolean matchesCategory8() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        // Three codes plus CATEGORY_8; matchesCategory8Exact is the narrower form that tests only
        // CATEGORY_8.
        return deviceInfo.contains(BleConstants.COMMAND_11) ||
               deviceInfo.contains(BleConstants.COMMAND_52) ||
               deviceInfo.contains(BleConstants.COMMAND_53) ||
               deviceInfo.contains(CATEGORY_8);
    }

    /**
     * 分类1和3中特定标志位检查
     */
    public static boolean matchesCategory1Or3() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        // Tests only two codes: COMMAND_04 from the category 1 list and COMMAND_26 from the
        // category 3 list. A true result therefore means matchesCategory1 or matchesCategory3 is
        // true, but a device that matches either category through any other code returns false
        // here.
        return deviceInfo.contains(BleConstants.COMMAND_04) ||
               deviceInfo.contains(BleConstants.COMMAND_26);
    }

    /**
     * 分类1扩展检查
     */
    public static boolean matchesCategory1Extended() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        // COMMAND_04 is shared with category 1, while COMMAND_29, COMMAND_30 and COMMAND_31 appear
        // in no category list, so this can be true for a device outside category 1.
        return deviceInfo.contains(BleConstants.COMMAND_04) ||
               deviceInfo.contains(BleConstants.COMMAND_29) ||
               deviceInfo.contains(BleConstants.COMMAND_30) ||
               deviceInfo.contains(BleConstants.COMMAND_31);
    }

    /**
     * 标志位8检查 - 检查标志位8
     */
    public static boolean hasFlag8() {
        // Flags 8 to 13 have the same single-code form. COMMAND_33 (flag 10) and COMMAND_01 (flag
        // 11) also belong to categories 3 and 1; COMMAND_28, COMMAND_32, COMMAND_40 and COMMAND_41
        // belong to none.
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        return deviceInfo.contains(BleConstants.COMMAND_28);
    }

    /**
     * 标志位9检查 - 检查标志位9
     */
    public static boolean hasFlag9() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        return deviceInfo.contains(BleConstants.COMMAND_32);
    }

    /**
     * 标志位10检查 - 检查标志位10
     */
    public static boolean hasFlag10() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        return deviceInfo.contains(BleConstants.COMMAND_33);
    }

    /**
     * 标志位11检查 - 检查标志位11
     */
    public static boolean hasFlag11() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        return deviceInfo.contains(BleConstants.COMMAND_01);
    }

    /**
     * 标志位12检查 - 检查标志位12
     */
    public static boolean hasFlag12() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        return deviceInfo.contains(BleConstants.COMMAND_40);
    }

    /**
     * 标志位13检查 - 检查标志位13
     */
    public static boolean hasFlag13() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        return deviceInfo.contains(BleConstants.COMMAND_41);
    }

    // ========== 组合条件检查方法组 ==========

    /**
     * 组合检查 - 分类2、3、5的任一条件
     */
    public static boolean matchesCategories2_3_5() {
        // Each sub-check reads the hex code again, and the || stops at the first match, so when
        // category 2 matches, the category 3 log line is not written.
        return matchesCategory2() || matchesCategory3() || matchesCategory5();
    }

    /**
     * 组合检查 - 分类1、4、6的任一条件
     */
    public static boolean matchesCategories1_4_6() {
        // The order of the checks changes only how many reads happen, not the result.
        return matchesCategory1() || matchesCategory4() || matchesCategory6();
    }

    /**
     * 组合检查 - 分类1、4、5、6的任一条件
     */
    public static boolean matchesCategories1_4_5_6() {
        return matchesCategory1() || matchesCategory4() || matchesCategory5() || matchesCategory6();
    }

    /**
     * 组合检查 - 分类2、3的任一条件
     */
    public static boolean matchesCategories2Or3() {
        return matchesCategory2() || matchesCategory3();
    }

    /**
     * 组合检查 - 除分类3外的所有分类
     */
    public static boolean matchesAllButCategory3() {
        // ORs categories 1, 2, 4, 5 and 6. Nothing here excludes category 3, so a device that also
        // matches category 3 through a code shared with another category is still accepted.
        return matchesCategory1() || matchesCategory2() || matchesCategory4() ||
               matchesCategory5() || matchesCategory6();
    }

    // ========== 兼容性检查方法组 ==========

    /**
     * 检查是否为分类3设备
     */
    public static boolean isCategory3Device() {
        // Plain alias of matchesCategory3, including its log line.
        return matchesCategory3();
    }

    /**
     * 检查是否支持特定功能
     * @return 始终返回true
     */
    public static boolean isAlwaysSupported() {
        // Constant true with no device read.
        return true;
    }

    // ========== 精确匹配方法组 ==========

    /**
     * 仅检查分类9常量
     */
    public static boolean matchesCategory9Exact() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        // Tests only CATEGORY_9, not the five BleConstants codes of matchesCategory9.
        return deviceInfo.contains(CATEGORY_9);
    }

    /**
     * 仅检查分类8常量
     */
    public static boolean matchesCategory8Exact() {
        String deviceInfo = WatchSettings.getInstance().getHexCode();
        return deviceInfo.contains(CATEGORY_8);
    }

    // ========== 复杂组合检查方法组 ==========

    /**
     * 组合检查 - 分类7、分类8常量、分类9常量或标志位11的任一条件
     */
    public static boolean matchesAnyOfCategories1_7_8_9() {
        // Category 7 in full, categories 8 and 9 only through their CATEGORY constants, and
        // COMMAND_01 through hasFlag11. The category 7 check runs first, so its log line appears
        // whenever it matches.
        return matchesCategory7() || matchesCategory8Exact() ||
               matchesCategory9Exact() || hasFlag11();
    }

    /**
     * 组合检查 - 分类2、3、6或分类9常量的任一条件
     */
    public static boolean matchesCategories2_3_6_9() {
        // Categories 2, 3 and 6 in full but category 9 only through CATEGORY_9, so a code that
        // carries only a category 9 BleConstants code returns false.
        return matchesCategory2() || matchesCategory3() || matchesCategory6() || matchesCategory9Exact();
    }

    /**
     * 检查是否匹配任意分类（1-6）
     */
    public static boolean matchesAnyOfCategories1To6(String targetString) {
        // Uses the String overloads throughout, so it tests targetString alone, never reads the
        // stored code and never logs. Categories 7, 8 and 9 are not included.
        return matchesCategory1(targetString) ||
               matchesCategory2(targetString) ||
               matchesCategory3(targetString) ||
               matchesCategory4(targetString) ||
               matchesCategory5(targetString) ||
               matchesCategory6(targetString);
    }
}
