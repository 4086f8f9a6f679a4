/*
 * Posted by DataOperator.postRefreshCheck; ends the pull-to-refresh indicator if it is still
 * running once the delay expires.
 */
package cn.pritenix.app.module.day;

class RefreshCompleter implements Runnable {
    final DataOperator owner;

    RefreshCompleter(DataOperator dataOperator) {
        owner = dataOperator;
    }

    @Override
    public void run() {
        if (owner.views.refreshLayout.isRefreshing()) {
            owner.views.refreshLayout.onRefreshComplete();
        }
    }

}
