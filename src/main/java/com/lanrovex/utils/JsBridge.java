package com.lanrovex.utils;

import android.app.Activity;

/**
 * The object that the web content reaches as "Android". It holds its screen until released.
 */
public class JsBridge {

	private Activity activity;

	public JsBridge(Activity activity) {
		this.activity = activity;
	}

	public void release() {
		activity = null;
	}
}
