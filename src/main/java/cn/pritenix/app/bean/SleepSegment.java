/*
 * Represents one bar of a sleep chart, built on SleepPeriod. It adds a value, a drawn height, a
 * bar rectangle and a label rectangle, plus dates, a position and a range. It keeps its own int
 * stage code next to the enum stage held in SleepPeriod. setStage(int) updates both, and the date
 * setters copy their millisecond values into SleepPeriod's times.
 */
package cn.pritenix.app.bean;

import android.graphics.RectF;

import java.util.Date;

/**
 * 睡眠数据单元bean
 */
public class SleepSegment extends SleepPeriod{

    /**
     * The same codes are read by SleepPeriod's Date constructor and by setStage(int).
     */
    public static final int STAGE_DEEP=3;
    public static final int STAGE_LIGHT=2;
    public static final int STAGE_SOBER=1;

    private boolean selected=false;
    private float value;
    private int height;

    private RectF rect;
    private RectF labelRect;

    private Date startDate;
    private Date endDate;

    /**
     * A separate int code, returned by getStageType. getStage returns the parent's enum instead.
     * The two stay in step only when setStage(int) is used. setStage(SleepStage) changes the enum
     * alone.
     */
    private int stage;

    private int position;


    private SegmentRange range;

    public SleepSegment() {
    }

    public SleepSegment(float value) {
        this.value = value;
    }

    public SleepSegment(int height, float value) {
        this.height = height;
        this.value = value;
    }


    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The float field is widened to double on return.
     */
    public double getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public RectF getLabelRect() {
        return labelRect;
    }

    public void setLabelRect(RectF labelRect) {
        this.labelRect = labelRect;
    }

    public int getStageType() {
        return stage;
    }

    /**
     * 设置睡眠阶段，同时更新高度与阶段枚举
     * @param stage STAGE_DEEP、STAGE_LIGHT 或 STAGE_SOBER
     */
    public void setStage(int stage) {
        // Codes 3, 2 and 1 set height to 70, 55 and 40 respectively. Any other code is stored as
        // is, but leaves height and the enum stage unchanged.
        this.stage = stage;
        if (this.stage==STAGE_DEEP){
            this.height=70;
            setStage(SleepStage.DEEP_SLEEP);
        }else if (this.stage==STAGE_LIGHT){
            this.height=55;
            setStage(SleepStage.LIGHT_SLEEP);
        }else if(this.stage==STAGE_SOBER){
            setStage(SleepStage.SOBER);
            this.height=40;

        }
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
        // The date must not be null. Setting the date keeps startDate and the inherited startTime
        // equal. Calling setStartTime directly would leave startDate behind.
        setStartTime(startDate.getTime());
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
        // Mirrors setStartDate for the end: endDate and the inherited endTime are kept equal.
        setEndTime(endDate.getTime());
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public SegmentRange getRange() {
        return range;
    }

    public void setRange(SegmentRange range) {
        this.range = range;
    }
}
