/*
 * Wraps the HtmlPage a script runs in; the page is fixed at construction and read through page_.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;

/**
 * The script's window object: the page the script runs in.
 */
public class JSWindowValue {

	public HtmlPage page_;

	public JSWindowValue(HtmlPage page) {
		this.page_ = page;
	}
}
