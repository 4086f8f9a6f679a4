/*
 * Saves bitmaps as JPEG files in a folder named after the app on external storage, registers them
 * with the media store and scanner, copies streams to files and deletes file trees.
 * saveBitmapToGallery gets the folder from getSaveDirectory, writes the file and inserts it into
 * MediaStore. When that insert succeeds, it starts a scan whose completion MediaScanCallback
 * handles. The folder path, the last saved path and the context live in static fields shared by
 * all callers.
 */
package com.smart.smartutils.log;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.smart.smartutils.R;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * 作用:文件工具类
 */
public class FileUtil {
    private static File externalDir = null; //sdcard
    /**
     * Empty until the first getSaveDirectory call, then fixed for the process. It is public, so
     * assigning it elsewhere changes where images are saved.
     */
    public static String savePath = "";
    private static File saveDirFile = null;
    private static Context appContext;
    private static String lastSavedPath;

    /**
     * 获取图片的保存目录
     */
    public static String getSaveDirectory(Context context) {

        externalDir = Environment.getExternalStorageDirectory();
        // The folder is made only on the first call. Later calls return the cached path without
        // checking that the folder still exists, and mkdir creates only the last level.
        if (savePath.equals("")) {
            String appName = context.getString(R.string.app_name);
            savePath = externalDir + File.separator + appName;

            saveDirFile = new File(savePath);
            if (!saveDirFile.exists())
                saveDirFile.mkdir();//创建根目录文件
        }
        return savePath;
    }

    /**
     * 保存图片到系统相册
     */
    public static String saveBitmapToGallery(Context context, Bitmap bmp) {
        appContext = context;
        String savePath = getSaveDirectory(context);
        String bitName = DateUtils2.formatCompact(new Date()) + ".jpg";
        String path = savePath + File.separator + bitName;
        String insertPath = null;
        boolean saved = false;
        try {
            // Written at JPEG quality 100. An IOException while writing or closing leaves saved
            // false, and the method then returns null.
            FileOutputStream fout = new FileOutputStream(path);
            BufferedOutputStream bos = new BufferedOutputStream(fout);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } finally {
                fout.close();
            }
            lastSavedPath = path;
            saved = true;
            Logger.log("insertPath---------- " + lastSavedPath);
            // insertImage declares FileNotFoundException, which is an IOException. If it throws,
            // the catch leaves saved true and insertPath null, so the plain file path is returned
            // and no scanner callback runs.
            insertPath = MediaStore.Images.Media.insertImage(context.getContentResolver(), lastSavedPath, bitName,
                    bitName);

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (saved) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }

        /**------------------------------------------------------------------------
         *
         * 在FileUtil工具类中，保存裁切后图片的地址
         *
         * ------------------------------------------------------------------------**/
        if (insertPath != null) {
            // The callback stores the scanned path as the user's head image URL, and it is
            // registered only when the MediaStore insert produced a URI.
            MediaScannerConnection.scanFile(appContext, new String[]{path}, null, new MediaScanCallback());
        }

        /**------------------------------------------------------------------------
         *
         * 保存图片到系统相册
         *
         * ------------------------------------------------------------------------**/
        if (saved) {
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            localIntent.setData(Uri.fromFile(new File(lastSavedPath)));
            context.sendBroadcast(localIntent);
        }

        // Returns the MediaStore URI string when the insert succeeded, otherwise the plain file
        // path, or null when the file could not be written.
        if (!saved) {
            return null;
        }
        return insertPath == null ? path : insertPath;
    }

    /**
     * Replaces any file already at path and copies the whole stream in 1024-byte chunks. The input
     * stream is closed on both success and failure, so callers should not reuse it.
     */
    public static boolean writeStreamToFile(InputStream stream, String path) {
        boolean isWritten = false;
        OutputStream os = null;
        try {
            byte[] bs = new byte[1024];
            int count = -1;
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            os = new FileOutputStream(file);
            os = new BufferedOutputStream(os);
            while ((count = stream.read(bs)) != -1) {
                os.write(bs, 0, count);
                os.flush();
            }
            os.close();
            stream.close();
            isWritten = true;
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(os);
            closeQuietly(stream);
        }
        return isWritten;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 删除本地文件以及文件夹
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {

                // listFiles returns null on an I/O error, and that case is handled like an empty
                // directory. Children are deleted first because a directory must be empty before
                // it can be deleted.
                File childFile[] = file.listFiles();
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                } else {
                    for (File f : childFile) {
                        deleteRecursively(f);
                    }
                    file.delete();
                }
            }
        }
    }
}
