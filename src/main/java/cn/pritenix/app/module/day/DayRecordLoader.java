/*
 * Turns a device's watch step records into one day's sleep segments. loadDay fetches the query
 * day's and the previous day's records, then buildDayData merges them and drops noisy stretches
 * with fillFilteredEntries. It then keeps or trims runs with selectStableEntries, which judges
 * each run with the 24-record sliding window in scanWindow. Segmentation clusters the survivors on
 * 55-minute gaps, groups them into runs on 10-minute gaps, splits some segments into alternating
 * stages from ThresholdConfig limits, and trims the list to the query day. The working lists and
 * queryDate are shared instance fields reset by loadDay, so calls on one instance must not
 * overlap, and buildDayData relies on loadDay having filled them.
 */
package cn.pritenix.app.module.day;

import android.content.Context;
import android.util.Log;

import cn.pritenix.app.bean.SegmentRange;
import cn.pritenix.app.bean.SleepSegment;
import cn.pritenix.app.bean.SleepSummaryBean;
import cn.pritenix.app.util.ThresholdConfig;

import com.smart.smartutils.model.WatchRecord;
import com.smart.smartutils.config.DataManager;
import com.smart.smartutils.log.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用于某一天的睡眠计算
 */

public class DayRecordLoader {

    /**
     * Both lists are replaced, not filled, by what DataManager returns for the query day and the
     * day before.
     */
    private List<WatchRecord> todayRecords = new ArrayList<>();         //今日数据
    private List<WatchRecord> yesterdayRecords = new ArrayList<>();     //昨日数据

    /**
     * Yesterday's records followed by today's; later steps compare each record's time with its
     * predecessor's, so they treat this list as time-ordered.
     */
    private List<WatchRecord> mergedRecords = new ArrayList<>();        //合并记录
    private List<WatchRecord> scratchRecords = new ArrayList<>();       //临时队列
    /**
     * Appended to by fillFilteredEntries and then replaced by the selected records in
     * buildDayData, so it must be empty before each calculation.
     */
    private List<WatchRecord> filteredRecords = new ArrayList<>();      //过滤后队列

    /**
     * Copy of the merged records after the data-type adjustment, exposed by getAllRecords.
     */
    private List<WatchRecord> allRecords = new ArrayList<>();
    /**
     * Clone of the requested date; flattenSegments and trimToQueryDate compare segment dates
     * against it.
     */
    private Date queryDate;

    public DayRecordLoader() {

    }


    private boolean shouldSkip() {
        return false;
    }

    /**
     * 获取睡眠记录，移除噪音
     *
     * @param context  {@link Context}
     * @param date     加载某一天的睡眠数据
     * @param deviceId 来源于某一设备
     */
    public SleepSummaryBean loadDay(Context context, Date date, String deviceId) {
        //如果传入日期是未来
        if (0 < DateUtils2.compareDate(date, new Date())) {
            // A date after now returns here before any list is cleared, so getAllRecords still
            // returns the previous calculation's records.
            return new SleepSummaryBean();
        }
        // Cloned so later changes to the caller's Date cannot shift the day the segments are
        // trimmed to.
        queryDate = (Date) date.clone();

        //清空队列
        todayRecords.clear();
        yesterdayRecords.clear();
        scratchRecords.clear();
        mergedRecords.clear();
        // allRecords and filteredRecords are appended to in buildDayData and fillFilteredEntries,
        // so clearing them here keeps one day's records from leaking into the next.
        allRecords.clear();
        filteredRecords.clear();

        // Works on a clone because setDate mutates; Date normalises the day minus one, so March 1
        // becomes the last day of February.
        Date today = (Date) date.clone();
        todayRecords = DataManager.getInstance(context).getRecordsByDate(today, deviceId);
        today.setDate(today.getDate() - 1);
        yesterdayRecords = DataManager.getInstance(context).getRecordsByDate(today, deviceId);

        return buildDayData();
    }

