/*
 * A typed span between two Dates: sleep, sport or sitting. formatRange turns it into a localized
 * label with the span's hours and minutes. Only the clock time of each Date is used, so the
 * calendar day plays no part.
 */
package cn.pritenix.app.bean;

import android.content.Context;

import cn.pritenix.app.R;

import java.util.Date;

public class TimeRangeBean {

    public static final int TYPE_SLEEP=1;
    public static final int TYPE_SPORT=2;
    public static final int TYPE_SIT=3;

    private Date start;
    private Date end;
    private int type;
    private int extra;
    /**
     * Defaults to 3. The constructor does not change it, only setLevel does.
     */
    private int level=3;

    public TimeRangeBean(Date start, Date end, int type) {

        this.start=start;
        this.end=end;
        this.type=type;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String formatRange(Context context) {
        // Minutes since midnight, taken from the deprecated Date getters in the default time zone.
        // The calendar day is ignored.
        int start_ = start.getHours()*60 + start.getMinutes();
        int end_ = end.getHours()*60 + end.getMinutes();
        // An end of exactly 00:00 is treated as 24:00. For example, 22:30 to 00:00 gives 1440 −
        // 1350 = 90, which shows as 1 h 30 m. Any other end earlier than the start gives negative
        // hours and minutes.
        if (end_ == 0)end_ = 24*60;

        int h = (end_ - start_)/60;
        int m = (end_ - start_)%60;

        String result = "";
        // An unknown type matches no case, so an empty string is returned.
        switch (type){
            case TYPE_SLEEP:
                result = context.getString(R.string.play_detail_sleep) + " " + h + context.getString(R.string.company_hour) + m + context.getString(R.string.company_min);
                break;
            case TYPE_SPORT:
                result = context.getString(R.string.play_detail_sport) + " " + h + context.getString(R.string.company_hour) + m + context.getString(R.string.company_min);
                break;
            case TYPE_SIT:
                result = context.getString(R.string.sport_notifly_sit) + " " + h + context.getString(R.string.company_hour) + m + context.getString(R.string.company_min);
                break;
        }
        return result;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
