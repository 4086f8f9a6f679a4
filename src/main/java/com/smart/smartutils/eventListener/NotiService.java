/*
 * Notification listener that relays status-bar notification changes as broadcasts limited to this
 * app's package, which NotificationReceiver turns into monitor events. Posted and removed
 * notifications from other apps go out with their package name. Notifications of this app with id
 * 999 are dropped when posted and, when removed, produce a separate event-removed broadcast. On
 * destruction the service asks to be started again and cycles its component's enabled state.
 */
package com.smart.smartutils.eventListener;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.log.Logger;

public class NotiService extends NotificationListenerService
{
    /**
     * Static flag returned by PhoneEventMonitor.isNotificationListenerEnabled.
     */
    public static boolean listening;
    private String ownPackage;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn)
    {
        String packageName = sbn.getPackageName();
        ownPackage = getPackageName();
        Logger.a("NotiService onNotificationPosted " + packageName);
        // 忽略与记录包名相同且 id 为 999 的通知
        if ((ownPackage != null && ownPackage.equals(packageName) && 999 == sbn.getId())
                || packageName == null)
        {
            return;
        }
        Intent intent = new Intent(BleConstants.ACTION_NOTIFICATION_CHANGED);
        // setPackage keeps the broadcast within this app's own receivers.
        intent.setPackage(getPackageName());
        intent.putExtra(BleConstants.EXTRA_PACKAGE_NAME, packageName);
        sendBroadcast(intent);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn)
    {
        String packageName = sbn.getPackageName();
        String ownPk = getPackageName();
        Logger.a("NotiService onNotificationRemoved " + packageName);
        int id = sbn.getId();
        if (packageName == null)
        {
            return;
        }
        // Removals from this app matter only for id 999 and every other own id is ignored, while
        // any other app's removal is forwarded with its package name.
        if (ownPk.equals(packageName))
        {
            switch (id)
            {
                case 999:
                    Intent removedIntent = new Intent(BleConstants.ACTION_EVENT_NOTIFY_REMOVED);
                    removedIntent.setPackage(ownPk);
                    sendBroadcast(removedIntent);
                    break;
                default:
                    break;
            }
        }
        else
        {
            Intent intent = new Intent(BleConstants.ACTION_NOTIFICATION_REMOVED);
            intent.setPackage(ownPk);
            intent.putExtra(BleConstants.EXTRA_PACKAGE_NAME, packageName);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onStart(Intent intent, int arg1)
    {
        super.onStart(intent, arg1);
        Logger.a("NotiService", "onStart");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Intent intent = new Intent();
        intent.setClass(this, NotiService.class);
        startService(intent);
        toggleComponentEnabled();
    }

    private void toggleComponentEnabled()
    {
        PackageManager pm = this.getPackageManager();
        // Disabling and then enabling the component with DONT_KILL_APP changes its state twice
        // without killing the app process.
        pm.setComponentEnabledSetting(new ComponentName(this, NotiService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(this, NotiService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