    /**
     * Runs the pipeline on the lists loadDay filled: merge, noise filter, run selection, then
     * segmentation. It reads yesterdayRecords and todayRecords as they stand, so calling it
     * without loadDay reuses the last fetch.
     */
    protected SleepSummaryBean buildDayData() {
        mergedRecords.clear();
        mergedRecords.addAll(yesterdayRecords);
        mergedRecords.addAll(todayRecords);
        for (int i = 0; i < mergedRecords.size(); i++) {
            WatchRecord entry = mergedRecords.get(i);
            // Records of data type 2 get 10000 steps, above the 8000-step pair limit in
            // fillFilteredEntries, so that method rejects them and the record after them; this
            // changes the record objects themselves, which allRecords also holds.
            if (2 == entry.getDataType()) {
                entry.setSteps(10000);
            }
        }
        allRecords.addAll(mergedRecords);

        //移除噪音数据
        fillFilteredEntries(mergedRecords);
        // Replaces the field with a new list; the list filled by the previous line serves only as
        // input.
        filteredRecords = selectStableEntries(filteredRecords);

        List<SleepSegment> segments = buildSegments(filteredRecords);

        return null == segments ? new SleepSummaryBean() : new SleepSummaryBean(segments, 0);
    }

    /**
     * 按超过5分钟的数据间隔分段，挑选可作为睡眠来源的记录
     *
     * @param filteredRecords 过滤后的记录
     * @return 选中的记录
     */
    private List<WatchRecord> selectStableEntries(List<WatchRecord> filteredRecords) {
        // Each run of records with gaps of at most five minutes is judged by its length when it
        // ends: 24 or fewer records are dropped, 25 to 36 are kept whole only if scanWindow finds
        // nothing, and longer runs keep nothing, a prefix or the whole run depending on the scan.
        Date start, end;

        List<WatchRecord> list = new ArrayList<>();
        boolean newRun = true;
        int startPosition = 0, offset = 0;
        // A run is a stretch whose gaps are at most 5 minutes. offset counts its records, and a
        // true newRun means the current record opens a new run.
        for (int i = 0; i < filteredRecords.size(); i++) {
            if ((0 == i) | newRun) {
                newRun = false;
                offset++;
            } else {
                start = filteredRecords.get(i - 1).getDate();
                end = filteredRecords.get(i).getDate();
                if ((DateUtils2.minutesBetween(end, start) > 5) | (i == filteredRecords.size() - 1)) {//当无数据段长度超过5分钟或者为集合末尾时
                    // Here offset equals i - startPosition, the run's record count before i; a
                    // closing gap of exactly five minutes at the end adds the final record to that
                    // count.
                    if (i == filteredRecords.size() - 1 && 5 == DateUtils2.minutesBetween(end, start)) {
                        offset++;
                    }
                    //25到36条：未找到睡眠则保留整段
                    if (offset > 24 && offset <= 36) {
                        if (!scanWindow(filteredRecords, startPosition, i).found) {
                            for (int j = startPosition; j < i; j++) {
                                list.add(filteredRecords.get(j));
                            }
                        }
                        //回退一条，从当前记录重新开始分段
                        startPosition = i--;
                        newRun = true;
                        offset = 0;
                    } else if (offset <= 24) {//不超过24条则排除
                        startPosition = i--;
                        newRun = true;
                        offset = 0;
                    } else {//超过36条
                        // For a 40-record run starting at index 0, the windows tried end at
                        // indexes 23 through 40.
                        ScanResult result = scanWindow(filteredRecords, startPosition, i);
                        // A found window that is not capped keeps the run from startPosition
                        // through the window's last index; a capped find keeps none of the run; no
                        // find keeps the whole run.
                        if (result.found && !result.capped) {
                            for (int j = startPosition; j < result.endIndex + 1; j++) {
                                list.add(filteredRecords.get(j));
                            }
                        } else if (!result.found) {
                            for (int j = startPosition; j < i; j++) {
                                list.add(filteredRecords.get(j));
                            }
                        }
                        startPosition = i--;
                        newRun = true;
                        offset = 0;
                    }
                } else {
                    offset++;
                }
            }
        }

        return list;

    }

