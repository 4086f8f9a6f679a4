/*
 * Extracts a zip archive into a target directory on a background thread while a horizontal
 * progress dialog shows bytes written, then starts the OTA update flow on success. onPreExecute
 * shows the dialog and doInBackground runs extractZip. extractZip first publishes the total
 * uncompressed size as the dialog maximum, then per-write byte counts through
 * ProgressOutputStream. onPostExecute dismisses the dialog, and a non-negative result leads to
 * either SystemSetActivity's own launcher or launchOtaUpdate, which finds the extracted .zip and
 * .bin files and opens OTAUpdateActivity.
 */
package cn.pritenix.app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import cn.pritenix.app.module.person.ota.OTAUpdateActivity;
import cn.pritenix.app.module.person.ota.SystemSetActivity;

import com.smart.smartutils.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractorTask extends AsyncTask<Void, Integer, Long> {

	private final String	tag				= "ZipExtractorTask";
	private final File	 zipFile;
	private final File	 targetDir;
	private final ProgressDialog	progressDialog;
	private final Context context;
	private boolean overwrite;
	/**
	 * Running byte count across all entries, updated on the worker thread by ProgressOutputStream
	 * and published as a single progress value.
	 */
	private int extractedBytes = 0;

	/**
	 * Collects matches across findFiles calls, including recursive ones, so it has to be cleared
	 * between separate searches.
	 */
	private List<String> foundFiles = new ArrayList<String>();

	/**
	 * Loads the specified zip file and extracts its contents into the given
	 * directory
	 * 
	 * @param zipFile the zip file to extract
	 * @param targetDirectory where to put the files (may or may not exist already)
	 * @param context the calling activity
	 * @param override overwrite flag; existing files are currently always overwritten
	 */
	public ZipExtractorTask(String zipFile, String targetDirectory, Context context, boolean override) {
		this.zipFile = new File(zipFile);
		this.targetDir = new File(targetDirectory);
		// The directory is created up front, and a failure here is only logged.
		if (!this.targetDir.exists() && !this.targetDir.mkdirs()) {
			Logger.error(tag, "Failed to make directories:" + this.targetDir.getAbsolutePath());
		}

		// Without a context no dialog exists, and every dialog call below is skipped.
		if (context != null) {
			this.progressDialog = new ProgressDialog(context);
		}
		else {
			this.progressDialog = null;
		}
		this.context = context;
		overwrite = override;
	}

	@Override
	protected Long doInBackground(Void... params) {
		return extractZip();
	}

	@Override
	protected void onPostExecute(Long result) {

		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// extractZip returns -1 on zip or I/O errors, so only successful, uncancelled runs go on
		// to the OTA step.
		if (!isCancelled() && result >= 0) {
			try {
				// A SystemSetActivity context starts the update itself, and any other context uses
				// launchOtaUpdate. Any exception is logged and shown as a toast.
				if (context instanceof SystemSetActivity) {
					SystemSetActivity activity = (SystemSetActivity)context;
					activity.openOtaUpdate();
				}
				else {
					launchOtaUpdate();
				}
			}
			catch (Exception e) {
				Logger.error(tag, "Failed to start OTA update:" + e.getMessage());
				if (context != null) {
					Toast.makeText(context, "OTA update failed to start", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void launchOtaUpdate() {
		String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

		String otaFilePath = externalStoragePath + "/OTA/";
		// Each match overwrites otaFileBase, so the last .zip found wins. Dropping 4 characters
		// removes the .zip suffix, so .../OTA/a.zip gives .../OTA/a.
		List<String> mbaseList = findFiles(otaFilePath, ".zip", true);
		Iterator iterator = mbaseList.iterator();
		while (iterator.hasNext()) {
			String path = (String)iterator.next();
			Logger.debug("FILEMAIN", path.substring(0, path.length() - 4));
			SystemSetActivity.otaFileBase = path.substring(0, path.length() - 4);
		}
		// findFiles appends to the shared foundFiles list, so without this clear the .zip paths
		// would be mixed into the .bin results.
		foundFiles.clear();
		// Searches the directory named after the archive; the last .bin found becomes FILE_PATH
		// for OTAUpdateActivity.
		List<String> mbinList = findFiles(SystemSetActivity.otaFileBase, ".bin", true);
		Iterator iterator2 = mbinList.iterator();
		while (iterator2.hasNext()) {
			String path = (String)iterator2.next();
			Logger.debug("FILECHILD", path);
			SystemSetActivity.otaBinPath = path;
		}

		Intent mIntent = new Intent(context, OTAUpdateActivity.class);
		mIntent.putExtra("FILE_PATH", SystemSetActivity.otaBinPath);
		mIntent.putExtra("FILE_LOCAL", false);
		context.startActivity(mIntent);
	}

	/**
	 * @param path 搜索目录
	 * @param type 文件后缀 .mp3 .jpg
	 * @param isrecursion 为 false 时遇到第一个文件即停止
	 * @return 累计找到的文件路径
	 */
	public List<String> findFiles(String path, String type, boolean isrecursion) {
		File[] files = new File(path).listFiles();
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				// The comparison takes the last type.length() characters of the path, so type .bin
				// on a/b.bin compares .bin.
				if (f.getPath().substring(f.getPath().length() - type.length()).equals(type))
					foundFiles.add(f.getPath());
				// With isrecursion false the loop stops at the first plain file in a directory,
				// whether it matched or not.
				if (!isrecursion)
					break;
			}
			else if (f.isDirectory() && f.getPath().indexOf("/.") == -1) {
				// Directories whose path contains /. are never entered. Recursive results land in
				// foundFiles, so the returned list here is not needed.
				findFiles(f.getPath(), type, isrecursion);
			}
		}
		return foundFiles;
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog != null) {
			progressDialog.setTitle("Extracting");
			progressDialog.setMessage(zipFile.getName());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Cancelling the dialog cancels this task through DialogCancelListener.
			progressDialog.setOnCancelListener(new DialogCancelListener(this));
			progressDialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (progressDialog != null) {
			// Two values are the (0, total) pair from extractZip and set the maximum; a single
			// value is the running byte count.
			if (values.length > 1) {
				int max = values[1];
				progressDialog.setMax(max);
			}
			else {
				progressDialog.setProgress(values[0]);
			}
		}
	}

	/**
	 * Do the actual work of extracting the file.
	 */
	private long extractZip() {
		long extractedSize = 0L;
		Enumeration<ZipEntry> entries;
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile);
			// A separate pass over the entries before extraction gives the dialog its maximum
			// before any bytes are written.
			long uncompressedSize = computeTotalSize(zip);
			publishProgress(0, (int)uncompressedSize);
			// The canonical target path with a trailing separator is the prefix every destination
			// must share. The separator stops a sibling such as target2 from matching target.
			String targetPath = targetDir.getCanonicalPath();
			if (!targetPath.endsWith(File.separator)) {
				targetPath += File.separator;
			}

			for (entries = (Enumeration<ZipEntry>)zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				if (!entry.isDirectory()) {
					File destFile = new File(targetDir, entry.getName());
					// Entries whose canonical path resolves outside the target, for example names
					// containing ../, are logged and skipped.
					if (!destFile.getCanonicalPath().startsWith(targetPath)) {
						Logger.error(tag, "skip entry outside target directory:" + entry.getName());
						continue;
					}
					if (!destFile.getParentFile().exists()) {
						Logger.error(tag, "make=" + destFile.getParentFile().getAbsolutePath());
						destFile.getParentFile().mkdirs();
					}
					if (destFile.exists() && context != null && !overwrite) {
						// existing files are overwritten in any case
					}
					InputStream inputStream = zip.getInputStream(entry);
					ProgressOutputStream outputStream = new ProgressOutputStream(destFile);
					int copied = copyStream(inputStream, outputStream);
					// copyStream reports a copy error as -1, and this turns it into an IOException
					// so the whole extraction returns -1.
					if (copied < 0) {
						throw new IOException("Failed to extract entry:" + entry.getName());
					}
					extractedSize += copied;
					outputStream.close();
				}
			}
		}
		catch (ZipException e) {
			e.printStackTrace();
			// -1 tells onPostExecute not to start the OTA step.
			extractedSize = -1;
		}
		catch (IOException e) {
			e.printStackTrace();
			extractedSize = -1;
		}
		finally {
			if (zip != null) {
				try {
					zip.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return extractedSize;
	}

	private long computeTotalSize(ZipFile zip) {
		long total = 0;
		Enumeration<ZipEntry> entries;
		for (entries = (Enumeration<ZipEntry>)zip.entries(); entries.hasMoreElements();) {
			ZipEntry entry = entries.nextElement();
			long size = entry.getSize();
			// getSize returns -1 when an entry's size is unknown, so such entries add nothing to
			// the total.
			if (size >= 0) {
				total += size;
			}
		}
		return total;
	}

	/**
	 * Copies in 8 KiB chunks and returns the total bytes, or -1 on an I/O error. Both streams are
	 * closed in every case, so callers must not reuse them.
	 */
	private int copyStream(InputStream input, OutputStream output) {
		byte[] buffer = new byte[8192];
		int bytesReadTotal = 0;
		BufferedInputStream in = new BufferedInputStream(input, 8192);
		BufferedOutputStream out = new BufferedOutputStream(output, 8192);
		int bytesRead = 0;
		try {
			while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, bytesRead);
				bytesReadTotal += bytesRead;
			}
			out.flush();
		}
		catch (IOException e) {
			e.printStackTrace();
			bytesReadTotal = -1;
		}
		finally {
			try {
				out.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			try {
				in.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytesReadTotal;
	}

	private final class ProgressOutputStream extends FileOutputStream {

		public ProgressOutputStream(File file) throws FileNotFoundException {
			super(file);

		}

		@Override
		public void write(byte[] buffer, int offset, int count) throws IOException {
			super.write(buffer, offset, count);
			// Every write adds to extractedBytes and publishes it, so progress advances per
			// buffered chunk rather than per entry.
			extractedBytes += count;
			publishProgress(extractedBytes);
		}
	}

}
