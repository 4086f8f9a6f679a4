/*
 * The constructor fixes the target directory and file before anything runs. onPreExecute shows the
 * dialog on the main thread, and doInBackground then streams the response into the file in 8 KB
 * reads. Progress is published in two shapes that onProgressUpdate tells apart by argument count:
 * the total length first, then the running byte count. The returned size, or -1 on an I/O failure,
 * decides in onPostExecute whether unpacking follows.
 */
package cn.pritenix.app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.pritenix.app.module.person.ota.SystemSetActivity;

import com.smart.smartutils.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a firmware zip into a directory, under the file name of its URL, with a progress
 * dialog (cancelling the dialog cancels the download). When done, a SystemSetActivity goes on with
 * extractDownloadedFirmware(); any other context unpacks the zip at once with ZipExtractorTask,
 * which then opens the OTA update screen.
 */
public class FirmwareDownloadTask extends AsyncTask<Void, Integer, Long> {

	private final String tag = "FirmwareDownloadTask";
	private final String downloadUrl;
	private final File targetDir;
	private final File targetFile;
	private final ProgressDialog progressDialog;
	private final Context context;

	/**
	 * @param downloadUrl address of the zip
	 * @param targetDirectory where to save it (made if missing)
	 * @param context the calling activity
	 */
	public FirmwareDownloadTask(String downloadUrl, String targetDirectory, Context context) {
		this.downloadUrl = downloadUrl;
		this.targetDir = new File(targetDirectory);
		// A failure here is only logged; opening the output stream later then throws, and the task
		// returns -1.
		if (!this.targetDir.exists() && !this.targetDir.mkdirs()) {
			Logger.error(tag, "Failed to make directories:" + this.targetDir.getAbsolutePath());
		}
		String fileName = null;
		try {
			fileName = new File(new URL(downloadUrl).getFile()).getName();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		this.targetFile = new File(targetDir, fileName);
		this.progressDialog = new ProgressDialog(context);
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setTitle("Downloading");
		progressDialog.setMessage(targetFile.getName());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setOnCancelListener(new CancelListenerAdapter(this));
		progressDialog.show();
	}

	@Override
	protected Long doInBackground(Void... params) {
		long downloadedSize = 0L;
		HttpURLConnection connection = null;
		InputStream input = null;
		OutputStream output = null;
		try {
			connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
			// The two-value form sets the dialog's maximum; HttpURLConnection reports -1 when the
			// server sends no length.
			publishProgress(0, connection.getContentLength());
			input = connection.getInputStream();
			output = new FileOutputStream(targetFile);
			byte[] buffer = new byte[8192];
			int bytesRead;
			// Cancellation is checked between reads, so at most one more 8192-byte buffer is
			// written, and the partial file is left in place.
			while ((bytesRead = input.read(buffer)) != -1 && !isCancelled()) {
				output.write(buffer, 0, bytesRead);
				downloadedSize += bytesRead;
				// The one-value form is the bytes so far, for example 24576 after three full
				// reads.
				publishProgress((int) downloadedSize);
			}
			output.close();
			input.close();
		}
		catch (IOException e) {
			e.printStackTrace();
			Logger.error(tag, "Download failed:" + e.getMessage());
			// -1 marks a failed download, so onPostExecute stops after dismissing the dialog.
			downloadedSize = -1L;
		}
		finally {
			closeQuietly(output);
			closeQuietly(input);
			if (connection != null) {
				connection.disconnect();
			}
		}
		return downloadedSize;
	}

	private void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values.length > 1) {
			progressDialog.setMax(values[1]);
		}
		else {
			progressDialog.setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Long result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A cancelled AsyncTask gets onCancelled rather than this method, so only finished or
		// failed downloads reach here.
		if (result == null || result < 0) {
			return;
		}
		if (context instanceof SystemSetActivity) {
			((SystemSetActivity) context).extractDownloadedFirmware();
		}
		else {
			new ZipExtractorTask(targetFile.getAbsolutePath(), targetDir.getAbsolutePath(), context, true).execute();
		}
	}
}
