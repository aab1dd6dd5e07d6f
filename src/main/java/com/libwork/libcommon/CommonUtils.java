package com.libwork.libcommon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jpapps.freecall_2018.R;
import com.lanrovex.AdsBaseActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

public class CommonUtils {

	private static final Pattern HTML_TAG = Pattern.compile("<\\s*[a-zA-Z!/][^>]*>");
	private static final String STORE_APP = "market://";
	private static final String STORE_WEB = "https://play.google.com/store/apps/";

	private static long fullscreenAdFrequency;
	private static long screenTransitions;
	private static boolean fullscreenAdShown;

	public static boolean hasPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static void setFullscreenAdFrequency(long frequency) {
		fullscreenAdFrequency = frequency;
	}

	/**
	 * Starts the count of screen transitions afresh.
	 */
	public static void onAppStart(Activity activity) {
		screenTransitions = 0;
	}

	/**
	 * Every fullscreenAdFrequency-th transition since the app's start is a full-screen ad's turn:
	 * the screen's ad helper is asked to show one.
	 */
	public static void onScreenTransition(Activity activity) {
		screenTransitions++;
		if (fullscreenAdFrequency > 0 && screenTransitions % fullscreenAdFrequency == 0 && activity instanceof AdsBaseActivity) {
			((AdsBaseActivity) activity).getAdHelper().showInterstitial();
			fullscreenAdShown = true;
		}
	}

	/**
	 * After a full-screen ad has been used, the next screen that resumes loads the next one.
	 */
	public static void onScreenResume(Activity activity) {
		if (fullscreenAdShown && activity instanceof AdsBaseActivity) {
			fullscreenAdShown = false;
			((AdsBaseActivity) activity).getAdHelper().loadInterstitial();
		}
	}

	public static boolean isHtmlContent(String text) {
		return text != null && HTML_TAG.matcher(text).find();
	}

	/**
	 * Content that the web viewer can show: HTML, an assets:// file or an http(s) page.
	 */
	public static boolean isValidContent(String source) {
		return isHtmlContent(source) || source.startsWith("assets://") || source.startsWith("http://") || source.startsWith("https://");
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Runs the task once the view has been laid out.
	 */
	public static void runAfterLayout(View view, Runnable task) {
		view.post(task);
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/**
	 * The store's page of the publisher with the given name.
	 */
	public static String getStoreUrl(Context context, String storeName) {
		return STORE_APP + "search?q=pub:" + Uri.encode(storeName);
	}

	public static String getMoreAppsConfig(Context context) {
		return getStoreUrl(context, context.getString(R.string.store_name));
	}

	/**
	 * Opens a store address in the store app, or as a web address when there is no store app.
	 */
	public static void openStorePage(Context context, String url) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace(STORE_APP, STORE_WEB))));
		}
	}

	public static void openRateUs(Activity activity) {
		openStorePage(activity, STORE_APP + "details?id=" + activity.getPackageName());
	}

	public static String getShareSubject(Context context) {
		return context.getString(R.string.app_name);
	}

	/**
	 * Copies the stream to the end, and closes both.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * A folder of the given name on the shared storage, made when missing.
	 */
	public static String getStorageDirectory(String folder) {
		File directory = new File(Environment.getExternalStorageDirectory(), folder);
		directory.mkdirs();
		return directory.getAbsolutePath();
	}

	/**
	 * Asks whether to leave the app; yes closes the menu, which ends the app.
	 */
	public static void showExitDialog(final Activity activity, AdHelper adHelper, String nativeAdId) {
		new AlertDialog.Builder(activity)
				.setMessage("Do you want to exit?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setNegativeButton("No", null)
				.show();
	}
}
