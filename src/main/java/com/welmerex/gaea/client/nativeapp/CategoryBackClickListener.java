package com.welmerex.gaea.client.nativeapp;

import android.view.View;

/** Back button of the category screen: closes it. */
public class CategoryBackClickListener implements View.OnClickListener {
	private NativeCategoryDetailActivity activity;

	public CategoryBackClickListener(NativeCategoryDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.finish();
	}
}
