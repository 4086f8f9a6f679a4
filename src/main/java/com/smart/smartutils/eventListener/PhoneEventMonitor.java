/*
 * Central hub that collects phone events from several sources and fans them out to registered
 * EventCallback listeners. The constructor wires a call-state listener, an app-internal broadcast
 * receiver and an SMS inbox observer, plus a call-log observer when READ_CALL_LOG is granted.
 * Those helpers read and write the package-private fields context, lastSmsAddress, hasUnreadCall
 * and missedCallCount directly, and call back into the notify methods. unregister undoes these
 * registrations, after which no further events arrive.
 */
package com.smart.smartutils.eventListener;

import android.Manifest.permission;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.log.Logger;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 手机事件监听器
 * <p>统一监听并分发：来电、未读/已读短信、邮箱、系统通知、未接来电等事件。</p>
 * <p><b>权限提示</b>：应用需要有 READ_CALL_LOG 权限来读取未接来电。</p>
 */
public class PhoneEventMonitor
{
	/**
	 * 事件类型枚举
	 */
	public enum EventType {

		/** 有短信消息 */
		SMS_RECEIVED,

		/** 短信消息被阅读 */
		SMS_READED,

		/** 电话呼入 */
		CALL_INCOMING,

		/** 电话呼入后接通 */
		CALL_READED,

		/** 发现未读未接来电 */
		CALL_MISSED,

		/** 未接来电被阅读 */
		CALL_MISSED_READED,

		/** 邮件收到（从邮箱通知判断） */
		EMAIL_RECEIVED,

		/** 邮件阅读 */
		EMAIL_READED,

		/** 通用通知显示（剔除邮件/短信后的应用通知） */
		NOTIFICATION_SHOW,

		/** 通用通知移除（剔除邮件/短信后的应用通知） */
		NOTIFICATION_REMOVED
	}

	/**
	 * 事件监听接口
	 */
	public interface EventCallback  {

		/**
		 * 事件回调
		 * @param type 事件类型
		 * @param message 附带消息（如来电号码、包名等）
		 */
		void onEvent(EventType type, String message);
	}

	private static final String TAG = "EventListener";

	// 各种常见包名：用于事件归类，短信会被短信提醒处理，邮件则归类为邮箱提醒
	private static final String[] smsPackages = {"com.android.mms",
			"com.google.android.talk", "com.android.contacts",
			"com.sonyericsson.conversations",
			"com.lenovo.ideafriend" };

	/**
	 * Matched exactly in isEmailPackage; names outside this list still count as email when they
	 * contain "email".
	 */
	private static final String[] emailPackages = {"com.android.email",
			"com.google.android.gm", "cn.cj.pe",
			"com.huawei.dsm.mail", "com.google.android.email",
			"com.tencent.androidqqmail", "com.kingsoft.email",
			"com.smartisan.email", "com.netease.mobimail",
			"com.my.mail", "ect.emessager.email" };

	/** 监听器列表 */
	private ArrayList<EventCallback> listeners = new ArrayList<PhoneEventMonitor.EventCallback>();
	/**
	 * Context passed to the constructor; the observers and receiver read it when events arrive.
	 */
	Context context;
	private String ownPackage = "";
    private PowerManager powerManager;

	/**
	 * Sender of the latest SMS reported by ACTION_SMS_NEW_IN; SmsObserver consumes it and sets it
	 * back to null.
	 */
	String lastSmsAddress;
    private BroadcastReceiver notificationReceiver;

    private PhoneCallStateListener callStateListener=new PhoneCallStateListener();

    private ContentObserver smsObserver;

    private ContentObserver callLogObserver;

    // 来电-未接统计（用于判断“未接来电-已读”）
	boolean hasUnreadCall = false;
	/**
	 * Count of missed calls whose NEW flag is not 1; CallLogObserver compares a fresh count with
	 * it to detect that a missed call was viewed.
	 */
	int missedCallCount = 0;
    /**
     * Last state seen by PhoneCallStateListener, starting at idle; it also backs isCallIdle and
     * isCallRinging.
     */
    private int callState = TelephonyManager.CALL_STATE_IDLE;

	private class PhoneCallStateListener extends PhoneStateListener{

