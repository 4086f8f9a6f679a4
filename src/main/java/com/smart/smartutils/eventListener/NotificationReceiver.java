/*
 * Receives the app-internal broadcasts from NotiService and SmsReciver and maps them to
 * PhoneEventMonitor callbacks. A notification change is classed as email, SMS or generic by its
 * package name. An SMS-new broadcast stores the sender in the monitor for SmsObserver before
 * reporting it.
 */
package com.smart.smartutils.eventListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.log.Logger;

import java.util.Date;

/**
 * 系统通知广播接收器
 * <p>将自定义广播转换为 PhoneEventMonitor 回调。</p>
 */
class NotificationReceiver extends BroadcastReceiver
{
	final PhoneEventMonitor monitor;

	NotificationReceiver(PhoneEventMonitor monitor)
{
		this.monitor = monitor;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals(BleConstants.ACTION_NOTIFICATION_CHANGED)) // 有通知更新
		{
			String packageName = intent.getStringExtra(BleConstants.EXTRA_PACKAGE_NAME);
			Logger.d("ARZE42","package_name is 1"+packageName);
			// QQ HD 版包名归一为 QQ
			if (packageName.equals("com.tencent.minihd.qq"))
			{
				packageName = "com.tencent.mobileqq";
			}

			// Email takes precedence: any package containing "email" is reported as email before
			// the SMS test is made.
			if (monitor.isEmailPackage(packageName))
			{
                monitor.notifyEmailReceived();

			}
			else
			{
				Logger.d("ARZE42","package_name is 2"+packageName);
				// 如果不是短信包名，或是系统处理了短信，就不再回调短信事件
				if ((SmsReciver.smsReceived) || (!monitor.isSmsPackage(packageName)))
				{
					Logger.d("ARZE42","package_name is "+packageName);
                    monitor.notifyNotificationShown(packageName);
				}
				else
				{
					// Reached only before any system SMS broadcast has been seen; the sender is
					// unknown here, so null is passed.
					monitor.notifySmsReceived(null);
				}
			}
		}
		else if (action.equals(BleConstants.ACTION_NOTIFICATION_REMOVED)) // 通知删除
		{
			String packageName = intent.getStringExtra(BleConstants.EXTRA_PACKAGE_NAME);

			// QQ HD 版包名归一为 QQ
			if (packageName.equals("com.tencent.minihd.qq"))
			{
				packageName = "com.tencent.mobileqq";
			}

			if (monitor.isEmailPackage(packageName))
			{
                monitor.notifyEmailChanged();
			}
			else
			{
				// 如果不是短信包名，或是系统处理了短信，就不再回调短信事件
				if ((SmsReciver.smsReceived) || (!monitor.isSmsPackage(packageName)))
				{
                    monitor.notifyNotificationRemoved(packageName);
				}
				else
				{
                    monitor.notifySmsRead(null);
				}
			}
		}
		else if (BleConstants.ACTION_SMS_NEW_IN.equals(action)) // 有短信
		{
			// The sender is kept in lastSmsAddress so SmsObserver can later check whether a
			// message from it has been read.
			monitor.lastSmsAddress = intent.getStringExtra("SMS_NEW_IN_ACTION");
            monitor.notifySmsReceived(monitor.lastSmsAddress);
		}
		else if (Intent.ACTION_DATE_CHANGED.equals(action))
		{
			// Date, time and tick actions only log the current time; no callback is fired.
			Logger.a("PhoneEventListener system date set change " + DateUtils2.formatMillis(new Date()));

		}
		else if (Intent.ACTION_TIME_CHANGED.equals(action))
		{
			Logger.a("PhoneEventListener system time set change " + DateUtils2.formatMillis(new Date()));
		}
		else if (Intent.ACTION_TIME_TICK.equals(action))
		{
			Logger.a("PhoneEventListener system time update " + DateUtils2.formatMillis(new Date()));
		}
	}

}
