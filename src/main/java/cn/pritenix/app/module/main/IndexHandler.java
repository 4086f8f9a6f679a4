/*
 * Handler bound to IndexActivity. On any message it routes the user onward and finishes the launch
 * screen. A first launch opens the search screen with the connect guide on top; a later launch
 * opens MainActivity. In both cases the matching first-open and navigation flags are stored.
 */
package cn.pritenix.app.module.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.pritenix.app.module.guide.ConnectGuideActivity;
import cn.pritenix.app.module.guide.GuideAbstractActivity;
import cn.pritenix.app.module.search.SearchActivity;

import com.smart.smartutils.config.WatchSettings;

class IndexHandler extends Handler {

    final IndexActivity activity;

    IndexHandler(IndexActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Both activities are started in order, so the guide sits above search on the back stack
        // and leaving the guide returns to search.
        if (activity.isFirstLaunch()) {
            Intent searchIntent = new Intent(activity, SearchActivity.class);
            activity.startActivity(searchIntent);

            Intent guideIntent = new Intent(activity, ConnectGuideActivity.class);
            guideIntent.putExtra(GuideAbstractActivity.EXTRA_FIRST, true);
            activity.startActivity(guideIntent);

            WatchSettings.getInstance().setUserOneOpen1(1);
            WatchSettings.getInstance().setNavigation(true);
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);

            WatchSettings.getInstance().setUserOneOpen1(0);
            WatchSettings.getInstance().setNavigation(false);
        }
        // Finishing removes the launch screen from the back stack, so backing out of the next
        // screen does not return here.
        activity.finish();

    }
}
