/*
 * Downloads url to path through a .part file that is renamed once complete. A failed attempt is
 * retried up to retries times, and each wait is multiplied by backoff, so a 1000 ms wait with
 * backoff 2 gives waits of 1000, 2000 and 4000 ms.
 */
package com.a.a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the file downloader's request: download url to path, with retries that wait
 * longer each time (the wait times the backoff factor), and a connect and read timeout.
 */
public class f {

	final String url;
	final String path;
	final int retries;
	final long retryWaitMillis;
	final int timeoutMillis;
	final m priority;
	final int backoff;

	private f(a_2 builder) {
		url = builder.url;
		path = builder.path;
		retries = builder.retries;
		retryWaitMillis = builder.retryWaitMillis;
		timeoutMillis = builder.timeoutMillis;
		priority = builder.priority;
		backoff = builder.backoff;
	}

	/**
	 * Downloads into a part file and renames it, so that path exists only once complete.
	 */
	void download() throws IOException, InterruptedException {
		long wait = retryWaitMillis;
		for (int attempt = 0; ; attempt++) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(timeoutMillis);
				connection.setReadTimeout(timeoutMillis);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
				}
				File part = new File(path + ".part");
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(part);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
				if (!part.renameTo(new File(path))) {
					throw new IOException("Cannot write " + path);
				}
				return;
			} catch (IOException e) {
				if (attempt >= retries) {
					throw e;
				}
				Thread.sleep(wait);
				wait *= backoff;
			}
		}
	}

	public static class a_2 {
		private String url;
		private String path;
		private int retries;
		private long retryWaitMillis = 1000;
		private int timeoutMillis = 10000;
		private m priority = m.MEDIUM;
		private int backoff = 1;

		public a_2 a(String url) {
			this.url = url;
			return this;
		}

		public a_2 a(int retries) {
			this.retries = retries;
			return this;
		}

		public a_2 a(long wait, TimeUnit unit) {
			retryWaitMillis = unit.toMillis(wait);
			return this;
		}

		public a_2 b(long timeout, TimeUnit unit) {
			timeoutMillis = (int) unit.toMillis(timeout);
			return this;
		}

		public a_2 a(m priority) {
			this.priority = priority;
			return this;
		}

		public a_2 b(int backoff) {
			this.backoff = backoff;
			return this;
		}

		public a_2 b(String path) {
			this.path = path;
			return this;
		}

		public f a() {
			return new f(this);
		}
	}
}
