/*
 * Static helpers that show toasts, either plainly or at a chosen gravity, and open a page in
 * whatever app views its address.
 */
package com.lanrovex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.AppPreferences;

public class MessageHelper {

	public static void showMessage(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	public static void showMessageWithGravity(Context context, String message, int duration, int gravity) {
		Toast toast = Toast.makeText(context, message, duration);
		// Offsets of 0,0 place the toast exactly at the edge or centre that the gravity names.
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	/**
	 * Opens the given page, or with null the app's page: GPLUS_URL when stored, else apphttp_url.
	 */
	public static void openGooglePlus(Activity activity, String url) {
		if (url == null) {
			url = AppPreferences.getInstance(activity).getString("GPLUS_URL", activity.getString(R.string.apphttp_url));
		}
		// A null url has already been replaced above, so the intent always gets an address.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
