package cn.pritenix.app.module.play.uv;

class SaveScreenshotTask implements Runnable {
    final UVActivity activity;
    SaveScreenshotTask(UVActivity activity) { this.activity = activity; }
    @Override
    public void run() {
        try {
            // Runs on the UI thread. The folder path is joined under the external storage root.
            activity.saveViewAsImage(activity.contentView, "/sdcard/Smart/");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
