/*
 * Base class for a page's native controls. The constructor binds the control to its element and
 * page and parses the element's style attribute into a Style linked back to the control. Every
 * hook here is a neutral default (false, 0, empty or no-op) that subclasses override.
 * requestLayout and refresh only raise page.relayout and repaint; the layout itself runs in
 * HtmlPageView on the next draw or touch and writes bounds from measure and getSize. isMoved tests
 * a release point against that width and height.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.config.Bounds;
import com.welmerex.gaea.client.config.Canvas;
import com.welmerex.gaea.client.config.FormValueSink;
import com.welmerex.gaea.client.config.Position;
import com.welmerex.gaea.client.config.TextStyle;
import com.welmerex.gaea.client.core.ui.ClickEvent;
import com.welmerex.gaea.client.core.ui.DrawContext;
import com.welmerex.gaea.client.core.ui.FocusEvent;
import com.welmerex.gaea.client.core.ui.MoveEvent;
import com.welmerex.gaea.client.core.ui.Padding;
import com.welmerex.gaea.client.core.ui.PressCancelEvent;
import com.welmerex.gaea.client.core.ui.RefreshEvent;
import com.welmerex.gaea.client.core.ui.UiEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.Style;
import com.welmerex.gaea.client.html.dom.ElementNode;
import com.welmerex.gaea.client.html.dom.PageRequest;
import com.welmerex.gaea.client.html.dom.PropertyStore;
import com.welmerex.gaea.client.util.FileHelper;

/**
 * A native control of a page, made from one element. The page calls the hooks in this order:
 * loadItems once, measure / getSize when laying out, draw for each paint, and for a tap
 * onTouchDown, onTouchMove, onTouchUp, then onBlur on the control that took the press.
 * Touch coordinates are relative to the control's top-left corner.
 */
public class FormElement {

	/**
	 * The element the control was made from; its attributes are what getProperties returns.
	 */
	public ElementNode element;
	public HtmlPage page;
	/** The element's own style (its style attribute). */
	public Style style;

	/** Where the page placed the control, in page coordinates. */
	public Position bounds = new Position();
	public Position frameRect = new Position();
	public Position areaRect = new Position();
	public Bounds preferredSize = new Bounds();
	public Padding padding = new Padding(0, 0, 0, 0);
	public int contentWidth;
	public int contentHeight;
	public int iconWidth;
	public int textWidth;
	public int flags;
	public int colorIndex;
	public int borderWidth;
	public int cornerRadius;
	public int lineWidth = 1;
	public int ownerId;

	public boolean initialized;
	public boolean attached;
	public boolean active;
	public boolean pressed;
	public boolean pressCancelled;
	public boolean disabled;
	public boolean locked;
	public boolean nativeMode;

	public String charset = "";
	public String hint = "";
	public String tagName = "";
	public String selectedValue = "";
	public String defaultSelection = "";

	// text controls (SelectView, SelectMenuView)
	public String id = "";
	public String name = "";
	public String value = "";
	/** The value the control started with, restored on cancel. */
	public String initialValue = "";
	public String promptText = "";
	public int promptColor;
	public int textColor;
	public TextStyle font;
	public int layoutAlign;
	public boolean highlighted;
	public boolean hidden;
	/** The item last chosen (its urltype). */
	public String lastSelectedUrlType = "";

	/**
	 * node.document.page must already be set, because the control keeps that page; the style
	 * attribute (key 205, empty when absent) is parsed into style here, once.
	 */
	public FormElement(ElementNode node) {
		this.element = node;
		this.page = node.document.page;
		this.style = new Style();
		this.style.setView(this);
		HtmlPage.parseStyle(node.attributes.getString(205, ""), this.style);
	}

	public HtmlPage getPage() {
		return page;
	}

	public PropertyStore getProperties() {
		return element.attributes;
	}

	public String getStyleClass() {
		// Attribute key 206, or an empty string when the element has none.
		return getProperties().getString(206, "");
	}

	/** Font size the element's text starts from (the parent's), in pixels. */
	public int getFontSizeAttr() {
		// Always 16 pixels scaled, whatever the element or its parent declares.
		return FileHelper.scale(16);
	}

