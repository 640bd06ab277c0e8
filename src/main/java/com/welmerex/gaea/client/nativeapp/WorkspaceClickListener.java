package com.welmerex.gaea.client.nativeapp;

import android.view.View;

/** Taskbar button of the detail screen: closes it. */
class WorkspaceClickListener implements View.OnClickListener {
	final NativeAppDetialActivity activity;

	WorkspaceClickListener(NativeAppDetialActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.finish();
	}
}
