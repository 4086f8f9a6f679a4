/*
 * Delayed runnable that, when run, sends MSG_CONNECT_FAILED to the search activity's handler.
 */
package cn.pritenix.app.module.search;

class ConnectFailTask implements Runnable {

    final SearchActivity activity;

    ConnectFailTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(SearchActivity.MSG_CONNECT_FAILED);
    }
}
