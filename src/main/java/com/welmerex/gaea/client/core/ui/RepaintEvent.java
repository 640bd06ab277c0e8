/*
 * Names only the page to repaint; its type stays 0 unless the sender sets it.
 */
package com.welmerex.gaea.client.core.ui;

import com.welmerex.gaea.client.html.HtmlPage;

/** Asks for a page to be painted again. */
public class RepaintEvent extends UiEvent {
	public HtmlPage page;
}
