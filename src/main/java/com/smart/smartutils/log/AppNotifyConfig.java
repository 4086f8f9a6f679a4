/*
 * Keeps per-app notification switches in WatchSettings as booleans keyed by a preference key or a
 * package name. An instance builds one AppNotifyItem per entry of a string array resource, pairing
 * each entry by position with a key from notifyPrefKeys, an icon from notifyIcons and the stored
 * flag. applyItem writes an edited item's flag back under its key. The static isNotifyEnabled maps
 * a notification type to its stored flag, and isPackageEnabled reads a flag stored under a package
 * name.
 */
package com.smart.smartutils.log;

import android.content.Context;
import android.util.Log;

import com.smart.smartutils.res.ArrayResources;
import com.smart.smartutils.res.ResourceIds;
import com.smart.smartutils.ble.SimpleBleManager;
import com.smart.smartutils.config.WatchSettings;

import java.util.ArrayList;
import java.util.List;

public class AppNotifyConfig {
    public static final String facebookPackage = "com.facebook.katana";
    public static final String instagramPackage = "com.instagram.android";
    public static final String linePackage = "jp.naver.line.android";
    public static final String messengerPackage = "com.facebook.orca";
    public static final String momoPackage = "com.immomo.momo";
    public static final String qqPackage = "com.tencent.mobileqq";
    public static final String sinaWeiboPackage = "com.sina.weibo";
    public static final String skypeAccessPackage = "com.skype.android.access";
    public static final String skypeRoverPackage = "com.skype.rover";
    public static final String twitterPackage = "com.twitter.android";
    public static final String wechatPackage = "com.tencent.mm";
    public static final String weiboBlogPackage = "com.tencent.WBlog";
    public static final String whatsappPackage = "com.whatsapp";
    /**
     * Position matters: isNotifyEnabled and SwitchParser address these keys by index (0 WEICHAR, 1
     * SINA_WEIBO, 2 QQ, 3 MOMO, 4 FACEBOOK, 5 TWITTER and TENT_WEIBO, 6 WHATSAPP), so reordering
     * changes which setting each type reads.
     */
    private static final String[] notifyPrefKeys = new String[]{"app_notifly_wx", "app_notifly_sina_weibo", "app_notifly_qq", "app_notifly_momo", "app_notifly_facebook", "app_notifly_twitter", "app_notifly_whatsapp"};
    public static final String snapchatPackage = "com.snapchat.android";
    private List<AppNotifyItem> items;
    private Context context;

    /**
     * The constructor indexes this array by resource-list position, as it does notifyPrefKeys, so
     * that list may hold at most five entries; a longer one throws ArrayIndexOutOfBoundsException.
     */
    public int[] notifyIcons = {ResourceIds.app_0, ResourceIds.app_1, ResourceIds.app_notifly_0,
            ResourceIds.app_2, ResourceIds.app_4
    };

    /**
     * An inner class, so each item holds a reference to its enclosing AppNotifyConfig; key is the
     * preference name that applyItem writes to.
     */
    public class AppNotifyItem {
        private String name;
        private String key;
        private boolean enabled;
        private int icon;

        private AppNotifyItem() {
        }

        public AppNotifyItem(String name, String key, boolean enabled, int icon) {
            this.name = name;
            this.key = key;
            this.enabled = enabled;
            this.icon = icon;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getKey() {
            return this.key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public int getIcon() {
            return this.icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }

    private AppNotifyConfig() {
    }

    public AppNotifyConfig(Context context) {
        //数组存储一起xml文件中读取出来的数据
        this.context = context;
        this.items = new ArrayList<>();
        String[] appNames = this.context.getResources().getStringArray(ArrayResources.app_notifly_list);
        for (int i = 0; i < appNames.length; i++) {
            //存储数据 AppNotifyItem
            this.items.add(new AppNotifyItem(appNames[i],
                    notifyPrefKeys[i],
                    WatchSettings.getInstance().getBooleanByKey(notifyPrefKeys[i], false),
                    this.notifyIcons[i]));
        }
    }

    public List<AppNotifyItem> getItems() {
        return this.items;
    }

    public void applyItem(AppNotifyItem item) {
        // Persists only the item's enabled flag; an item with a null or empty key is ignored
        // without error.
        if (!(item.key == null || item.key.length() == 0)) {
            WatchSettings.getInstance().setBooleanByKey(item.key, item.enabled);
        }
    }

    /**
     * 根据通知类型判断对应的消息提醒是否开启
     */
    public static boolean isNotifyEnabled(SimpleBleManager.NotifyType type) {
        boolean result = false;
        // Types without a case leave result false, and a null type throws NullPointerException
        // from the switch. CALL and CALL_MISS share one setting, as do TWITTER and TENT_WEIBO.
        switch (type) {
            case SMS:
                result = WatchSettings.getInstance().isSmsNotify();
                break;
            case CALL:
            case CALL_MISS:
                result = WatchSettings.getInstance().isCallNotify();
                break;
            case WEICHAR:
                result = WatchSettings.getInstance().getBooleanByKey(notifyPrefKeys[0], false);
                break;
            case QQ:
                result = WatchSettings.getInstance().getBooleanByKey(notifyPrefKeys[2], false);
                break;
            case WHATSAPP:
                result = WatchSettings.getInstance().getBooleanByKey(notifyPrefKeys[6], false);
                break;
            case TWITTER:
            case TENT_WEIBO:
                result = WatchSettings.getInstance().getBooleanByKey(notifyPrefKeys[5], false);
                break;
            case FACEBOOK:
                result = WatchSettings.getInstance().getBooleanByKey(notifyPrefKeys[4], false);
                break;
            case SINA_WEIBO:
                result = WatchSettings.getInstance().getBooleanByKey(notifyPrefKeys[1], false);
                break;
            case EMAIL:
                result = WatchSettings.getInstance().isEmailNotify();
                break;
            case MOMO:
                result = WatchSettings.getInstance().getBooleanByKey(notifyPrefKeys[3], false);
                break;
            case EVENT:
                result = WatchSettings.getInstance().isEventType();
                break;
            case LINE:
                // With seven keys defined, indexes 7, 8 and 9 lie past the array, so LINE, SKYPE
                // and APP_OTHER give false here.
                result = isKeyEnabled(8);
                break;
            case SKYPE:
                result = isKeyEnabled(7);
                break;
            case APP_OTHER:
                result = isKeyEnabled(9);
                break;
        }
        Log.w("ARZE42", "run-33333333333333----------------------->");
        return result;
    }

    /**
     * Reads the flag stored under notifyPrefKeys[index]; an index with no key counts as off.
     */
    private static boolean isKeyEnabled(int index) {
        return index < notifyPrefKeys.length
                && WatchSettings.getInstance().getBooleanByKey(notifyPrefKeys[index], false);
    }

    /**
     * 根据包名判断该APP的消息提醒是否开启
     */
    public static boolean isPackageEnabled(String packageName) {
        boolean result = false;
        // The package name itself is the preference key; null or empty gives false without reading
        // settings.
        if (!(packageName == null || packageName.length() == 0)) {
            Log.w("ARZE42", "run------------------------>" + WatchSettings.getInstance().getBooleanByKey(packageName, false));
            result = WatchSettings.getInstance().getBooleanByKey(packageName, false);
        }
        return result;
    }

    /**
     * Returns the array itself, not a copy, so callers index the same keys this class reads.
     */
    public static String[] getNotifyKeys() {
        return notifyPrefKeys;
    }
}
