/*
 * Puts plain text labelled "text" on the system clipboard through one shared instance.
 */
package com.lanrovex.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {

	private static final ClipboardHelper instance = new ClipboardHelper();

	public static ClipboardHelper getInstance() {
		return instance;
	}

	public void copyText(Context context, String text) {
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
