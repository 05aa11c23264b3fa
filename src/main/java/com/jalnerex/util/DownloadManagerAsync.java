/*
 * Copies the body of a URL to a local file in the calling thread. Progress, success and failure go
 * to three optional listeners, which must be set before download() is called. Progress comes as
 * whole percentages, success as the saved path, and failure as the exception. Each listener is
 * checked for null, so any subset may be set, and every callback runs on the downloading thread.
 */
package com.jalnerex.util;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Saves a file from the server to a local path and reports to its listeners. download() runs in
 * the caller's thread; DownloadService calls it from its own worker thread.
 */
public class DownloadManagerAsync {

	public interface OnDownloadCompleteListener {
		void onDownloadComplete(DownloadManagerAsync task, Object result);
	}

	public interface OnDownloadUpdateListener {
		void onDownloadUpdate(DownloadManagerAsync task, int percent);
	}

	public interface OnDownloadErrorListener {
		void onDownloadError(DownloadManagerAsync task, Exception ex);
	}

	private OnDownloadCompleteListener mCompleteListener;
	private OnDownloadUpdateListener mUpdateListener;
	private OnDownloadErrorListener mErrorListener;

	public void setOnDownloadCompleteListener(OnDownloadCompleteListener listener) {
		mCompleteListener = listener;
	}

	public void setOnDownloadUpdateListener(OnDownloadUpdateListener listener) {
		mUpdateListener = listener;
	}

	public void setOnDownloadErrorListener(OnDownloadErrorListener listener) {
		mErrorListener = listener;
	}

	/**
	 * Saves url to path, reporting each new whole percent when the size is known, then the path.
	 */
	public void download(String url, String path) {
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// getContentLength gives -1 when the server sends no length, which turns off
			// percentages below.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(path);
			try {
				byte[] buf = new byte[4096];
				long done = 0;
				// Starting below zero lets 0% be reported for a first chunk that is small beside
				// the total.
				int last = -1;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					// Example: 8192 of 65536 bytes done gives 12. The product is taken in long, so
					// large files do not overflow.
					int percent = total > 0 ? (int) (done * 100 / total) : -1;
					// Only a rise is reported, so at most 101 updates are sent. With an unknown
					// size, -1 never exceeds last and nothing is reported.
					if (percent > last && mUpdateListener != null) {
						last = percent;
						mUpdateListener.onDownloadUpdate(this, percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// Reached only after both streams closed. An exception thrown by this listener is
			// caught below and reported to the error listener.
			if (mCompleteListener != null) {
				mCompleteListener.onDownloadComplete(this, path);
			}
		} catch (Exception e) {
			if (mErrorListener != null) {
				mErrorListener.onDownloadError(this, e);
			}
		}
	}
}
