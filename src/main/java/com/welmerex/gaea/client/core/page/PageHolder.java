/*
 * Pairs a dispatcher slot's window with the HtmlPageView showing its page and records the slot's
 * current mode. mode starts at 0, which matches no ViewAction code until it is set.
 */
package com.welmerex.gaea.client.core.page;

import com.welmerex.gaea.client.html.view.HtmlPageView;

/** One page slot of the dispatcher: its window and the view that shows its page. */
public class PageHolder {

	public PageWindow window;
	public HtmlPageView view;
	/** What the holder shows now, a ViewAction value. */
	public int mode;

	public PageHolder(PageWindow window, HtmlPageView view) {
		this.window = window;
		this.view = view;
	}

	public PageWindow getWindow() {
		return window;
	}
}
