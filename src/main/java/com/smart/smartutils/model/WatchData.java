/*
 * Serializable UV reading holding a timestamp, the same moment split into year, month, day, hour,
 * minute and second, and a UV index. updateFromTimestamp is the one method that sets the split
 * fields from the timestamp.
 */
package com.smart.smartutils.model;

import com.smart.smartutils.log.DateUtils;

import java.io.Serializable;

public class WatchData implements Serializable {

	/**
	 * Fixed at 1L; changing it makes instances serialized before the change fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private long timestamp;

	private int year;

	private int month;

	private int day;

	private int hour;

	private int minute;

	private int second;

	private int uvIndex;

	public int getUvIndex() {
		return uvIndex;
	}

	public void setUvIndex(int uvIndex) {
		this.uvIndex = uvIndex;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Sets the timestamp first, then derives each field from that same value through DateUtils;
	 * calling setTimestamp alone leaves the split fields unchanged.
	 */
	public void updateFromTimestamp(long timestamp) {
		setTimestamp(timestamp);
		setYear(DateUtils.getYear(timestamp));
		setMonth(DateUtils.getMonth(timestamp));
		setDay(DateUtils.getDay(timestamp));
		setHour(DateUtils.getHour(timestamp));
		setMinute(DateUtils.getMinute(timestamp));
		setSecond(DateUtils.getSecond(timestamp));
	}
}
