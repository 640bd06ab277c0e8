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
		// NativeAppDetialActivity is not in the build yet (next issue): reached by name until then.
		Intent intent = new Intent();
		intent.setClassName(activity, "com.welmerex.gaea.client.nativeapp.NativeAppDetialActivity");
		try {
			Class.forName(intent.getComponent().getClassName()).getField("selectedApp").set(null, app);
		} catch (Exception e) {
		}
		activity.startActivity(intent);
	}
}
