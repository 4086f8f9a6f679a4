/*
 * Keeps one shared android.hardware.Camera for the app through a lazily created singleton, and
 * tracks which camera id and facing are in use so that reopening and switching reach the right
 * device. A caller opens a camera with openBackCamera or switchCamera and attaches a
 * SurfaceHolder. It then calls startPreview, which first sets the display orientation and a
 * preview size fitted to the SurfaceView. takePicture picks the widest picture size and a JPEG
 * rotation computed from the last value passed to setDeviceOrientation, and keeps that rotation
 * for getPictureRotation. Many camera calls sit behind a null check and log or swallow exceptions
 * rather than throw them.
 */
package cn.pritenix.app.module.play.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Responsibility: 相机核心操作封装，包括聚焦、拍照、缩放、预览、方向调整
 */
public class CameraManager {
    /**
     * Created on the first getInstance call and never cleared, so every caller shares the same
     * camera state.
     */
    private static CameraManager instance;
    /**
     * Null until a camera is opened, and null again after a release that returns normally.
     */
    private Camera camera;

    /**
     * Tells switchCamera which way to switch and picks the mirrored branch in
     * computePictureRotation; only switchCamera and resetState change it.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * -1 means no camera has been chosen yet, so openBackCamera searches for one; otherwise it
     * reopens this id.
     */
    private int cameraId = -1;
    /**
     * Degrees as last given to setDeviceOrientation; read only when a picture is taken.
     */
    private int deviceOrientation = 0;

    /**
     * Rotation set on the parameters for the last picture; 0 until takePicture has run with an
     * open camera.
     */
    private int pictureRotation = 0;

    private CameraManager() {
    }

