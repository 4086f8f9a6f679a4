/*
 * Captures a view into a bitmap on the calling thread and reports it through onCaptured. It then
 * starts a new thread running SaveScreenshotTask to write it to disk. The listener and handler are
 * read by that task.
 */
package cn.pritenix.app.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

public class ScreenshotHelper {
    ScreenshotListener listener;
    /**
     * Bound to the looper of the thread that creates this helper, and onSaved is delivered there.
     * Creating the helper on a thread without a Looper throws.
     */
    Handler handler = new Handler();

    /**
     * file names a folder, not a file: the image is always saved as screen.png inside it. Call
     * this on the UI thread, since it draws the view.
     */
    public void saveScreenshot(String file, View view) {
        Bitmap screenshot = captureView(view);
        if (listener != null) {
            listener.onCaptured(screenshot);
        }
        new Thread(new SaveScreenshotTask(this, screenshot, file, view)).start();
    }

    private Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(cache);
        view.destroyDrawingCache();
        return bitmap;
    }

    public ScreenshotHelper setListener(ScreenshotListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ScreenshotListener {
        void onCaptured(Bitmap bitmap);

        void onSaved(View view, Bitmap bitmap);
    }
}
