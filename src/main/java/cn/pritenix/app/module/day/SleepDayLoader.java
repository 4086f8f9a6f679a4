/*
 * Turns the watch step records of a day and the day before into staged time segments for a
 * listener. loadDay resets the shared lists and starts a thread running DayLoadTask, which fills
 * dayRecords and prevDayRecords and then calls processRecords on that thread. processRecords
 * merges the two lists and picks valid runs with findStartIndex and collectValidRecords. It
 * filters windows with selectSleepRecords and analyzeWindow, then builds segments through
 * collapseRecords, buildSegmentList, resolveSegments, splitSegment and keepDaySegments, and
 * finally applies trimSegments. Results go back through handler posts, and the loading flag keeps
 * one load running at a time.
 */
package cn.pritenix.app.module.day;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.pritenix.app.bean.SegmentRange;
import cn.pritenix.app.bean.SleepSegment;
import cn.pritenix.app.util.ThresholdConfig;

import com.smart.smartutils.model.WatchRecord;
import com.smart.smartutils.log.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SleepDayLoader {
    /**
     * DayLoadTask fills this list with the requested day's records and prevDayRecords with the
     * previous day's, on its worker thread. loadDay clears both lists before it starts the task.
     */
    List<WatchRecord> dayRecords = new ArrayList<>();
    List<WatchRecord> prevDayRecords = new ArrayList<>();
    /**
     * 合并后的记录
     */
    private List<WatchRecord> mergedRecords = new ArrayList<>();
    /**
     * Holds every merged record of the last load, stored before any filtering. loadDay clears it,
     * and getAllRecords returns this same list.
     */
    private List<WatchRecord> allRecords = new ArrayList<>();
    /**
     * collectValidRecords appends to this list, and processRecords then replaces it with the
     * output of selectSleepRecords.
     */
    private List<WatchRecord> validRecords = new ArrayList<>();
    DayDataContract listener;
    /**
     * loadDay sets this flag, and only LoadFinishNotifier clears it, which is posted only when
     * listener is set. While the flag is set, loadDay just posts a refresh.
     */
    boolean loading = false;
    private static final String TAG = "SleepDataComponent";
    /**
     * A Handler made with no arguments binds to the Looper of the thread that builds this loader.
     * The notifiers therefore run on that thread, not on the worker thread.
     */
    Handler handler = new Handler();
    /**
     * resolveSegments and keepDaySegments compare segment dates against this value.
     */
    private Date day;
    private List<WatchRecord> tempRecords = new ArrayList<>();
    int sleepCount = 0;

    /**
     * Only one load runs at a time. A call made during a load only posts a refresh to the
     * listener; its own date and device id are dropped.
     */
    public synchronized void loadDay(Context context, Date day, String deviceId) {
        if (loading) {
            if (listener != null) {
                handler.post(new LoadStartNotifier(this));
            }
            return;
        }

        // The date is cloned so that later changes to the caller's Date don't move this.day.
        this.day = (Date) day.clone();
        sleepCount = 0;
        loading = true;
        dayRecords.clear();
        prevDayRecords.clear();
        tempRecords.clear();
        mergedRecords.clear();
        allRecords.clear();
        validRecords.clear();

        // A second clone is needed because DayLoadTask moves its date back one day. Sharing
        // this.day would shift it as well.
        Date taskDay = (Date) day.clone();
        DayLoadTask task = new DayLoadTask(this, context, taskDay, deviceId);
        // processRecords runs on this new thread, outside the synchronized method, so the lock
        // guards only the check and the reset above.
        new Thread(task).start();
    }

    /**
     * Runs on the worker thread after DayLoadTask has filled both day lists.
     */
    final void processRecords() {
        this.mergedRecords.clear();
        // The previous day's records go first and the requested day's records after them, so both
        // days form one list in that order.
        this.mergedRecords.addAll(prevDayRecords);
        this.mergedRecords.addAll(dayRecords);

        // allRecords holds the same record objects, so the step override below also shows up in
        // getAllRecords.
        allRecords.addAll(this.mergedRecords);

        for (int i = 0; i < mergedRecords.size(); i++) {
            WatchRecord record = mergedRecords.get(i);

            // 10000 on its own is already above the 8000 limit that collectValidRecords puts on a
            // record plus the one before it.
            if (record.getDataType() == 2) {
                record.setSteps(10000);
            }
        }

        //清除无效数据
        collectValidRecords(mergedRecords);
        validRecords = selectSleepRecords(validRecords);

        List<SleepSegment> segmentList = null;
        // trimSegments then cuts the segment list at its first long stage-type-1 segment after the
        // first segment.
        segmentList = toSegments(validRecords);
        segmentList = trimSegments(segmentList);

        if (listener != null) {
            handler.post(new LoadFinishNotifier(this, segmentList));
        }
    }

    /**
     * Keeps segments in order and stops at the first segment, after the first one, whose stage
     * type is 1 and whose value exceeds 2; that segment and all later ones are dropped. A first
     * segment of stage type 1 is dropped, while any other first segment is kept. For example,
     * stage types 1, 3, 1 (value 0.5), 2, 1 (value 3), 3 give 3, 1, 2.
     */
    private List<SleepSegment> trimSegments(List<SleepSegment> segmentList) {
        List<SleepSegment> trimed = new ArrayList<>();
        boolean pastFirst = false;
        for (int i = 0; i < segmentList.size(); i++) {
            SleepSegment segment = segmentList.get(i);
            if (!pastFirst) {
                if (1 == segment.getStageType()) {
                    pastFirst = true;
                } else {
                    trimed.add(segment);
                    pastFirst = true;
                }
            } else {
                if (1 == segment.getStageType() && segment.getValue() > 2) {
                    return trimed;
                } else {
                    trimed.add(segment);
                }
            }
        }
        return trimed;
    }

    /**
     * Splits the records into windows at gaps of more than 5 minutes. counter counts a window's
     * records; the record after a gap is not counted, because it opens the next window. Windows of
     * 24 records or fewer are dropped. A window of 25 to 36 records keeps winStart through i - 1
     * only when analyzeWindow finds it not valid. A larger window keeps winStart through endIndex
     * when it is valid and not truncated, keeps winStart through i - 1 when it is not valid, and
     * keeps nothing otherwise.
     */
    private List<WatchRecord> selectSleepRecords(List<WatchRecord> records) {
        Date prevRecordTime = new Date();
        Date record_time = new Date();
        List<WatchRecord> selectedRecords = new ArrayList<>();
        boolean newWindow = true;
        int winStart = 0;
        int counter = 0;
        for (int i = 0; i < records.size(); i++) {
            boolean overtime = false;
            if (i == 0) {
                overtime = true;
            }

            boolean possibleWin = newWindow | overtime;
            if (possibleWin) {
                newWindow = false;
                counter++;
            } else {
                prevRecordTime = records.get(i - 1).getDate();
                record_time = records.get(i).getDate();

                overtime = DateUtils2.minutesBetween(record_time, prevRecordTime) > 5;
                boolean last = i == records.size() - 1;
                if (overtime | last) {
                    // The last record closes the window even when there is no long gap. It is
                    // counted only when it comes exactly 5 minutes after the record before it.
                    if (i == records.size() - 1 && 5 == DateUtils2.minutesBetween(record_time, prevRecordTime)) {
                        counter++;
                    }
                    // For example, thirty records 5 minutes apart followed by one 20 minutes later
                    // reach the gap with counter 30. This branch then analyzes indexes 0 to 30.
                    if (counter > 24 && counter <= 36) {
                        //split sleep session
                        SleepWindow window = analyzeWindow(records, winStart, i);
                        if (!window.valid) {
                            for (int win = winStart; win < i; win++) {
                                WatchRecord record = records.get(win);
                                selectedRecords.add(record);
                            }
                        }
                        // Stepping back makes the loop read the closing record again, as the first
                        // record of the next window. That pass takes the newWindow branch, which
                        // never closes a window, so the loop always moves on. winStart becomes the
                        // closing record's index: a gap found at 40 gives winStart 40.
                        winStart = i;
                        i--;

                        counter = 0;
                        newWindow = true;
                    } else if (counter <= 24) {
                        // The window is too short to analyze, so nothing is kept and the next
                        // window opens at the closing record.
                        winStart = i;
                        i--;

                        counter = 0;
                        newWindow = true;
                    } else {
                        //valid segment
                        SleepWindow window = analyzeWindow(records, winStart, i);
                        if (window.valid && !window.truncated) {
                            for (int win = winStart; win < window.endIndex + 1; win++) {
                                WatchRecord record = records.get(win);
                                selectedRecords.add(record);
                            }
                        } else {
                            if (!window.valid) {
                                for (int win = winStart; win < i; win++) {
                                    WatchRecord record = records.get(win);
                                    selectedRecords.add(record);
                                }
                            }
                        }

                        winStart = i;
                        i--;

                        counter = 0;
                        newWindow = true;
                    }
                } else {
                    counter++;
                }
            }
        }

        return selectedRecords;
    }

    /**
     * Holds the result of analyzeWindow. valid is set when some 24-record window matched a rule,
     * and endIndex is the last index of that window.
     */
    private class SleepWindow {
        boolean valid = false;
        int endIndex = 0;
        boolean truncated = false;
    }

    /**
     * Reads 24 records from winStart, so winStart + 23 must be a valid index; selectSleepRecords
     * calls this only for windows of more than 24 records. zeroCnt counts steps under 30, highCnt
     * and moveCnt count steps over 1000, and under50Cnt counts steps under 50, which includes
     * every zero record.
     */
    private SleepWindow analyzeWindow(List<WatchRecord> records, int winStart, int winEnd) {
        SleepWindow window = new SleepWindow();

        int zeroCnt = 0;
        int highCnt = 0;
        int moveCnt = 0;
        int under50Cnt = 0;
        for (int win = winStart; win < winStart + 24; win++) {
            WatchRecord r = records.get(win);
            if (r.getSteps() < 30) {
                zeroCnt++;
            }
            if (r.getSteps() > 1000) {
                highCnt++;
                moveCnt++;
            }
            if (r.getSteps() < 50) {
                under50Cnt++;
            }
        }

        // The window is mostly still: more than 20 of its 24 records are under 30 steps and at
        // most one is over 1000.
        if (zeroCnt > 20 && highCnt < 2) {
            window.valid = true;
            window.endIndex = winStart + 24 - 1;
            int endIndex = window.endIndex;
            if (endIndex - winStart >= 25) {
                window.truncated = false;
            } else {
                window.truncated = true;
            }
        } else if (moveCnt > 12 && under50Cnt < 3) {
            window.valid = true;
            window.endIndex = winStart + 24 - 1;
            if (winStart > 25) {
                window.truncated = false;
            } else {
                window.truncated = true;
            }
        } else {
            // slide the 24-record window one record at a time
            int shiftStart = winStart + 1;
            int length = 2;
            // Slides while the 24-record window shiftStart..shiftStart+23 still ends at or before
            // winEnd. For example, winStart 0 and winEnd 30 try starts 1 to 7.
            for (; winEnd - shiftStart >= 23; shiftStart = shiftStart + 1) {
                // The leaving and entering records update the counts in the same bands as the
                // first pass. Under 30 touches zeroCnt and under50Cnt, 30 to 49 touches only
                // under50Cnt, over 1000 touches highCnt and moveCnt, and 50 to 1000 touches
                // nothing.
                int leavingSteps = records.get(shiftStart - 1).getSteps();
                int enteringSteps = records.get(shiftStart + 24 - 1).getSteps();
                if (leavingSteps < 30) {
                    zeroCnt--;
                    under50Cnt--;
                } else if (leavingSteps < 50) {
                    under50Cnt--;
                } else if (leavingSteps > 1000) {
                    highCnt--;
                    moveCnt--;
                }

                if (enteringSteps < 30) {
                    zeroCnt++;
                    under50Cnt++;
                } else if (enteringSteps < 50) {
                    under50Cnt++;
                } else if (enteringSteps > 1000) {
                    highCnt++;
                    moveCnt++;
                }

                if (zeroCnt > 20 && highCnt < 2) {
                    window.valid = true;
                    // endIndex is the last index of the first shifted window that matches.
                    window.endIndex = shiftStart + 24 - 1;
                    if (length >= 25) {
                        window.truncated = false;
                    } else {
                        window.truncated = true;
                    }
                    break;
                } else if (moveCnt > 12 && under50Cnt < 3) {
                    window.valid = true;
                    window.endIndex = shiftStart + 24 - 1;
                    if (shiftStart > 25) {
                        window.truncated = false;
                    } else {
                        window.truncated = true;
                    }
                    break;
                }

                length++;
            }
        }

        return window;
    }

    private boolean shouldSkipCleaning() {
        return false;
    }

    /**
     * Removes records from the list in place. While neighbouring records stay under 8 minutes
     * apart, it counts consecutive records below the reminder interval. When that count reaches
     * hoursForMode and the run spans exactly 5 minutes per step, error mode starts. In error mode,
     * each following low record inside the growing gap limit is removed, and the first record that
     * fails ends error mode.
     */
    private void removeNoiseRecords(List<WatchRecord> records) {
        List<Integer> filterList = new ArrayList<>();

        Date prevRecordTime = new Date();
        Date record_time = new Date();
        int maxErrorRecord = 0;
        int cnt = 0;
        boolean inError = false;
        int continuousUnStopTime = 0;
        boolean veryLongUnstop = false;

        for (int i = 0; i < records.size(); i++) {
            WatchRecord record = records.get(i);
            if (i == 0) {
                prevRecordTime = record.getDate();
            } else {
                prevRecordTime = records.get(i - 1).getDate();
                record_time = record.getDate();
            }

            boolean noiseTest = inError |
                    DateUtils2.minutesBetween(record_time, prevRecordTime) < 8;
            if (noiseTest) {
                continuousUnStopTime++;

                // After 24 consecutive close records, hoursForMode gets mode 1 instead of 0. It
                // returns to 0 when a low run reaches its length or a gap of 8 minutes or more
                // appears.
                if (continuousUnStopTime >= 24 && !veryLongUnstop) {
                    veryLongUnstop = true;
                }

                if (!inError) {
                    int repeatTime = ThresholdConfig.hoursForMode(veryLongUnstop ? 1 : 0);
                    if (record.getSteps() < ThresholdConfig.getReminderInterval()) {
                        cnt++;
                        if (cnt == repeatTime) {
                            // records.get(i - cnt + 1) is the first record of the low run. cnt
                            // records 5 minutes apart span 5 × (cnt − 1) minutes, so 12 records
                            // span 55.
                            WatchRecord prev = records.get(i - cnt + 1);
                            WatchRecord current = records.get(i);
                            if (5 * (cnt - 1) ==
                                    DateUtils2.minutesBetween(current.getDate(), prev.getDate())) {
                                inError = true;
                                veryLongUnstop = false;
                                cnt = 0;
                                continuousUnStopTime = 0;
                            } else {
                                veryLongUnstop = false;
                                cnt = 0;
                                continuousUnStopTime = 0;
                            }
                        }
                    } else {
                        cnt = 0;
                        continuousUnStopTime = 0;
                    }
                } else {
                    if (inError) {
                        if (record.getSteps() <= ThresholdConfig.getReminderInterval()
                                & DateUtils2.minutesBetween(record_time, prevRecordTime) < (maxErrorRecord + 1) * 5 + 2) {
                            // Removing a record shifts the next one into index i, and i-- makes
                            // the loop read it. records.get(i - 1) is then the last kept record,
                            // so the allowed gap grows by 5 per removal. After 2 removals the
                            // limit is under 3 × 5 + 2 = 17 minutes.
                            records.remove(i);
                            i--;
                            maxErrorRecord++;
                            cnt = 0;
                        } else {
                            maxErrorRecord = 0;
                            cnt = 0;
                            inError = false;
                        }
                    }
                }
            } else {
                inError = false;
                veryLongUnstop = false;
                cnt = 0;
                continuousUnStopTime = 0;
            }
        }
    }

    /**
     * Appends to validRecords, which loadDay clears. From the first start that findStartIndex
     * accepts, a record is added when it is at or under the upload limit and its steps plus those
     * of the one before stay within 8000. The first record that fails jumps the scan to the next
     * accepted start after it, or ends the scan if there is none.
     */
    private void collectValidRecords(List<WatchRecord> recordList) {
        // 找到开始记录
        int position = findStartIndex(recordList, 0);
        Log.w("ARZE69", "run---------------> position:" + position);
        Date time = new Date();
        Date last_time = new Date();
        // This 0-step record serves as the previous record only when the scan is at index 0.
        // Elsewhere the record at i - 1 is used, even if it lies before the start.
        WatchRecord prevRecord = new WatchRecord();
        prevRecord.setSteps(0);


        if (-1 != position) {
            for (int i = position; i < recordList.size(); i++) {
                WatchRecord record = recordList.get(i);
                if (i > 0) {
                    prevRecord = recordList.get(i - 1);
                }
                if (record.getSteps() <= ThresholdConfig.getUploadLimit()
                        && record.getSteps() + prevRecord.getSteps() <= 8000) {
                    //入栈
                    validRecords.add(record);
                } else {
                    //没有下一有效数据则退出循环
                    int next = findStartIndex(recordList, i + 1);
                    Log.w("ARZE69", "run---------------> position:" + next);
                    if (-1 == next) {
                        break;
                    }
                    //设置起点
                    i = next - 1;

                    int validSize = validRecords.size();
                }
            }
        }
    }

    //移除循环
    private void removeRange(List<WatchRecord> recordList, int runCount, int i) {
        // Each removal shifts the later elements down, so removing index i runCount times drops
        // the runCount elements that start there.
        for (int j = i; j < runCount + i; j++) {
            recordList.remove(i);
        }
    }

    /**
     * Returns the index of the first record in a run of pageLimit consecutive records under
     * maxSize, or -1 when there is none. The run counts only if its last 12 records hold more than
     * 2 under 100 steps and more than 1 over 200. A record at or over maxSize resets the run.
     */
    private int findStartIndex(List<WatchRecord> recordList, int position) {
        int runCount = 0;
        for (int i = position; i < recordList.size(); i++) {
            WatchRecord record = recordList.get(i);
            if (record.getSteps() >= ThresholdConfig.getMaxSize()) {
                runCount = 0;
                continue;
            } else {
                runCount++;
            }
            if (ThresholdConfig.getPageLimit() == runCount) {
                int before = i - 12 + 1;
                int highRun = 0;
                int normalRun = 0;
                for (int j = before; j < i + 1; j++) {
                    WatchRecord from = recordList.get(j);
                    if (from.getSteps() > 200) {
                        highRun++;
                    }
                    if (from.getSteps() < 100) {
                        normalRun++;
                    }
                }
                if (normalRun > 2 & highRun > 1) {
                    return i - runCount + 1;
                } else {
                    //继续找
                    runCount = 0;
                    int skipLength = 12 - 1;
                    // Subtracting 11, plus the loop's i++, resumes the scan 10 records back with
                    // an empty run. For example, a failed check at index 30 restarts at 20.
                    i -= skipLength;
                    continue;
                }
            }
        }
        return -1;
    }

    private List<SleepSegment> toSegments(List<WatchRecord> records) {
        return buildSegments(records, 0);
    }

    /**
     * resolveSegments must get the same collapsed list, because the segment ranges built by
     * buildSegmentList are indexes into it.
     */
    private List<SleepSegment> buildSegments(List<WatchRecord> records, int redertimeout) {
        List<WatchRecord> trimed = collapseRecords(records);
        List<SleepSegment> segments = buildSegmentList(trimed);
        segments = this.resolveSegments(segments, trimed);
        segments = keepDaySegments(segments);
        return segments;
    }

    /**
     * Keeps stage-type-1 segments whole and adds to sleepCount each one whose end date falls on
     * this.day. Every other segment is replaced by the pieces from splitSegment, and a segment
     * without a range gives null and is dropped.
     */
    private List<SleepSegment> resolveSegments(List<SleepSegment> list, List<WatchRecord> records) {
        List<SleepSegment> copy = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            SleepSegment segment = list.get(i);
            if (1 == segment.getStageType()) {
                //唤醒
                if (DateUtils2.compareDate(segment.getEndDate(), this.day) == 0) {
                    sleepCount++;
                }
                copy.add(segment);
            } else {
                List<SleepSegment> segments = splitSegment(segment, records);
                if (segments != null) {
                    copy.addAll(segments);
                }
            }
        }
        return copy;
    }

    /**
     * Cuts the records of a segment's range into alternating type 0 and type 1 pieces. In type 0,
     * the first record sets the start 5 minutes before it. Once the count passes the threshold, a
     * record that passes isBelowMaxRecords closes the piece at the record before it and opens type
     * 1. The first type-0 piece uses getTimeoutSeconds for its threshold and later ones use
     * getPollInterval. The record at end closes whatever piece is open, at that record's time.
     */
    private List<SleepSegment> splitSegment(SleepSegment segment, List<WatchRecord> records) {
        if (segment == null || segment.getRange() == null) {
            return null;
        }
        int start = segment.getRange().getStart();
        int end = segment.getRange().getEnd();
        List<SleepSegment> splits = new ArrayList<>();
        Date startTime = new Date();
        Date endTime = new Date();
        int operRunCount = 0;//运行次数
        int type = 0;
        boolean beforeFirstSwitch = true;
        for (int i = start; i < end + 1; i++) {
            WatchRecord record = records.get(i);
            if (i == end) {
                endTime = record.getDate();
                splits.add(newSegment(startTime, endTime, type));
                break;
            }

            if (type == 0) {
                if (beforeFirstSwitch) {
                    operRunCount++;
                    if (1 == operRunCount) {
                        startTime = minusFiveMinutes(record.getDate()); //记录开始时间
                    } else if (operRunCount > ThresholdConfig.getTimeoutSeconds() / 5 + 1) {
                        if (ThresholdConfig.isBelowMaxRecords(record.getSteps())) {
                            endTime = records.get(i - 1).getDate();
                            splits.add(newSegment(startTime, endTime, type));
                            type = 1;
                            startTime = minusFiveMinutes(record.getDate());
                            // the record that opens the new segment is counted in it
                            operRunCount = 1;
                            beforeFirstSwitch = false;
                        }
                    }
                } else {
                    operRunCount++;
                    if (1 == operRunCount) {//记录开始时间
                        startTime = minusFiveMinutes(record.getDate());
                    } else if (operRunCount > ThresholdConfig.getPollInterval() / 5 + 1) {
                        if (ThresholdConfig.isBelowMaxRecords(record.getSteps())) {
                            endTime = records.get(i - 1).getDate();
                            splits.add(newSegment(startTime, endTime, type));
                            type = 1;
                            startTime = minusFiveMinutes(record.getDate());
                            // the record that opens the new segment is counted in it
                            operRunCount = 1;
                            beforeFirstSwitch = false;
                        }
                    }
                }
            } else if (type == 1) {
                // Type 1 closes at the current record once batchSize / 5 + 1 qualifying records
                // have been counted, including the opening one. The next record then restarts type
                // 0 at count 1.
                if (ThresholdConfig.isBelowMaxRecords(record.getSteps())) {
                    operRunCount++;
                    if (operRunCount == ThresholdConfig.getBatchSize() / 5 + 1) {
                        endTime = record.getDate();
                        splits.add(newSegment(startTime, endTime, type));
                        operRunCount = 0;
                        type = 0;
                    }
                } else {
                    //进入有效记录，要退回
                    endTime = records.get(i - 1).getDate();
                    splits.add(newSegment(startTime, endTime, type));
                    // i-- makes the failing record the first record of the new type-0 piece, so
                    // that piece starts 5 minutes before it.
                    i--;
                    operRunCount = 0;
                    type = 0;
                }
            }
        }
        return splits;
    }

    /**
     * Groups records into runs whose neighbours are less than 10 minutes apart. A larger gap
     * closes a run of more than one record as a type 1 segment with its index range. It also adds
     * a type 2 segment from the record before the gap to 5 minutes before the record after it. For
     * example, 22:00, 22:05, 22:10, 22:40, 22:45, 22:50 give type 1 21:55–22:10 with range 0–2,
     * type 2 22:10–22:35, and type 1 22:35–22:50 with range 3–5.
     */
    private List<SleepSegment> buildSegmentList(List<WatchRecord> records) {
        Date recordTime = new Date();
        Date lastTime = new Date();
        Date startTime = new Date();
        Date endTime = new Date();
        List<SleepSegment> segmentList = new ArrayList<>();
        int runLength = 1;
        int startIndex = 0;
        for (int i = 0; i < records.size(); i++) {
            WatchRecord record = records.get(i);
            if (i == 0) {
                continue;
            }
            lastTime = records.get(i - 1).getDate();
            recordTime = records.get(i).getDate();
            boolean longGap = DateUtils2.minutesBetween(recordTime, lastTime) >= 10;
            boolean end = i == records.size() - 1;
            if (longGap | end) {
                // runLength is the number of records in the open run.
                if (runLength > 1) {
                    boolean isLast = i == records.size() - 1;
                    endTime = isLast ? recordTime : lastTime;
                    SleepSegment segment = newSegment(startTime, endTime, 1);
                    segment.setRange(new SegmentRange(startIndex, isLast ? i : i - 1));
                    segmentList.add(segment);
                }

                if (i != records.size() - 1) {
                    SleepSegment segment = newSegment(lastTime, minusFiveMinutes(recordTime), 2);
                    segmentList.add(segment);
                    runLength = 1;
                    startTime = lastTime;
                }
            } else {
                runLength++;
                // The run's start is fixed at its second record: the start index is the first
                // record's index, and the start time is 5 minutes before that record's time.
                if (runLength == 2) {
                    if (1 == i) {
                        startTime = minusFiveMinutes(records.get(0).getDate());
                        startIndex = 0;
                    } else {
                        startTime = minusFiveMinutes(records.get(i - 1).getDate());
                        startIndex = i - 1;
                    }
                }
            }
        }
        return segmentList;
    }

    /**
     * Keeps only stretches with no inner gap of 55 minutes or more and at least 55 minutes from
     * stretchStart to their last record; records in shorter stretches are dropped. For example,
     * with stretchStart at 22:00, records from 22:00 to 22:50 followed by an hour's gap are dropped.
     */
    private List<WatchRecord> collapseRecords(List<WatchRecord> records) {
        Date prevRecordTime = new Date();
        Date record_time = new Date();
        Date stretchStart = new Date();
        Date last_time = new Date();
        List<WatchRecord> keptRecords = new ArrayList<>();
        int startIndex = 0;
        int endIndex = 0;

        for (int i = 0; i < records.size(); i++) {
            if (i == 0) {
                stretchStart = records.get(i).getDate();
                startIndex = 0;
                prevRecordTime = stretchStart;
                record_time = stretchStart;
            } else {
                prevRecordTime = records.get(i - 1).getDate();
                record_time = records.get(i).getDate();
            }

            if (DateUtils2.minutesBetween(record_time, prevRecordTime) >= 55 | i == records.size() - 1) {
                if (i == records.size() - 1) {
                    // At the last record, the stretch is measured up to that record, and the
                    // record is kept in the stretch.
                    prevRecordTime = record_time;
                }
                if (DateUtils2.minutesBetween(prevRecordTime, stretchStart) >= 55) {
                    endIndex = i - 1;
                    if (i == records.size() - 1) {
                        endIndex = i;
                    }
                    for (int j = startIndex; j < endIndex + 1; j++) {
                        WatchRecord record = records.get(j);
                        keptRecords.add(record);
                    }
                    // The record after the gap opens the next stretch and becomes its reference
                    // time.
                    startIndex = i;
                    stretchStart = record_time;
                } else {
                    if (i == records.size() - 1) {
                        startIndex = records.size() - 1;
                    } else {
                        startIndex = i;
                    }
                    stretchStart = record_time;
                }
            }
        }
        return keptRecords;
    }

    /**
     * Works on a clone so that record dates are not changed. Date normalises a negative minute, so
     * 00:03 becomes 23:58 of the day before.
     */
    private Date minusFiveMinutes(Date t) {
        t = (Date) t.clone();
        t.setMinutes(t.getMinutes() - 5);
        return t;
    }

    /**
     * Finds the first segment that starts on this.day or for which minutesBetween(dayEnd, end) is
     * under 180, and keeps it and every segment after it. If that first segment does not end on
     * this.day, its start moves to 00:00 of its own start date and its value is recomputed in
     * hours.
     */
    private List<SleepSegment> keepDaySegments(List<SleepSegment> segments) {
        List<SleepSegment> dayList = new ArrayList<>();
        int startIndex = -1;
        for (int j = 0; j < segments.size(); j++) {
            SleepSegment segment = segments.get(j);
            Date startday = segment.getStartDate();
            Date endday = segment.getEndDate();
            // dayEnd takes its date from the current clock, not from this.day.
            Date dayEnd = new Date();
            dayEnd.setHours(23);
            dayEnd.setMinutes(59);

            boolean isFirstKept = DateUtils2.compareDate(startday, this.day) == 0
                    || DateUtils2.minutesBetween(dayEnd, endday) < 180;

            if (isFirstKept) {
                startIndex = j;
                break;
            }
        }

        if (-1 != startIndex) {
            for (int j = startIndex; j < segments.size(); j++) {
                SleepSegment segment = segments.get(j);
                if (j == startIndex) {
                    Date endday = segment.getEndDate();
                    if (DateUtils2.compareDate(this.day, endday) == 0) {
                        dayList.add(segment);
                    } else {
                        Date day = (Date) segment.getStartDate().clone();
                        day.setHours(0);
                        day.setMinutes(0);
                        segment.setStartDate(day);
                        segment.setValue(DateUtils2.minutesBetween(segment.getStartDate(), segment.getEndDate()) / 60f);
                        dayList.add(segment);
                    }
                } else {
                    dayList.add(segment);
                }
            }
        }
        return dayList;
    }

    /**
     * The duration passed to SleepSegment is the span in hours; for example, 21:55 to 22:10 gives
     * 15 / 60 = 0.25. Type 0 maps to stage 2, type 1 to stage 3 and type 2 to stage 1, and any
     * other type sets no stage.
     */
    private SleepSegment newSegment(Date start, Date end, int type) {
        float duration = DateUtils2.minutesBetween(end, start) / 60f;
        SleepSegment segment = new SleepSegment(duration);

        if (type == 0) {
            segment.setStage(2);
        } else if (1 == type) {
            segment.setStage(3);
        } else if (2 == type) {
            segment.setStage(1);
        }
        segment.setStartDate(start);
        segment.setEndDate(end);
        return segment;
    }

    /**
     * The worker thread reads this field to decide whether to post, so set it before loadDay to
     * receive results.
     */
    public void setCallback(DayDataContract callback) {
        listener = callback;
    }

    /**
     * Returns the live list, which the next loadDay clears and its worker refills.
     */
    public List<WatchRecord> getAllRecords() {
        return allRecords;
    }
}
