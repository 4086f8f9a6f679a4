/*
 * Represents one span of time in epoch milliseconds together with its sleep stage. The Date-based
 * constructor turns SleepSegment's int stage codes into the SleepStage enum. weightOf assigns a
 * weight to each stage, and getDurationSeconds measures the span.
 */
package cn.pritenix.app.bean;

import java.util.Date;

public class SleepPeriod {

    public enum SleepStage {
        DEEP_SLEEP,
        LIGHT_SLEEP,
        SOBER;

    }

    private long startTime;
    private long endTime;
    /**
     * Starts as SOBER. That value is kept when the int constructor receives a code it does not
     * recognize.
     */
    private SleepStage stage = SleepStage.SOBER;

    public SleepPeriod() {
    }

    /**
     * start and end must not be null, because getTime is called on both.
     */
    public SleepPeriod(Date start, Date end, int type) {
        startTime = start.getTime();
        endTime = end.getTime();
        switch (type){
            case SleepSegment.STAGE_SOBER:
                stage = SleepStage.SOBER;
                break;
            case SleepSegment.STAGE_LIGHT:
                stage = SleepStage.LIGHT_SLEEP;
                break;
            case SleepSegment.STAGE_DEEP:
                stage = SleepStage.DEEP_SLEEP;
                break;
            // An unknown type code leaves stage at its SOBER default.
            default:
        }
    }

    public SleepPeriod(long startTime, long endTime, SleepStage stage) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.stage = stage;
    }

    /**
     * Weighs the stage passed in, not this period's own stage. For example, weightOf(LIGHT_SLEEP)
     * returns 0.75. Passing null throws a NullPointerException from the enum switch.
     */
    public float weightOf(SleepStage stage) {
        float result = 0;

        switch (stage) {
            case DEEP_SLEEP:
                result = 1.0f;
                break;
            case LIGHT_SLEEP:
                result = 0.75f;
                break;
            case SOBER:
                result = .5f;
                break;
            default:
        }

        return result;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStage(SleepStage stage) {
        this.stage = stage;
    }

    public SleepStage getStage() {
        return stage;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getDurationSeconds() {
        // Integer division truncates, so a span of 90 500 ms gives 90. If end comes before start,
        // the result is negative.
        return (int) ((endTime - startTime) / 1000);
    }
}
