package com.lanrovex.utils;

import android.app.Activity;

import com.libwork.libcommon.AdHelper;
import com.libwork.libcommon.ResultCallback;

/**
 * Explains why a permission is needed, or, with an empty name, that it must be granted in the
 * app's settings. Its buttons answer true or false.
 */
public class PermissionDialog {

	public static void show(Activity activity, AdHelper adHelper, String permission, ResultCallback<Boolean> callback) {
		if (permission.length() > 0) {
			PermissionDialogHelper.showDialog(activity, true, "Permission needed",
					"The app keeps its content on this device's storage, so it needs the permission "
							+ permission.substring(permission.lastIndexOf('.') + 1) + ".",
					"Allow", "Refuse", callback);
		} else {
			PermissionDialogHelper.showDialog(activity, true, "Permission needed",
					"The storage permission was refused. Grant it in the app's settings.",
					"Settings", "Refuse", callback);
		}
	}
}