        @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        // The new state is compared with the previous one before callState is overwritten at the
        // end. So OFFHOOK right after RINGING means an answered incoming call, while OFFHOOK from
        // IDLE, an outgoing call, sends nothing; IDLE sends no event either.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // 接电话
                if(callState==TelephonyManager.CALL_STATE_RINGING){
                    notifyCallRead(incomingNumber);
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                notifyIncomingCall(incomingNumber);

                break;
        }
        callState = state;
    }
}

	/**
	 * 构造
	 * 
	 * @param context 全局上下文
	 * @param ownPackage 本应用包名
	 */
	public PhoneEventMonitor(Context context, String ownPackage)
	{
        // The helpers are built before context is set. This works because they only keep this
        // reference and read context later, when events arrive.
        notificationReceiver= new NotificationReceiver(this);
        smsObserver= new SmsObserver(this,new Handler());
        callLogObserver= new CallLogObserver(this,new Handler());
        Logger.d(TAG,"listener");
		this.context = context;
		this.ownPackage = ownPackage;

		// 读取未接来电信息（需要权限）
		if (ContextCompat.checkSelfPermission(context, permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED)
		{
			Cursor c = this.context.getContentResolver().query(
					CallLog.Calls.CONTENT_URI,
					null,
					CallLog.Calls.TYPE + "=? and " + CallLog.Calls.IS_READ
                            + "=? and " + CallLog.Calls.NEW
					+ "=?", new String[] { Integer.toString(CallLog.Calls.MISSED_TYPE),"0","1" },
					null);
			if (c != null)
			{
				if (c.getCount() > 0)
				{
					hasUnreadCall = true;
				}
				c.close();
				// Counts every missed call whose NEW flag is not 1, giving the baseline that
				// CallLogObserver later compares against.
				c = this.context.getContentResolver().query(
						CallLog.Calls.CONTENT_URI,
						null,
						CallLog.Calls.TYPE + "=? and " + CallLog.Calls.NEW
								+ "!=?", new String[]{
                        Integer.toString(CallLog.Calls.MISSED_TYPE),"1"
                },
						null);
				if (c != null)
				{
					missedCallCount = c.getCount();
					c.close();
				}
			}

            // 注册通话记录监听
            context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, false, callLogObserver);
        }

            // Call state needs no call-log permission, so calls are watched either way.
            registerCallStateListener();

            //注册通知监听
            IntentFilter notificationFilter = new IntentFilter();
            // Receives ACTION_NOTIFICATION_CHANGED and ACTION_NOTIFICATION_REMOVED from
            // NotiService, and ACTION_SMS_NEW_IN from SmsReciver.
            notificationFilter
                    .addAction(BleConstants.ACTION_NOTIFICATION_CHANGED);
            notificationFilter
                    .addAction(BleConstants.ACTION_NOTIFICATION_REMOVED);
            notificationFilter
                    .addAction(BleConstants.ACTION_SMS_NEW_IN);
            BleConstants.registerOwnReceiver(context, notificationReceiver, notificationFilter);
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // 注册短信收件箱监听
            context.getContentResolver().registerContentObserver(Uri.parse("content://sms/inbox"), false, smsObserver);

	}
	
	/** 是否为短信通知包名 */
	boolean isSmsPackage(String packageName)
	{
		// Exact, case-sensitive match against smsPackages; a null name matches nothing and gives
		// false.
		boolean isSms = false;
		for (String s : smsPackages)
		{
			if (s.equals(packageName))
			{
				isSms = true;
				break;
			}
		}
		return isSms;
	}

	/** 是否为邮件通知包名 */
	boolean isEmailPackage(String packageName)
	{
		for (String s : emailPackages)
		{
			if (s.equals(packageName))
			{
				return true;
			}
		}
		// Fallback for packages not in the list: a lowercased name containing "email", such as
		// x.MyEmailApp, counts as email, while a name without that word does not.
		if (packageName.toLowerCase(Locale.getDefault()).indexOf("email") != -1
				|| packageName.toLowerCase(Locale.getDefault()).indexOf("email") != -1)
		{
			return true;
		}
		return false;
	}
	
	/** 查询最新未读短信的发件人 */
	private String findUnreadSmsAddress()
	{
		// Returns the address column of the first unread inbox row the provider yields, or null
		// when the cursor is null or empty. The query sets no sort order.
		String address = null;
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), null, " read = ?",
		new String[]{"0" }, null);
		if (cursor != null)
		{
			if (cursor.getCount() == 0)
			{
				cursor.close();
			}
			else
			{
				cursor.moveToFirst();
				address = cursor.getString(cursor.getColumnIndex("address"));
				cursor.close();
			}
		}
		return address;
	}

	/** 判断是否存在来自指定号码的已读短信（用于触发“短信已读”事件） */
	boolean hasReadSmsFrom(String address)
	{
		Cursor cursor = null;
		try
		{
			// A sender counts as read when any inbox row from exactly this address has read=1. Any
			// exception is turned into false, and a non-null cursor is closed in finally.
			cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), null, "read=? and address=?",
			new String[]{"1", address }, null);

			boolean found = cursor != null && cursor.getCount() > 0;
			return found;
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	/** 注册来电状态监听 */
	private void registerCallStateListener()
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// LISTEN_CALL_STATE delivers call-state changes to PhoneCallStateListener; LISTEN_NONE in
		// the counterpart stops them.
		tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/** 反注册来电状态监听 */
	private void unregisterCallStateListener()
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * 增加一个事件回调
	 */
	public void addListener(EventCallback listener)
	{
		// A listener equal to one already present is ignored, so registering twice still delivers
		// each event once.
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}
	
	/**
	 * 移除一个事件回调
	 */
	public void removeListener(EventCallback l)
	{
		listeners.remove(l);
	}

	/** 当前电话是否处于空闲 */
    public boolean isCallIdle()
    {
        return callState == TelephonyManager.CALL_STATE_IDLE;
    }

	/** 当前电话是否处于响铃 */
    public boolean isCallRinging()
    {
        return callState == TelephonyManager.CALL_STATE_RINGING;
    }
	
	/* ================= 事件通知方法（内部/外部调用） ================= */

	final void notifySmsReceived(String address)
	{
		// Listeners must not add or remove listeners inside onEvent: every notify method iterates
		// the ArrayList with for-each, which throws ConcurrentModificationException on such
		// changes.
		for (EventCallback listener : listeners)
		{
			listener.onEvent(EventType.SMS_RECEIVED, address);
		}
	}

	final void notifySmsRead(String address)
	{
		for (EventCallback listener : listeners)
		{
			listener.onEvent(EventType.SMS_READED, address);
		}
	}

	final void notifyEmailReceived()
	{
		for (EventCallback listener : listeners)
		{
			listener.onEvent(EventType.EMAIL_RECEIVED, null);
		}
	}

	final void notifyEmailChanged()
	{
		for (EventCallback listener : listeners)
		{
			listener.onEvent(EventType.EMAIL_READED, null);
		}
	}

	private void notifyIncomingCall(String incomingNumber)
	{
		for (EventCallback listener : listeners)
		{
			listener.onEvent(EventType.CALL_INCOMING, incomingNumber);
		}
	}

	private void notifyCallRead(String incomingNumber)
	{
		for (EventCallback listener : listeners)
		{
			listener.onEvent(EventType.CALL_READED, incomingNumber);
		}
	}

	final void notifyMissedCall(String number)
	{
		for (EventCallback listener : listeners)
		{
			listener.onEvent(EventType.CALL_MISSED, number);
		}
	}

	final void notifyMissedCallRead()
	{
		for (EventCallback listener : listeners)
		{
			// Unlike the other notifiers, which pass null or a value, this one sends an empty
			// string as the message.
			listener.onEvent(EventType.CALL_MISSED_READED, "");
		}
	}

	final void notifyNotificationShown(String packageName)
	{
		for (EventCallback listener : listeners)
		{
			listener.onEvent(EventType.NOTIFICATION_SHOW, packageName);
		}
	}

	final void notifyNotificationRemoved(String packageName)
	{
		for (EventCallback listener : listeners)
		{
			listener.onEvent(EventType.NOTIFICATION_REMOVED, packageName);
		}
	}

	/** 是否启用通知监听服务 */
	public boolean isNotificationListenerEnabled()
	{
		// Returns the static flag of NotiService; it does not query the system settings.
		return NotiService.listening;
	}

    /** 跳转系统“通知使用权”设置页 */
    public void openNotificationSettings()
	{
		Intent settingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
		// FLAG_ACTIVITY_NEW_TASK is required because the stored context may not be an Activity.
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(settingsIntent);
	}

    /** 当前屏幕是否亮屏 */
    public boolean isScreenOn()
	{
		return powerManager.isScreenOn();
	}

	/**
	 * 释放监听器
	 */
	public void unregister(EventCallback l)
	{
        // Undoes the constructor's registrations. Call it once, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is no longer registered. Only the given
        // listener is removed; the others stay in the list.
        unregisterCallStateListener();

		context.unregisterReceiver(notificationReceiver);

        context.getContentResolver().unregisterContentObserver(callLogObserver);
        context.getContentResolver().unregisterContentObserver(smsObserver);

		if (l != null)
		{
			listeners.remove(l);
		}
	}
}
