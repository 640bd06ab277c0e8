/*
 * Hides Delete and shows the install button with the download background. It then gives that
 * button a DetailActionClickListener built on this updater, so later taps download.
 */
package com.welmerex.gaea.client.nativeapp;

import android.view.View;

import com.welmerex.gaea.client.util.FileHelper;

/**
 * Back to the state of an app with no local copy (after delete or uninstall): only the
 * download button, which downloads and reports. Touches views, so it runs on the UI thread.
 */
class DetailActionUpdater implements Runnable {
	final NativeAppDetialActivity activity;

	DetailActionUpdater(NativeAppDetialActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.deleteButton.setVisibility(View.GONE);
		this.activity.installButton.setVisibility(View.VISIBLE);
		this.activity.installButton.setBackgroundResource(FileHelper.getResourceId(this.activity,
				"R.drawable.exmobi_native_download_click_bg"));
		// Replaces whatever listener the button held before.
		this.activity.installButton.setOnClickListener(new DetailActionClickListener(this));
	}
}
