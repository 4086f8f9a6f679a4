/*
 * Turns a list of WatchRecord samples into a SportRecord holding 24 hourly step buckets, a step
 * total and active minutes. The step target comes from the records, from WatchSettings or from
 * DataManager. It also lists recent dates and converts steps to distance and calories through
 * StepConverter. Both builders count only records of data type 2 with positive steps, and an empty
 * list yields zero steps and minutes.
 */
package cn.pritenix.app.util;

import android.content.Context;

import cn.pritenix.app.bean.SportRecord;
import com.smart.smartutils.model.StepTargetRecord;
import com.smart.smartutils.model.WatchRecord;
import com.smart.smartutils.config.DataManager;
import com.smart.smartutils.config.WatchSettings;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HourlyStatsBuilder {
    /***
     * @param records
     * @param nosetting
     *            为true时不设置目标值
     * @return
     */
    public static SportRecord buildHourlyStats(List<WatchRecord> records,
                                               boolean nosetting) {
        int mtarget = 0;
        SportRecord record;
        int totalSteps = 0;
        int activeMinutes = 0;
        int[] stepArray = new int[24];
        Calendar mCalendar = Calendar.getInstance();
        String note = "";
        if (records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                WatchRecord mWatchRecord = records.get(i);
                // Read from every record, counted or not, so the last record's target wins; it
                // stays 0 for an empty list.
                mtarget = mWatchRecord.getStepTarget();
                if (mWatchRecord.getDataType() == 2 && mWatchRecord.getSteps() > 0) {
                    // note keeps the uuid of the last counted record and stays empty if none
                    // counts.
                    note = mWatchRecord.getUuid();
                    mCalendar.setTime(mWatchRecord.getDate());
                    // HOUR_OF_DAY runs 0 to 23, so a 14:30 record lands in bucket 14.
                    stepArray[mCalendar.get(Calendar.HOUR_OF_DAY)] += mWatchRecord.getSteps();
                    totalSteps += mWatchRecord.getSteps();
                    // Active minutes add a flat 5 per record over 150 steps: records of 200, 100
                    // and 151 steps give 10.
                    if (mWatchRecord.getSteps()>150){
                        activeMinutes += 5;
                    }
                }

            }
        }
        if (nosetting) {
            record = new SportRecord(totalSteps, activeMinutes);
        } else {
            // A last-record target of 0 falls back to the user's step target from WatchSettings.
            record = new SportRecord(totalSteps, activeMinutes, mtarget == 0
                    ? WatchSettings.getInstance().getUserStepTarget() : mtarget);
        }
        record.setSamples(stepArray);
        record.setNote(note);
        return record;
    }

    /***
     * 按小时统计步数，目标值优先取数据库中的记录
     */
    public static SportRecord buildHourlyStatsFromDb(List<WatchRecord> records,
                                                     Context context, String id,Date downdate) {
        int mtarget = 0;
        int totalSteps = 0;
        int activeMinutes = 0;
        int[] stepArray = new int[24];
        Calendar mCalendar = Calendar.getInstance();
        if (records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                WatchRecord mWatchRecord = records.get(i);
                mtarget = mWatchRecord.getStepTarget();
                if (mWatchRecord.getDataType() == 2 && mWatchRecord.getSteps() > 0) {
                    mCalendar.setTime(mWatchRecord.getDate());
                    stepArray[mCalendar.get(Calendar.HOUR_OF_DAY)] += mWatchRecord
                            .getSteps();
                    totalSteps += mWatchRecord.getSteps();
                    if (mWatchRecord.getSteps()>150){
                        activeMinutes += 5;
                    }
                }
            }
        }
        // The sleep target from the database wins when non-zero. Otherwise the last record's
        // target is used, which may be 0, with no fallback to user settings.
        StepTargetRecord targetRecord = DataManager.getInstance(context)
                .getStepTargetRecord(id, downdate);
        mtarget = targetRecord.getSleepTarget() != 0 ? targetRecord.getSleepTarget() : mtarget;
        SportRecord record = new SportRecord(totalSteps, activeMinutes,
                mtarget);
        record.setSamples(stepArray);
        return record;
    }



    /***
     * @param mode
     *            为0时返回本周至今的日期，否则返回7个日期
     * @return
     */
    public static Date[] getRecentDates(int mode) {
        Date date[];
        Date sDate = new Date();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(sDate);
        int mDay = mCalendar.get(Calendar.DAY_OF_WEEK);
        int mTDay = sDate.getDate();
        if (mode == 0) {
            // Mode 0 returns today and each earlier day back to this week's Sunday: on a Wednesday
            // (4) that is four dates. A setDate value below 1 rolls into the previous month, and
            // every date keeps the current time of day.
            date = new Date[mDay];
            for (int i = 0; i < date.length; i++) {
                Date mDate = new Date();
                mDate.setDate(mTDay - i);
                date[i] = mDate;
            }
        } else {
            date = new Date[7];
            for (int i = 0; i < date.length; i++) {
                Date mDate = new Date();
                // Starts mDay days back, at the Saturday before this week's Sunday, then steps
                // back mode days each time: on Wednesday the 10th, mode 7 gives the 6th, then
                // seven and fourteen days earlier, and so on.
                mDate.setDate(mTDay - mDay - mode * i);
                date[i] = mDate;
            }
        }

        return date;
    }

    /***
     * 由身高换算后乘以步数，保留一位小数
     */
    public static float computeScaledDistance(int steps) {
        WatchSettings setting = WatchSettings.getInstance();
        // Step length from the user's height times steps, in whatever unit
        // StepConverter.stepLength uses.
        float metres = (float) StepConverter.stepLength(setting.getUserInfoHeight())*steps;
        BigDecimal bg = new BigDecimal(metres);
        // Rounds half up to one decimal, so a product of 863.84 becomes 863.8; movePointRight(0)
        // leaves the value as it is.
        return bg.setScale(1, BigDecimal.ROUND_HALF_UP).movePointRight(0)
                .floatValue();
    }
    /***
     * 由体重和步数换算，保留一位小数
     */
    public static float computeCalories(int steps) {
        WatchSettings setting = WatchSettings.getInstance();

        // Same rounding for the StepConverter.convert result from weight and steps: 52.25 becomes
        // 52.3.
        double kcal = StepConverter.convert(setting.getUserInfoWeight(), steps);
        BigDecimal bg = new BigDecimal(kcal);
        return bg.setScale(1, BigDecimal.ROUND_HALF_UP).movePointRight(0)
                .floatValue();
    }
}