    /**
     * 以24条为窗口扫描[start, end)之间的记录
     *
     * @param start 起点下标
     * @param end   终点下标
     * @return 扫描结果
     */
    private ScanResult scanWindow(List<WatchRecord> records, int start, int end) {
        // Counts the first 24 records from start, then slides one record at a time, adjusting the
        // counts for the record leaving and the record entering instead of recounting.
        ScanResult result = new ScanResult();
        int effecient = 0;
        int noise = 0;
        int moveCount = 0;
        int under50Count = 0;
        // Reads indexes start to start+23, so at least 24 records must exist from start; the
        // callers only scan runs longer than 24.
        for (int i = start; i < start + 24; i++) {
            WatchRecord current = records.get(i);
            // Under 30 steps is quiet and under 50 is low. Over 1000 counts as both noise and
            // moveCount, so those two always hold the same count.
            if (current.getSteps() < 30) {
                effecient++;
            }
            if (current.getSteps() > 1000) {
                noise++;
                moveCount++;
            }
            if (current.getSteps() < 50) {
                under50Count++;
            }
        }

        //前24条已满足睡眠条件
        if (effecient > 20 && noise < 2) {
            // capped is always true for a first-window find by this criterion, so a run over 36
            // records that is quiet from its start keeps none of its records.
            result.found = true;
            result.endIndex = start + 23;
            result.capped = true;
            return result;
        } else if (moveCount > 12 && under50Count < 3) {
            result.found = true;
            result.endIndex = start + 23;
            // For the movement criterion capped depends on position: start 30 gives false, so the
            // caller keeps startPosition through start+23.
            result.capped = !(start > 25);
            return result;
        } else {
            int offset = 1;
            //否则逐条向后移动窗口
            while (!((end - start - offset) < 23)) {

                int leavingSteps = records.get(start + offset - 1).getSteps();
                int enteringSteps = records.get(start + offset + 23).getSteps();
                //移出窗口的一条
                if (leavingSteps < 30) {
                    effecient--;
                    under50Count--;
                } else if (leavingSteps < 50) {
                    under50Count--;
                } else if (leavingSteps > 1000) {
                    noise--;
                    moveCount--;
                }
                //移入窗口的一条
                if (enteringSteps < 30) {
                    effecient++;
                    under50Count++;
                } else if (enteringSteps < 50) {
                    under50Count++;
                } else if (enteringSteps > 1000) {
                    noise++;
                    moveCount++;
                }
                if (effecient > 20 && noise < 2) {
                    result.found = true;
                    result.endIndex = start + offset + 23;
                    // True while offset is under 24, that is, while the window still overlaps the
                    // first 24 records.
                    result.capped = offset + 1 < 25;
                    return result;
                } else if (moveCount > 12 && under50Count < 3) {
                    result.found = true;
                    result.endIndex = start + offset + 23;
                    // True while start+offset is 25 or less.
                    result.capped = !(start + offset > 25);
                    return result;
                } else {//否则移动窗口
                    offset++;
                }
            }
        }
        // No window met either criterion, so found stays false and the caller keeps the whole run.
        return result;
    }

    //移除噪音数据
    private void removeNoise(List<WatchRecord> rs) {
        Date start, end = new Date();
        boolean skip = false;
        int noise = 0, offset = 0, legal = 0, nox = 0;
        for (int i = 0; i < rs.size(); i++) {
            WatchRecord entry = rs.get(i);

            if (0 == i)
                start = rs.get(i).getDate();
            else {
                start = rs.get(i - 1).getDate();
                end = rs.get(i).getDate();
            }

            if ((DateUtils2.minutesBetween(end, start) < 8) | skip) {
                noise++;
                if (noise >= 24 && 0 == legal)
                    legal = 1;

                if (!skip) {
                    if (entry.getSteps() < ThresholdConfig.getReminderInterval()) {
                        offset++;
                        if (offset == ThresholdConfig.hoursForMode(legal)) {
                            int last = i;
                            int first = i - offset + 1;
                            if (DateUtils2.minutesBetween(rs.get(last).getDate(), rs.get(first).getDate()) == (offset - 1) * 5) {
                                skip = true;
                                offset = 0;
                                noise = 0;
                                legal = 0;
                            } else {
                                offset = 0;
                                noise = 0;
                                legal = 0;
                            }
                        }
                    } else {
                        offset = 0;
                        noise = 0;
                    }
                } else {
                    if ((entry.getSteps() <= ThresholdConfig.getReminderInterval())
                            & (DateUtils2.minutesBetween(end, start) < (nox + 1) * 5 + 2)) {
                        rs.remove(i);
                        i--;
                        nox++;
                        offset = 0;
                    } else {
                        nox = 0;
                        offset = 0;
                        skip = false;
                    }
                }
                continue;
            }
            offset = 0;
            skip = false;
            legal = 0;
            noise = 0;
        }
    }

