package com.welmerex.gaea.client.nativeapp;

import android.view.View;

import com.welmerex.gaea.client.util.ColorUtil;

/** Tab label of the market screen: shows its page of the flipper and marks the label selected. */
public class LocalTabListener implements View.OnClickListener {
	private NativeAppMarkActivity activity;

	public LocalTabListener(NativeAppMarkActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.tabFlipper.setDisplayedChild(2);
		this.activity.localLabel.setTextColor(ColorUtil.parseColor("#ffffff", 0));
		this.activity.recommendLabel.setTextColor(ColorUtil.parseColor("#666666", 0));
		this.activity.categoryLabel.setTextColor(ColorUtil.parseColor("#666666", 0));
		this.activity.localBg.setVisibility(View.VISIBLE);
		this.activity.recommendBg.setVisibility(View.INVISIBLE);
		this.activity.categoryBg.setVisibility(View.INVISIBLE);
		this.activity.localTip.setVisibility(View.VISIBLE);
		this.activity.recommendTip.setVisibility(View.INVISIBLE);
		this.activity.categoryTip.setVisibility(View.INVISIBLE);
		this.activity.isRecommendShown = false;
		this.activity.refreshAdapters();
	}
}
