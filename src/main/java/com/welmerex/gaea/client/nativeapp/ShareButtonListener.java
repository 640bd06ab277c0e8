/*
 * Builds a text/plain ACTION_SEND with the url as its text and shows the system chooser under a
 * localized title, so the user picks the sharing app on each tap.
 */
package com.welmerex.gaea.client.nativeapp;

import android.content.Intent;
import android.view.View;

import com.welmerex.gaea.client.config.ThemeConstants;

/** Share button of the share screen: passes the client's address on to a sharing app. */
class ShareButtonListener implements View.OnClickListener {
	final NaiveShareClientActivity activity;
	final String url;

	ShareButtonListener(NaiveShareClientActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	public void onClick(View view) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, this.url);
		this.activity.startActivity(Intent.createChooser(send,
				ThemeConstants.getString("exmobi_nativeshare_share", this.activity)));
	}
}
