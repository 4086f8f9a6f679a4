/*
 * Runs a camera screen: a live preview through the CameraManager singleton, photos taken when a
 * "TAKE_PHOTO_ACTION" broadcast arrives, camera switching, a shutter-sound toggle, a capture delay
 * and opening the latest photo. onStart opens the back camera and starts the preview, and onStop
 * stops and releases it. onResume starts a task that repeats camera mode to the BLE service every
 * five seconds, registers the broadcast receiver and asks for the camera permission. startCapture
 * sets the capturing flag and either shoots at once or starts a CountdownTask, whose last tick
 * sends MSG_CAPTURE to CameraHandler. PhotoCallback restarts the preview, saves the JPEG on a
 * worker thread that clears the flag, and shows a thumbnail.
 */
package cn.pritenix.app.module.play.camera;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.PickerItem;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.util.PermissionHelper;
import cn.pritenix.app.util.SharedPrefsUtil;
import cn.pritenix.app.view.DelayPopupWindow;
import cn.pritenix.app.view.PickerScrollView;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends BaseBleServiceActivity
		implements MediaScannerConnection.MediaScannerConnectionClient,
		SurfaceHolder.Callback,
		View.OnClickListener,
		View.OnTouchListener,
		PickerScrollView.OnSelectListener,
		DelayPopupWindow.OnDelaySelectListener {

	/**
	 * Viewer action tried first when opening the latest photo; onScanCompleted falls back to
	 * ACTION_VIEW if no activity handles it.
	 */
	private static final String REVIEW_ACTION = "com.cooliris.media.action.REVIEW";

	/**
	 * Preference key for delayPos across launches: onStart reads it and onDestroy writes it.
	 */
	private static final String DELAY_POS_KEY = "cameraDelayPos";

	/**
	 * Message codes handled by CameraHandler on the main thread: capture now, clear the capturing
	 * flag, close the error dialog.
	 */
	static final int MSG_CAPTURE = 1;

	static final int MSG_RESET_CAPTURING = 2;

	static final int MSG_CLOSE_DIALOG = 3;

	/**
	 * Matched in onRequestPermissionsResult; it is a permission request code, not a handler
	 * message.
	 */
	private static final int PERMISSION_REQUEST_CODE = 4;

	private static final int MSG_RETRY_CAPTURE = 5;

	private ImageView soundButton;

	private ImageView delayButton;

	/**
	 * Coordinates read from the delay button in onResume and used as offsets when the delay popup
	 * is shown.
	 */
	private int delayPopupX;

	private int delayPopupY;

	private DelayPopupWindow delayPopup;

	private RelativeLayout delayContainer;

	private SurfaceView preview;

	private ImageView thumbnailView;

	private ImageView switchCameraButton;

	private ImageView backButton;

	/**
	 * Package-private so CountdownTick can show the remaining seconds; onSelect also writes the
	 * picked time here.
	 */
	TextView countdownText;

	private PickerScrollView delayPicker;

	View timeContainer;

	/**
	 * Taken from CameraManager.getInstance() in both bindViews and onStart, so every call here
	 * goes to the same shared camera state.
	 */
	CameraManager cameraController;

	private DeviceOrientationListener deviceOrientationListener;

	/**
	 * Shown when opening the camera fails while the permission is held; its close button and the
	 * Back key both dismiss it and finish the activity.
	 */
	Dialog errorDialog;

	private TextView dialogCloseButton;

	private TextView dialogMessageText;

	/**
	 * One Timer runs the keep-alive task and every countdown task; onDestroy cancels it, which
	 * stops any countdown still running.
	 */
	private Timer timer = new Timer();

	/**
	 * Kept index-aligned with delaySeconds and delayIcons, with delayPos as the shared index:
	 * index 2 gives label entry 5, 5 seconds and the 5s icon.
	 */
	private int[] delayLabels = new int[]{
			R.string.delay_camera,
			2,
			5,
			10
	};

	/**
	 * Second counts stored through setTakePhotoTime; startCapture treats 0 as capture at once.
	 */
	private int[] delaySeconds = new int[]{0, 2, 5, 10};

	/**
	 * Must stay between 0 and 3, because it indexes the three arrays of length four.
	 */
	private int delayPos;

	private int[] delayIcons = new int[]{
			R.drawable.ic_time_off_click,
			R.drawable.ic_time_2s_click,
			R.drawable.ic_time_5s_click,
			R.drawable.ic_time_10s_click
	};

	/**
	 * Set by startCapture and cleared on the main thread through MSG_RESET_CAPTURING after the
	 * photo arrives; while it is true, further captures and tap-to-focus are ignored.
	 */
	boolean capturing = false;

	/**
	 * Created during field initialisation with the no-argument Handler constructor, so it runs
	 * work on the thread that builds the activity; timer and worker threads reach the views
	 * through it.
	 */
	Handler handler = new CameraHandler(this);

	/**
	 * When true, the system stream is muted before a capture and unmuted one second after
	 * takePicture.
	 */
	boolean muteOnCapture = true;

	private MediaScannerConnection scannerConnection;

	/**
	 * Static so CountdownTick can start it without going through the activity; it is loaded again
	 * on each onStart.
	 */
	static Animation blinkAnimation;

	// ble
	private BleService bleService;

	private TakePhotoReceiver photoReceiver;

	/**
	 * A new task is made on each onResume because a cancelled TimerTask cannot be scheduled again.
	 */
	private BleKeepAliveTask keepAliveTask;

	/**
	 * 一秒后恢复系统声音
	 */
	final void scheduleUnmute() {
		// Bound to the calling thread's looper; both callers, startCapture and CameraHandler, run
		// on the main thread, so the unmute happens there.
		Handler mainHandler = new Handler();
		// A separate Timer fires MuteResetTask once after 1000 ms.
		new Timer().schedule(new MuteResetTask(this, mainHandler), 1000L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setStatusBarTint(false);
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setStatusBarColor(getResources().getColor(R.color.alpha_80_sport));
		}
		setContentView(R.layout.activity_camera);

		// A value saved before recreation, for example after the permission is granted, only
		// serves as the fallback that onStart uses when the preference is absent.
		if (savedInstanceState != null) {
			delayPos = savedInstanceState.getInt("delayPos");
		}

		bindViews();

		bindListeners();

		// onTouch returns false, so taps still reach the click listener set in bindListeners.
		preview.setOnTouchListener(this);

		// Reset to no delay here; onStart stores the chosen delay before any capture can happen.
		WatchSettings.getInstance().setTakePhotoTime(0);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The preference wins over the restored value; delayPos is only the default.
		delayPos = SharedPrefsUtil.getInt(this, DELAY_POS_KEY, delayPos);
		// startCapture reads this value, so the delay takes effect from here.
		WatchSettings.getInstance().setTakePhotoTime(delaySeconds[delayPos]);

		blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.to_alpha_scale);
		Logger.log("---------->onStart()");
		try {
			cameraController = CameraManager.getInstance();
			cameraController.openBackCamera();
			cameraController.setPreviewHolder(preview.getHolder());
			cameraController.startPreview(this, preview);
		} catch (Exception e) {
			e.printStackTrace();
			// Without the permission onResume asks for it and the answer recreates or closes the
			// screen, so the error is shown only when the permission is held.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				errorDialog.show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Shows the icon for the current delay index, which onStart may have changed.
		delayButton.setImageResource(delayIcons[delayPos]);
		delayPopupX = (int) delayButton.getX();
		delayPopupY = (int) delayButton.getY();

		//开启计时器
		keepAliveTask = new BleKeepAliveTask(this);
		// First run after one second, then every five seconds until onPause cancels it; only this
		// task is cancelled, and the shared timer keeps running.
		timer.schedule(keepAliveTask, 1000, 5000);


		//注册广播监听
		photoReceiver = new TakePhotoReceiver();
		//设置接受广播的类型
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("TAKE_PHOTO_ACTION");
		//设置广播接收者
		BleConstants.registerOwnReceiver(this, photoReceiver, intentFilter);

		// Asked on every resume; the result either recreates the activity so the camera opens, or
		// finishes it.
		PermissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.log("---------->onPause()");
		// onResume always assigns keepAliveTask first, so it is not null here.
		keepAliveTask.cancel();
		//解除广播监听
		if (photoReceiver != null) {
			unregisterReceiver(photoReceiver);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.log("---------->onStop()");

		// Stopping and releasing in onStop frees the camera while the screen is hidden; onStart
		// opens it again.
		cameraController.stopPreview();
		cameraController.releaseCamera();
		cameraController.resetState();
		// bleService is null until the service connects and again after it disconnects.
		if (bleService != null) {
			bleService.setCameraMode(false);
		}
	}

	@Override
	protected void onDestroy() {
		Logger.log("---------->onDestroy()");
		cameraController.resetState();
		if (bleService != null) {
			bleService.setCameraMode(false);
		}
		super.onDestroy();
		// Ends the keep-alive task and any running countdown.
		timer.cancel();
		deviceOrientationListener.disable();
		// Clears the global delay for other screens and keeps the user's choice in preferences for
		// the next launch.
		WatchSettings.getInstance().setTakePhotoTime(0);
		SharedPrefsUtil.putInt(this, DELAY_POS_KEY, delayPos);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("delayPos", delayPos);
	}

	/**
	 * 初始化view
	 */
	private void bindViews() {
		preview = (SurfaceView) findViewById(R.id.camera_surfaceView);
		SurfaceHolder holder = preview.getHolder();
		// On API 10 and below the preview surface has to be of push-buffer type for the camera to
		// draw into it.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// The surface callbacks below pass the holder to the camera manager and restart the
		// preview whenever the surface changes.
		holder.addCallback(this);

		thumbnailView = (ImageView) findViewById(R.id.review_thumbnail);
		// Loads on a worker thread; the bitmap comes back through the handler.
		loadThumbnail(thumbnailView);

		switchCameraButton = (ImageView) findViewById(R.id.iv_camera_to_back);
		backButton = (ImageView) findViewById(R.id.tv_back);
		countdownText = (TextView) findViewById(R.id.tv_time);

		timeContainer = findViewById(R.id.camera_view_time);

		soundButton = (ImageView) findViewById(R.id.close_sound);
		delayButton = (ImageView) findViewById(R.id.iv_camera_delay);
		delayPicker = (PickerScrollView) findViewById(R.id.pickerscrlllview);
		delayContainer = (RelativeLayout) findViewById(R.id.par_camera_delay);
		setupDelayPicker(delayPicker);
		cameraController = CameraManager.getInstance();
		// Enabled here and disabled in onDestroy; every reading goes straight to the camera
		// manager.
		deviceOrientationListener = new DeviceOrientationListener(this);
		deviceOrientationListener.enable();
		errorDialog = new Dialog(this, R.style.Theme_dialog);
		errorDialog.setContentView(R.layout.dialog_permission);
		dialogCloseButton = (TextView) errorDialog.findViewById(R.id.dialog_net_diss);
		dialogCloseButton.setOnClickListener(this);
		dialogMessageText = (TextView) errorDialog.findViewById(R.id.dialog_net_text);
		dialogMessageText.setText(getString(R.string.camera_error));
		// Only the close button or the Back key can close it; both finish the activity.
		errorDialog.setCanceledOnTouchOutside(false);
		errorDialog.setOnKeyListener(new BackKeyListener(this));
	}

	private void bindListeners() {
		switchCameraButton.setOnClickListener(CameraActivity.this);
		backButton.setOnClickListener(CameraActivity.this);
		countdownText.setOnClickListener(CameraActivity.this);
		preview.setOnClickListener(CameraActivity.this);
		delayPicker.setOnSelectListener(CameraActivity.this);
		thumbnailView.setOnClickListener(CameraActivity.this);
		soundButton.setOnClickListener(CameraActivity.this);
		delayButton.setOnClickListener(CameraActivity.this);
	}


	/**
	 * 延时时间控件初始化
	 */
	private void setupDelayPicker(PickerScrollView pickerScrollView) {
		List<PickerItem> pickerList = new ArrayList<PickerItem>();
		// The two arrays are index-aligned and must have the same length, because the loop runs
		// over seconds and indexes ids with the same counter.
		String ids[] = {"1", "2", "3", "4", "5", "6", "7", "8"};
		String seconds[] = {"0", "3", "5", "10", "15", "20", "30", "60"};

		for (int i = 0; i < seconds.length; i++) {
			PickerItem bean = new PickerItem(seconds[i], ids[i]);
			pickerList.add(bean);
		}
		pickerScrollView.setData(pickerList);
		// The first entry, "0", is selected at start.
		pickerScrollView.setSelected(0);
	}

	@Override
	public void onClick(View sender) {
		switch (sender.getId()) {
			case R.id.camera_surfaceView:
				// Tap-to-focus is skipped during a capture; the callback ignores the focus result.
				if (!capturing) {
					cameraController.autoFocus(new EmptyAutoFocusCallback(this));
				}
				break;
			case R.id.tv_back:
				finish();
				break;
			case R.id.iv_camera_to_back:
				// Switching needs a live surface so the new camera can start its preview on the
				// same holder; failures are only logged.
				if (preview != null
						&& preview.getHolder() != null
						&& preview.getHolder().getSurface() != null) {
					cameraController.switchCamera();
					try {
						cameraController.setPreviewHolder(preview.getHolder());
						cameraController.startPreview(this, preview);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.review_thumbnail:
				openLastPhoto();
				break;
			case R.id.close_sound:
				// Devices that cannot disable the shutter sound get a toast; otherwise the
				// WatchSettings flag is flipped first and toggleSound applies it.
				if (cameraController.canDisableShutterSound()) {
					boolean soundOn = WatchSettings.getInstance().isCameraVoice();
					WatchSettings.getInstance().setCameraVoice(!soundOn);
					toggleSound();
				} else {
					Toast.makeText(this, getString(R.string.camera_can_not_set_sound), Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.iv_camera_delay:
				// A new popup is built on each click; its listener is set after it is shown.
				delayPopup = new DelayPopupWindow(this, delayLabels);
				delayPopup.showAsDropDown(
						delayButton,
						delayPopupX - 20,
						delayPopupY + 30);
				delayPopup.setOnDelaySelectListener(this);
				break;

			// Close button of the error dialog: the screen cannot work without a camera, so it
			// finishes.
			case R.id.dialog_net_diss:
				errorDialog.dismiss();
				finish();
				break;

		}
	}

	private void toggleSound() {
		// Applies the stored flag to both the camera and the button icon, so they never disagree.
		if (WatchSettings.getInstance().isCameraVoice()) {
			cameraController.enableShutterSound(true);
			soundButton.setImageResource(R.drawable.icon_sound_click);
		} else {
			cameraController.enableShutterSound(false);
			soundButton.setImageResource(R.drawable.icon_sound_close_click);
		}
	}


	/**
	 * 添加自己对返回键的逻辑处理
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Turns BLE camera mode off right away instead of waiting for onStop.
		if (bleService != null) {
			bleService.setCameraMode(false);
		}
		finish();
	}


	/**
	 * 拍照逻辑
	 */
	private void startCapture() {
		// Re-entry guard: a broadcast during a countdown or save is ignored until
		// MSG_RESET_CAPTURING arrives.
		if (!capturing) {
			capturing = true;

			// The system stream stays muted through any countdown; it is unmuted one second after
			// takePicture.
			if (muteOnCapture) {
				AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audio.setStreamMute(AudioManager.STREAM_SYSTEM, true);
			}

			// Set by onStart, the delay popup or the picker, whichever ran last.
			int delay = WatchSettings.getInstance().getTakePhotoTime();
			if (delay <= 0) {
				// No delay: shoot now; PhotoCallback later clears capturing through PhotoSaver.
				cameraController.takePicture(this, new EmptyShutterCallback(), null, new PhotoCallback());
				if (muteOnCapture) {
					scheduleUnmute();
				}
			} else {
				// Ticks start after one second and repeat every second; with a delay of 5 the
				// ticks show 5, 4, 3, 2, 1, and the sixth, about six seconds in, sends
				// MSG_CAPTURE.
				timer.schedule(new CountdownTask(delay, this), 1000, 1000);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Gives the camera the new surface; failures are only logged, and onStart shows the
			// error dialog instead.
			if (holder.getSurface() != null) {
				cameraController.setPreviewHolder(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		if (holder.getSurface() != null) {
			// Restarts the preview on each surface change, including the first layout after
			// surfaceCreated.
			cameraController.startPreview(this, preview);
		}
	}

	/**
	 * Nothing to do here: onStop stops and releases the camera.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Always returns false, so no touch event is consumed and clicks still fire.
		switch (event.getAction()) {
			default:
				return false;
		}
	}

	@Override
	public void onBleServiceConnected(BleService bleService) {
		// Every use of bleService checks it for null, because it is only set between connect and
		// disconnect.
		this.bleService = bleService;
	}

	@Override
	public void onBleServiceDisconnected() {
		this.bleService = null;
	}

	@Override
	public void onDelayOptionSelected(int position) {
		// position indexes the three parallel arrays, so it must be 0 to 3.
		delayPos = position;
		delayButton.setImageResource(delayIcons[delayPos]);
		delayPopup.dismiss();
		WatchSettings.getInstance().setTakePhotoTime(delaySeconds[position]);
	}

	@Override
	public void onSelect(PickerItem item) {
		// The item content must be a decimal integer string, or parseInt throws.
		int selectTime = Integer.parseInt(item.getContent());
		WatchSettings.getInstance().setTakePhotoTime(selectTime);
		String time = item.getContent();
		// A non-zero value such as "5" shows "5s"; "0" hides both the countdown text and its
		// container.
		if (!time.equals("0")) {
			countdownText.setText(time + "s");
			countdownText.setVisibility(View.VISIBLE);
		} else {
			timeContainer.setVisibility(View.GONE);
			countdownText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A denied or interrupted request, which gives an empty result array, finishes the screen;
		// a grant recreates it so onStart opens the camera again.
		if (PERMISSION_REQUEST_CODE == requestCode) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				recreate();
			} else {
				finish();
			}
		}
	}

	/**
	 * Holds the activity weakly so a pending timer run does not keep a finished screen alive; each
	 * run repeats camera mode on the Timer thread.
	 */
	private static class BleKeepAliveTask extends TimerTask {
		private WeakReference<CameraActivity> activityRef;

		public BleKeepAliveTask(CameraActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void run() {
			if (activityRef.get() != null
					&& activityRef.get().bleService != null) {
				activityRef.get().bleService.setCameraMode(true);
			}
		}
	}

	private void loadThumbnail(final ImageView thumbnailView) {
		// The work runs off the main thread; ThumbnailLoader posts the result back through the
		// handler.
		new Thread(new ThumbnailLoader(this)).start();
	}

	/**
	 * 加载预览图片
	 */
	void showThumbnail(Bitmap thumbnail) {
		// A null bitmap, for example from a failed decode, leaves the current thumbnail in place.
		if (thumbnail != null) {
			thumbnailView.setImageBitmap(thumbnail);
		}
	}

	private void openLastPhoto() {
		String imagePath = PhotoUtil.getLatestImagePath();
		// Scans the newest image first so onScanCompleted gets a content Uri to open.
		if (imagePath != null && fileExists(imagePath)) {
			// Only one scanner connection is kept; an older one is closed before the new one
			// replaces it.
			if (scannerConnection != null) {
				scannerConnection.disconnect();
			}

			scannerConnection = new MediaScannerConnection(this, this);
			scannerConnection.connect();
		}
	}

	boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	@Override
	public void onMediaScannerConnected() {
		// The path is looked up again here rather than carried over from openLastPhoto.
		String imagePath = PhotoUtil.getLatestImagePath();
		if (imagePath != null) {
			scannerConnection.scanFile(imagePath, null);
		}
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		Intent intent = new Intent(REVIEW_ACTION, uri);

		// Opens the dedicated viewer action first; if nothing handles it, ACTION_VIEW is tried,
		// and if that fails too nothing opens.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			try {
				intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (ActivityNotFoundException ex) {

			}
		} finally {
			// The connection is always closed and cleared, so the next openLastPhoto has nothing
			// to disconnect.
			scannerConnection.disconnect();
			scannerConnection = null;
		}
	}


	/**
	 * 设备方向变化的监听器
	 */
	private class DeviceOrientationListener extends OrientationEventListener {

		public DeviceOrientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int i) {
			// Degrees from the sensor, or ORIENTATION_UNKNOWN, passed on unfiltered.
			cameraController.setDeviceOrientation(i);
		}
	}

	/**
	 * Runs each second on the Timer thread and only posts a CountdownTick to the main handler,
	 * which reads and lowers remainingSeconds and cancels this task at zero.
	 */
	static class CountdownTask extends TimerTask {

		int remainingSeconds;

		WeakReference<CameraActivity> activityRef;

		public CountdownTask(int delay, CameraActivity activity) {
			this.remainingSeconds = delay;
			activityRef = new WeakReference<CameraActivity>(activity);
		}

		@Override
		public void run() {
			if (activityRef.get() != null) {
				// Skipped once the activity has been collected.
				activityRef.get().handler.post(new CountdownTick(this));
			}
		}
	}

	class EmptyShutterCallback implements Camera.ShutterCallback {
		public void onShutter() {
		}
	}

	private class EmptyPictureCallback implements Camera.PictureCallback {
		public void onPictureTaken(byte[] originalJpegData, Camera camera) {
		}
	}

	class PhotoCallback implements Camera.PictureCallback {
		/**
		 * Exposes the enclosing activity to PhotoSaver.
		 */
		final CameraActivity activity = CameraActivity.this;

		public void onPictureTaken(final byte[] data, Camera camera) {
			// The camera stops its preview after taking a picture, so it is restarted before the
			// photo is handled.
			cameraController.startPreview(CameraActivity.this, preview);

			preview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			preview.getHolder().addCallback(CameraActivity.this);

			// Saving runs on its own thread; that thread also clears capturing, so a new capture
			// can start before the file is written.
			Thread savePhotoThread = new Thread(new PhotoSaver(this, data));
			savePhotoThread.start();

			// The thumbnail is decoded from the same JPEG bytes and rotated by the camera's
			// picture rotation.
			Bitmap thumbnail = PhotoUtil.decodeAndRotate(data,
					CameraSizeUtil.getPictureSizeForBrand(
							cameraController.getPictureSizes()),
					100,
					200,
					cameraController.getPictureRotation());

			showThumbnail(thumbnail);
		}
	}

	private class TakePhotoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action check repeats the registered filter; startCapture ignores the broadcast
			// while a capture is in progress.
			if ("TAKE_PHOTO_ACTION".equals(intent.getAction())) {
				Logger.log("CAMERA", "run------------------->");
				//拍照
				startCapture();
			}
		}

	}

}