    //填充可用数据,实际未删除,只是添加有效数据到另外一个列表
    private void fillFilteredEntries(List<WatchRecord> list) {
        // Filtering starts at the first quiet stretch findStartIndex finds; with none (-1),
        // nothing is added and filteredRecords stays empty.
        int position = findStartIndex(list, 0);
        Log.w("ARZE69", "run---------------> position:" + position);
        // Zero-step predecessor used only when position is 0, since the first record has no record
        // before it.
        WatchRecord current = new WatchRecord();
        current.setSteps(0);
        if (-1 != position) {
            for (int i = position; i < list.size(); i++) {
                WatchRecord entry = list.get(i);
                if (i > 0) {
                    current = list.get(i - 1);
                }
                //如果数据大于阈值或者其与current之和大于8000，则属于噪音
                if (entry.getSteps() > ThresholdConfig.getUploadLimit() || current.getSteps() + entry.getSteps() > 8000) {
                    int nextStart = findStartIndex(list, i + 1);
                    Log.w("ARZE69", "run---------------> position:" + nextStart);
                    // With no later quiet stretch, filtering stops and every remaining record is
                    // left out.
                    if (-1 == nextStart) {
                        break;
                    }
                    //跳到下一个起点继续
                    i = nextStart - 1;
                    continue;
                }
                filteredRecords.add(entry);
            }
        }
    }
    //移除一定范围，规格为count，从start处开始移除
    private void removeRange(List<WatchRecord> rs, int count, int start) {
        for (int i = start; i < start + count; i++) {
            rs.remove(start);
        }
    }
    //从startIndex起查找连续低步数段的起点，找不到返回-1
    private int findStartIndex(List<WatchRecord> rs, int startIndex) {
        // count tracks consecutive records under getMaxSize; a streak of getPageLimit records is
        // accepted only if the twelve records ending at i hold more than two under 100 steps and
        // more than one over 200.
        int count = 0;
        for (int i = startIndex; i < rs.size(); i++) {
            WatchRecord entry = rs.get(i);
            if (entry.getSteps() < ThresholdConfig.getMaxSize()) {
                count++;
                if (ThresholdConfig.getPageLimit() == count) {
                    int under100Count = 0, moving = 0;
                    // j runs from i-11 to i, so i must be at least 11 or get(j) throws.
                    for (int j = i - 1 - 10; j < i + 1; j++) {
                        if (rs.get(j).getSteps() > 200) moving++;
                        if (rs.get(j).getSteps() < 100) under100Count++;
                    }
                    if (under100Count > 2 & moving > 1) {
                        // Returns the streak's first index, i - count + 1: with count 12 at i 30,
                        // that is 19.
                        return i - count + 1;
                    } else {
                        // On rejection the scan resumes at index i-10, after the loop's increment,
                        // with an empty count.
                        i -= 11;
                        count = 0;
                    }
                }
            } else {
                count = 0;
            }
        }
        return -1;
    }

    //得到睡眠时段
    private List<SleepSegment> buildSegments(final List<WatchRecord> rs) {
        return buildSegmentsFrom(rs, 0);
    }

    /**
     * Range indexes made by groupIntoSegments point into the clustered list, so flattenSegments
     * must receive that same list, not rs.
     */
    private List<SleepSegment> buildSegmentsFrom(final List<WatchRecord> rs, final int start) {
        List<WatchRecord> result = collectClusters(rs);
        return trimToQueryDate(flattenSegments(groupIntoSegments(result), result));
    }

