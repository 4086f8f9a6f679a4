/*
 * Fills a stored byte packet with the current local date and time plus a checksum, and compares
 * received data with that packet. setPacket must be called before buildPacket. buildPacket writes
 * into the stored array in place and returns that same array, so the caller's array and later
 * matchesPacket checks see the new time.
 */
package com.smart.smartutils.timing;

import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.log.Logger;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间同步数据包构建器
 * <p>使用方式：
 * <ul>
 *   <li>通过 {@link #buildPacket()} 将当前时间写入数据包并计算校验和。</li>
 *   <li>调用 {@link #matchesPacket(byte[])} 判断数据是否与保存的数据包一致。</li>
 * </ul>
 */
public class TimePacketBuilder
{
    private static TimePacketBuilder instance = new TimePacketBuilder();
    /**
     * Static, so it is shared through the singleton; setPacket stores the given array itself, not
     * a copy.
     */
    private static byte[] packet;

    /**
     * 获取单例实例
     */
    public static TimePacketBuilder getInstance()
    {
        return instance;
    }

    /**
     * 保存数据包
     */
    public void setPacket(byte[] packet)
    {
        TimePacketBuilder.packet = packet;
    }

    /**
     * 判断接收到的数据包是否与保存的数据包一致
     */
    public boolean matchesPacket(byte[] data)
    {
        return Arrays.equals(data, packet);
    }

    /**
     * 获取当前时间
     */
    private Date currentDate()
    {
        return DateUtils2.now();
    }

    /**
     * 生成新的时间同步数据包
     *
     * @return 字节数组，若当前时间获取失败则返回 null
     */
    public byte[] buildPacket()
    {
        Date now = currentDate();
        if (now == null) return null;
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(now);

        int year = nowTime.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January becomes 1.
        int month = nowTime.get(Calendar.MONTH) + 1;
        int day = nowTime.get(Calendar.DAY_OF_MONTH);
        int hour = nowTime.get(Calendar.HOUR_OF_DAY);
        int minute = nowTime.get(Calendar.MINUTE);
        int second = nowTime.get(Calendar.SECOND);

        WatchSettings.getInstance().getProtocolVersion();

        // A 16-byte packet keeps its leading bytes and gets the time at indexes 8 to 13, with the
        // year as its last two digits; index 14 is left as it was.
        if (16 == packet.length) {
            packet[8] = (byte) (year % 100);
            packet[9] = (byte) month;
            packet[10] = (byte) day;
            packet[11] = (byte) hour;
            packet[12] = (byte) minute;
            packet[13] = (byte) second;
            Logger.a("ARZE25", "run---------->" + (packet[9] & 0xFF) + "or" +  ((int)packet[10] & 0xFF) +"or" +  ((int)packet[11] & 0xFF) +"or" +  ((int)packet[12] & 0xFF)+"or" +  ((int)packet[13] & 0xFF) +"or" +  ((int)packet[14] & 0xFF));

        } else {
            // Any other length gets fixed bytes at 0 to 4, the time at 5 to 10 and a zero at 11,
            // so it needs at least 12 bytes.
            packet[0] = 0x24;
            packet[1] = 0x0A;
            packet[2] = 0x02;
            packet[3] = 0x04;
            packet[4] = 0x01;
            packet[5] = (byte) (year % 100);
            packet[6] = (byte) month;
            packet[7] = (byte) day;
            packet[8] = (byte) hour;
            packet[9] = (byte) minute;
            packet[10] = (byte) second;
            packet[11] = 0x00;
        }

        packet[packet.length - 1] = this.computeChecksum(packet);

        for (int i = 0; i < packet.length; ++i) {
            Logger.a("ARZE25", "run----------->" + (packet[i] & 0xFF));
        }
        return packet;
    }

    /**
     * 计算校验和：累加 Bytes[3..n-2]
     */
    private byte computeChecksum(byte[] data)
    {
        byte sum = 0;
        if (data != null && data.length >= 4)
        {
            // Sums bytes 3 through length-2 with wrap-around, skipping the checksum slot; for
            // example, 200 and 100 give 300, stored as 44. Arrays shorter than 4 give 0.
            for (int i = 3; i < data.length - 1; i++)
            {
                sum = (byte) (sum + data[i] & 0xFF);
            }
        }
        return sum;
    }
}
