package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the Umeng share SDK's share request (com.umeng.socialize.ShareAction): the platform,
 * callback and content are set one call at a time, then {@link #share()} sends it. The real one
 * hands the content to the platform's app; this one sends it nowhere and reports the share as done
 * to the callback (onResult with the platform, or onCancel/onError when a test has set {@link #answer}),
 * later on the main thread as the platform's answer would come.
 */
public class ShareAction {
    /** The platform of the last share sent, as the platform's app would see it. */
    public static SHARE_MEDIA lastPlatform;
    /** The platform's answer to the shares that follow: a test's own call sets CANCEL or FAIL; SUCCESS by default. */
    public static int answer = 0;
    public static final int SUCCESS = 0;
    public static final int CANCEL = 1;
    public static final int FAIL = 2;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public void share() {
        lastPlatform = platform;
        final SHARE_MEDIA sharedPlatform = platform;
        final UMShareListener listener = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer == CANCEL) {
                    listener.onCancel(sharedPlatform);
                } else if (answer == FAIL) {
                    listener.onError(sharedPlatform, new Exception("share failed"));
                } else {
                    listener.onResult(sharedPlatform);
                }
            }
        });
    }
}
