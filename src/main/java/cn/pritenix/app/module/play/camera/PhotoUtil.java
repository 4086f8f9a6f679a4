/*
 * Saves a captured JPEG in the SAVE_DIR folder of external storage. It reads the file's EXIF
 * orientation, rewrites the file rotated when needed, then triggers a media scan and records the
 * path in WatchSettings. Separate helpers decode an image file at a reduced sample size, decode
 * camera bytes scaled to a container with optional rotation, and find the last png or jpeg in the
 * save folder. writeFile and getLatestImagePath build the folder path the same way, so both look
 * at one directory.
 */
package cn.pritenix.app.module.play.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;

import com.smart.smartutils.config.WatchSettings;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 拍照工具
 */
public class PhotoUtil {

    /**
     * Appended to the external storage root; the slashes at both ends let a file name be joined on
     * directly.
     */
    private static final String SAVE_DIR = "/SMARTMOVT/";

    /**
     * Writes the camera bytes to disk first so ExifInterface can read their orientation tag. If a
     * rotation is tagged, the file is replaced by a re-encoded rotated image. The media scan then
     * lets galleries see the file, and the path is stored in WatchSettings. A failed write gives a
     * null path, and then nothing is scanned or stored.
     */
    public static void saveJpeg(Context mcontext, byte[] data, String picName) {
        String path = writeFile(data, picName);
        if (path == null) {
            return;
        }
        int rotation = readExifRotation(path);
        if (rotation != 0) {
            // Rotates from the original bytes, not the saved file; Bitmap.compress writes no EXIF,
            // so the new file has no orientation tag to be applied a second time.
            writeRotatedJpeg(data, path, rotation);
        }
        MediaScannerConnection.scanFile(mcontext, new String[]{path}, null,
                null);
        WatchSettings.getInstance().setLaserPhotoPath(path);
    }

    /**
     * 写入旋转jpeg
     */
    private static void writeRotatedJpeg(byte[] data, String path, int rotation) {
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // The old file is deleted before the new one is written, so if the output stream can't be
        // opened, no file is left at the path.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                matrix, true);
        // The source is recycled once the rotated copy exists, so only one full-size bitmap is
        // held during compression.
        bm.recycle();
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 keeps the loss from re-encoding as low as JPEG allows.
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Flush and close each have their own catch, so a failed flush still lets close run.
            if (out != null) {
                try {
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            rotated.recycle();
        }
    }

    /**
     * 保存
     */
    private static String writeFile(byte[] buffer, String picName) {
        String filePath = null;
        String path = Environment.getExternalStorageDirectory() + SAVE_DIR;
        File pictureDir = new File(path);
        if (!pictureDir.exists()) {
            // mkdir creates only the final folder, which sits directly under the storage root.
            pictureDir.mkdir();
        }
        File file = new File(path + picName);
        BufferedOutputStream bos = null;

        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(buffer);
            // The path is set only after the whole buffer is written, so any IOException makes the
            // method return null.
            filePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

    /**
     * 读取旋转度
     *
     * @param filepath 文件路径
     */
    private static int readExifRotation(String filepath) {
        int rotation = 0;
        // A null or empty path, and a file ExifInterface can't open, both give 0.
        if (filepath == null || filepath.equals("")) {
            return rotation;
        }
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filepath);
        } catch (IOException e) {
        }
        if (exifInterface != null) {
            // We only recognize a subset of orientation tag values.
            switch (exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    -1)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        }
        return rotation;
    }

    /**
     * 获取bitmap数据
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels; the second
        // pass decodes at the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 获取比例尺寸
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A zero requested size returns 1, which also avoids dividing by zero. For example,
        // 4000x3000 requested at 1000x1000 gives a height ratio of 3 and a width ratio of 4, so 4
        // is used and both sides end at or below the request.
        if (reqWidth == 0 || reqHeight == 0) {
            return inSampleSize;
        }
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width =  options.outWidth;
        // 取宽高缩放比中较大者
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio =  Math.round((float) width  / (float) reqWidth);
            inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }

    /**
     * 解码和旋转
     */
    public static Bitmap decodeAndRotate(byte[] data, Camera.Size previewSize, int containerWidth,
                                         int containerHeight, float degrees) {
        Bitmap bitmap = null;
        if (data != null && previewSize != null) {
            int scaleImageRatio = 1;
            // Calculates the approximate scale ratio 计算roughly比例
            if (previewSize.height / containerWidth >=
                    previewSize.width / containerHeight) {
                scaleImageRatio = previewSize.height / containerWidth;
            } else {
                scaleImageRatio = previewSize.width / containerHeight;
            }
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = scaleImageRatio;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
            Matrix matrix = null;
            // The rotation is applied only on brands ending in "sumsung" or "samsung"; elsewhere
            // the decoded bitmap is returned as it is.
            if (Build.BRAND.endsWith("sumsung") || Build.BRAND.endsWith("samsung")) {
                matrix = new Matrix();
                matrix.postRotate(degrees);
            }
            if (matrix != null) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    /**
     * Returns null if the folder is missing, and an empty string if it exists but holds no name
     * ending in png or jpeg. listFiles promises no order, so the result is the last match in the
     * array it returns.
     */
    public static String getLatestImagePath() {
        String path = Environment.getExternalStorageDirectory()+SAVE_DIR;
        File pictureDir = new File(path);
        if (pictureDir.exists()) {
            File[] files = pictureDir.listFiles();
            int len = files == null ? 0 : files.length;
            String imgFilePath = "";
            for (int i = len - 1; i > -1; i--) {
                if (files[i].getAbsolutePath().endsWith("png") ||
                        files[i].getAbsolutePath().endsWith("jpeg")) {
                    imgFilePath = files[i].getAbsolutePath();
                    break;
                }
            }
            return imgFilePath;
        } else {
            return null;
        }
    }
}
