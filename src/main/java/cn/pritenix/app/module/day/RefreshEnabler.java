/*
 * Runs one second after setup, leaving pull-to-refresh enabled only on live DataOperator pages.
 */
package cn.pritenix.app.module.day;

class RefreshEnabler implements Runnable {
    final DataOperator owner;

    RefreshEnabler(DataOperator dataOperator) {
        owner = dataOperator;
    }

    @Override
    public void run() {
        owner.views.refreshLayout.setPullToRefreshEnabled(owner.isLive);
    }

}
