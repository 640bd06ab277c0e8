/*
 * Links a parsed tree to its page. getBody returns null before a root is set. Otherwise it returns
 * the first body element anywhere in the tree, or the root if there is none.
 */
package com.welmerex.gaea.client.html.dom;

import com.welmerex.gaea.client.html.HtmlPage;

/** A parsed page: its root element and the page it belongs to. */
public class HtmlDocument {

	public HtmlPage page;
	public ElementNode root;

	public HtmlDocument(HtmlPage page) {
		this.page = page;
	}

	/** The body element, or the root when there is no body. */
	public ElementNode getBody() {
		if (root == null) {
			return null;
		}
		ElementNode body = root.find("body");
		return body != null ? body : root;
	}
}
