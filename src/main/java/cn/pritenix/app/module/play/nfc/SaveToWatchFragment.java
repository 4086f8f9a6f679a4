/*
 * Loops a save-to-watch demo. The watch layout slides right; after a short pause the message view
 * turns connected and highlighted, and the hand appears, drops and pulses; finally the hand hides
 * and the tip shows. loadData builds the slide from the layout's screen position, bindViews
 * schedules a repeating timer task that signals the base-class handler, and onDelayedUpdate resets
 * the hand and tip and starts the slide. startHandAnimation is called from SaveToWatchRunnable and
 * builds fresh animators on every pass.
 */
package cn.pritenix.app.module.play.nfc;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.view.HandView;
import cn.pritenix.app.view.NFCmessageView;

import java.util.Timer;

public class SaveToWatchFragment extends BaseNfcFragment {

    private static final String TAG = "SaveToWatchFragment";

    private LinearLayout watchLayout;
    private ImageView watchImage;
    private TextView watchText;
    private int[] startLocation;
    private int[] endLocation;
    private ObjectAnimator slideAnimator;
    TextView tipText;
    NFCmessageView messageView;
    HandView handView;

    private AnimatorSet scaleSet;
    private static final int MSG_POLL = 200;

    @Override
    protected void onDelayedUpdate() {
        handView.setTranslationX(1f);
        handView.setTranslationY(1f);
        tipText.setVisibility(View.INVISIBLE);
        messageView.setConnected(false);
        // The slide's end listener drives the rest of the pass, so starting it here begins the
        // whole chain.
        slideAnimator.start();
    }

    @Override
    protected void bindViews() {

        timer = new Timer();
        timerTask = new SaveToWatchTimerTask(this);
        // First signal after 1000 ms, then every 3500 ms. One pass is about 1000 slide + 500 pause
        // + 500 drop + 500 pulse = 2500 ms.
        timer.schedule(timerTask, 1000, 3500);

    }

    @Override
    protected View createContentView(LayoutInflater inflater) {

        View presentView = inflater.inflate(R.layout.save_watch_fragment, null);
        watchLayout = (LinearLayout) presentView.findViewById(R.id.your_watch);
        watchImage = (ImageView) presentView.findViewById(R.id.img_watch);
        watchText = (TextView) presentView.findViewById(R.id.text_watch);

        messageView = (NFCmessageView) presentView.findViewById(R.id.nfcView);
        handView = (HandView) presentView.findViewById(R.id.handView);
        tipText = (TextView) presentView.findViewById(R.id.tip);
        return presentView;
    }

    @Override
    protected void loadData() {

        startLocation = new int[2];
        watchLayout.getLocationOnScreen(startLocation);
        endLocation = new int[2];
        watchLayout.getLocationOnScreen(endLocation);
        // The target is 6.9 times the layout's screen x; for example, x = 40 slides it to 276 px.
        // Each restart begins again from translationX 1.
        slideAnimator = ObjectAnimator.ofFloat(watchLayout, "translationX", 1f, startLocation[0] * 6.9f);

        slideAnimator.setDuration(1000L);
        slideAnimator.addListener(new SaveToWatchAnimatorListener(this));
    }

    final void startHandAnimation() {
        // The drop uses the watch layout's screen x, not the hand's, scaled by 3; for example, x =
        // 40 drops the hand 120 px.
        ObjectAnimator dropAnimator = ObjectAnimator.ofFloat(handView, "translationY", 1f, startLocation[0] * 3f);
        dropAnimator.setDuration(500L);
        ObjectAnimator handAnimatorX = ObjectAnimator.ofFloat(handView, "scaleX", 1f, 0.9f, 1f);
        handAnimatorX.setDuration(500L);
        ObjectAnimator handAnimatorY = ObjectAnimator.ofFloat(handView, "scaleY", 1f, 0.9f, 1f);
        handAnimatorY.setDuration(500L);
        scaleSet = new AnimatorSet();
        scaleSet.playTogether(handAnimatorX, handAnimatorY);
        // A new set on every call means end listeners never accumulate across passes. Adding the
        // listener after start() still catches the end, which comes about 1000 ms later.
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(dropAnimator, scaleSet);
        set.start();
        set.addListener(new SaveToWatchEndListener(this));
    }
}
