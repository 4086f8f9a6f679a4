/*
 * Plays the card-delivery demo in a loop. bindViews schedules a repeating timer task that signals
 * the base-class handler. onDelayedUpdate resets the watch image and hint text, and one second
 * later StartAnimationRunnable slides the watch layout out. When the slide ends,
 * DeliveryAnimatorListener and RecognizedRunnable show the recognized text. ShowTipRunnable then
 * reveals the tip, slides the layout back and notifies the optional DeliveryCallback. loadData
 * must run before onDelayedUpdate, because it builds slideAnimator from the layout's screen
 * position.
 */
package cn.pritenix.app.module.play.nfc;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.view.NFCtextview;

import java.util.Timer;

/**
 * 交付名片Fragment
 */
public class DeliveryCardFragment extends BaseNfcFragment {
    private static final String TAG = "DeliveryCardFragment";

    LinearLayout watchLayout;
    ImageView watchImage;
    NFCtextview nfcText;
    TextView tipText;
    private TextView watchText;
    int[] startLocation;
    private int[] endLocation;
    ObjectAnimator slideAnimator;
    /**
     * Optional: ShowTipRunnable checks it for null, so leaving it unset only skips the finish
     * notification.
     */
    DeliveryCallback callback;

    private static final int MSG_POLL = 200;

    @Override
    protected void onDelayedUpdate() {
        watchImage.setTranslationX(1f);
        watchImage.setTranslationY(1f);
        tipText.setVisibility(View.INVISIBLE);
        nfcText.setText("请确保手机NFC已经开启");

        // Waits one second after the reset before StartAnimationRunnable clears the text and
        // starts the slide.
        new Handler().postDelayed(new StartAnimationRunnable(this), 1000);
    }

    @Override
    protected void bindViews() {
        // Cancelling an earlier timer keeps two schedules from signalling side by side if
        // bindViews runs again.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new DeliveryTimerTask(this);
        // First signal after 1000 ms, then every 5500 ms. One pass takes about 1000 wait + 1000
        // slide + 500 pause + 1000 tip delay + 1000 slide back = 4500 ms, so it ends before the
        // next signal.
        timer.schedule(timerTask, 1000, 5500);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View presentView = inflater.inflate(R.layout.deliver_fragment, null);
        watchLayout = (LinearLayout) presentView.findViewById(R.id.your_watch);
        watchImage = (ImageView) presentView.findViewById(R.id.img_watch);
        watchText = (TextView) presentView.findViewById(R.id.text_watch);
        nfcText = (NFCtextview) presentView.findViewById(R.id.nfcTV);
        tipText = (TextView) presentView.findViewById(R.id.tip);
        return presentView;
    }

    @Override
    protected void loadData() {
        nfcText.setText("请确保手机NFC已经开启");

        startLocation = new int[2];
        // The slide target comes from this on-screen x, so the layout must already be placed. For
        // example, x = 40 gives a target of 276 px, while x = 0 leaves the animator going from 1
        // to 0.
        watchLayout.getLocationOnScreen(startLocation);
        endLocation = new int[2];
        watchLayout.getLocationOnScreen(endLocation);
        slideAnimator = ObjectAnimator.ofFloat(watchLayout, "translationX", 1f, startLocation[0] * 6.9f);
        slideAnimator.setDuration(1000L);
        // Once the slide ends, this listener starts the recognized-text step.
        slideAnimator.addListener(new DeliveryAnimatorListener(this));

    }

    public void setCallback(DeliveryCallback callback) {
        this.callback = callback;
    }

    final void startTipAnimation() {
        new Handler().postDelayed(new ShowTipRunnable(this), 1000);
    }

    public interface DeliveryCallback {
        void onFinished();
    }
}