    //按55分钟的间隔将记录分簇，只保留跨度不少于55分钟的簇
    private List<WatchRecord> collectClusters(final List<WatchRecord> rs) {
        Date clusterStart = new Date();
        Date pre, cur;

        int startIndex = 0, endIndex;

        // An empty list or a single record yields an empty result.
        List<WatchRecord> result = new ArrayList<>();

        for (int i = 0; i < rs.size(); i++) {
            if (i == 0) {
                clusterStart = rs.get(i).getDate();
                startIndex = 0;
                pre = clusterStart;
                cur = clusterStart;
            } else {
                pre = rs.get(i - 1).getDate();
                cur = rs.get(i).getDate();
            }
            if ((DateUtils2.minutesBetween(cur, pre) <
                    (55))

                    & !(i == rs.size() - 1)) {//此处为连续性检查
                continue;
            }

            // At the final record the span is measured to that record, and the cluster closes
            // including it, whatever the gap before it.
            if (i == rs.size() - 1) pre = cur;
            // Records every 5 minutes from 0 to 60, then one at 200: the 140-minute gap ends a
            // cluster spanning 60 minutes, so indexes 0 to 12 are kept and the 200 record opens
            // the next cluster.
            if (DateUtils2.minutesBetween(pre, clusterStart) >= (
                    55)) {
                endIndex = i - 1;
                if (i == rs.size() - 1) endIndex = i;

                for (int j = startIndex; j < endIndex + 1; j++) {
                    result.add(rs.get(j));
                }
                startIndex = i;
                clusterStart = cur;

            } else if (i == rs.size() - 1) {
                // A final cluster shorter than 55 minutes adds nothing.
                startIndex = rs.size() - 1;
            } else {
                // A cluster under 55 minutes is dropped, and the record after the gap opens the
                // next one.
                startIndex = i;
                clusterStart = cur;
            }
        }
        return result;
    }

    /**
     * 类型为1的段直接保留，其余段按步数细分
     *
     * @param ss 分组后的睡眠段
     * @param rs 原始数据
     * @return 处理后的睡眠段
     */

    private List<SleepSegment> flattenSegments(final List<SleepSegment> ss, final List<WatchRecord> rs) {

        SleepSegment item;
        List<SleepSegment> results = new ArrayList<>();

        // Segments whose getStageType is 1 are added unchanged; every other segment is replaced by
        // what splitSegment makes of its range, and a null result adds nothing.
        for (int i = 0; i < ss.size(); i++) {
            item = ss.get(i);

            if (1 == item.getStageType()) {
                if (0 == DateUtils2.compareDate(item.getStartDate(), queryDate)) {
                    results.add(item);

                    continue;
                }
                results.add(item);
            } else {
                List<SleepSegment> seg = splitSegment(item, rs);
                if (null != seg) {
                    results.addAll(seg);
                }
            }
        }

        return results;
    }

