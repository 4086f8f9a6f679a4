/*
 * Turns call-log changes into missed-call events on the shared PhoneEventMonitor. A change first
 * looks for missed calls that are still unread and new, and reports the number of the first row
 * returned. Otherwise it recounts missed calls whose NEW flag is not 1 and, if that count grew
 * while an unread missed call was pending, reports that the call was read. It updates
 * hasUnreadCall and missedCallCount, which the monitor's constructor seeds.
 */
package com.smart.smartutils.eventListener;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.content.ContextCompat;

/**
 * 未接来电监听
 * <p>对比未接来电数量与是否已读，变化时分别通知 `notifyMissedCall/notifyMissedCallRead`。</p>
 */
class CallLogObserver extends ContentObserver
{
	final PhoneEventMonitor monitor;

    CallLogObserver(PhoneEventMonitor monitor, Handler handler)
	{
		super(handler);
		this.monitor=monitor;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		Cursor c;
		if (ContextCompat.checkSelfPermission(monitor.context, permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED)
		{
			c = monitor.context.getContentResolver().query(
					CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.NUMBER },
					CallLog.Calls.TYPE + "=? and " + CallLog.Calls.IS_READ
                            + "=? and " + CallLog.Calls.NEW + "=?",
					new String[]{Integer.toString(CallLog.Calls.MISSED_TYPE),"0","1"},
					null);
			if (c != null)
			{
				if (c.getCount() > 0)
				{
					c.moveToFirst();

					monitor.notifyMissedCall(c.getString(0));
					monitor.hasUnreadCall = true;
					c.close();
				}
				else
				{
					c.close();
					c = monitor.context.getContentResolver().query(
							CallLog.Calls.CONTENT_URI,
							null,
							CallLog.Calls.TYPE + "=? and " + CallLog.Calls.NEW
									+ "!=?", new String[]{
                            Integer.toString(CallLog.Calls.MISSED_TYPE),"1"
                    },
							null);
					if (c != null)
					{
						int previousMissedCount = monitor.missedCallCount;
						monitor.missedCallCount = c.getCount();
						// Example: the count was 3 with an unread call pending; viewing the log
						// clears one NEW flag, so the count becomes 4. CALL_MISSED_READED then
						// fires once, because the flag is cleared right after.
						if (monitor.hasUnreadCall && monitor.missedCallCount > previousMissedCount)
						{
							monitor.notifyMissedCallRead();
							monitor.hasUnreadCall = false;
						}
						c.close();
					}
				}
			}
		}
	}
}
