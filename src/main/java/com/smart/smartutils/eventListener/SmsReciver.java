/*
 * Handles incoming SMS broadcasts. It marks that the system SMS broadcast has been seen and
 * rebroadcasts each message's sender to this app as ACTION_SMS_NEW_IN, which NotificationReceiver
 * turns into SMS_RECEIVED.
 */
package com.smart.smartutils.eventListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.smart.smartutils.config.BleConstants;

/**
 * 接收短信事件的 BroadcastReceiver
 * <p>解析 PDU，广播 `SMS_NEW_IN_ACTION` 传递发件人地址。</p>
 */
public class SmsReciver extends BroadcastReceiver {

    /** 标记是否已收到系统短信广播 */
    public static boolean smsReceived = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set on every broadcast, even one without extras; NotificationReceiver reads it to stop
        // reporting SMS from notifications.
        smsReceived = true;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");

            // One broadcast is sent per PDU, so a message split into three PDUs produces three
            // SMS_RECEIVED events with the same sender.
            for (Object pdu : pdus) {
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                Intent localIntent = new Intent(BleConstants.ACTION_SMS_NEW_IN);
                localIntent.setPackage(context.getPackageName());
                localIntent.putExtra("SMS_NEW_IN_ACTION", sms.getOriginatingAddress());
                context.sendBroadcast(localIntent);
            }
        }
    }

}
