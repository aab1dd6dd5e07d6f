/*
 * Adds ad handling and a visibility flag on top of the progress-dialog base activity. An AdHelper
 * is created in onCreate, resumed and paused with the screen, and destroyed with the activity.
 * Subclasses reach the helper through getAdHelper.
 */
package com.lanrovex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.libwork.libcommon.AdHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class AdsBaseActivity extends ProgressBaseActivity{

	private AdHelper adHelper;
	private boolean activityVisible;
	
	/**
	 * Shared display options for list images. RGB_565 stores 2 bytes per pixel instead of 4, so a
	 * 500x500 thumbnail takes about 0.5 MB rather than 1 MB. Images fade in over 100 ms.
	 */
	public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.displayer(new FadeInBitmapDisplayer(100))
	.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the constructor throws, adHelper stays null. Each later lifecycle call then throws
		// inside its own empty catch, and getAdHelper returns null.
		try {
			adHelper = new AdHelper(this);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		activityVisible = false;
		try {
			adHelper.pause();
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			adHelper.destroy();
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		activityVisible = true;
		try {
			adHelper.resume();
		} catch (Exception e) {
		}
	}
	
	public AdHelper getAdHelper() {
		return adHelper;
	}

	
	public Activity getActivity() {
		return this;
	}

	/**
	 * True while the screen is in front: from onResume to onPause.
	 */
	public boolean isActivityVisible() {
		return activityVisible;
	}
}
