/*
 * Keeps nothing but the detail screen and forwards every tap to its confirmDelete.
 */
package com.welmerex.gaea.client.nativeapp;

import android.view.View;

/** Delete button of a local copy that is not installed: asks before deleting it. */
class DeleteClickListener implements View.OnClickListener {
	final NativeAppDetialActivity activity;

	DeleteClickListener(NativeAppDetialActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.confirmDelete();
	}
}
