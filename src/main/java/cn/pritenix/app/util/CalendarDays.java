/*
 * Builds SleepRecord cell lists for month, week and year calendar grids, a month title, and two
 * date helpers. In each builder offset is stored on every numbered cell through setCount, and only
 * offset 0 marks a current cell selected. The month and week grids also step back offset months or
 * years. The month grid takes its day count from getDaysInMonth and pads with SleepRecord(true)
 * filler cells to whole rows of seven.
 */
package cn.pritenix.app.util;

import cn.pritenix.app.bean.SleepRecord;
import com.smart.smartutils.log.DateUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarDays {


	// 获取月视图
	public static List<SleepRecord> buildMonthGrid(int offset) {
		List<SleepRecord> dates = new ArrayList<SleepRecord>();
		Date date = new Date();
		// 先移到月初，避免月末日期在换月时溢出到下一个月
		if (offset != 0) {
			date.setDate(1);
		}
		date.setMonth(date.getMonth() - offset);
		Calendar cal = Calendar.getInstance();// 获取当前日期
		cal.setTime(date);
		int todayDay = cal.get(Calendar.DAY_OF_MONTH);
		// Zero matches no cell, since day values start at 1, so past months show no selection.
		if (offset != 0) {
			todayDay = 0;
		}
		// Moves date to the 1st: day d minus d plus 1.
		date.setDate(date.getDate() - cal.get(Calendar.DAY_OF_MONTH) + 1);
		cal.setTime(date);
		int WeekDay = cal.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday (4) gets three leading
		// fillers in a Sunday-first row.
		for (int i = 0; i < WeekDay - 1; i++) {
			SleepRecord cc = new SleepRecord(true);
			dates.add(cc);
		}
		int count = getDaysInMonth(date.getYear(), date.getMonth());
		for (int i = 0; i < count; i++) {
			SleepRecord cc;
			if (i == 0) {
				// Each cell gets a clone because date keeps advancing; only the first cell takes
				// the 1st unchanged.
				cc = new SleepRecord(true, (i + 1), "" + (i + 1), 1,
						(Date) date.clone());
			} else {
				date.setDate(date.getDate() + 1);
				cc = new SleepRecord(true, (i + 1), "" + (i + 1), 1,
						(Date) date.clone());
			}
			if (cc.getValueOne() == todayDay) {
				cc.setSelected(true);
			}

			cc.setCount(offset);

			dates.add(cc);
		}

		int lastCount = 0;

		// Pads to whole rows: 3 fillers plus 31 days is 34, 34 % 7 = 6, so one trailing filler
		// makes 35.
		if (dates.size() % 7 == 0) {
			lastCount = 0;
		} else {
			lastCount = 7 - dates.size() % 7;
		}

		for (int i = 0; i < lastCount; i++) {
			SleepRecord gv = new SleepRecord(true);
			dates.add(gv);
		}
		return dates;
	}

	// 获取周视图
	public static List<SleepRecord> buildWeekGrid(int offset) {
		List<SleepRecord> mWeaks = new ArrayList<SleepRecord>();
		Date date = new Date();
		Calendar cal = Calendar.getInstance();// 获取当前日期
		cal.setTime(date);
		int todayWeak = cal.get(Calendar.WEEK_OF_YEAR);
		date.setYear(date.getYear() - offset);
		// Always 53 week cells, tagged 2 where month cells use 1, plus three fillers: 56 cells,
		// eight rows of seven.
		for (int i = 0; i < 53; i++) {
			SleepRecord cc = new SleepRecord(true, (i + 1), "" + (i + 1),2);
			if (((i + 1) == todayWeak)&&offset==0) {
				cc.setSelected(true);
			}
			// The text from formatYear must parse as an integer, or Integer.valueOf throws
			// NumberFormatException.
			cc.setRank(Integer.valueOf(DateUtils2.formatYear(date)));
			cc.setCount(offset);
			mWeaks.add(cc);
		}
		for (int i = 0; i < 3; i++) {
			SleepRecord gv = new SleepRecord(true);
			mWeaks.add(gv);
		}
		return mWeaks;
	}
	
	
	// 获取年视图
	public static List<SleepRecord> buildYearGrid(int offset) {
		List<SleepRecord> mWeaks = new ArrayList<SleepRecord>();
		Date date = new Date();
		for (int i = 0; i < 12; i++) {
			SleepRecord cc = new SleepRecord(true, (i + 1), (i + 1) + "月",3);
			if (i == date.getMonth()&&offset ==0) {
				cc.setSelected(true);
			}
			cc.setCount(offset);
			mWeaks.add(cc);
		}

		return mWeaks;
	}


	// 显示几年几月
	public static String getFormattedMonth(int offset) {
		Date date = new Date();
		// 先移到月初，避免月末日期在换月时溢出到下一个月
		date.setDate(1);
		date.setMonth(date.getMonth() - offset);
		return DateUtils2.formatYearMonthLocalized(date);
	}


	// 获得某年某月的天数
	public static int getDaysInMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);// 设置年份
		c.set(Calendar.MONTH, month);// 设置月份
		c.set(Calendar.DAY_OF_MONTH, 1); // 该句不可少，否则当月有31日的情况会出错
		// 本月有days天
		c.roll(Calendar.DAY_OF_MONTH, -1);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	// 获取某年第几周的日期
	public static Date[] getWeekDates(int y, int w) {
		Calendar cld = Calendar.getInstance();
		int year = y;
		int week = w;
		cld.set(Calendar.YEAR, year);
		cld.set(Calendar.MONTH, 0);
		cld.set(Calendar.DAY_OF_MONTH, 1);
		// Counts days from 1 January through the first Saturday: a Wednesday start (4) gives 8 - 4
		// = 4.
		int len = 7 - cld.get(Calendar.DAY_OF_WEEK) + 1;
		if (1 != week) {
			// Week 2 starts from that Saturday, and each later week 7 days on, with lenient fields
			// carrying past month ends. Week 1 starts from day 0, the 31 December before, so its
			// first add lands on 1 January. All dates keep the current time of day.
			cld.set(Calendar.DAY_OF_MONTH, len + (week - 2) * 7);
		} else {
			cld.set(Calendar.DAY_OF_MONTH, 0);
		}
		Date[] dates = null;
		if (1 == week) {
			dates = new Date[len];
		} else {
			dates = new Date[7];
		}
		if (1 == week) {
			for (int i = 0; i < len; i++) {
				cld.add(Calendar.DAY_OF_YEAR, 1);
				dates[i] = cld.getTime();
			}
		} else {
			for (int i = 0; i < 7; i++) {
				cld.add(Calendar.DAY_OF_YEAR, 1);
				dates[i] = cld.getTime();
			}
		}
		return dates;

	}
}