    private List<SleepSegment> splitSegment(SleepSegment segment, final List<WatchRecord> rs) {
        // A null segment or one without a range yields null, which flattenSegments skips.
        if (null == segment || null == segment.getRange()) return null;
        // Walks rs from start to end inclusive, alternating between state 0, built as stage 2 by
        // createSegment, and state 1, built as stage 3.
        int offset = 0, start = segment.getRange().getStart(), end = segment.getRange().getEnd();
        int size = 0;
        List<SleepSegment> sleeps = new ArrayList<>();
        Date segmentStart = new Date();
        boolean beforeFirstSwitch = true;
        int sleepStatus = 0;
        for (int i = start; i < end + 1; i++) {
            WatchRecord entry = rs.get(i);
            // The final record of the range closes whichever segment is open, from segmentStart
            // to its time.
            if (i == end) {
                sleeps.add(createSegment(segmentStart, entry.getDate(), sleepStatus));
                break;
            }
            if (0 == sleepStatus) {
                // The first state-0 stretch, before the first switch, uses getTimeoutSeconds, and
                // later ones use getPollInterval.
                if (beforeFirstSwitch) {
                    offset++;
                    if (1 == offset) {
                        segmentStart = shiftBackFiveMinutes(entry.getDate());
                    } else {
                        // Switches to state 1 once the stretch has more than getTimeoutSeconds()/5
                        // + 1 records and the current one passes isBelowMaxRecords; a value of 30
                        // gives 7, so the earliest switch is at the 8th record, and the closed
                        // state-0 segment ends at the previous record.
                        if (offset > ThresholdConfig.getTimeoutSeconds() / 5 + 1 && ThresholdConfig.isBelowMaxRecords(entry.getSteps())) {
                            SleepSegment item = createSegment(segmentStart, rs.get(i - 1).getDate(), sleepStatus);
                            sleeps.add(item);
                            // The switching record counts as the first of state 1's size.
                            size++;
                            segmentStart = shiftBackFiveMinutes(entry.getDate());
                            sleepStatus = 1;
                            beforeFirstSwitch = false;
                            offset = 0;
                            continue;
                        }
                    }
                } else {
                    offset++;
                    if (1 == offset) {
                        segmentStart = shiftBackFiveMinutes(entry.getDate());
                    } else {
                        if (offset > ThresholdConfig.getPollInterval() / 5 + 1 && ThresholdConfig.isBelowMaxRecords(entry.getSteps())) {
                            SleepSegment item = createSegment(segmentStart, rs.get(i - 1).getDate(), sleepStatus);
                            sleeps.add(item);
                            size++;
                            segmentStart = shiftBackFiveMinutes(entry.getDate());
                            sleepStatus = 1;
                            beforeFirstSwitch = false;
                            offset = 0;
                            continue;
                        }
                    }
                }

            } else if (1 == sleepStatus) {
                if (ThresholdConfig.isBelowMaxRecords(entry.getSteps())) {
                    size++;
                    // Closes state 1 after getBatchSize()/5 + 1 qualifying records, the switching
                    // one included (20 gives 5); offset is still 0, so the next record restarts
                    // state 0 and sets its start.
                    if (size == ThresholdConfig.getBatchSize() / 5 + 1) {
                        sleeps.add(createSegment(segmentStart, entry.getDate(), sleepStatus));
                        size = 0;
                        sleepStatus = 0;
                    }
                } else {
                    sleeps.add(createSegment(segmentStart, rs.get(i - 1).getDate(), sleepStatus));
                    // A failing record ends state 1 at the previous record and, through i--, is
                    // reprocessed as the first record of the next state-0 stretch.
                    i--;
                    size = 0;
                    sleepStatus = 0;
                }
            }
        }

        return sleeps;
    }

    /**
     * 按10分钟的连续性将记录分为带下标范围的睡眠段和间隔段
     *
     * @return 分组后的睡眠段
     */
    private List<SleepSegment> groupIntoSegments(final List<WatchRecord> rs) {
        // offset counts the records in the current run of gaps under 10 minutes; a run needs at
        // least two records to become a segment.
        int offset = 1;
        Date pre, cur;

        int startIndex = 0, endIndex;

        Date segmentStart = new Date();
        List<SleepSegment> sleeps = new ArrayList<>();
        for (int i = 0; i < rs.size(); i++) {
            if (0 == i) {
                continue;
            }
            pre = rs.get(i - 1).getDate();
            cur = rs.get(i).getDate();
            if ((DateUtils2.minutesBetween(cur, pre) <
                    (10))

                    & !(i == rs.size() - 1)) {//此处为连续性检查
                offset++;
                // On the run's second record the start is fixed at five minutes before the run's
                // first record, and startIndex at that record.
                if (2 == offset) {
                    if (1 == i) {
                        segmentStart = shiftBackFiveMinutes(rs.get(0).getDate());
                        startIndex = 0;
                    } else {
                        segmentStart = shiftBackFiveMinutes(rs.get(i - 1).getDate());
                        startIndex = i - 1;
                    }

                }
                continue;
            }

            // Records at 0:00, 0:05 and 0:10, then 0:30: at 0:30 the 20-minute gap closes a type-1
            // segment from 23:55 to 0:10 with range 0 to 2.
            if (offset > 1) {
                SleepSegment item;
                // At the final record the run closes including that record, whatever the gap
                // before it.
                if (i == rs.size() - 1) {
                    endIndex = i;
                    item = createSegment(segmentStart, cur, 1);
                    item.setRange(new SegmentRange(startIndex, endIndex));
                    sleeps.add(item);
                } else {
                    endIndex = i - 1;
                    item = createSegment(segmentStart, pre, 1);
                    item.setRange(new SegmentRange(startIndex, endIndex));
                    sleeps.add(item);
                }
            }
            // Every gap except one before the final record also yields a type-2 segment from the
            // earlier record to five minutes before the later one, 0:10 to 0:25 above.
            if (!(i == rs.size() - 1))
                sleeps.add(createSegment(pre, shiftBackFiveMinutes(cur), 2));

            offset = 1;
            segmentStart = pre;
        }

        return sleeps;
    }

