package com.lanrovex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.b.a.b.c_2;
import com.libwork.libcommon.AdHelper;

public class AdsBaseActivity extends ProgressBaseActivity{

	private AdHelper adHelper;
	
	/**
	 * One shared set of display options, passed by ChapterListActivity for every row image.
	 */
	public static c_2 imageOptions = new c_2.a_2()
	.b(true)
	.c(true)
	.d(true)
	.a(Bitmap.Config.RGB_565)
	.a(new com.b.a.b.c.b_2(100))
	.a();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		try {
			// If construction throws, adHelper stays null. Each lifecycle call below then fails
			// inside its own catch and does not crash the screen.
			adHelper = new AdHelper(this);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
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
}
