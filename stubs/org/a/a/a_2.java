package org.a.a;

import android.app.Activity;

/**
 * Stand-in for a library call that the menu makes when it is created; no registry serves the
 * library, and the stand-in does nothing.
 */
public class a_2 {

	public static void a(Activity activity) {
	}
}
