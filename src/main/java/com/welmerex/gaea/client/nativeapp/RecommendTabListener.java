/*
 * Same as CategoryTabListener, fixed to page 1, which also sets isRecommendShown.
 */
package com.welmerex.gaea.client.nativeapp;

/** The recommended tab's label: page 1 of the market screen's flipper. */
public class RecommendTabListener extends CategoryTabListener {

	public RecommendTabListener(NativeAppMarkActivity activity) {
		super(activity, 1);
	}
}
