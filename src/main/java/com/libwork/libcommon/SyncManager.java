package com.libwork.libcommon;

import android.os.Handler;
import android.os.Looper;

import com.lanrovex.TechApplication;

/**
 * Runs a sync with the data server for the screen that listens. Only the screen that started the
 * sync, or the one resumed since, is told; a destroyed screen is told nothing.
 */
public class SyncManager {

	private static SyncManager instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private SyncListener listener;
	private boolean syncing;

	public static synchronized SyncManager getInstance() {
		if (instance == null) {
			instance = new SyncManager();
		}
		return instance;
	}

	public void startSync(SyncListener syncListener) {
		listener = syncListener;
		syncing = true;
		syncListener.onSyncStarted();
		new Thread() {
			@Override
			public void run() {
				DataSync.getInstance(TechApplication.getAppContext()).fetchUpdates();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						syncing = false;
						if (listener != null) {
							listener.onSyncFinished();
						}
					}
				});
			}
		}.start();
	}

	public void onStart() {
	}

	public void onResume(SyncListener syncListener) {
		if (syncing) {
			listener = syncListener;
		}
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy(SyncListener syncListener) {
		if (listener == syncListener) {
			listener = null;
		}
	}
}
