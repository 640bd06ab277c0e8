package com.welmerex.gaea.client.nativeapp;

import android.view.View;

import com.welmerex.gaea.client.util.ColorUtil;

/** Tab label of the market screen: shows its page of the flipper and marks the label selected. */
public class RecommendTabListener implements View.OnClickListener {
	private NativeAppMarkActivity activity;

	public RecommendTabListener(NativeAppMarkActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.tabFlipper.setDisplayedChild(1);
		this.activity.recommendLabel.setTextColor(ColorUtil.parseColor("#ffffff", 0));
		this.activity.categoryLabel.setTextColor(ColorUtil.parseColor("#666666", 0));
		this.activity.localLabel.setTextColor(ColorUtil.parseColor("#666666", 0));
		this.activity.recommendBg.setVisibility(View.VISIBLE);
		this.activity.categoryBg.setVisibility(View.INVISIBLE);
		this.activity.localBg.setVisibility(View.INVISIBLE);
		this.activity.recommendTip.setVisibility(View.VISIBLE);
		this.activity.categoryTip.setVisibility(View.INVISIBLE);
		this.activity.localTip.setVisibility(View.INVISIBLE);
		this.activity.isRecommendShown = true;
		this.activity.refreshAdapters();
	}
}
