/*
 * Maps the tapped position into NativeAppManager's recommendedApps, which must match the list the
 * adapter shows, and opens that app's detail screen.
 */
package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welmerex.gaea.client.config.AppInfo;

/** An app of the recommended list: opens its detail screen. */
public class RecommendItemClickListener implements AdapterView.OnItemClickListener {
	private NativeAppMarkActivity activity;

	public RecommendItemClickListener(NativeAppMarkActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		openDetail(this.activity,
				(AppInfo) NativeAppManager.getInstance().recommendedApps.get(position));
	}

	/** Sets NativeAppDetialActivity.selectedApp and starts the detail screen. */
	public static void openDetail(Activity activity, AppInfo app) {
		// The app reaches the detail screen through this static, not the Intent, so it must be set
		// before the start.
		NativeAppDetialActivity.selectedApp = app;
		activity.startActivity(new Intent(activity, NativeAppDetialActivity.class));
	}
}
