package com.libwork.libcommon;

import android.app.Activity;
import android.widget.Toast;

import com.lanrovex.utils.MessageHelper;

/**
 * Checks the data server for newer content on the user's request.
 */
public class ContentUpdater {

	private static final ContentUpdater instance = new ContentUpdater();

	public static ContentUpdater getInstance() {
		return instance;
	}

	/**
	 * Newer data replaces the local data and the user is told; with showMessage, the user is
	 * also told when there is nothing new or the check failed.
	 */
	public void checkForUpdates(final Activity activity, final boolean showMessage) {
		new Thread() {
			@Override
			public void run() {
				final int result = DataSync.getInstance(activity).fetchUpdates();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result == DataSync.UPDATED) {
							MessageHelper.showMessage(activity, "New content is ready.", Toast.LENGTH_LONG);
						} else if (showMessage) {
							MessageHelper.showMessage(activity, result == DataSync.NOTHING_NEW ? "No new content." : "Checking for new content failed.", Toast.LENGTH_LONG);
						}
					}
				});
			}
		}.start();
	}
}
