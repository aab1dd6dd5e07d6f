/*
 * Builds the app's AlertDialogs: a rating prompt that opens the store page, a privacy policy
 * notice, an editable share dialog that feeds a send chooser, and a general two-button dialog.
 * Results come back through ResultCallback. The share dialog and the two-button dialog cannot be
 * cancelled, so their callback fires only from a button press.
 */
package com.lanrovex.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.AdHelper;
import com.libwork.libcommon.CommonUtils;
import com.libwork.libcommon.ResultCallback;

/**
 * The app's dialogs.
 */
public class PermissionDialogHelper {

	public static void showLikeDialog(final Activity activity, AdHelper adHelper) {
		// The negative button's null listener simply dismisses the dialog.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.likeus_btn)
				.setMessage("Do you like " + activity.getString(R.string.app_name) + "? Give it a rating in the store.")
				.setPositiveButton(R.string.rateus_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonUtils.openRateUs(activity);
					}
				})
				.setNegativeButton(R.string.CANCEL, null)
				.show();
	}

	/**
	 * The policy appears as plain message text.
	 */
	public static void showPrivacyPolicy(Activity activity, String policy) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.privacy_btn)
				.setMessage(policy)
				.setPositiveButton(R.string.OK, null)
				.show();
	}

	/**
	 * Offers the app's name and store address for sharing, and sends them to the system chooser.
	 */
	public static void showShareAppDialog(final Activity activity, AdHelper adHelper) {
		String text = activity.getString(R.string.app_name) + " " + activity.getString(R.string.apphttp_url);
		showShareDialog(activity, adHelper, text, new ResultCallback<String>() {
			@Override
			public void onResult(String result, String... params) {
				// A null result means the user cancelled the share dialog, so nothing is sent.
				if (result != null) {
					Intent send = new Intent(Intent.ACTION_SEND);
					send.putExtra(Intent.EXTRA_SUBJECT, CommonUtils.getShareSubject(activity));
					send.putExtra(Intent.EXTRA_TEXT, result);
					send.setType("text/plain");
					// A chooser lets the user pick a target app on each share.
					activity.startActivity(Intent.createChooser(send, "Share using"));
				}
			}
		});
	}

	/**
	 * Shows the text in an editable field: sharing hands the edited text to the callback,
	 * cancelling hands null.
	 */
	public static void showShareDialog(Activity activity, AdHelper adHelper, String text, final ResultCallback<String> callback) {
		// A new field is made for each dialog, and its id lets the field save and restore its text
		// with the view state.
		final EditText field = new EditText(activity);
		field.setId(android.R.id.edit);
		field.setText(text);
		new AlertDialog.Builder(activity)
				.setTitle(R.string.share_btn)
				.setView(field)
				.setCancelable(false)
				.setPositiveButton(R.string.share_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is read when the button is clicked, so the user's edits are
						// included.
						callback.onResult(field.getText().toString());
					}
				})
				.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onResult(null);
					}
				})
				.show();
	}

	/**
	 * A dialog whose buttons answer true (ok) or false (cancel, shown when not null). A screen
	 * that is not yet in front shows it once its window is up.
	 */
	public static void showDialog(Activity activity, boolean inFront, String title, String message, String ok, String cancel, final ResultCallback<Boolean> callback) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onResult(true);
					}
				});
		if (cancel != null) {
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onResult(false);
				}
			});
		}
		// When the screen is not yet in front, posting to the decor view delays show until the
		// current main-thread work, such as onCreate, has finished.
		if (inFront) {
			builder.show();
		} else {
			activity.getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					builder.show();
				}
			});
		}
	}
}
