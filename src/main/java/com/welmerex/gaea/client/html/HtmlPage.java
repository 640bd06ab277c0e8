/*
 * State of one loaded page: where it came from and its app folder, the parsed document, its
 * controls in page order, and the view showing it. It also holds popup details and the colours and
 * sizes its menus are drawn with. resolveUrl turns page-relative addresses into paths under
 * appPath, and parseStyle splits an inline style attribute into a Style. repaint and loadRequest
 * pass straight to view, so view must be set before either is called.
 */
package com.welmerex.gaea.client.html;

import java.util.ArrayList;

import android.content.Context;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.config.Position;
import com.welmerex.gaea.client.html.css.Style;
import com.welmerex.gaea.client.html.dom.HtmlDocument;
import com.welmerex.gaea.client.html.dom.PageRequest;
import com.welmerex.gaea.client.html.view.FormElement;
import com.welmerex.gaea.client.html.view.HtmlPageView;

/** A loaded page of the main window: its document, its controls and the look of its menus. */
public class HtmlPage {
	/** Context showing the page and folder of its app (page-relative paths start there). */
	public Context context;
	/**
	 * While empty, resolveUrl returns relative addresses unchanged, because "" + href is href.
	 */
	public String appPath = "";
	/** True while the page is being replaced; timer kills are dropped meanwhile. */
	public boolean transitioning;

	/** Address the page was loaded from. */
	public String url = "";
	public HtmlDocument document;
	/** Controls and text runs in page order, each placed by the view. */
	public ArrayList controls = new ArrayList();
	/** The view showing the page. */
	public HtmlPageView view;
	/** Part of the page now on screen. */
	public Position viewBounds = new Position();
	public boolean relayout = true;

	/** A popup page (an option list) and its size on screen. */
	public boolean popup;
	public Position popupBounds = new Position();
	/** The control that opened this popup page; it gets the chosen item. */
	public FormElement eventHandler;
	/** A control showing its own popup over the page (a select menu); it takes the touches. */
	public FormElement activePopup;
	/** How dark a list popup dims the page (0 to 1). */
	public double dimOpacity = 1.0;

	public String charset = "";
	public String styleSheet = "";
	public String orientation = "";
	public int windowId;

	/**
	 * Defaults for menu text sizes, ARGB colours, divider width, corner radius and the
	 * selected-item icon.
	 */
	public int fontSize = 32;
	public int secondaryFontSize = 24;
	public int menuBgColor = 0xFFFFFFFF;
	public int menuTextColor = 0xFF333333;
	public int menuFocusTextColor = 0xFFFFFFFF;
	public int menuDividerColor = 0xFFDDDDDD;
	public int menuLineWidth = 1;
	public int menuFocusColor = 0xFF3D8BE0;
	public int menuSelectedColor = 0xFFEAF2FB;
	public int menuCornerRadius = 8;
	public String menuSelectedIcon = "";

	/**
	 * Static, so it returns the application-wide context from AppContext, not this page's own
	 * context field.
	 */
	public static Context getContext() {
		return AppContext.getContext();
	}

	/** An address relative to the page's folder made absolute; absolute ones stay. */
	public String resolveUrl(String href) {
		// Returned unchanged: null or empty addresses, anything with "://" after its first
		// character, root paths, and assets: or res: addresses. For example, with appPath
		// "apps/demo/", "img/a.png" becomes "apps/demo/img/a.png", while "res:icon.png" stays as
		// it is.
		if (href == null || href.length() == 0 || href.indexOf("://") > 0 || href.startsWith("/")
				|| href.startsWith("assets:") || href.startsWith("res:")) {
			return href;
		}
		return appPath + href;
	}

	public void repaint() {
		// postInvalidate lets repaint be called from a thread other than the main one.
		view.postInvalidate();
	}

	/** Opens the request in the window showing this page (the main window for a popup). */
	public void loadRequest(PageRequest request, FormElement source, boolean fromHistory,
			Context context) {
		// Only the request is passed on to the view; source, fromHistory and context are not.
		view.loadRequest(request);
	}

	/** Puts the "name: value; ..." pairs of a style attribute into style. */
	public static void parseStyle(String text, Style style) {
		if (text == null || text.length() == 0) {
			return;
		}
		// Trace: "Color : red; width:10" gives putValue("color", "red") and then putValue("width",
		// "10"). A part with no colon, or starting with one, is skipped. Names are lowercased,
		// values keep their case, and a value may itself contain ':' because only the first colon
		// splits.
		String[] parts = text.split(";");
		for (int i = 0; i < parts.length; i++) {
			int colon = parts[i].indexOf(':');
			if (colon > 0) {
				style.putValue(parts[i].substring(0, colon).trim().toLowerCase(),
						parts[i].substring(colon + 1).trim());
			}
		}
	}
}
