/*
 * Carries a target page and an offset; type is left for the sender to set.
 */
package com.welmerex.gaea.client.core.ui;

import com.welmerex.gaea.client.html.HtmlPage;

/** Scrolls a page: type 2 scrolls to offset. */
public class ScrollEvent extends UiEvent {
	public int offset;
	public HtmlPage page;
}
