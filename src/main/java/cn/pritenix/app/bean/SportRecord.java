/*
 * Holds one activity record (total steps, duration, distance, calories, step target, a state flag,
 * a note, a date and 24 sample slots) and turns the totals into DisplayTextBean rows for display.
 * Distance and calories are computed once, in the constructors, through HourlyStatsBuilder; a
 * later setTotalSteps call does not recompute them. Each constructor stamps date with the current
 * time.
 */
package cn.pritenix.app.bean;

import android.content.Context;

import cn.pritenix.app.R;
import cn.pritenix.app.util.HourlyStatsBuilder;

import com.smart.smartutils.config.WatchSettings;

import java.math.BigDecimal;
import java.util.Date;

public class SportRecord {
    /**
     * Starts as 24 zeroed slots; setSamples may replace it with an array of any length.
     */
    private int[] samples = new int[24];
    private float calories;
    private int duration; //记录总的时长
    private int totalSteps;
    private float distance; //距离
    private int stepTarget;
    private int state;
    private Date date;
    private String note = "";

    /**
     * Distance and calories come from the total steps alone, not from the duration. The step
     * target defaults to the user's step goal in WatchSettings.
     */
    public SportRecord(int totalSteps, int duration) {
        date = new Date();
        this.totalSteps = totalSteps;
        this.duration = duration;
        distance = HourlyStatsBuilder.computeScaledDistance(totalSteps);
        calories = HourlyStatsBuilder.computeCalories(totalSteps);
        stepTarget = WatchSettings.getInstance().getUserStepTarget();
    }

    /**
     * Leaves steps, duration, distance, calories and step target at zero.
     */
    public SportRecord() {
        date = new Date();
    }

    /**
     * Same as the two-argument constructor, but the caller supplies the step target.
     */
    public SportRecord(int totalSteps, int duration, int stepTarget) {
        date = new Date();
        this.totalSteps = totalSteps;
        this.duration = duration;
        distance = HourlyStatsBuilder.computeScaledDistance(totalSteps);
        calories = HourlyStatsBuilder.computeCalories(totalSteps);
        this.stepTarget = stepTarget;
    }

    public float getCalories() {
        return calories;
    }

    /**
     * There are two setCalories overloads, taking int and float; both store into the float field.
     */
    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The float field is widened to double on return.
     */
    public double getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public int getStepTarget() {
        return stepTarget;
    }

    public void setStepTarget(int stepTarget) {
        this.stepTarget = stepTarget;
    }

    public int[] getSamples() {
        return samples;
    }

    public void setSamples(int[] samples) {
        this.samples = samples;
    }

    /**
     * Concatenates the float directly, so 12.5 calories reads "12.5 kal" and a whole value such as
     * 30 reads "30.0 kal".
     */
    public DisplayTextBean calorieInfo(Context context) {
        String valueText = calories + " kal";
        return new DisplayTextBean(valueText, "kal", "", context.getString(R.string.day_sport_cal),
                context.getResources().getColor(R.color.sup_text_color));
    }

    public DisplayTextBean durationInfo(Context context) {
        // Treats duration as minutes: 135 gives "2 h 15 m " through integer division and
        // remainder.
        String valueText = duration / 60 + " h " + duration % 60 + " m ";
        return new DisplayTextBean(valueText, "h", "m", context.getString(R.string.day_sport_time),
                context.getResources().getColor(R.color.sup_text_color));
    }

    public DisplayTextBean distanceInfo(Context context) {
        DisplayTextBean textBean;
        // Only values strictly above 1000 switch to kilometres, so exactly 1000 stays in metres.
        // For 1234, dividing gives 1.234, half-up rounding to one decimal gives 1.2, and the text
        // becomes "1.2   km"; movePointRight(0) leaves the value unchanged.
        if (distance > 1000) {
            BigDecimal b = new BigDecimal(distance / 1000);
            float value = b.setScale(1, BigDecimal.ROUND_HALF_UP).movePointRight(0).floatValue();
            String valueText = value + "   km";
            textBean = new DisplayTextBean(valueText, "km", "", context.getString(R.string.day_sport_distance),
                    context.getResources().getColor(R.color.sup_text_color));
        } else {
            // The raw float is printed, so 850 becomes "850.0   m".
            String valueText = distance + "   m";
            textBean = new DisplayTextBean(valueText, "m", "", context.getString(R.string.day_sport_distance),
                    context.getResources().getColor(R.color.sup_text_color));
        }
        return textBean;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCalories(float intValue) {
        this.calories = intValue;
    }

    /**
     * The flag accessors read and write the state field.
     */
    public int getFlag() {
        return state;
    }

    public void setFlag(int nextInt) {
        this.state = nextInt;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date d) {
        date = d;
    }
}
