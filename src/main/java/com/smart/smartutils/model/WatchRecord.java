/*
 * Serializable record of one time point's watch data: steps, sleep data, sit, sleep and step
 * targets, a data type, a state and the device uuid. None of the three constructors sets uuid or
 * state, so state starts at 0 and uuid at null.
 */
package com.smart.smartutils.model;

import com.smart.smartutils.log.DateUtils2;

import java.io.Serializable;
import java.util.Date;

public class WatchRecord implements Serializable {

	/**
	 * Explicit serialVersionUID; keep it unchanged so records serialized earlier still
	 * deserialize.
	 */
	private static final long serialVersionUID = -3305487138443776706L;
	/**
	 * 状态
	 */
	private int state=0;
	/**
	 * 日期
	 */
	private Date date;
	/**
	 * 步数
	 */
	private int steps;
	/**
	 * 睡眠数据
	 */
	private int sleepData;
	/**
	 * 久坐目标
	 */
	private int sitTarget;
	/**
	 * 睡眠目标
	 */
	private int sleepTarget;
	/**
	 * 步数目标
	 */
	private int stepTarget;
	/**
	 * 数据类型
	 */
	private int dataType;
	
	private String uuid;

	public WatchRecord() {
		super();
	}
	
	/**
	 * Leaves sleepData, sitTarget, sleepTarget and dataType at 0, so a record built here reads as
	 * zero sleep with type 0.
	 */
	public WatchRecord(Date date, int steps, int stepTarget) {
		super();
		this.date = date;
		this.steps = steps;
		this.stepTarget = stepTarget;
	}

	/**
	 * Six int arguments follow date in this order: steps, sleepData, sitTarget, sleepTarget,
	 * stepTarget, dataType; passing two of them in swapped order still compiles.
	 */
	public WatchRecord(Date date, int steps, int sleepData, int sitTarget, int sleepTarget, int stepTarget, int dataType) {
		super();
		this.date = date;
		this.steps = steps;
		this.sleepData = sleepData;
		this.sitTarget = sitTarget;
		this.sleepTarget = sleepTarget;
		this.stepTarget = stepTarget;
		this.dataType = dataType;
	}
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getSleepData() {
		return sleepData;
	}

	public void setSleepData(int sleepData) {
		this.sleepData = sleepData;
	}

	public int getSitTarget() {
		return sitTarget;
	}

	public void setSitTarget(int sitTarget) {
		this.sitTarget = sitTarget;
	}

	public int getSleepTarget() {
		return sleepTarget;
	}

	public void setSleepTarget(int sleepTarget) {
		this.sleepTarget = sleepTarget;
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

	public void reserve(int sportTarget){
		//预留接口
	}

	public String getUuid() {
		return uuid;
	}

	/**
	 * The only way to attach a device uuid, since no constructor takes one.
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		// uuid and state are left out of the text, and the date goes through
		// DateUtils2.formatMillis.
		return DateUtils2.formatMillis(date)+" step="+steps+" sleepdata="+sleepData
				+" sitTarget="+sitTarget+" stepTarget="+stepTarget+" sleepTarget="+sleepTarget+" dataType"+dataType;
	}
	
}
