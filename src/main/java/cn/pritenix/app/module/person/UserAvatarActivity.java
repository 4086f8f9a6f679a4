/*
 * Shows the user's avatar and, from a toolbar button, opens a dialog to take a photo, pick one
 * from the gallery or save the current avatar. Both photo paths feed the system crop action for a
 * 320 by 320 square. The cropped bitmap is shown, written to the gallery through FileUtil, and its
 * path is stored as the head image URL in WatchSettings. A camera permission request runs on every
 * resume, and refusing it closes the screen.
 */
package cn.pritenix.app.module.person;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pritenix.app.R;
import cn.pritenix.app.module.main.BaseActivity;
import cn.pritenix.app.util.DensityUtil;
import cn.pritenix.app.view.ToastHelper;
import cn.pritenix.app.view.CenterDialog;
import cn.pritenix.app.view.SmartToolbar;

import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.FileUtil;

import java.io.File;

public class UserAvatarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Name of the camera output file in the external storage root; the capture request and its
     * result handler must build the same path.
     */
    private static final String AVATAR_FILE_NAME = "faceImage.jpg";

    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_CROP = 2;
    /**
     * This shares the value 1 with REQUEST_CAPTURE, but permission results and activity results
     * arrive through separate callbacks, so the two codes never meet in one switch.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    private SmartToolbar toolbar;

    private ImageView avatarView;

    private CenterDialog avatarDialog;

    private Bitmap bitmap;

    private String avatarPath;

    /**
     * Set only when a camera result arrives, so that the temporary capture can be deleted after
     * its crop.
     */
    private File imageFile;

    private String cachedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarColor(getResources().getColor(R.color.main_color_bottom));
        }
        initViews();
        initToolbar();
        initDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkCameraPermission();
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.avatart_img);
        adjustAvatarHeight();
        String avatarPath = WatchSettings.getInstance().getUserInfoHeadImageUrl();
        // A stored path is shown by URI; otherwise the bundled default picture is shown.
        if (!TextUtils.isEmpty(avatarPath)) {
            avatarView.setImageURI(Uri.parse(avatarPath));
        } else {
            avatarView.setImageResource(R.drawable.personal_data_img_me);
        }
        // The dialog is created here, so initDialog must run after initViews to attach its click
        // listeners.
        avatarDialog = new CenterDialog(this, 200, 200, R.layout.avatar_select_layout, R.style.Theme_dialog, Gravity.BOTTOM);
    }

    // Square avatar: height follows the screen width
    private void adjustAvatarHeight() {
        int width = DensityUtil.getScreenSize(this).x;
        ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
        layoutParams.height = width;
    }

    private void initToolbar() {
        toolbar = (SmartToolbar) findViewById(R.id.mine_user_toolbar);
        toolbar.setTittle(getString(R.string.message_user_avatar));
        View backView = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        View rightView = LayoutInflater.from(this).inflate(R.layout.toolbar_right_layout, null);
        rightView.setOnClickListener(this);
        toolbar.addLeftView(backView);
        toolbar.addRightView(rightView);
    }

    private void initDialog() {
        avatarDialog.findViewById(R.id.select_avatar_camera).setOnClickListener(this);
        avatarDialog.findViewById(R.id.select_avatar_photos).setOnClickListener(this);
        avatarDialog.findViewById(R.id.min_message_show_concel_tv).setOnClickListener(this);
        avatarDialog.findViewById(R.id.select_save_avatar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_avatar_camera:
                Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes straight to the fixed file, so its result intent is not read
                // for the image.
                intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), AVATAR_FILE_NAME)));
                startActivityForResult(intent_camera, REQUEST_CAPTURE);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;

            case R.id.select_avatar_photos:
                Intent intent_photo = new Intent(Intent.ACTION_PICK);
                intent_photo.setType("image/*");
                startActivityForResult(intent_photo, REQUEST_PICK);
                break;

            case R.id.select_save_avatar:
                String path = WatchSettings.getInstance().getUserInfoHeadImageUrl();
                // There is nothing to save if no path is stored or the view has no image; in
                // either case the dialog closes below.
                if (path == null || avatarView.getDrawable() == null || path.length() <= 0) {
                    ToastHelper.show(this, getString(R.string.play_select_pic));
                } else {
                    // Re-encodes the stored image into a new gallery file and stores that new
                    // path. After 1000 ms it runs AvatarAddSuccessTask on the looper of the
                    // current thread.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    avatarPath = FileUtil.saveBitmapToGallery(this, bitmap);
                    WatchSettings.getInstance().setUserInfoHeadImageUrl(avatarPath);
                    new Handler().postDelayed(new AvatarAddSuccessTask(this), 1000);
                }
                avatarDialog.dismiss();
                break;

            case R.id.min_message_show_concel_tv:
                avatarDialog.dismiss();
                break;

            case R.id.right_layout:
                avatarDialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are skipped, but the super call and the gc call below still run.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_PICK:
                    // The URI of the picked item goes straight to the crop step.
                    cropImage(data.getData());
                    break;

                case REQUEST_CAPTURE:
                    imageFile = new File(Environment.getExternalStorageDirectory(), AVATAR_FILE_NAME);
                    cropImage(Uri.fromFile(imageFile));
                    break;

                case REQUEST_CROP:
                    if (data != null) {
                        // The cropped image comes back in the intent; the temporary camera file is
                        // removed only after it has been handled.
                        handleCropResult(data);
                        if (imageFile != null) {
                            imageFile.delete();
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        System.gc();
    }

    private void handleCropResult(Intent data) {
        Bundle extras = data.getExtras();
        // The crop action returns the bitmap under the data extra because return-data was
        // requested.
        if (extras != null && extras.getParcelable("data") != null) {
            bitmap = extras.getParcelable("data");
            avatarView.setImageBitmap(bitmap);
            avatarPath = FileUtil.saveBitmapToGallery(this, bitmap);
            // Stored only when the crop returned a bitmap, so a saved path stays otherwise.
            WatchSettings.getInstance().setUserInfoHeadImageUrl(avatarPath);
        }
        // The dialog closes whether or not a bitmap came back.
        avatarDialog.dismiss();
    }

    public void cropImage(Uri uri) {
        // Asks for a 1:1 aspect and a 320 by 320 output, returned inline as data instead of
        // written to a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        // If no app handles the crop action, the launch throws, the exception is swallowed and the
        // current avatar stays unchanged.
        try {
            startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {

        }
    }

    private void checkCameraPermission() {
        // Runtime permission checks apply only from Marshmallow up; earlier versions get the
        // camera permission at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty results, as when the request is interrupted, count as a refusal and close the
        // screen.
        if (REQUEST_CAMERA_PERMISSION == requestCode && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish();
        }
    }

}
