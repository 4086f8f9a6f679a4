/*
 * Sums a list of sleep segments into deep and light sleep hours, keeps a count of times out of
 * bed, and formats those figures for display. The figures become "h m" strings or
 * DisplayTextBeans, with labels and colors resolved through the given Context. Hours are turned
 * into hours and minutes by truncating the whole part and then the minutes.
 */
package cn.pritenix.app.bean;

import android.content.Context;

import cn.pritenix.app.R;

import java.util.List;

public class SleepSummaryBean {
    private float deepSleepHours;//深度睡眠时间
    private float lightSleepHours;//浅度睡眠时间
    /**
     * Stored as a float even though it counts events. outTimesInfo truncates it to an int for
     * display.
     */
    private float outTimes;//离开次数
    private float totalSleepHours;
    private float extra;

    public SleepSummaryBean() {

    }

    public SleepSummaryBean(float deepSleepHours, float lightSleepHours, float outTimes) {
        this.deepSleepHours = deepSleepHours;
        this.lightSleepHours = lightSleepHours;
        this.outTimes = outTimes;
    }

    /**
     * Each segment's value is added to deep or light hours according to its stage code. SOBER
     * segments and unknown codes add nothing. For example, deep segments of 1.5 and 0.75 give
     * 2.25. An empty list gives all zeros, and a null list throws.
     */
    public SleepSummaryBean(List<SleepSegment> mListEnsure, int outTimes) {
        for (int i = 0; i < mListEnsure.size(); i ++){
            SleepSegment segment = mListEnsure.get(i);
            if (SleepSegment.STAGE_DEEP == segment.getStageType()){
                // getValue returns a double, and += quietly narrows the sum back to float.
                this.deepSleepHours += segment.getValue();
            }else if (SleepSegment.STAGE_LIGHT == segment.getStageType()){
                this.lightSleepHours += segment.getValue();
            }else if (SleepSegment.STAGE_SOBER == segment.getStageType()){

            }
        }

        // The total is computed only in this constructor. The other constructors and the setters
        // leave totalSleepHours at 0 or stale.
        this.totalSleepHours = this.deepSleepHours + this.lightSleepHours;

        this.outTimes = outTimes;
    }

    public float getDeepSleepHours() {
        return deepSleepHours;
    }

    public float getTotalSleepHours() {
        return totalSleepHours;
    }

    public String formatDeepSleep(Context context){
        int h = (int)deepSleepHours;
        // Minutes are truncated, not rounded. For example, 2.25 gives 2 h 15 m, and 7.99 gives 7 h
        // 59 m.
        int m = (int)((deepSleepHours - h)*60);

        return h + context.getString(R.string.day_hour) + m + context.getString(R.string.day_min);
    }



    public void setDeepSleepHours(float deepSleepHours) {
        this.deepSleepHours = deepSleepHours;
    }

    public float getLightSleepHours() {
        return lightSleepHours;
    }

    public void setLightSleepHours(float lightSleepHours) {
        this.lightSleepHours = lightSleepHours;
    }

    public float getOutTimes() {
        return outTimes;
    }

    public void setOutTimes(float outTimes) {
        this.outTimes = outTimes;
    }

    public DisplayTextBean deepSleepInfo(Context context){
        int deepSleepH = (int)deepSleepHours;
        int deepSleepM = (int)((deepSleepHours - deepSleepH)*60);
        // The value text already contains the units, such as "2 h 15 m ". "h" and "m" are passed
        // separately as well.
        String deepSleepText = deepSleepH + " h " + deepSleepM + " m ";

        DisplayTextBean deepSleepInfoBean = new DisplayTextBean(deepSleepText,"h", "m", context.getString(R.string.day_sleep_deep_time), context.getResources().getColor(R.color.sup_text_color));
        return deepSleepInfoBean;
    }

    public DisplayTextBean outTimesInfo(Context context){
        // The float is truncated, so 2.9 shows as "2 times".
        String outTimesText = (int) outTimes + " times";
        DisplayTextBean outTimesBean = new DisplayTextBean(outTimesText,"times", "", context.getString(R.string.day_sleep_out_times), context.getResources().getColor(R.color.sup_text_color));
        return outTimesBean;
    }

    public DisplayTextBean sleepInfo(Context context){
        // Built from lightSleepHours only, not the total, though its label uses the day_sleep_time
        // string.
        int lightSleepH = (int)lightSleepHours;
        int lightSleepM = (int)((lightSleepHours - lightSleepH)*60);
        String lightSleepText = lightSleepH + " h " + lightSleepM + " m ";
        DisplayTextBean sleepInfoBean = new DisplayTextBean(lightSleepText,"h", "m", context.getString(R.string.day_sleep_time), context.getResources().getColor(R.color.sup_text_color) );
        return sleepInfoBean;
    }

    public String formatTotal(Context context) {
        int h = (int)totalSleepHours;
        int m = (int)((totalSleepHours - h) * 60);
        // Uses the company_hour and company_min strings, while formatDeepSleep uses day_hour and
        // day_min.
        return h + context.getString(R.string.company_hour) + m + context.getString(R.string.company_min);
    }
}
