/*
 * Shows a lock-screen layout over the keyguard and closes on a double tap or any key press. A
 * click listener on the root layout shares the last tap time with this activity.
 */
package com.smart.smartutils.lock;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.smart.smartutils.R;

public class LockActivity extends Activity {
	public static final String ACTION_EXTRA = "LOCK_ACTION";
	/**
	 * Set at creation, so a single tap within three seconds of opening already exits.
	 */
	long lastClickTime = System.currentTimeMillis();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen);

		// These flags let the window appear above the keyguard and dismiss it if it is not secure.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		findViewById(R.id.lock_layout).setOnClickListener(new DoubleTapExitListener(this));
		showActionText();
	}

	private void showActionText() {
		Bundle extras = getIntent().getExtras();
		// Started without extras (e.g. from the screen-off receiver) leaves the text empty
		String action = extras != null ? extras.getString(ACTION_EXTRA) : null;
		TextView tv = (TextView) findViewById(R.id.action_tv);
		tv.setText(action);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		// Any key closes the screen; returning false leaves the key unconsumed.
		return false;
	}

}
