/*
 * Switches the market screen's flipper to a fixed page and restyles all three tabs. It then
 * records whether the recommended page is shown and refreshes the adapters. Subclasses only pick
 * the page.
 */
package com.welmerex.gaea.client.nativeapp;

import android.view.View;
import android.widget.TextView;

import com.welmerex.gaea.client.util.StyleParser;

/**
 * Tab label of the market screen: shows its page of the flipper (0 categories, 1 recommended,
 * 2 local) and marks its label selected.
 */
public class CategoryTabListener implements View.OnClickListener {
	private NativeAppMarkActivity activity;
	private int page;

	public CategoryTabListener(NativeAppMarkActivity activity) {
		this(activity, 0);
	}

	CategoryTabListener(NativeAppMarkActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	public void onClick(View v) {
		NativeAppMarkActivity a = this.activity;
		a.tabFlipper.setDisplayedChild(this.page);
		TextView[] labels = { a.categoryLabel, a.recommendLabel, a.localLabel };
		View[] bgs = { a.categoryBg, a.recommendBg, a.localBg };
		View[] tips = { a.categoryTip, a.recommendTip, a.localTip };
		// The arrays follow page order, so i == page marks the chosen tab: white, with its
		// background and tip shown. The others turn grey with theirs hidden.
		for (int i = 0; i < labels.length; i++) {
			labels[i].setTextColor(StyleParser.toColor(i == this.page ? "#ffffff" : "#666666", 0));
			bgs[i].setVisibility(i == this.page ? View.VISIBLE : View.INVISIBLE);
			tips[i].setVisibility(i == this.page ? View.VISIBLE : View.INVISIBLE);
		}
		a.isRecommendShown = this.page == 1;
		a.refreshAdapters();
	}
}
