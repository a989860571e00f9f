// Stand-in for MultiThreadDownloader (cn.aigestudio.downloader, not served by any registry): downloads a URL into
// a file with HttpURLConnection on a background thread, reporting to a SimpleDListener on the main thread.
package cn.aigestudio.downloader.bizs;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import cn.aigestudio.downloader.interfaces.SimpleDListener;

public class DLManager {
	private static final int MAX_REDIRECTS = 5;
	private static DLManager instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Set<String> running = Collections.synchronizedSet(new HashSet<String>());
	private Context context;

	private DLManager() {
	}

	public static synchronized DLManager getInstance(Context context) {
		if (instance == null) {
			instance = new DLManager();
		}
		Context app = context.getApplicationContext();
		instance.context = app != null ? app : context;
		return instance;
	}

	/**
	 * Downloads into the app's cache directory under the URL's last path segment, with no listener.
	 */
	public void dlStart(String url) {
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null || name.length() == 0) {
			name = "download";
		}
		dlStart(name, url, context.getCacheDir().getPath(), null);
	}

	/**
	 * Downloads url into dirPath/fileName (created if needed). The data goes to a ".part" file first, renamed when
	 * complete, so the target exists only once fully downloaded. While a download of the same URL is running, a
	 * second start does nothing.
	 */
	public void dlStart(final String fileName, final String url, final String dirPath,
			final SimpleDListener listener) {
		if (!running.add(url)) {
			return;
		}
		new Thread("DLManager " + fileName) {
			@Override
			public void run() {
				try {
					download(fileName, url, dirPath, listener);
				} finally {
					running.remove(url);
				}
			}
		}.start();
	}

	private void download(String fileName, String url, String dirPath, final SimpleDListener listener) {
		HttpURLConnection conn = null;
		File part = null;
		try {
			conn = open(url);
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				postError(listener, status, "HTTP " + status + " " + conn.getResponseMessage());
				return;
			}
			long total = conn.getContentLength();
			File dir = new File(dirPath);
			if (!dir.isDirectory() && !dir.mkdirs()) {
				postError(listener, -1, "cannot create " + dir);
				return;
			}
			final File target = new File(dir, fileName);
			part = new File(dir, fileName + ".part");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					if (total > 0) {
						int percent = (int) Math.min(100, done * 100 / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							postProgress(listener, percent);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (target.exists()) {
				target.delete();
			}
			if (!part.renameTo(target)) {
				part.delete();
				postError(listener, -1, "cannot write " + target);
				return;
			}
			if (listener != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFinish(target);
					}
				});
			}
		} catch (IOException e) {
			if (part != null) {
				part.delete();
			}
			postError(listener, -1, String.valueOf(e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Opens the URL, following redirects (also between http and https, which HttpURLConnection does not).
	 */
	private static HttpURLConnection open(String url) throws IOException {
		URL current = new URL(url);
		for (int i = 0; ; i++) {
			HttpURLConnection conn = (HttpURLConnection) current.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(false);
			int status = conn.getResponseCode();
			String location = conn.getHeaderField("Location");
			if (status < 300 || status >= 400 || location == null || i == MAX_REDIRECTS) {
				return conn;
			}
			conn.disconnect();
			current = new URL(current, location);
		}
	}

	private void postProgress(final SimpleDListener listener, final int percent) {
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onProgress(percent);
			}
		});
	}

	private void postError(final SimpleDListener listener, final int status, final String message) {
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(status, message);
			}
		});
	}
}
