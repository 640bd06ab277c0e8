/*
 * Invalidates the view of dispatcher page holder 0, so that page is drawn again.
 */
package com.welmerex.gaea.client.core.action;

/** Timer 1006: redraws the page of the main window. */
public class TimerRefreshAction {

	public void perform() {
		ActionDispatcher.getInstance().getPage(0).view.invalidate();
	}
}
