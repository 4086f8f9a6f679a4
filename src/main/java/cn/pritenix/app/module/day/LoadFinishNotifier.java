/*
 * Delivers a finished load on the loader's handler. It clears the loading flag, so loadDay accepts
 * new requests again, and then passes the segments and the count to the listener.
 */
package cn.pritenix.app.module.day;

import cn.pritenix.app.bean.SleepSegment;

import java.util.List;

class LoadFinishNotifier implements Runnable {
    final SleepDayLoader owner;
    final List segments;

    LoadFinishNotifier(SleepDayLoader loader, List<SleepSegment> list) {
        this.owner = loader;
        this.segments = list;
    }

    @Override
    public void run() {
        this.owner.loading = false;
        this.owner.listener.showRecords(this.segments, this.owner.sleepCount);
    }
}
