// Stand-in for MultiThreadDownloader (cn.aigestudio.downloader, not served by any registry): the download
// listener; every callback does nothing unless overridden, and all are called on the main thread.
package cn.aigestudio.downloader.interfaces;

import java.io.File;

public class SimpleDListener {
	/**
	 * Percent done, 0 to 100; only when the server gives the length, and once per change.
	 */
	public void onProgress(int progress) {
	}

	/**
	 * The complete file.
	 */
	public void onFinish(File file) {
	}

	/**
	 * status: the HTTP status for an unsuccessful response, or -1 for a network or file error.
	 */
	public void onError(int status, String error) {
	}
}
