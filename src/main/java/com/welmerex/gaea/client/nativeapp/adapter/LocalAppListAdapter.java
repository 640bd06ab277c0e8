/*
 * Keeps CategoryAdapter's rows and taps but lists NativeAppManager.getApps() with the local-app
 * row layout; only the two hooks change.
 */
package com.welmerex.gaea.client.nativeapp.adapter;

import android.app.Activity;

import java.util.ArrayList;

import com.welmerex.gaea.client.nativeapp.NativeAppManager;

/** Rows of the apps found under the local nativeapps folder; a tap opens the app's detail screen. */
public class LocalAppListAdapter extends CategoryAdapter {

	public LocalAppListAdapter(Activity activity) {
		super(activity);
	}

	protected ArrayList getApps() {
		return NativeAppManager.getInstance().getApps();
	}

	protected String getRowLayout() {
		return "R.layout.exmobi_native_localapp_list_item";
	}
}
