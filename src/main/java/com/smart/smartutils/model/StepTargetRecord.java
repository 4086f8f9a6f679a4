package com.smart.smartutils.model;

import java.util.Date;

public class StepTargetRecord {

	private int steps;
	private int goal;
	private Date date;

	public StepTargetRecord(int steps, int goal, Date date) {
		super();
		this.steps = steps;
		this.goal = goal;
		this.date = date;
	}

	/**
	 * Leaves steps and goal at 0 and date null until the setters fill them.
	 */
	public StepTargetRecord() {
		super();
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getGoal() {
		return goal;
	}

	public void setGoal(int goal) {
		this.goal = goal;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

}
