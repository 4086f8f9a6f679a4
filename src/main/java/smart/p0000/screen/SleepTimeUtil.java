/*
 * Helpers for sleep statistics and time labels: they total seconds per stage, split seconds into
 * hours and minutes, rate a night on a 0 to 5 scale, and format start and end times as HH:mm in
 * the default time zone, adding the next-day string when a time falls on a different day of the
 * month than its reference.
 */
package smart.p0000.screen;

import android.content.Context;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.SleepPeriod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SleepTimeUtil {

	public static long[] sumStageTimes(ArrayList<SleepPeriod> periods) {
		// Slots 0 to 2 sum seconds by stage ordinal and slot 3 counts SOBER periods, so stage
		// ordinals must stay below 3; a null list gives all zeros.
		long[] sum = new long[4];
		if (periods != null) {
			for (int i = 0; i < periods.size(); i++) {
				SleepPeriod period = periods.get(i);
				int seconds = period.getDurationSeconds();
				sum[period.getStage().ordinal()] = sum[period.getStage().ordinal()] + seconds;
				if (period.getStage() == SleepPeriod.SleepStage.SOBER) {
					sum[3] = sum[3] + 1;
				}
			}
		}
		return sum;
	}

	public static int[] toHoursMinutes(long seconds) {
		int val[]=new int[2];
		// Leftover seconds are dropped: 5430 s is 90 minutes, giving {1, 30}.
		int totalMinutes =(int)( seconds/60);
		val[0]=totalMinutes/60;
		val[1]=totalMinutes%60;
		return val;
	}
	
	public static int rateSleepQuality(long[] sum) {
		// Slots 0 and 2 count fully and slot 1 at 0.8, converted to hours and compared with 8:
		// 10800 + 7200 + 0.8 × 14400 = 29520 s, about 8.2 h, rate 1.025, score 5.
		float total = (sum[0] + sum[2] + (sum[1] * 0.8f)) / 60 / 60;
		float rate = (total / 8);
		if (rate >= 0.8) {
			return 5;
		} else if (rate >= 0.7) {
			return 4;
		} else if (rate >= 0.6) {
			return 3;
		} else if (rate >= 0.5) {
			return 2;
		} else {
			// Any nonzero rate below 0.5 still scores 1; only a rate of exactly 0 scores 0.
			return rate != 0 ? 1 : 0;
		}
	}

    public static String[] formatSleepTimeRange(Context context, long startTime, long stopTime,long todayTime) {
        Date start = new Date(startTime);
        Date stop = new Date(stopTime);
        Date cmp = new Date(todayTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(cmp);

        int cmpDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(start);
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        int startHour = calendar.get(Calendar.HOUR_OF_DAY);
        int startMinute = calendar.get(Calendar.MINUTE);
        calendar.setTime(stop);
        int stopDay = calendar.get(Calendar.DAY_OF_MONTH);
        int endHour = calendar.get(Calendar.HOUR_OF_DAY);
        int endMinute = calendar.get(Calendar.MINUTE);
        String[] times = new String[] { padTwoDigits(startHour) + ":" + padTwoDigits(startMinute),
                padTwoDigits(endHour) + ":" + padTwoDigits(endMinute) };
        // Each end is compared with the reference day on its own: a 23:10 start and a 01:20 end
        // the next day, referenced to the start's day, give 23:10 and the prefixed 01:20.
        if (startDay != cmpDay) {
            times[0] = context.getResources().getString(R.string.sleep_next_day) + times[0];
        }
        if (stopDay != cmpDay) {
            times[1] = context.getResources().getString(R.string.sleep_next_day) + times[1];
        }
        return times;
    }

        public static String[] formatSleepTimes(Context context, long startTime, long stopTime) {
		Date start = new Date(startTime);
		Date stop = new Date(stopTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        int startHour = calendar.get(Calendar.HOUR_OF_DAY);
        int startMinute = calendar.get(Calendar.MINUTE);
        calendar.setTime(stop);
        int stopDay = calendar.get(Calendar.DAY_OF_MONTH);
        int endHour = calendar.get(Calendar.HOUR_OF_DAY);
        int endMinute = calendar.get(Calendar.MINUTE);
        String[] times = new String[] { padTwoDigits(startHour) + ":" + padTwoDigits(startMinute),
                padTwoDigits(endHour) + ":" + padTwoDigits(endMinute) };
        // Unlike formatSleepTimeRange, only the end can be prefixed, and it is compared with the
        // start's day.
        if (startDay != stopDay) {
            times[times.length - 1] = context.getResources().getString(R.string.sleep_next_day) + times[times.length - 1];
        }
		return times;
	}

	private static String padTwoDigits(int n) {
		// Pads to two digits: 7 becomes 07, 12 stays 12.
		return n < 10 ? "0" + n : "" + n;
	}
}
