/*
 * On any inbox change, checks once whether the last reported SMS sender now has a read message,
 * sends SMS_READED if so, and clears lastSmsAddress either way.
 */
package com.smart.smartutils.eventListener;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 短信已读监听
 * <p>收件箱变化时，若最近来信号码存在已读短信则触发 `notifySmsRead(address)`。</p>
 */
class SmsObserver extends ContentObserver
{
	final PhoneEventMonitor monitor;

    SmsObserver(PhoneEventMonitor monitor, Handler handler)
	{
		super(handler);
		this.monitor=monitor;
	}
	
	@Override
	public void onChange(boolean selfChange)
	{
		if (monitor.lastSmsAddress != null)
			{
				if (monitor.hasReadSmsFrom(monitor.lastSmsAddress))
				{
					monitor.notifySmsRead(monitor.lastSmsAddress);
				}
				monitor.lastSmsAddress = null;
			}
		
	}

}
