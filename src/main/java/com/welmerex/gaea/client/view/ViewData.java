/*
 * Pairs a style with a ViewState; ViewManager stores these per page and element id.
 */
package com.welmerex.gaea.client.view;

import com.welmerex.gaea.client.html.css.Style;

/** What the client keeps for a view of a page: its style. */
public class ViewData {
	public Style style;
	/** A state kept for the view (a select menu's). */
	public ViewState state = new ViewState();

	public ViewData(Style style) {
		this.style = style;
	}
}
