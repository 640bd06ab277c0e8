/*
 * The constructor takes the page's run defaults but stores none of them.
 */
package com.welmerex.gaea.client.html.view;

/** An inline piece of a page drawn by the page itself (anchor, button, spacer). */
class ViewElement {

	public ViewElement(RenderContext context) {
	}
}
