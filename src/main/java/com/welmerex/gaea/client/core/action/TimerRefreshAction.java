package com.welmerex.gaea.client.core.action;

import android.content.Context;

import com.welmerex.gaea.client.core.page.PageHolder;

/** Timer 1006: redraws the page of the main window. */
public class TimerRefreshAction {

	public void perform(Context context) {
		PageHolder holder = ActionDispatcher.getInstance().getPage(0);
		if (holder != null && holder.view != null) {
			holder.view.invalidate();
		}
	}
}
