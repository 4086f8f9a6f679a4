/*
 * Mutable holder for one timed step count with its target and a data type code. The constructor
 * sets four fields and leaves bluetoothAddress, an int, at 0 until setBluetoothAddress is called.
 */
package com.smart.smartutils.model;

import java.util.Date;

public class SportsRecord {
	/**
	 * 时间
	 */
	private Date dateTime;
	/**
	 * 步数
	 */
	private int step;
	/**
	 * 目标步数
	 */
	private int stepTarget;
	/**
	 * 数据类型
	 */
	private int dataType;
	
	/**
	 * 记录对应的蓝牙地址
	 */
	private int bluetoothAddress;

	public SportsRecord(Date dateTime, int step, int stepTarget, int dataType) {
		this.dateTime = dateTime;
		this.step = step;
		this.stepTarget = stepTarget;
		this.dataType = dataType;
	}
	@Override
	public String toString() {
		// The text is labelled SportsBean, not SportsRecord, which matters when searching logs for
		// these records.
		return "SportsBean [dateTime=" + dateTime + ", step=" + step
				+ ", stepTarget=" + stepTarget + ", dataType=" + dataType
				+ ", bluetoothAddress=" + bluetoothAddress + "]";
	};
	public Date getDateTime() {
		return dateTime;
	}
	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public int getStepTarget() {
		return stepTarget;
	}
	public void setStepTarget(int stepTarget) {
		this.stepTarget = stepTarget;
	}
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	
	public int getBluetoothAddress() {
		return bluetoothAddress;
	}
	public void setBluetoothAddress(int bluetoothAddress) {
		this.bluetoothAddress = bluetoothAddress;
	}
}
