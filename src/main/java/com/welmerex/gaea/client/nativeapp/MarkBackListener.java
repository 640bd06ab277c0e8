/*
 * Each tap finishes the activity it was built with, returning to the screen beneath it.
 */
package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.view.View;

/** Back button of the market, category and detail screens: closes the screen. */
public class MarkBackListener implements View.OnClickListener {
	private Activity activity;

	public MarkBackListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.finish();
	}
}
