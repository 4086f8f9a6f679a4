/*
 * Pairs a step target and a sleep target with the date they were recorded; DataManager.saveTargets
 * builds one with the current date.
 */
package com.smart.smartutils.model;

import java.util.Date;

public class StepTargetRecord {

	private int stepTarget;
	private int sleepTarget;
	private Date date;

	/**
	 * Arguments run step target first, then sleep target; both are int, so swapping them still
	 * compiles.
	 */
	public StepTargetRecord(int stepTarget, int sleepTarget, Date date) {
		super();
		this.stepTarget = stepTarget;
		this.sleepTarget = sleepTarget;
		this.date = date;
	}

	/**
	 * Leaves stepTarget and sleepTarget at 0 and date null until the setters fill them.
	 */
	public StepTargetRecord() {
		super();
	}

	public int getStepTarget() {
		return stepTarget;
	}

	public void setStepTarget(int stepTarget) {
		this.stepTarget = stepTarget;
	}

	public int getSleepTarget() {
		return sleepTarget;
	}

	public void setSleepTarget(int sleepTarget) {
		this.sleepTarget = sleepTarget;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

}