    /**
     * Synchronized so two threads making the first call can't create two instances.
     */
    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /**
     * The first time, opens the first back-facing camera; if none exists, camera and cameraId stay
     * as they were. Later calls reopen the remembered id, which is the front camera if
     * switchCamera moved to it. The camera field is overwritten without releasing what it held.
     */
    public void openBackCamera() {
        if (cameraId <= -1) {
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, camInfo);
                if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera = Camera.open(i);
                    cameraId = i;
                    break;
                }
            }
        } else {
            camera = Camera.open(cameraId);
        }
    }

    /**
     * Opens the first camera whose facing is opposite to cameraFacing, stopping and releasing the
     * current one first. If the front camera fails to open, it returns with camera null and keeps
     * the old id and facing. If no camera of the opposite facing exists, nothing changes.
     */
    public void switchCamera() {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, camInfo);
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    stopPreview();
                    releaseCamera();
                    try {
                        camera = Camera.open(i);
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                        return;
                    }
                    cameraId = i;
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    return;
                }
            } else {
                if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    stopPreview();
                    releaseCamera();
                    camera = Camera.open(i);
                    cameraId = i;
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                    return;
                }
            }
        }
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * The field is cleared only when release returns normally; an exception leaves it pointing at
     * the old object.
     */
    public void releaseCamera() {
        if (camera != null) {
            try {
                camera.release();
                camera = null;
            } catch (Exception e) {
            }
        }
    }


    /**
     * Exceptions from setParameters, such as a value the device rejects, are logged and not passed
     * on.
     */
    public void applyParameters(Camera.Parameters params) {
        if (camera != null) {
            try {
                this.camera.setParameters(params);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setPreviewHolder(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uses the view's current height and width, so the view must already be laid out. Where zoom
     * is supported, each preview starts at zoom 0.
     */
    private void configurePreviewSize(SurfaceView surfaceView) {
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        // Height goes in as viewHeight and width as viewWidth, so a 1080 by 1920 portrait view
        // gives a target of 1920/1080 ≈ 1.78, which matches a 1920x1080 camera size.
        Camera.Size previewSize = CameraSizeUtil.getOptimalPreviewSize(previewSizes, surfaceView.getHeight(), surfaceView.getWidth());
        params.setPreviewSize(previewSize.width, previewSize.height);
        if (params.isZoomSupported()) {
            params.setZoom(0);
        }
        applyParameters(params);
    }

    /**
     * Runs before each capture: widest supported picture size, plus a JPEG rotation from the
     * current device orientation, which is also stored in pictureRotation.
     */
    private void configurePictureSize(Context context) {
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
        Camera.Size pictureSize = CameraSizeUtil.getLargestPictureSize(pictureSizes);
        params.setPictureSize(
                pictureSize.width,
                pictureSize.height);
        pictureRotation = computePictureRotation(context);
        params.setRotation(pictureRotation);
        applyParameters(params);
    }

    /**
     * Orientation and preview size are set before the preview starts, because the preview size
     * can't change while a preview runs. Does nothing if no camera is open.
     */
    public void startPreview(Activity activity, SurfaceView surfaceView) {
        if (camera != null) {
            updateDisplayOrientation(activity);
            configurePreviewSize(surfaceView);
            try {
                camera.startPreview();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void stopPreview() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Parameters are set just before capture, so the rotation reflects the latest
     * setDeviceOrientation value; the image arrives through the callbacks.
     */
    public void takePicture(Context context, Camera.ShutterCallback shutterCallback, Camera.PictureCallback rawCallback, Camera.PictureCallback jpegCallback) {
        if (camera != null) {
            configurePictureSize(context);
            try {
                camera.takePicture(shutterCallback, rawCallback, jpegCallback);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void autoFocus(Camera.AutoFocusCallback cb) {
        if (camera != null) {
            try {
                camera.autoFocus(cb);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds direction to the current zoom and clamps it at getMaxZoom; for example, with max 30 and
     * zoom 28, a step of 5 gives 30. At the maximum nothing is applied, whatever the sign of
     * direction. Needs an open camera.
     */
    public void adjustZoom(int direction) {
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            int maxZoom = params.getMaxZoom();
            int zoom = params.getZoom();
            if (zoom < maxZoom) {
                if ((zoom + direction) > maxZoom) {
                    params.setZoom(maxZoom);
                } else {
                    params.setZoom(zoom + direction);
                }
                applyParameters(params);
            }
        }
    }

    public void startFaceDetection() {
        this.camera.startFaceDetection();
    }

    /**
     * Maps the display's Surface rotation constant to degrees; any other value stays 0.
     */
    public int getDisplayRotationDegrees(Activity cameraActivity) {
        int rotation = cameraActivity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    /**
     * Updates the camera orientation for display depending on the current rotation.
     */
    public void updateDisplayOrientation(Activity cameraActivity) {
        // cameraId must refer to the open camera, as set by openBackCamera or switchCamera.
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, camInfo);
        int rotationDegrees = getDisplayRotationDegrees(cameraActivity);
        int result = 0;
        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored, so the angle is added and then negated: sensor 270
            // with display 90 gives (270+90)%360=0, then (360-0)%360=0.
            result = (camInfo.orientation + rotationDegrees) % 360;
            result = (360 - result) % 360;
        } else {  // back-facing
            // For example, sensor 90 with display 0 gives 90; the +360 keeps the value
            // non-negative when the display rotation is larger than the sensor angle.
            result = (camInfo.orientation - rotationDegrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }


    /**
     * Buckets deviceOrientation into quarters around 90, 180 and 270 and adds that many degrees to
     * the sensor angle, or subtracts them for the front camera. Values below 45 or above 315 fall
     * to the last branch and use the sensor angle alone.
     */
    private int computePictureRotation(Context context) {
        int result = 0;
        if (instance != null) {
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, camInfo);
            int sensorAngle = camInfo.orientation;
            int behaviour = 1;
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                behaviour = -1;
            } else {
                behaviour = 1;
            }
            if (deviceOrientation <= 315 && deviceOrientation >= 225) {
                // Math.abs turns a negative remainder positive: a front sensor at 90 with device
                // 270 gives (90-270)%360=-180, reported as 180; a back sensor at 90 gives
                // (90+270)%360=0.
                result = Math.abs((sensorAngle + (behaviour * 270)) % 360);
            } else if (deviceOrientation >= 45 && deviceOrientation < 135) {
                // For example, a back sensor at 90 with device 90 gives (90+90)%360=180.
                result = Math.abs((sensorAngle + (behaviour * 90)) % 360);
            } else if (deviceOrientation >= 135 && deviceOrientation < 225) {
                result = Math.abs((sensorAngle + (behaviour * 180)) % 360);
            } else {
                result = Math.abs(sensorAngle) % 360;
            }
        }
        return result;
    }

    /**
     * Only stores the value for the next takePicture; the open camera is not touched.
     */
    public void setDeviceOrientation(int orientation) {
        if (instance != null) {
            deviceOrientation = orientation;
        }
    }


    /**
     * Makes the next openBackCamera search for a back camera again; it neither releases the camera
     * nor clears the stored orientation.
     */
    public void resetState() {
        cameraId = -1;
        cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Returns null when no camera is open.
     */
    public List<Camera.Size> getPictureSizes() {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            return params.getSupportedPictureSizes();
        }
        return null;
    }

    public float getPictureRotation() {
        return pictureRotation;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    /**
     * Any exception, including one from a null camera, is swallowed.
     */
    public void enableShutterSound(boolean enabled) {
        try {
            camera.enableShutterSound(enabled);
        } catch (Exception e) {
        }
    }

    /**
     * Reports false whenever the camera info can't be read.
     */
    public boolean canDisableShutterSound() {
        boolean result = false;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            result = info.canDisableShutterSound;
        } catch (Exception e) {
        }
        return result;
    }

}