	/** The part of the page now on screen, in page coordinates. */
	public void getViewBounds(Position p) {
		p.set(page.viewBounds);
	}

	public void repaint() {
		page.repaint();
	}

	public void requestLayout() {
		// The flag is raised before the repaint, so the next draw lays the page out again before
		// painting.
		page.relayout = true;
		page.repaint();
	}

	public void refresh(RefreshEvent e) {
		// This only ever raises the flag and never clears it, so a relayout already pending
		// survives an event that asks for none; only the page view's layout clears it.
		page.relayout = page.relayout || e.relayout || e.remeasure;
		page.repaint();
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** The soft keyboard covers the page (never: the page has no text input). */
	public boolean isKeypadShowing() {
		return false;
	}

	/** The point lies on the keyboard's symbol bar (none shown). */
	public boolean inSymbolSpace(int x, int y) {
		return false;
	}

	/** The control takes keys as well as taps (a text input). */
	public boolean isInteractive() {
		return false;
	}

	/** The point lies on a link inside the control (none in a plain control). */
	public boolean hitTest(int x, int y) {
		return false;
	}

	/** Clears the laid-out size so the next layout measures again. */
	public void resetLayout() {
		// Only the content size is cleared; bounds keep the last placement until the page lays out
		// again.
		this.contentWidth = 0;
		this.contentHeight = 0;
	}

	/** Commits an edit still in progress before the control opens another page. */
	public void flushPending() {
	}

	/** The address relative to the page's folder, absolute as it is. */
	public String resolveUrl(String url) {
		return page.resolveUrl(url);
	}

	/** The address of an item to open; urlType names how it is reached. */
	public String buildSubmitUrl(String url, String urlType) {
		return resolveUrl(url);
	}

	public PageRequest createRequest(String url, String fileName, String urlType, short target) {
		return new PageRequest(url);
	}

	// hooks

	/** Reads the element's children; the page calls it once after creating the control. */
	public void loadItems(FormElement form, Context ctx) {
		// Marks the control attached; onDetach clears the flag again.
		this.attached = true;
	}

	public void applyScale() {
	}

	public void measure(int width, int height, int maxWidth, int maxHeight, Context ctx) {
	}

	/** Measured size: 0 the width, 1 the height. */
	public int getSize(int axis, Context ctx) {
		// With 0 here, a control that does not override this gets no height in the page view's
		// layout.
		return 0;
	}

	public void draw(Canvas canvas, Position area, Context ctx, DrawContext dc) {
	}

	public boolean onTouchDown(ClickEvent e) {
		return false;
	}

	public boolean onTouchMove(MoveEvent e) {
		return false;
	}

	public boolean onTouchUp(FocusEvent e) {
		return false;
	}

	public boolean onPressCancel(PressCancelEvent e) {
		return false;
	}

	/** After the release of a press on this control. */
	public boolean onBlur() {
		return false;
	}

	public boolean handleEvent(UiEvent event, Context ctx) {
		return false;
	}

	/** An answer for the control itself (a list result, type 11). */
	public boolean onAction(UiEvent event) {
		return false;
	}

	/** The release at x, y (relative to the control) left the control: a drag, not a tap. */
	public boolean isMoved(int x, int y) {
		// The right and bottom edges are exclusive. For example, with bounds 100 wide a release at
		// x = 100 counts as moved, and so does any negative coordinate from a release above or
		// left of the control.
		return x < 0 || y < 0 || x >= bounds.width || y >= bounds.height;
	}

	/** Kind of the control for its kept view data. */
	public int getViewType() {
		return 0;
	}

	/** Takes more of an option element into its item (nothing more in a plain control). */
	public void applyOption(OptionItem item, ElementNode option) {
	}

	/** Adds the control's name=value to a form submit; false stops the submit. */
	public boolean collectFormValue(FormValueSink sink) {
		// Returns true here, so a control with nothing to add never stops a submit.
		return true;
	}

	public void restoreOnCancel() {
	}

	public void setSelectedFromText(String text) {
	}

	public String getStateKey() {
		return "";
	}

	public String getHint() {
		return hint;
	}

	public String getTagName() {
		return tagName;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void onDetach() {
		this.attached = false;
	}

	public void recycle() {
	}
}