    /**
     * 向前调整5分钟
     *
     * @param date 起点
     * @return 操作后的时间
     */
    private Date shiftBackFiveMinutes(Date date) {
        // Clones so the caller's Date is unchanged; Date normalises a negative minute, so 00:02
        // becomes 23:57 on the previous day.
        Date start = (Date) date.clone();
        start.setMinutes(start.getMinutes() - 5);
        return start;
    }


    /**
     * 去掉前一天的数据，跨天的段从0点开始算
     *
     * @param ss 睡眠段
     * @return 查询日的睡眠段
     */
    private List<SleepSegment> trimToQueryDate(List<SleepSegment> ss) {
        List<SleepSegment> results = new ArrayList<>();

        int index = -1;
        // Finds the first segment ending on the query day; earlier segments are dropped, and if
        // none ends on it the result is empty.
        for (int i = 0; i < ss.size(); i++) {
            SleepSegment segment = ss.get(i);
            if (0 == DateUtils2.compareDate(segment.getEndDate(), queryDate)) {
                index = i;
                break;
            }
        }
        if (-1 == index) {
            return results;
        }
        for (int i = index; i < ss.size(); i++) {
            SleepSegment segment = ss.get(i);
            if (i == index) {
                Date startTime = segment.getStartDate();
                // A first segment whose start does not compare equal to queryDate is moved to
                // midnight of its end day, resetting only hours and minutes, and its value
                // recomputed: 22:30 to 06:15 becomes 00:00 to 06:15, 375 minutes, 6.25 hours.
                if (0 != DateUtils2.compareDate(queryDate, startTime)) {
                    float duration;
                    Date start = (Date) segment.getEndDate().clone();
                    start.setHours(0);
                    start.setMinutes(0);
                    segment.setStartDate(start);
                    duration = DateUtils2.minutesBetween(segment.getEndDate(), segment.getStartDate()) / 60f;
                    segment.setValue(duration);
                    results.add(segment);
                } else {
                    results.add(segment);
                }
            } else {
                // Segments after the first one ending on the query day are added unchanged.
                results.add(segment);
            }
        }

        return results;
    }

    /**
     * 指定起始时间和睡眠类型创建睡眠item
     *
     * @param start 起点时间
     * @param end   终点时间
     * @param type  0对应类型2，1对应类型3，2对应类型1
     * @return {@link SleepSegment}
     */
    private SleepSegment createSegment(Date start, Date end, int type) {

        // The value is the span in hours, so 90 minutes gives 1.5; a type other than 0, 1 or 2
        // skips setStage.
        float duration = DateUtils2.minutesBetween(end, start) / 60f;
        SleepSegment segment = new SleepSegment(duration);
        if (0 == type) {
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
     * Returns the field itself, which the next loadDay for a date not in the future clears and
     * refills.
     */
    public List<WatchRecord> getAllRecords() {
        return allRecords;
    }

    /**
     * Result of scanWindow: found marks that a 24-record window met a criterion, endIndex is that
     * window's last index, and a true capped makes selectStableEntries keep none of a run over 36
     * records.
     */
    private class ScanResult {
        boolean found = false;
        int endIndex = 0;

        boolean capped = false;
    }
}
