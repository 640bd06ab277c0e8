/*
 * Plain set of options for showing local content, with popup sizing and the control that receives
 * the popup's events. popupSize is allocated up front, so callers can fill it in place.
 */
package com.welmerex.gaea.client.core.ui;

import com.welmerex.gaea.client.config.Position;
import com.welmerex.gaea.client.html.view.FormElement;

/** Shows a page made from local content, as a popup over the window when popup is set. */
public class RenderRequest {
	/** The page's XHTML. */
	public String content;
	public boolean localContent;
	public boolean needCache;
	public int mode;
	public boolean popup;
	/** Size (and place) of the popup. */
	public Position popupSize = new Position();
	/** The view that gets the popup page's events. */
	public FormElement source;
	public boolean gradually;
	public int windowId;
	public int itemCount;
	public int visibleCount;
	public int renderType;
}
