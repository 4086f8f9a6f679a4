package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Stand-in for the Umeng share SDK's Weibo callback screen
 * (com.umeng.socialize.media.WBShareCallBackActivity), which the Weibo client opens to hand back a
 * share's result. Shares made through the stand-in report to their listener directly, so this
 * screen receives nothing.
 */
public class WBShareCallBackActivity extends Activity {
}
