/*
 * Stores and reads a watch's step, sleep, UV, target-history and identifier data in SQLite, using
 * a database obtained from a DatabaseHelper. Each public method fetches a handle from the helper
 * into the shared `database` field and runs one query or write, and many then call closeDatabase,
 * which closes whatever that field holds. The save methods first look up the newest stored time
 * for an identifier and then insert, inside one transaction, only records that are not older than
 * it. Most reads turn cursor rows into WatchRecord, WatchData or StepTargetRecord objects, and a
 * failure usually gives an empty list or a default object rather than an exception. The public
 * string constants hold the CREATE and ALTER statements for these tables, and the table and column
 * names are private constants at the end of the class.
 */
package com.smart.smartutils.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.log.Logger;
import com.smart.smartutils.model.ConfigItem;
import com.smart.smartutils.model.SportsRecord;
import com.smart.smartutils.model.StepTargetRecord;
import com.smart.smartutils.model.WatchData;
import com.smart.smartutils.model.WatchRecord;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The only state is the helper and the most recently fetched database handle, which every method
 * overwrites before it uses it.
 */
public class SmartDatabase {
    /**
     * Shared by all methods, so a closeDatabase call at the end of one method closes the handle
     * that the next method must fetch again from the helper.
     */
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    /**
     * Kept private so an instance always has a helper; with dbHelper left null, the first
     * getWritableDatabase call in any method would throw.
     */
    private SmartDatabase() {
    }

    public SmartDatabase(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * The database parameter is reassigned to the helper's writable database before use. One
     * watch-table row is written and the row id from SQLiteDatabase.insert is returned, which is
     * -1 when the insert fails; the save loops stop on that value.
     */
    private long insertWatchRecord(SQLiteDatabase database, WatchRecord record, String uuid) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DATE_TIME_COLUMN, DateUtils2.formatDateTime(record.getDate()));
        values.put(STEPS_COLUMN, record.getSteps());
        values.put(STEP_TARGET_COLUMN, record.getStepTarget());
        // New rows get STATE 1, so markWatchStateSynced and deleteSyncedWatchRecords, which both
        // match STATE = 0, never touch rows written here.
        values.put(STATE_COLUMN, 1);
        values.put(SLEEP_DATA_COLUMN, record.getSleepData());
        values.put(SIT_TARGET_COLUMN, record.getSitTarget());
        values.put(SLEEP_TARGET_COLUMN, record.getSleepTarget());
        values.put(DATA_TYPE_COLUMN, record.getDataType());
        values.put(UUID_COLUMN, uuid);

