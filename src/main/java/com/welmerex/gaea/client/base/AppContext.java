/*
 * Keeps process-wide static state: the application context, the context now in front, the ordered
 * list of open activities, and shared formatter and popup helpers. Both contexts stay null until
 * setCurrentContext has run.
 */
package com.welmerex.gaea.client.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import com.welmerex.gaea.client.config.Canvas;
import com.welmerex.gaea.client.core.ui.PopupManager;
import com.welmerex.gaea.client.html.view.TextFormatter;

/**
 * Process-wide holder of the application context and the context now in front.
 */
public class AppContext {

	public static boolean newVersionInstalled = false;
	public static boolean useFixedDeviceType = false;

	/** Loads the images of the pages' controls. */
	public static TextFormatter formatter = new TextFormatter();

	private static Context context;

	/** The text popup of the pages' controls. */
	private static PopupManager popupManager = new PopupManager();

	public static PopupManager getPopupManager() {
		return popupManager;
	}

	/** A surface that only measures text. */
	public static Canvas getMeasureCanvas() {
		// Builds a new wrapper around no Android canvas on every call, so only its measuring
		// methods, which make their own Paint, can be used on it.
		return new Canvas(null);
	}
	private static Context currentContext;

	public static Context getContext() {
		return context;
	}

	public static Context getCurrentContext() {
		return currentContext;
	}

	/** Screens of the client now open, the last one in front. */
	public static ArrayList activities = new ArrayList();

	public static void pushActivity(Activity activity) {
		// Removing first keeps each activity listed once, so pushing one already present moves it
		// to the end instead of duplicating it.
		activities.remove(activity);
		activities.add(activity);
	}

	public static void popActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void setCurrentContext(Context ctx) {
		currentContext = ctx;
		if (ctx != null) {
			// The application context outlives any one activity, so it is kept when available,
			// with ctx itself as the fallback; a null ctx clears currentContext but keeps the last
			// context.
			context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		}
	}
}
