/*
 * Posted 3 seconds after a refresh starts; when run, it hides the SwipeRefreshLayout spinner.
 */
package cn.pritenix.app.module.search;

class StopRefreshTask implements Runnable {

    final SearchActivity activity;

    StopRefreshTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshLayout.setRefreshing(false);
    }
}
