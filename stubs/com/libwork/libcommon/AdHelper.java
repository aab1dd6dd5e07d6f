package com.libwork.libcommon;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdSize;

/**
 * Stand-in for the ad service: it shows no ad. Each request is written to the log under the tag
 * AdHelper, so one can see what the app asked for.
 */
public class AdHelper {

	private static final String TAG = "AdHelper";

	public AdHelper(Activity activity) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}

	public void loadBanner(Activity activity, AdSize size, Object listener, View holder, Object options) {
		Log.i(TAG, "banner " + size);
	}

	public void loadInterstitial() {
		Log.i(TAG, "load interstitial");
	}

	public void showInterstitial() {
		Log.i(TAG, "show interstitial");
	}

	public void showMoreApps(View holder, int itemLayout, int count, String config, Object listener, int rows) {
		Log.i(TAG, "more apps " + count + " " + config);
	}
}
