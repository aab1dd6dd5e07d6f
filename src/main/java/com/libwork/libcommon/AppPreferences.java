package com.libwork.libcommon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, among them the config values of the data document.
 */
public class AppPreferences {

	private static AppPreferences instance;

	private final Context context;
	private final SharedPreferences prefs;

	private AppPreferences(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
	}

	public static synchronized AppPreferences getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new AppPreferences(app);
		}
		return instance;
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public float getFloat(String key) {
		return prefs.getFloat(key, 0f);
	}

	public void putFloat(String key, float value) {
		prefs.edit().putFloat(key, value).apply();
	}

	/**
	 * Stores a config value of the data document: booleans and numbers keep their type (numbers
	 * as long), anything else is stored as text.
	 */
	public void put(String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Number) {
			editor.putLong(key, ((Number) value).longValue());
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.apply();
	}
}
