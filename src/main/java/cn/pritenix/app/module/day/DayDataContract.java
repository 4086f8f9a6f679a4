/*
 * Methods a sleep-data view exposes: show segments with mostLikeTime, refresh, and release.
 */
package cn.pritenix.app.module.day;

import cn.pritenix.app.bean.SleepSegment;

import java.util.List;

public interface DayDataContract {

    void showRecords(List<SleepSegment> list, int mostLikeTime);

    void refresh();

    void release();

}
