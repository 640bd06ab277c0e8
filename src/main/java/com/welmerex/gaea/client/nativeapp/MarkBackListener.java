package com.welmerex.gaea.client.nativeapp;

import android.view.View;

/** Back button of the market screen: closes it. */
public class MarkBackListener implements View.OnClickListener {
	private NativeAppMarkActivity activity;

	public MarkBackListener(NativeAppMarkActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.finish();
	}
}
