/*
 * Abstract base for the guide pages, where each subclass supplies its root view and loading waits
 * until the page is shown. Once the page becomes the visible one, FragmentStartRunnable runs
 * loadData and then bindViews after a delay. FragmentMessageHandler routes delayed messages to
 * onDelayedUpdate. A subclass that starts a timer assigns both timer and timerTask, so that the
 * view and fragment teardown can cancel them.
 */
package cn.pritenix.app.module.play.nfc;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseNfcFragment extends Fragment {

    /**
     * Messages with what DELAY_MSG_WHAT are forwarded to onDelayedUpdate.
     */
    public Handler handler = new FragmentMessageHandler(this);
    /**
     * Package-private constant, so FragmentMessageHandler can use it as a case label. Subclasses
     * send it through handler to reach onDelayedUpdate.
     */
    static final int DELAY_MSG_WHAT = 200;
    public Timer timer;
    public TimerTask timerTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
        return createContentView(inflater);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (isMenuVisible()) {
            // Runs loadData and then bindViews on this thread's looper 1000 ms later, only when
            // the page has become the pager's current one.
            new Handler().postDelayed(new FragmentStartRunnable(this),1000);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleanup runs only when both fields were set. Repeating it in onDestroy is harmless,
        // because a second cancel on a Timer or TimerTask has no effect.
        if (timer!=null && timerTask!=null){
            timerTask.cancel();
            timer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer!=null && timerTask!=null){
            timerTask.cancel();
            timer.cancel();
        }
    }

    protected abstract View createContentView(LayoutInflater inflater);

    protected abstract void onDelayedUpdate();

    protected abstract void bindViews();

    protected abstract void loadData();

}
