/*
 * Reads and writes strings in one private shared-preferences file, storing every value as its
 * text.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The client's key/value store in the app's shared preferences.
 */
public class SharedPrefsUtil {

	public static final String PREFS_NAME = "exmobi_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	/** Stores a value as its text. */
	public static void putValue(Context context, String key, Object value) {
		// A null value is saved as the empty string, so a later getString returns "" rather than
		// its default. commit writes before returning, and putValue(ctx, "n", 5) stores "5".
		prefs(context).edit().putString(key, value == null ? "" : String.valueOf(value)).commit();
	}
}
