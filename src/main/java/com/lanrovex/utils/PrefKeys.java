package com.lanrovex.utils;

public class PrefKeys {
	/**
	 * "yes" shows the top list and favourites buttons of the category screens.
	 */
	public static final String ACTION_BUTTONS_KEY = "NEED_TOP50_FAV_MYVAULT";
}
