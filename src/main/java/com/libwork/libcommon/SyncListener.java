package com.libwork.libcommon;

/**
 * Told on the main thread how a sync with the data server goes.
 */
public interface SyncListener {
	void onSyncStarted();

	void onReady();

	void onSyncFinished();
}
