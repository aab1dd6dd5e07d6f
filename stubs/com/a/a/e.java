/*
 * Runs each added request's download on a pool with the number of threads set in the builder,
 * ordering waiting tasks by priority; a() shuts the pool down.
 */
package com.a.a;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the file downloader: runs the added requests on its threads, higher priority
 * first, until it is released.
 */
public class e {

	private final ThreadPoolExecutor pool;
	private final k log;

	private e(a_2 builder) {
		log = builder.log;
		pool = new ThreadPoolExecutor(builder.threads, builder.threads, 0, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
	}

	public void a(f request) {
		pool.execute(new Task(request));
	}

	public void a() {
		pool.shutdownNow();
	}

	private class Task implements Runnable, Comparable<Task> {
		private final f request;

		Task(f request) {
			this.request = request;
		}

		@Override
		public void run() {
			try {
				request.download();
			} catch (Exception ex) {
				if (log != null && log.logFailures) {
					Log.e("Downloader", "Download failed: " + request.url, ex);
				}
			}
		}

		@Override
		public int compareTo(Task other) {
			return other.request.priority.compareTo(request.priority);
		}
	}

	public static class a_2 {
		private k log;
		private int threads = 1;

		public a_2 a(Context context) {
			return this;
		}

		public a_2 a(k log) {
			this.log = log;
			return this;
		}

		public a_2 a(int threads) {
			this.threads = threads;
			return this;
		}

		public e a() {
			return new e(this);
		}
	}
}
