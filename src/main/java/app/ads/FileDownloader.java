package app.ads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import us.evsavo.common.MyApplication;

/**
 * Plain HTTP GET downloads.
 */
public class FileDownloader {
	/** Where a download without a target goes, in the app's files dir. */
	private static final String ZIP_NAME = "zipdata.zip";

	private static FileDownloader instance = null;

	public static synchronized FileDownloader getInstance() {
		if (instance == null) {
			instance = new FileDownloader();
		}
		return instance;
	}

	/**
	 * Downloads url to target (a file path), or to zipdata.zip in the app's files dir when target
	 * is null. True only for a whole, non-empty 200 answer; otherwise the target is left as it
	 * was.
	 */
	public boolean download(String url, String target) {
		HttpURLConnection conn = null;
		File tmp = null;
		try {
			File file = target != null ? new File(target)
					: MyApplication.getInstance().getFileStreamPath(ZIP_NAME);
			// The body is written to a .tmp file beside the target, so a failed transfer leaves
			// the target as it was.
			tmp = new File(file.getPath() + ".tmp");

			conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect; a read fails after 30 s without data.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");
			// Any code but 200 is a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				AdLogger.log("Download " + url + " -> " + conn.getResponseCode(), "Download");
				return false;
			}
			// This is -1 when the server sends no length. Then only an empty body is rejected.
			long expected = conn.getContentLength();
			long total = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					total += len;
				}
			} finally {
				out.close();
				in.close();
			}
			// e.g. 1000 bytes announced but only 600 read means the transfer was cut off.
			if (total == 0 || (expected >= 0 && total != expected)) {
				AdLogger.log("Download " + url + " incomplete", "Download");
				return false;
			}
			// The old file is removed first because renameTo may not replace an existing file.
			if (file.exists()) {
				file.delete();
			}
			return tmp.renameTo(file);
		} catch (Exception e) {
			AdLogger.log("Download " + url + " failed: " + e, "Download");
			return false;
		} finally {
			// This runs on every path. After a successful rename, tmp no longer exists.
			if (tmp != null && tmp.exists()) {
				tmp.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
