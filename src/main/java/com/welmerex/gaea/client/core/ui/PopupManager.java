/*
 * Keeps at most one popup at a time. show stores the owner, spec and page, and replaces any
 * earlier popup without telling that popup's owner. dismiss clears the spec and page first and
 * only then reports the shown text to the owner's onResult. isShowing gates draw, so only the page
 * the popup was opened on paints it.
 */
package com.welmerex.gaea.client.core.ui;

import com.welmerex.gaea.client.config.Canvas;
import com.welmerex.gaea.client.config.PopupResultListener;
import com.welmerex.gaea.client.config.Position;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.FileHelper;

/**
 * The small text popup of a page's control (one at a time), drawn by the page's view over the
 * page. Its owner hears when it closes, through PopupResultListener.
 */
public class PopupManager {

	public PopupResultListener owner;
	public PopupSpec spec;
	public HtmlPage page;

	public void show(PopupResultListener owner, PopupSpec spec, HtmlPage page) {
		this.owner = owner;
		this.spec = spec;
		this.page = page;
	}

	/** Closes the popup shown over page (any page for null), telling its owner the text it showed. */
	public void dismiss(HtmlPage page) {
		// Returns without action when no popup is open, or when the popup belongs to another page;
		// a null page matches any page.
		if (this.spec == null || (page != null && this.page != page)) {
			return;
		}
		String text = this.spec.text;
		// State is cleared before onResult runs, so an owner calling show from inside the callback
		// opens a new popup instead of having it wiped.
		this.spec = null;
		this.page = null;
		this.owner.onResult(text, null, 0);
	}

	/** Closes any popup, whichever page it is on. */
	public void dismissAll(HtmlPage page) {
		dismiss(null);
	}

	public boolean isShowing(HtmlPage page) {
		return this.spec != null && this.page == page;
	}

	/** Draws the popup of page, if it has one: a box with a shadow line and its text. */
	public void draw(Canvas canvas, HtmlPage page) {
		if (!isShowing(page)) {
			return;
		}
		Position r = new Position(spec.bounds);
		// Draws a rounded box with a 1-pixel outline and a corner radius of scale(4).
		canvas.drawRoundRect(r, 0xFF888888, 0xFFFFFFE8, 1, FileHelper.scale(4), false, -1.0);
		// Insets the text area by scale(6) on each side, removing scale(12) from the width. For
		// example, if scale(6) is 6, a popup at x 10 that is 200 wide puts text at x 16 with width
		// 188.
		Position t = new Position(r.x + FileHelper.scale(6), r.y, r.width - FileHelper.scale(12), r.height);
		// Align code 100 is used only when alignRight is set and the measured text is wider than
		// the inset area. Otherwise the code is 0.
		int align = spec.alignRight && canvas.measureText(spec.font, spec.text) > t.width ? 100 : 0;
		canvas.drawClippedText(spec.text, spec.textColor, t, align, 50, spec.font, -1, null);
	}
}
