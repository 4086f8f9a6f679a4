/*
 * Loops a demo of putting a message: the hand slides left and pulses, the message view turns
 * connected, the hand drops and pulses again, and the tip appears. loadData builds the animator
 * sets from the hand's screen position. bindViews schedules a repeating timer task that signals
 * the base-class handler. onDelayedUpdate resets the views and restarts sequenceSet. The follow-up
 * drop runs from PutMessageAnimatorListener through mainSet, which stays empty until the first
 * pass ends.
 */
package cn.pritenix.app.module.play.nfc;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.view.HandView;
import cn.pritenix.app.view.NFCmessageView;

import java.util.Timer;

public class PutMessageFragment extends BaseNfcFragment {

    private static final String TAG = "PutMessageFragment";
    NFCmessageView messageView;
    HandView handView;
    TextView tipText;

    int[] startLocation;
    private AnimatorSet sequenceSet;
    /**
     * Shared with PutMessageAnimatorListener, which plays it again after the drop, so the same
     * pulse is a child of both sequenceSet and mainSet.
     */
    AnimatorSet moveSet;
    /**
     * Created empty here; PutMessageAnimatorListener fills it on the first pass and uses its
     * emptiness to tell the first pass from later ones.
     */
    AnimatorSet mainSet;
    private static final int POLL_DELAY = 200;

    @Override
    protected void onDelayedUpdate() {
        handView.setTranslationX(1F);
        handView.setTranslationY(1F);
        tipText.setVisibility(View.INVISIBLE);
        messageView.setConnected(false);
        sequenceSet.start();
    }

    @Override
    protected void bindViews() {
        timer = new Timer();
        timerTask = new PutMessageTimerTask(this);
        // First signal after 1000 ms, then every 3900 ms. One pass is about 1000 slide + 500 pulse
        // + 1000 drop + 500 pulse = 3000 ms.
        timer.schedule(timerTask, 1000, 3900);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View presentView = inflater.inflate(R.layout.putmsg_fragment, null);
        messageView = (NFCmessageView) presentView.findViewById(R.id.nfcView);
        handView = (HandView) presentView.findViewById(R.id.handView);
        tipText = (TextView) presentView.findViewById(R.id.tip);
        return presentView;
    }

    @Override
    protected void loadData() {
        startLocation = new int[2];
        handView.getLocationOnScreen(startLocation);
        int[] labelLocation = new int[2];
        messageView.getLocationOnScreen(labelLocation);
        // The negative target moves the hand left by 38% of its screen x; for example, x = 500
        // gives -190 px.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(handView, "translationX", 1f, -startLocation[0] * 0.38f);
        slideAnimator.setDuration(1000L);
        // Scaling 1 to 0.9 to 1 on both axes together makes a 500 ms press pulse.
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(handView, "scaleX", 1f, 0.9f, 1f);
        scaleAnimatorX.setDuration(500L);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(handView, "scaleY", 1f, 0.9f, 1f);
        scaleAnimatorY.setDuration(500L);
        moveSet = new AnimatorSet();
        moveSet.playTogether(scaleAnimatorX, scaleAnimatorY);
        sequenceSet = new AnimatorSet();
        mainSet = new AnimatorSet();
        sequenceSet.playSequentially(slideAnimator, moveSet);
        sequenceSet.addListener(new PutMessageAnimatorListener(this));
    }

}