        long insert = database.insert(WATCH_TABLE, null, values);
        return insert;
    }


    //插入uuid
    public long insertUuid(ConfigItem configItem) {
        // Stores configItem's value as a new identifier row and returns its autoincrement id; a
        // failed insert or a caught SQLException leaves -1.
        database = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(UUID_ID_COLUMN, configItem.getValue());
        long id = -1;
        try {
            id = database.insert(UUID_TABLE, null, contentValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return id;
    }

    //查看是否有uuid
    public boolean hasUuid(ConfigItem configItem) {
        // The result becomes true as soon as one row with the value exists; the loop walks every
        // match, but one is enough. A SQLException leaves false.
        boolean has = false;
        try {
            database = dbHelper.getWritableDatabase();
            Cursor query = database.query(UUID_TABLE, null, UUID_ID_COLUMN + " = ?",  new String[]{configItem.getValue()}, null, null, null);
            if (query != null) {
                while (query.moveToNext()) {
                    has = true;
                }
                query.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return has;
    }

    /**
     * 插入运动数据
     */
    private long insertSportsRecord(SQLiteDatabase database, SportsRecord record, String bluetoothAddress) {
        // Unlike insertWatchRecord, this uses the caller's database as given and returns the id
        // from insert, -1 on failure.
        ContentValues values = new ContentValues();
        values.put(SPORTS_DATE_TIME_COLUMN, DateUtils2.formatDateTime(record.getDateTime()));
        values.put(SPORTS_STEP_COLUMN, record.getStep());
        values.put(STEP_TARGET_COLUMN, record.getStepTarget());
        values.put(DATA_TYPE_COLUMN, record.getDataType());
        values.put(BLUETOOTH_ADDRESS_COLUMN, bluetoothAddress);
        return database.insert(WATCH_TABLE, null, values);
    }


    /**
     * 保存手表数据
     *
     * @param records 手表数据
     */
    public boolean saveWatchRecords(List<WatchRecord> records, String uuid) {

        boolean result;
        try {
                // The newest stored time for this identifier is read first. queryLatestWatchDate
                // closes the shared handle, so a writable one is fetched again below before the
                // transaction starts.
                Date dbDate = queryLatestWatchDate(uuid);

            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            long id = -1;
            Iterator<WatchRecord> record = records.iterator();

            while (record.hasNext()) {
                WatchRecord watchRecord = record.next();
                // Only records strictly older than the newest stored one are skipped, so an equal
                // time is inserted again. Example: with a stored maximum of 10:00 and records at
                // 09:55, 10:00 and 10:05, the first is skipped and the other two are inserted.
                if (dbDate != null && dbDate.after(watchRecord.getDate())) {
                    continue;
                }
                id = insertWatchRecord(database, watchRecord, uuid);
                // The first failed insert ends the loop, and the id of -1 then prevents the commit
                // below.
                if (id == -1) {
                    break;
                }

            }
            // The commit depends only on the last attempted insert. If the list is empty or every
            // record is skipped, id stays -1 and endTransaction rolls back an empty transaction.
            if (id != -1) {
                Logger.log("SportsDBUtils setTransactionSuccessful");
                database.setTransactionSuccessful();
            }
            database.endTransaction();
            // True is returned whether or not the transaction was committed; only an exception,
            // including one from queryLatestWatchDate's rawQuery, gives false.
            result = true;
        } catch (Exception e) {
            closeDatabase();
            result = false;
        }
        return result;
    }

    /**
     * 插入UV数据（一条数据）
     */
    public boolean insertUvRecord(WatchData watchData) {
        // Each call fetches its own handle and inserts one row outside any transaction. insert
        // returns -1 on failure, so any id of 0 or more counts as success.
        boolean isSuccess = false;
        try {
            database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The raw timestamp is stored next to its separate year-to-second parts, so
            // queryUvRecords can filter on one part, e.g. UV_MONTH = 6.
            values.put(UV_DATE_COLUMN, watchData.getTimestamp());
            values.put(UV_VALUE_COLUMN, watchData.getUvIndex());
            values.put(UV_YEAR_COLUMN, watchData.getYear());
            values.put(UV_MONTH_COLUMN, watchData.getMonth());
            values.put(UV_DAY_COLUMN, watchData.getDay());
            values.put(UV_HOUR_COLUMN, watchData.getHour());
            values.put(UV_MIN_COLUMN, watchData.getMinute());
            values.put(UV_SEC_COLUMN, watchData.getSecond());

            long insert = database.insert(UV_TABLE, null, values);
            if (0 <= insert) {
                isSuccess = true;

            } else {
                isSuccess = false;
            }

        } catch (SQLException e) {
        }
        return isSuccess;
    }

    /**
     * 插入UV数据（多条数据）
     */
    public boolean insertUvRecords(List<WatchData> watchData) {
        // Rows are inserted one by one through insertUvRecord, so rows stored before a failing one
        // stay in the table.
        int itemNum = 0;
        boolean isSuccess = false;
        try {
            Iterator<WatchData> forDatas = watchData.iterator();
            while (forDatas.hasNext()) {
                WatchData watchData1 = forDatas.next();
                if (insertUvRecord(watchData1)) {
                    itemNum++;
                }
            }
            // itemNum counts successful inserts, so the method returns true only when every
            // insert succeeds, including for an empty list.
            if (itemNum == watchData.size()) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }

        } catch (SQLException e) {

        }
        return isSuccess;
    }

    /**
     * (全部)
     * 查询保存的uv数据
     *
     * @param column     指定搜索的列名
     * @param equals     对比值
     * @param isDesending 是否以时间倒叙
     */
    public List<WatchData> queryUvRecords(String column, int equals, boolean isDesending) {
        Cursor cursor = null;
        List<WatchData> responses = new ArrayList<>();
        WatchData watchData;
        // Results are ordered by UV_DATE, newest first when isDesending is true and oldest first
        // otherwise.
        String sortOrder = "";
        if (isDesending) {
            sortOrder = UV_DATE_COLUMN + " desc";
        } else {
            sortOrder = UV_DATE_COLUMN + " asc";
        }

        try {
            database = dbHelper.getWritableDatabase();
            // column is placed into the WHERE text as given and equals is bound as a string
            // argument; a null column returns every UV row.
            if (column != null) {
                cursor = database.query(UV_TABLE, null, column + " = ?", new String[]{String.valueOf(equals)}, null, null, sortOrder);
            } else {
                cursor = database.query(UV_TABLE, null, null, null, null, null, sortOrder);
            }

            // Each row becomes a new WatchData with all eight fields filled. If a SQLException is
            // thrown part way, the rows already read are still returned.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    watchData = new WatchData();
                    watchData.setTimestamp(cursor.getLong(cursor.getColumnIndex(UV_DATE_COLUMN)));    //时间戳
                    watchData.setUvIndex(cursor.getInt(cursor.getColumnIndex(UV_VALUE_COLUMN)));       //UV值
                    watchData.setYear(cursor.getInt(cursor.getColumnIndex(UV_YEAR_COLUMN)));        //年
                    watchData.setMonth(cursor.getInt(cursor.getColumnIndex(UV_MONTH_COLUMN)));      //月
                    watchData.setDay(cursor.getInt(cursor.getColumnIndex(UV_DAY_COLUMN)));          //日
                    watchData.setHour(cursor.getInt(cursor.getColumnIndex(UV_HOUR_COLUMN)));        //时
                    watchData.setMinute(cursor.getInt(cursor.getColumnIndex(UV_MIN_COLUMN)));       //分
                    watchData.setSecond(cursor.getInt(cursor.getColumnIndex(UV_SEC_COLUMN)));       //秒
                    responses.add(watchData);
                }
            }
        } catch (SQLException e) {

        } finally {
            // Only the cursor is closed here; the shared database handle stays open.
            if (cursor != null) {
                cursor.close();
            }
        }
        return responses;
    }

    /**
     * (全部)
     * 查询保存的uv数据
     *
     * @param column      指定搜索的列名
     * @param equals      对比值
     * @param isDesending 是否以时间倒叙
     * @param datasNum    查询数量
     */
    public List<WatchData> queryUvRecordsLimited(String column, int equals, boolean isDesending, int datasNum) {
        // Same query as queryUvRecords, with datasNum passed as the LIMIT text. For example,
        // isDesending true and datasNum 10 return the ten newest samples.
        Cursor cursor = null;
        List<WatchData> responses = new ArrayList<>();
        WatchData watchData;
        String sortOrder = "";
        if (isDesending) {
            sortOrder = UV_DATE_COLUMN + " desc";
        } else {
            sortOrder = UV_DATE_COLUMN + " asc ";
        }

        try {
            database = dbHelper.getWritableDatabase();
            if (column != null) {
                cursor = database.query(UV_TABLE, null, column + " = ?", new String[]{String.valueOf(equals)}, null, null, sortOrder, String.valueOf(datasNum));
            } else {
                cursor = database.query(UV_TABLE, null, null, null, null, null, sortOrder, String.valueOf(datasNum));
            }

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    watchData = new WatchData();
                    watchData.setTimestamp(cursor.getLong(cursor.getColumnIndex(UV_DATE_COLUMN)));    //时间戳
                    watchData.setUvIndex(cursor.getInt(cursor.getColumnIndex(UV_VALUE_COLUMN)));       //UV值
                    watchData.setYear(cursor.getInt(cursor.getColumnIndex(UV_YEAR_COLUMN)));        //年
                    watchData.setMonth(cursor.getInt(cursor.getColumnIndex(UV_MONTH_COLUMN)));      //月
                    watchData.setDay(cursor.getInt(cursor.getColumnIndex(UV_DAY_COLUMN)));          //日
                    watchData.setHour(cursor.getInt(cursor.getColumnIndex(UV_HOUR_COLUMN)));        //时
                    watchData.setMinute(cursor.getInt(cursor.getColumnIndex(UV_MIN_COLUMN)));       //分
                    watchData.setSecond(cursor.getInt(cursor.getColumnIndex(UV_SEC_COLUMN)));       //秒
                    responses.add(watchData);
                }
            }
        } catch (SQLException e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return responses;
    }


    /**
     * 插入历史目标值
     */
    public boolean insertSportTarget(StepTargetRecord stepTargetRecord, String uuid) {
        // insert starts at 0 and the result is insert > 0, so both a failed insert (-1) and a
        // thrown exception give false.
        long insert = 0;
        try {
            database = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(SPORT_SLEEP_TARGET_COLUMN, stepTargetRecord.getSleepTarget());
            contentValues.put(SPORT_STEP_TARGET_COLUMN, stepTargetRecord.getStepTarget());
            // Only the date part from formatDate is stored, in the column named UV_DATE;
            // querySportTarget matches on the same formatted date.
            contentValues.put(UV_DATE_COLUMN, DateUtils2.formatDate(stepTargetRecord.getDate()));
            contentValues.put(UUID_COLUMN, uuid);
            insert = database.insert(SPORT_TARGET_TABLE, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insert > 0;
    }


    /**
     * 查询历史目标值
     */
    public StepTargetRecord querySportTarget(String uuid, Date date) {
        // This default record is returned unchanged when the query throws.
        StepTargetRecord stepTargetRecord = new StepTargetRecord();
        int stepTarget;
        int sleepTarget;
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            // Rows for the same formatted day and identifier are requested in descending date
            // order, and moveToLast reads the final row of that order.
            cursor = database.query(SPORT_TARGET_TABLE, null, UV_DATE_COLUMN + "=?  and "
                    + UUID_COLUMN + "=?", new String[]{DateUtils2.formatDate(date), uuid}, null, null, UV_DATE_COLUMN + " desc");
            // With no matching row, moveToLast returns false and reading a column throws, so the
            // catch leaves the default record in place.
            if (cursor != null) {
                cursor.moveToLast();
                sleepTarget = cursor.getInt(cursor.getColumnIndex(SPORT_SLEEP_TARGET_COLUMN));
                stepTarget = cursor.getInt(cursor.getColumnIndex(SPORT_STEP_TARGET_COLUMN));
                stepTargetRecord = new StepTargetRecord(stepTarget, sleepTarget, date);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return stepTargetRecord;
    }


    /**
     * Same steps as saveWatchRecords: read the newest stored time, skip older records, insert the
     * rest in one transaction, and commit only if the last attempted insert gave a row id.
     */
    public boolean saveWatchRecordsIfNewer(List<WatchRecord> records, String uuid) {
        boolean result;
        try {
            Date dbDate = queryLatestWatchDate(uuid);

            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            long id = -1;

            for (WatchRecord watchRecord : records) {
                if (dbDate != null && dbDate.after(watchRecord.getDate())) {
                    continue;
                }
                id = insertWatchRecord(database, watchRecord, uuid);
                if (id == -1) {
                    break;
                }
            }
            if (id != -1) {
                Logger.log("SportsDBUtils setTransactionSuccessful");
                database.setTransactionSuccessful();
            }
            database.endTransaction();
            result = true;
        } catch (Exception e) {
            closeDatabase();
            result = false;
        }
        return result;
    }


    /**
     * The database parameter is replaced by the helper's writable one, and one row is written to
     * the sleep table. The row id or -1 is returned.
     */
    private long insertSleepRecord(SQLiteDatabase database, WatchRecord record, String uuid) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The stored sleep value comes from getSteps; querySleepRecordsByDate reads this column
        // back with setSleepData.
        values.put(SLEEP_VALUE_COLUMN, record.getSteps());
        values.put(SLEEP_TARGET_COLUMN, record.getSleepTarget());
        values.put(DATE_TIME_COLUMN, DateUtils2.formatDateTime(record.getDate()));
        values.put(UUID_COLUMN, uuid);
        long insert = database.insert(SLEEP_DEAL_TABLE, null, values);
        return insert;
    }


    /**
     * 保存手表睡眠数据
     */
    public boolean saveSleepRecords(List<WatchRecord> records, String uuid) {

        boolean result;
        try {
            // queryLatestSleepDate closes the handle fetched here, which is why
            // getWritableDatabase is called again before beginTransaction.
            database = dbHelper.getWritableDatabase();
            Date dbDate = queryLatestSleepDate(uuid);

            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            long id = -1;

            for (WatchRecord watchRecord : records) {
                // The same skipping rule as in saveWatchRecords, checked against the newest row in
                // the sleep table.
                if (dbDate != null && dbDate.after(watchRecord.getDate())) {
                    continue;
                }
                id = insertSleepRecord(database, watchRecord, uuid);
                if (id == -1) {
                    break;
                }
            }
            if (id != -1) {
                Logger.log("SportsDBUtils setTransactionSuccessful");
                database.setTransactionSuccessful();
            }
            database.endTransaction();
            result = true;
        } catch (Exception e) {
            closeDatabase();
            result = false;
        }
        return result;
    }


    /**
     * 查询睡眠数据
     */
    public List<WatchRecord> querySleepRecordsByDate(String uuid, Date date) {
        List<WatchRecord> watchRecords = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The day matches when SQLite's date() of the stored DATE_TIME equals date() of the
            // formatted argument, so every time on that calendar day is included. The identifier
            // is bound as a parameter.
            database = dbHelper.getReadableDatabase();
            String sql = " select * , date(DATE_TIME) as dat  from " + SLEEP_DEAL_TABLE
                    + " where dat = date('" + DateUtils2.formatDateTime(date)
                    + "') " + " and " + UUID_COLUMN + " = ?"
                    + " order by " + DATE_TIME_COLUMN + " asc ;";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(uuid)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    WatchRecord watchRecord = new WatchRecord();
                    // A time string that fails to parse throws a ParseException, which ends the
                    // loop; the rows read before it are returned.
                    watchRecord.setDate(DateUtils2.parseDateTime(cursor.getString(cursor.getColumnIndex(DATE_TIME_COLUMN))));
                    watchRecord.setSleepData(cursor.getInt(cursor.getColumnIndex(SLEEP_VALUE_COLUMN)));
                    watchRecord.setSleepTarget(cursor.getInt(cursor.getColumnIndex(SLEEP_TARGET_COLUMN)));
                    watchRecord.setUuid(cursor.getString(cursor.getColumnIndex(UUID_COLUMN)));
                    watchRecords.add(watchRecord);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The shared handle is closed even after a successful read.
            closeDatabase();
        }

        return watchRecords;
    }


    private Date queryLatestWatchDate(String uuid) {
        Date maxDate = null;

        // Ordering by DATE_TIME with limit 1 returns at most one row. Null is returned when the
        // identifier has no rows or the stored text does not parse.
        database = dbHelper.getReadableDatabase();
        String sql = " select " + DATE_TIME_COLUMN + "  from " + WATCH_TABLE  ;
        sql = sql + " where " + UUID_COLUMN + " = ?" ;
        sql = sql + " order by " + DATE_TIME_COLUMN  + " desc limit 1";

        // rawQuery sits outside the try, so a SQLException here reaches the caller; in the save
        // methods that makes the result false.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(uuid)});
        try {
            if (cursor.moveToNext()) {
                String dateStr = cursor.getString(cursor.getColumnIndex(DATE_TIME_COLUMN));
                maxDate = DateUtils2.parseDateTime(dateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The shared handle is closed here, which is why each caller fetches the database
            // again after this call.
            closeDatabase();
        }

        return maxDate;
    }


    /**
     * Same lookup as queryLatestWatchDate but on the sleep table; it is used by saveSleepRecords
     * to skip older sleep records.
     */
    private Date queryLatestSleepDate(String uuid) {
        Date maxDate = null;

        database = dbHelper.getReadableDatabase();
        String sql = " select " + DATE_TIME_COLUMN + "  from " + SLEEP_DEAL_TABLE  ;
        sql = sql + " where " + UUID_COLUMN + " = ?" ;
        sql = sql + " order by " + DATE_TIME_COLUMN  + " desc limit 1";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(uuid)});
        try {
            if (cursor.moveToNext()) {
                String dateStr = cursor.getString(cursor.getColumnIndex(DATE_TIME_COLUMN));
                maxDate = DateUtils2.parseDateTime(dateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return maxDate;
    }


    /**
     * Sets the step and sleep targets on every watch row of the identifier whose DATE_TIME falls
     * on the same calendar day as date. Returns the number of rows changed, or -1 if an exception
     * was thrown.
     */
    public int updateWatchTargets(int sleepTarget, int stepTarget, Date date, String uuid) {
        int effectedRecords = -1;

        try {
            // getReadableDatabase normally returns the same writable handle, so the update
            // succeeds unless the database could only be opened read-only.
            database = dbHelper.getReadableDatabase();
            ContentValues cv = new ContentValues(2);
            cv.put(STEP_TARGET_COLUMN, stepTarget);
            cv.put(SLEEP_TARGET_COLUMN, sleepTarget);

            String where = "date(" + DATE_TIME_COLUMN + ")"  + " = date(?)" ;
            where = where + " and " + UUID_COLUMN + " = ?" ;
            effectedRecords = database.update(WATCH_TABLE, cv, where,
                    new String[]{DateUtils2.formatDateTime(date), String.valueOf(uuid)});
        } catch (Exception e) {

        } finally {
            closeDatabase();
        }

        return effectedRecords;
    }

    /**
     * Sets STATE from 0 to 1 for the identifier's watch rows and returns the count changed, or -1
     * after an exception.
     */
    public int markWatchStateSynced(String uuid) {
        int effectedRecords = -1;
        try {
            database = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(STATE_COLUMN, 1);
            String where = STATE_COLUMN + " = 0";
            where = where + " and " + UUID_COLUMN + " = ?" ;
            effectedRecords = database.update(WATCH_TABLE, cv, where, new String[]{String.valueOf(uuid)});
        } catch (Exception e) {

        } finally {
            closeDatabase();
        }
        return effectedRecords;
    }

    /**
     * Deletes the identifier's watch rows whose STATE is 0 and returns the count removed, or -1
     * after an exception.
     */
    public int deleteSyncedWatchRecords(String uuid) {
        int effectedRecords = -1;

        try {
            database = dbHelper.getWritableDatabase();
            String where = STATE_COLUMN + " = 0";
            where = where + " and " + UUID_COLUMN + " = ?" ;
            effectedRecords = database.delete(WATCH_TABLE, where, new String[]{String.valueOf(uuid)});
        } catch (Exception e) {

        } finally {
            closeDatabase();
        }

        return effectedRecords;
    }

    /**
     * Removes every watch row of the identifier regardless of STATE, and returns the count or -1.
     */
    public int deleteWatchRecordsByUuid(String uuid) {
        int effectedRecords = -1;

        try {
            database = dbHelper.getWritableDatabase();
            String where = UUID_COLUMN + " = ?";
            effectedRecords = database.delete(WATCH_TABLE, where, new String[]{String.valueOf(uuid)});
        } catch (Exception e) {

        } finally {
            closeDatabase();
        }

        return effectedRecords;
    }


    /**
     * Groups sports rows by calendar day, oldest first, and pages through them with rows and
     * offset; offset 7 and rows 7 give the 8th to 14th day. The non-aggregated date and target
     * come from one row of each group, as SQLite does for bare columns.
     */
    public List<WatchRecord> querySportsDailySummaries(int offset, int rows) {
        List<WatchRecord> records = new LinkedList<>();

        try {
            database = dbHelper.getReadableDatabase();
            String sql = "select " + SPORTS_DATE_TIME_COLUMN + "," + STEP_TARGET_COLUMN + " ,"
                    + "date(" + SPORTS_DATE_TIME_COLUMN + ") as dat ,"
                    + "sum(" + SPORTS_STEP_COLUMN + ") , "
                    + "count(" + SPORTS_STEP_COLUMN + ")"
                    + " from " + SPORTS_TABLE
                    + " group by dat order by dat asc"
                    + " limit " + rows + " offset " + offset + ";";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                Date d = DateUtils2.parseDateTime(cursor.getString(cursor.getColumnIndex(SPORTS_DATE_TIME_COLUMN)));
                int stepTarget = cursor.getInt(cursor.getColumnIndex(STEP_TARGET_COLUMN));
                // The sum and count have no alias, so they are read by position 3 and 4 of the
                // select list.
                int stepSum = cursor.getInt(3);
                int count = cursor.getInt(4);
                WatchRecord record = new WatchRecord(d, stepSum, stepTarget);
                // reserve receives the day's row count times 5; for example, 12 rows that day give
                // 60.
                record.reserve(count * 5);
                records.add(record);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }

        return records;
    }


    public List<WatchRecord> querySportsDailyOfMonth(WatchRecord record) {
        List<WatchRecord> records = new LinkedList<>();

        try {
            database = dbHelper.getReadableDatabase();
            // Keeps rows whose strftime year-month text equals formatYearMonth of the record's
            // date, compared as text, and sums steps per day in ascending order.
            String sql = "select " + SPORTS_DATE_TIME_COLUMN + "," + "sum(" + SPORTS_STEP_COLUMN + "),"
                    + "strftime('%Y-%m-%d'," + SPORTS_DATE_TIME_COLUMN + ") as ymd ,"
                    + "strftime('%Y-%m'," + SPORTS_DATE_TIME_COLUMN + ") as ym "
                    + "from " + SPORTS_TABLE
                    + " where ym='" + DateUtils2.formatYearMonth(record.getDate()) + "'"
                    + " group by ymd order by ymd asc;";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // Column 0 is the bare SPORTS_DATE_TIME of one row in each day's group.
                Date d = DateUtils2.parseDateTime(cursor.getString(0));
                int stepSum = cursor.getInt(1);
                // The day's sum is passed in five of the seven constructor arguments, with 0 as
                // the third.
                WatchRecord tmp = new WatchRecord(d, stepSum, 0, stepSum, stepSum, stepSum, stepSum);
                records.add(tmp);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }

        return records;
    }


    public List<WatchRecord> querySportsMonthlyOfYear(WatchRecord record) {
        List<WatchRecord> records = new LinkedList<>();

        try {
            database = dbHelper.getReadableDatabase();
            // Keeps rows whose strftime year equals formatYear of the record's date and sums steps
            // per month, oldest month first.
            String sql = "select " + SPORTS_DATE_TIME_COLUMN + "," + "sum(" + SPORTS_STEP_COLUMN + "),"
                    + "strftime('%Y-%m'," + SPORTS_DATE_TIME_COLUMN + ") as ym ,"
                    + "strftime('%Y'," + SPORTS_DATE_TIME_COLUMN + ") as" + " y" + " "
                    + "from " + SPORTS_TABLE
                    + " where y='" + DateUtils2.formatYear(record.getDate()) + "'"
                    + " group by ym order by ym asc;";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // The Date comes from one row in each month's group, so its day and time vary with
                // that row.
                Date d = DateUtils2.parseDateTime(cursor.getString(0));
                int step = cursor.getInt(1);
                WatchRecord tmp = new WatchRecord(d, step, 0);
                records.add(tmp);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }

        return records;
    }


    /**
     * Closes whatever handle the shared field holds. The field keeps the closed object, so every
     * method fetches a fresh handle from the helper before use.
     */
    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }


    /**
     * Returns the identifier's watch rows on the calendar day of date in ascending time order,
     * each built with the seven-argument constructor. The uuid field is not set on these records.
     */
    public List<WatchRecord> queryWatchRecordsByDate(Date date, String uuid) {
        Cursor cursor = null;
        List<WatchRecord> records = new LinkedList<>();

        try {
            database = dbHelper.getReadableDatabase();
            String sql = " select * , date(DATE_TIME) as dat  from " + WATCH_TABLE + " where dat = date('" + DateUtils2.formatDateTime(date)
                    + "') " + "and " + UUID_COLUMN + " = ?" + " order by " + DATE_TIME_COLUMN + " asc ;";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(uuid)});
            while (cursor != null && cursor.moveToNext()) {
                Date d = DateUtils2.parseDateTime(cursor.getString(cursor.getColumnIndex(DATE_TIME_COLUMN)));
                int steps = cursor.getInt(cursor.getColumnIndex(STEPS_COLUMN));
                int sleepData = cursor.getInt(cursor.getColumnIndex(SLEEP_DATA_COLUMN));
                int sitTarget = cursor.getInt(cursor.getColumnIndex(SIT_TARGET_COLUMN));
                int sleepTarget = cursor.getInt(cursor.getColumnIndex(SLEEP_TARGET_COLUMN));
                int stepTarget = cursor.getInt(cursor.getColumnIndex(STEP_TARGET_COLUMN));
                int dataType = cursor.getInt(cursor.getColumnIndex(DATA_TYPE_COLUMN));

                WatchRecord r = new WatchRecord(d, steps, sleepData, sitTarget, sleepTarget, stepTarget, dataType);
                records.add(r);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return records;
    }

    /**
     * 查询指定时间列表和dataType
     *
     * @param date     时间
     * @param uuid     配对码
     * @param dataType dataType
     */
    public List<WatchRecord> queryWatchRecordsByDateAndType(Date date, String uuid, int dataType) {
        Cursor cursor = null;
        List<WatchRecord> records = new LinkedList<>();

        try {
            database = dbHelper.getReadableDatabase();
            // dataType is inserted as a quoted literal. SQLite's integer affinity on DATA_TYPE
            // converts a value such as '3' to 3 before comparing, so it still matches.
            String sql = " select * , date(DATE_TIME) as dat  from " + WATCH_TABLE + " where dat = date('" + DateUtils2.formatDateTime(date)
                    + "') " + "and " + UUID_COLUMN + " = ?" + " and " + DATA_TYPE_COLUMN + " = '"
                    + dataType + "' order by " + DATE_TIME_COLUMN + " asc ;";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(uuid)});
            while (cursor != null && cursor.moveToNext()) {
                Date d = DateUtils2.parseDateTime(cursor.getString(cursor.getColumnIndex(DATE_TIME_COLUMN)));
                int steps = cursor.getInt(cursor.getColumnIndex(STEPS_COLUMN));
                int sleepData = cursor.getInt(cursor.getColumnIndex(SLEEP_DATA_COLUMN));
                int sitTarget = cursor.getInt(cursor.getColumnIndex(SIT_TARGET_COLUMN));
                int sleepTarget = cursor.getInt(cursor.getColumnIndex(SLEEP_TARGET_COLUMN));
                int stepTarget = cursor.getInt(cursor.getColumnIndex(STEP_TARGET_COLUMN));
                int dataTypes = cursor.getInt(cursor.getColumnIndex(DATA_TYPE_COLUMN));

                WatchRecord r = new WatchRecord(d, steps, sleepData, sitTarget, sleepTarget, stepTarget, dataTypes);
                // Unlike queryWatchRecordsByDate, each record here carries the identifier it was
                // queried with.
                r.setUuid(uuid);
                records.add(r);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return records;
    }
    /*========================== watch功能 ==========================*/

    /**
     * 查询指定记录当天的手表数据
     *
     * @param day  指定记录
     * @param uuid 配对码
     */
    public List<WatchRecord> queryWatchRecordsOfEntryDay(WatchRecord day, String uuid) {
        // Only the date of the given record is used; its other fields play no part in the query.
        return queryWatchRecordsByDate(day.getDate(), uuid);
    }


    /**
     * The watch table and its column names, shared by the inserts, queries and CREATE statements
     * below.
     */
    private static final String WATCH_TABLE = "WATCH_NAME";
    private static final String DATE_TIME_COLUMN = "DATE_TIME";
    private static final String STEPS_COLUMN = "STEPS";
    private static final String STATE_COLUMN = "STATE";
    private static final String STEP_TARGET_COLUMN = "STEP_TARGET";
    private static final String SLEEP_DATA_COLUMN = "SLEEP_DATA";
    private static final String DATA_TYPE_COLUMN = "DATA_TYPE";
    private static final String SIT_TARGET_COLUMN = "SIT_TARGET";
    private static final String SLEEP_TARGET_COLUMN = "SLEEP_TARGET";
    private static final String UUID_COLUMN = "UUID";           //uuid
    private static final String SPORTS_TABLE = "SPORTS_NAME";
    private static final String SPORTS_DATE_TIME_COLUMN = "SPORTS_DATE_TIME";
    private static final String SPORTS_STEP_COLUMN = "SPORTS_STEP";
    private static final String BLUETOOTH_ADDRESS_COLUMN = "BLUETOOTH_ADDRESS";

    /**
     * Watch table without the identifier column. Running ADD_UUID_COLUMN_SQL on a table created
     * from this statement gives the same columns as CREATE_WATCH_TABLE_WITH_UUID.
     */
    public static final String CREATE_WATCH_TABLE =
            " create table if not exists "
                    + WATCH_TABLE
                    + " ("
                    + DATE_TIME_COLUMN + " DATETIME  ,"
                    + STEPS_COLUMN + " int ,"
                    + STATE_COLUMN + " int ,"
                    + STEP_TARGET_COLUMN + " int ,"
                    + DATA_TYPE_COLUMN + " int, "
                    + SLEEP_DATA_COLUMN + " int ,"
                    + SIT_TARGET_COLUMN + " int ,"
                    + SLEEP_TARGET_COLUMN + " int "
                    + ")";


    /**
     * 运动
     */
    public static final String CREATE_SPORTS_TABLE =
            " create table if not exists "
                    + SPORTS_TABLE
                    + " ("
                    + SPORTS_DATE_TIME_COLUMN + " DATETIME  ,"
                    + SPORTS_STEP_COLUMN + " int ,"
                    + STEP_TARGET_COLUMN + " int ,"
                    + DATA_TYPE_COLUMN + " int, "
                    + BLUETOOTH_ADDRESS_COLUMN + " varchar(30) "
                    + ")";

    /*
     * watch 相关
     */
    public static final String CREATE_WATCH_TABLE_WITH_UUID =
            " create table if not exists "
                    + WATCH_TABLE
                    + " ("
                    + DATE_TIME_COLUMN + " DATETIME  ,"
                    + STEPS_COLUMN + " int ,"
                    + STATE_COLUMN + " int ,"
                    + STEP_TARGET_COLUMN + " int ,"
                    + DATA_TYPE_COLUMN + " int, "
                    + SLEEP_DATA_COLUMN + " int ,"
                    + SIT_TARGET_COLUMN + " int ,"
                    + SLEEP_TARGET_COLUMN + " int ,"
                    + UUID_COLUMN + " varchar(30) "
                    + ")";

    /**
     * Adds UUID as varchar(30), the same type that CREATE_WATCH_TABLE_WITH_UUID declares.
     */
    public static final String ADD_UUID_COLUMN_SQL =  "alter table " + WATCH_TABLE + " add " +
            UUID_COLUMN + " varchar(30) " + ";";


    /*
     * UV存数据库属性
     */
    private static final String UV_DATE_COLUMN = "UV_DATE";         //时间戳
    /**
     * With the year, month and day columns, these hold the parts of a UV sample's time as separate
     * ints.
     */
    private static final String UV_HOUR_COLUMN = "UV_HOUR";         //时
    private static final String UV_MIN_COLUMN = "UV_MIN";           //分
    private static final String UV_SEC_COLUMN = "UV_SEC";           //秒
    /**
     * Table filled by saveSleepRecords and read by querySleepRecordsByDate and
     * queryLatestSleepDate.
     */
    private static final String SLEEP_DEAL_TABLE = "SLEEP_DEAL";           //睡眠总结
    /**
     * The only column that insertUuid writes and hasUuid matches.
     */
    private static final String UUID_ID_COLUMN = "UUID_ID";           //uuid_id
    //表名
    private static final String UV_TABLE = "UV_NAME";
    //创建表
    public static final String CREATE_UV_TABLE = "create table UV_NAME(UV_DATE DATETIME " +
            ",UV_VALUE int " +
            ",UV_YEAR int " +
            ",UV_MONTH int " +
            ",UV_DAY int " +
            ",UV_HOUR int " +
            ",UV_MIN int " +
            ",UV_SEC int " + ")";


    //创建uuid表
    private static final String UUID_TABLE = "UUID_NAME";
    /**
     * The autoincrement id is returned by insertUuid. UUID_ID has no unique constraint, so the
     * same value can be stored more than once.
     */
    public static final String CREATE_UUID_TABLE = "create table UUID_NAME(id integer PRIMARY KEY autoincrement " +
            ",UUID_ID varchar(30) " + ")";


    /**
     * CREATE_UV_TABLE spells these names out literally, so renaming a constant without changing
     * that statement would break the inserts and queries.
     */
    private static final String UV_YEAR_COLUMN = "UV_YEAR";
    private static final String UV_DAY_COLUMN = "UV_DAY";
    private static final String UV_MONTH_COLUMN = "UV_MONTH";
    private static final String UV_VALUE_COLUMN = "UV_VALUE";

    /*
     * 历史目标值
     */
    private static final String SPORT_TARGET_TABLE = "SPORT_TARGET";
    /**
     * Target-history columns. The table's date and identifier columns reuse the names UV_DATE and
     * UUID, which is why insertSportTarget and querySportTarget use UV_DATE_COLUMN and
     * UUID_COLUMN.
     */
    private static final String SPORT_SLEEP_TARGET_COLUMN = "SPORT_SLEEP_TARGET";
    private static final String SPORT_STEP_TARGET_COLUMN = "SPORT_STEP_TARGET";

    /**
     * The date column takes formatDate text, and lookups compare it with equality, not with
     * date().
     */
    public static final String CREATE_SPORT_TARGET_TABLE = "create table SPORT_TARGET(UV_DATE DATETIME " +
            ",SPORT_SLEEP_TARGET int " +
            ",SPORT_STEP_TARGET int " +
            ",UUID varchar(30) " + ")";


    /*
    * 睡眠数据表
    * */
    private static String SLEEP_DATE_COLUMN  = "SLEEP_DATE";
    /**
     * SLEEP_DATE is created as a column, but insertSleepRecord never sets it, so it stays NULL in
     * rows written here.
     */
    private static String SLEEP_VALUE_COLUMN = "SLEEP_VALUE";

    /**
     * Uses DATE_TIME, SLEEP_TARGET and UUID with the same names as the watch table, so the shared
     * column constants serve both tables.
     */
    public static final String CREATE_SLEEP_DEAL_TABLE =
            "create table "
                    + SLEEP_DEAL_TABLE
                    + "("
                    + DATE_TIME_COLUMN + " DATETIME, "
                    + SLEEP_VALUE_COLUMN + " int , "
                    + SLEEP_TARGET_COLUMN + " int, "
                    + SLEEP_DATE_COLUMN + " varchar(30) ,"
                    + UUID_COLUMN + " varchar(30) "
                    + ")";

}
