/*
 * Gives the whole process one shared DataManager that forwards reads and writes of step targets,
 * step records, sleep records and UV data to the SmartDatabase held by a single DatabaseHelper.
 * Every instance method is synchronized on the singleton, so database calls made through it run
 * one at a time. saveTargets takes a snapshot of the current targets from WatchSettings.
 */
package com.smart.smartutils.config;

import android.content.Context;
import android.text.TextUtils;

import com.smart.smartutils.model.StepTargetRecord;
import com.smart.smartutils.model.WatchData;
import com.smart.smartutils.model.WatchRecord;

import java.util.Date;
import java.util.List;

/**
 * 
 * 数据管理
 * 
 * 
 */
public class DataManager {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile DataManager instance;
	private static DatabaseHelper databaseHelper;

	public static DataManager getInstance(Context context) {
		if (instance == null) {
			synchronized (DataManager.class) {
				if (instance == null) {
					// The helper is set before instance is published, so any thread that sees a
					// non-null instance also sees the helper; only the first caller's context is
					// used, and later contexts are ignored.
					databaseHelper = new DatabaseHelper(context);
					instance = new DataManager();
				}
			}
		}
		return instance;
	}

	public synchronized void saveTargets() {
		String uuid = WatchSettings.getInstance().getDeviceUuid();
		// With a null or empty device uuid, no target row is written.
		if (!TextUtils.isEmpty(uuid)) {
			int stepTarget = WatchSettings.getInstance().getUserStepTarget();
			int sleepTarget = WatchSettings.getInstance().getUserSleepTarget();

			// The record is stamped with the current time, pairing the present step and sleep
			// targets with this device.
			StepTargetRecord targetRecord = new StepTargetRecord(stepTarget,
					sleepTarget, new Date());
			databaseHelper.watchDao.insertSportTarget(targetRecord, uuid);
		}
	}

	public synchronized StepTargetRecord getStepTargetRecord(String uuid,
			Date date) {
		return databaseHelper.watchDao.querySportTarget(uuid, date);
	}

	public synchronized List<WatchRecord> getRecordsByDate(Date date,
			String uuid) {
		return databaseHelper.watchDao.queryWatchRecordsByDate(date, uuid);
	}

	public synchronized List<WatchRecord> getRecordsByDateAndType(Date date,
			String uuid, int dataType) {
		return databaseHelper.watchDao.queryWatchRecordsByDateAndType(date,
				uuid, dataType);
	}

	public synchronized List<WatchData> getWatchDataList(String column,
			int value, boolean descending) {
		return databaseHelper.watchDao
				.queryUvRecords(column, value, descending);
	}

	public synchronized List<WatchData> getWatchDataPage(String column,
			int value, boolean descending, int pageSize) {
		return databaseHelper.watchDao
				.queryUvRecordsLimited(column, value, descending, pageSize);
	}

	public synchronized void insertWatchData(WatchData data) {
		databaseHelper.watchDao.insertUvRecord(data);
	}

	public synchronized boolean updateRecords(List<WatchRecord> records, String uuid) {

		return databaseHelper.watchDao
				.saveWatchRecordsIfNewer(records, uuid);
	}

	public synchronized boolean saveSleepRecords(List<WatchRecord> records, String uuid) {
		return databaseHelper.watchDao
				.saveSleepRecords(records,uuid);
	}

	public synchronized List<WatchRecord> getSleepRecordsByDate(String uuid, Date date) {
		return databaseHelper.watchDao.querySleepRecordsByDate(uuid, date);
	}

}
