/*
 * Forwards the tap with its stored app to the detail screen's uninstall, passing that screen as
 * the context too.
 */
package com.welmerex.gaea.client.nativeapp;

import android.view.View;

import com.welmerex.gaea.client.config.AppInfo;

/** Delete button of an installed app: starts the system uninstaller for it. */
class UninstallClickListener implements View.OnClickListener {
	final NativeAppDetialActivity activity;
	final AppInfo app;

	UninstallClickListener(NativeAppDetialActivity activity, AppInfo app) {
		this.activity = activity;
		this.app = app;
	}

	public void onClick(View view) {
		this.activity.uninstall(this.app, this.activity);
	}
}
