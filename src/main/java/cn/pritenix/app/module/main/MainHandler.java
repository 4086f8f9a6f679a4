/*
 * A Handler subclass that adds nothing to android.os.Handler.
 */
package cn.pritenix.app.module.main;

import android.os.Handler;

public class MainHandler extends Handler {
}
