/*
 * Hosts a page and an optional popup page in one Android view. loadUrl, loadHome and showPopup
 * parse markup into an HtmlPage through fillPage. Its recursive addControls turns select and
 * option elements into controls and text nodes into TextElements, and stores each styled element's
 * style as view data. layout stacks everything at the view width; onDraw and controlAt run it
 * lazily whenever page.relayout is set. Touches flow through touchDown, touchMove and touchUp,
 * with pressedControl keeping the control that took the press. An open select menu
 * (page.activePopup) takes every touch, in coordinates shifted by popupOffset.
 */
package com.welmerex.gaea.client.html.view;

import java.io.File;
import java.util.ArrayList;

import android.content.Context;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.config.Canvas;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.config.Position;
import com.welmerex.gaea.client.config.TextStyle;
import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.core.action.RequestType;
import com.welmerex.gaea.client.core.net.HttpRequest;
import com.welmerex.gaea.client.core.ui.ClickEvent;
import com.welmerex.gaea.client.core.ui.DrawContext;
import com.welmerex.gaea.client.core.ui.FocusEvent;
import com.welmerex.gaea.client.core.ui.MoveEvent;
import com.welmerex.gaea.client.core.ui.PressCancelEvent;
import com.welmerex.gaea.client.core.ui.RenderRequest;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.Style;
import com.welmerex.gaea.client.html.dom.ElementNode;
import com.welmerex.gaea.client.html.dom.HtmlDocument;
import com.welmerex.gaea.client.html.dom.PageRequest;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.util.BitmapUtil;
import com.welmerex.gaea.client.util.FileHelper;
import com.welmerex.gaea.client.view.ViewData;
import com.welmerex.gaea.client.view.ViewManager;

/**
 * The view that shows the page of a page holder: builds a control for each element, lays them
 * out one under another at the view's width, draws them and hands them the touches. A popup page
 * (an option list) is drawn over the page and takes the touches while it is open.
 */
public class HtmlPageView extends View {

	/** Scroll offset of the page. */
	public int scrollPos;
	/**
	 * When false, scrollTo leaves the page's offset alone; the popup page still scrolls.
	 */
	public boolean scrollEnabled = true;
	/** The next load fetches the page again instead of taking it from the cache. */
	public boolean forceReload;
	/** What the next loaded page is for, a ViewAction value. */
	public int actionMode;

	/** The page shown, and the popup page over it (null when none is open). */
	public HtmlPage page;
	public HtmlPage popupPage;
	/**
	 * Scroll offset inside the popup page, reset to 0 whenever a popup opens or closes.
	 */
	public int popupScroll;

	/**
	 * Shared by every TextElement this view builds, both the text runs and their laid-out lines.
	 */
	private RenderContext renderContext = new RenderContext();
	/**
	 * Style for text runs with no inherited style; its size is also the base against which
	 * inherited font sizes are resolved.
	 */
	private TextStyle baseStyle = new TextStyle(8, FileHelper.scale(16));
	/**
	 * The control that took the last press; moves and the release go to it, and touchUp or a
	 * system cancel clears it.
	 */
	private FormElement pressedControl;
	/**
	 * Whether a popup page was open at press time, so a release that hit no control closes the
	 * popup only when the press began with it open.
	 */
	private boolean pressInPopup;
	/**
	 * Press position in view coordinates, used by touchMove to tell a drag beyond 12 scaled pixels
	 * from a tap.
	 */
	private int downX;
	private int downY;

	public HtmlPageView(Context context) {
		super(context);
	}

	/** Back to the state before any page was loaded. */
	public void reset() {
		// The page itself stays assigned; only scroll, flags, the popup and the press are cleared.
		this.scrollPos = 0;
		this.scrollEnabled = true;
		this.forceReload = false;
		this.actionMode = 0;
		this.popupPage = null;
		this.pressedControl = null;
	}

	/** Redraws the page shown. */
	public void refresh() {
		if (this.page != null) {
			// Marks the page so the next onDraw lays it out anew at the current width.
			this.page.relayout = true;
		}
		this.postInvalidate();
	}

	/**
	 * Loads a page into this view: ConnectServer asks the platform server (its address from the
	 * settings) for it; index and source name the page slot and where the request came from.
	 */
	public void load(int index, int source, RequestType type, Context context) {
		// Only ConnectServer with a configured server address loads anything; any other request
		// type, or an empty address, just redraws.
		if (type == RequestType.ConnectServer) {
			String url = GlobalConfig.getInstance().getBaseServerUrl();
			if (url != null && url.length() > 0) {
				loadUrl(url);
				return;
			}
		}
		this.refresh();
	}

	/**
	 * Loads the home page the settings name (home "sys:apps/<app>"): <root>/apps/<app>/index.xhtml,
	 * or the copy shipped in the assets when the root holds none.
	 */
	public void loadHome() {
		String app = GlobalConfig.getInstance().homePage;
		if (app == null || app.length() == 0) {
			return;
		}
		String path = GlobalConfig.getRootPath() + "apps/" + app + "/index.xhtml";
		if (!new File(path).isFile()) {
			path = BitmapUtil.ASSETS_PREFIX + "apps/" + app + "/index.xhtml";
		}
		loadUrl(path);
	}

	/** Opens a page request: a local file (or assets: path) or an http address. */
	public void loadRequest(PageRequest request) {
		loadUrl(request.url);
	}

	/** Loads and shows the page at url: http(s) through the network channel, else a file. */
	public void loadUrl(final String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			// http and https requests are dispatched asynchronously, and onResponse shows the
			// reply only when, trimmed, it begins with '<'; anything else leaves the current page
			// in place.
			HttpRequest req = new HttpRequest(0) {
				public void onResponse() {
					// only a page (markup) replaces the one shown
					if (this.response != null && this.response.toString().trim().startsWith("<")) {
						showContent(this.response.toString(), url);
					}
				}
			};
			req.url = url;
			ActionDispatcher.getInstance().dispatch(3, req, getContext());
			return;
		}
		// Any other address is read as text from a file or asset; a null result leaves the current
		// page shown.
		String text = BitmapUtil.readText(url, getContext());
		if (text != null) {
			showContent(text, url);
		}
	}

	/** Shows the page made from content; url is where it came from. */
	public HtmlPage showContent(String content, String url) {
		HtmlPage p = new HtmlPage();
		p.url = url;
		p.styleSheet = url;
		// Everything up to and including the last slash, so 'apps/x/index.xhtml' gives 'apps/x/'.
		// A url with no slash gives '' because lastIndexOf returns -1.
		p.appPath = url.substring(0, url.lastIndexOf('/') + 1);
		fillPage(p, content);
		this.page = p;
		// Any popup and pending press belong to the old page, so both are dropped with it.
		this.popupPage = null;
		this.pressedControl = null;
		// a new page starts at its top; the page cache is skipped once (there is no cache)
		this.scrollPos = 0;
		this.forceReload = false;
		this.postInvalidate();
		return p;
	}

	/** Channel 0 RenderRequest: a local page, shown as a popup when the request says so. */
	public void showPopup(RenderRequest req) {
		if (!req.popup) {
			// A request that is not a popup replaces the page, using the current page's url (or ''
			// with none) as the new page's url and base.
			showContent(req.content, this.page != null ? this.page.url : "");
			return;
		}
		// The popup takes its size from the request for both popupBounds and viewBounds, and takes
		// url and appPath from the requesting control's page, so relative addresses resolve as
		// they do there.
		HtmlPage p = new HtmlPage();
		p.popup = true;
		p.popupBounds.set(req.popupSize);
		p.viewBounds.set(req.popupSize);
		p.eventHandler = req.source;
		p.windowId = req.windowId;
		p.url = req.source.getPage().url;
		p.appPath = req.source.getPage().appPath;
		fillPage(p, req.content);
		this.popupPage = p;
		this.popupScroll = 0;
		this.postInvalidate();
	}

	/** Closes the popup page, if one is open. */
	public void closePopup() {
		this.popupPage = null;
		this.popupScroll = 0;
		this.postInvalidate();
	}

	/** Scrolls the page (or the open popup page) to offset. */
	public void scrollTo(HtmlPage p, int offset) {
		if (p != null && p == this.popupPage) {
			// Only the open popup page moves popupScroll; anything else scrolls the main page, and
			// only while scrollEnabled. Negative offsets clamp to 0.
			this.popupScroll = Math.max(0, offset);
		} else if (this.scrollEnabled) {
			this.scrollPos = Math.max(0, offset);
		}
		this.postInvalidate();
	}

	private void fillPage(HtmlPage p, String content) {
		// The view and context are set on the page before the document is parsed and its controls
		// are built.
		p.view = this;
		p.context = getContext();
		HtmlDocument doc = new HtmlDocument(p);
		new HtmlParser().parse(content, doc);
		p.document = doc;
		if (doc.root != null) {
			// The root element's orientation attribute, or '' when it is absent.
			p.orientation = doc.root.attributes.getString(HtmlParser.keyOf("orientation"), "");
		}
		ElementNode body = doc.getBody();
		if (body != null) {
			// Only the body is walked; a document with no body leaves the page with no controls.
			addControls(p, body, null);
		}
		// Ensures the first draw or touch lays the new page out.
		p.relayout = true;
	}

	/** The control for an element, or null when its children are walked instead. */
	static FormElement createControl(ElementNode node) {
		// The mode check comes before the prompt check, so a select with mode="list" and a prompt
		// becomes a SelectMenuView.
		if ("select".equals(node.tagName)) {
			// the three select controls: mode="menu" or "list" a SelectMenuView (a popup menu),
			// a prompt (a text box with an arrow) a SelectView, else an OptionSelect
			String mode = node.attributes.getString(HtmlParser.keyOf("mode"), "");
			if (mode.equalsIgnoreCase("menu") || mode.equalsIgnoreCase("list")) {
				return new SelectMenuView(node);
			}
			if (node.attributes.has(HtmlParser.keyOf("prompt"))) {
				return new SelectView(node);
			}
			return new OptionSelect(node);
		}
		if ("option".equals(node.tagName)) {
			// a popup page's option list (its items are <item> elements)
			return new MenuView(node);
		}
		// Null makes addControls descend into the element's children, carrying its style.
		return null;
	}

	private void addControls(HtmlPage p, ElementNode node, Style inherited) {
		for (int i = 0; i < node.getChildCount(); i++) {
			ElementNode child = node.getChild(i);
			// A text node's text sits under attribute key 201, and the run takes the enclosing
			// tag's name. Without an inherited style, t.style is left as built, and layout falls
			// back to baseStyle when it is null.
			if (child.type == ElementNode.TEXT) {
				TextElement t = new TextElement(renderContext);
				t.text = child.attributes.getString(201, "");
				t.tagName = node.tagName;
				if (inherited != null) {
					TextStyle ts = new TextStyle(8, inherited.getFontSize(baseStyle.size, baseStyle.size));
					// The weight defaults to 8 when the style gives none, and only bit 32 of the
					// font style is carried over.
					ts.flags = inherited.getFontWeight(8) | (inherited.getFontStyle() & 32);
					t.style = ts;
					t.colorIndex = inherited.getColor(0, false);
				}
				p.controls.add(t);
				continue;
			}
			String tag = child.tagName;
			// Head, header, footer, script and title elements are skipped together with all their
			// children.
			if (tag.equals("head") || tag.equals("header") || tag.equals("footer")
					|| tag.equals("script") || tag.equals("title")) {
				continue;
			}
			String own = child.attributes.getString(205, "");
			if (own.length() > 0) {
				// the element's style reaches its control as view data under its id
				String id = child.attributes.getString(203, "");
				// A styled element with no id (key 203) gets '_e' plus the number of controls so
				// far, for example '_e3' after three. The id is written back into the element's
				// attributes.
				if (id.length() == 0) {
					id = "_e" + p.controls.size();
					child.attributes.put(Integer.valueOf(203), id);
				}
				Style vs = new Style();
				HtmlPage.parseStyle(own, vs);
				ViewManager.getInstance().putViewData(p.styleSheet, id, new ViewData(vs));
			}
			FormElement control = createControl(child);
			if (control != null) {
				// loadItems runs exactly once here, with a null form, before the control joins the
				// page.
				control.loadItems(null, getContext());
				p.controls.add(control);
				continue;
			}
			Style style = inherited;
			if (own.length() > 0) {
				// Descendants get a copy of the inherited style merged with the element's own
				// rules, so a child's rules never alter the Style its parent holds.
				style = inherited == null ? new Style() : inherited.copy();
				HtmlPage.parseStyle(own, style);
			}
			addControls(p, child, style);
		}
	}

	/** Places the page's controls one under another at width w. */
	private void layout(HtmlPage p, int w) {
		// y runs down the page starting one margin from the top; each control is given the width
		// less a margin on both sides.
		int margin = FileHelper.scale(8);
		int y = margin;
		Context ctx = getContext();
		for (int i = 0; i < p.controls.size(); i++) {
			Object o = p.controls.get(i);
			if (o instanceof FormElement) {
				FormElement fe = (FormElement) o;
				// Popup controls are measured against the popup's size and placed at its top-left
				// at its full width; y does not advance for them.
				if (p.popup) {
					fe.measure(p.popupBounds.width, p.popupBounds.height, p.popupBounds.width,
							p.popupBounds.height, ctx);
					fe.bounds.set(new Position(0, 0, p.popupBounds.width, fe.getSize(1, ctx)));
				} else {
					fe.measure(w - 2 * margin, 0, w - 2 * margin, getHeight(), ctx);
					int h = fe.getSize(1, ctx);
					if (fe instanceof SelectMenuView) {
						// a select menu is a row to tap; its items pop up over the page
						h = FileHelper.optionHeight();
					}
					// With w = 400 and a scaled margin of 8, the control is 384 wide at x = 8, and
					// the next one starts at y + h + 8.
					fe.bounds.set(new Position(margin, y, w - 2 * margin, h));
					y += fe.bounds.height + margin;
				}
			} else if (o instanceof TextElement) {
				// a text run: its lines, each fitting the width, become its children
				TextElement t = (TextElement) o;
				TextStyle ts = t.style != null ? t.style : baseStyle;
				Paint paint = Canvas.textPaint(0, ts);
				int lineHeight = FileHelper.getFontHeight(ts) + FileHelper.scale(6);
				String rest = t.text;
				t.children.clear();
				while (rest.length() > 0) {
					// breakText counts the characters that fit; when none fit, the whole rest
					// becomes one line so the loop still ends.
					int n = paint.breakText(rest, true, w - 2 * margin, null);
					if (n <= 0) {
						n = rest.length();
					}
					// When text remains past n, the line is cut just after the last space at or
					// before index n, unless that space is the first character. For example, with
					// "hello world again" and n = 13, the space at 11 gives n = 12, so the line is
					// "hello world" and the rest is "again".
					if (n < rest.length() && rest.lastIndexOf(' ', n) > 0) {
						n = rest.lastIndexOf(' ', n) + 1;
					}
					TextElement line = new TextElement(renderContext);
					line.parent = t;
					line.text = rest.substring(0, n).trim();
					line.style = t.style;
					line.colorIndex = t.colorIndex;
					line.bounds.width = w - 2 * margin;
					line.bounds.height = lineHeight;
					line.offset.x = margin;
					line.offset.y = y;
					t.children.add(line);
					y += lineHeight;
					rest = rest.substring(n);
				}
				// Half a margin separates one text run from what follows.
				y += margin / 2;
			}
		}
		// A popup's view is its own rectangle; the page's view is the visible strip that starts at
		// the scroll offset.
		if (p.popup) {
			p.viewBounds.set(p.popupBounds);
		} else {
			p.viewBounds.set(new Position(0, this.scrollPos, w, getHeight()));
		}
		// Clearing the flag stops onDraw and controlAt from laying out again until something
		// raises it.
		p.relayout = false;
	}

	@Override
	protected void onDraw(android.graphics.Canvas c) {
		super.onDraw(c);
		int w = getWidth();
		// The page is painted on white and shifted up by scrollPos, with the popup manager's layer
		// drawn over it.
		c.drawColor(0xFFFFFFFF);
		if (this.page != null) {
			if (this.page.relayout) {
				layout(this.page, w);
			}
			drawPage(new Canvas(c), this.page, 0, -this.scrollPos);
			AppContext.getPopupManager().draw(new Canvas(c), this.page);
		}
		if (this.popupPage != null) {
			// The page is dimmed, then the popup page is clipped to popupBounds and shifted by its
			// own scroll; save and restore keep the clip from reaching later drawing.
			c.drawColor(0x66000000);
			if (this.popupPage.relayout) {
				layout(this.popupPage, w);
			}
			Position b = this.popupPage.popupBounds;
			c.save();
			c.clipRect(b.x, b.y, b.x + b.width, b.y + b.height);
			drawPage(new Canvas(c), this.popupPage, b.x, b.y - this.popupScroll);
			c.restore();
		}
	}

	private void drawPage(Canvas canvas, HtmlPage p, int dx, int dy) {
		DrawContext dc = new DrawContext();
		Context ctx = getContext();
		for (int i = 0; i < p.controls.size(); i++) {
			Object o = p.controls.get(i);
			if (o instanceof FormElement) {
				FormElement fe = (FormElement) o;
				Position area = new Position(fe.bounds);
				area.x += dx;
				area.y += dy;
				// On the page, a select menu is always drawn as its closed row; the open menu is
				// drawn after all controls through activePopup.
				if (fe instanceof SelectMenuView) {
					drawMenuRow(canvas, (SelectMenuView) fe, area);
					continue;
				}
				fe.draw(canvas, area, ctx, dc);
			} else if (o instanceof TextElement) {
				TextElement t = (TextElement) o;
				for (int j = 0; j < t.children.size(); j++) {
					drawText(canvas, (TextElement) t.children.get(j), dx, dy);
				}
			}
		}
		if (p.activePopup != null) {
			// an open select menu over everything, in page coordinates
			canvas.canvas.save();
			// The menu's bounds are used as they are, so translating by minus popupOffset maps
			// them back to view coordinates, the inverse of the shift that touchDown adds.
			canvas.canvas.translate(dx, -popupOffset(p.activePopup));
			p.activePopup.draw(canvas, new Position(p.activePopup.bounds), ctx, dc);
			canvas.canvas.restore();
		}
	}

	/** A select menu's row in the page: its placeholder and the triangle that opens it. */
	private void drawMenuRow(Canvas canvas, SelectMenuView m, Position r) {
		canvas.drawRoundRect(r, 0xFFCCCCCC, 0xFFF4F4F4, 1, FileHelper.scale(4), false, -1.0);
		int t = FileHelper.scale(8);
		// The text leaves 4t at the right free for the triangle.
		canvas.drawText(m.placeholder, 0xFF333333, new Position(r.x + t, r.y, r.width - 4 * t, r.height),
				0, 50, baseStyle, -1);
		com.welmerex.gaea.client.config.Point a = new com.welmerex.gaea.client.config.Point();
		com.welmerex.gaea.client.config.Point b = new com.welmerex.gaea.client.config.Point();
		com.welmerex.gaea.client.config.Point c = new com.welmerex.gaea.client.config.Point();
		// The triangle points up: its base runs from 3t to t left of the right edge, just below
		// mid-height, and its apex sits t above the base. With t = 8, that is 24 to 8 pixels from
		// the edge, with the apex at 16.
		a.x = r.x + r.width - 3 * t;
		b.x = a.x + 2 * t;
		c.x = a.x + t;
		a.y = b.y = r.y + r.height / 2 + t / 2;
		c.y = a.y - t;
		canvas.fillTriangle(a, b, c, 0xFF666666, Paint.Style.FILL);
	}

	/**
	 * Popup coordinates minus view coordinates: a menu is placed in page coordinates, a list at
	 * the bottom of the screen (the settings' screen height).
	 */
	private int popupOffset(FormElement fe) {
		if (fe instanceof SelectMenuView && ((SelectMenuView) fe).displayMode.equalsIgnoreCase("list")) {
			// With a configured screen height of 1920 and a view 1800 high, list coordinates run
			// 120 above view coordinates, and touches get 120 added.
			return GlobalConfig.getInstance().screenHeight - getHeight();
		}
		return this.scrollPos;
	}

	/** Opens a select menu over its page (SelectAnimHandler grows it from nothing). */
	private void openMenu(SelectMenuView m) {
		// A menu with no items never opens.
		if (m.items.isEmpty()) {
			return;
		}
		// Registering the menu as activePopup routes later touches and draws to it; list mode and
		// menu mode lay out differently before startShow.
		m.getPage().activePopup = m;
		if (m.displayMode.equalsIgnoreCase("list")) {
			m.computeLayout();
		} else {
			m.computeMenuLayout();
			m.layoutMenuItems();
		}
		m.startShow();
	}

	private void drawText(Canvas canvas, TextElement t, int dx, int dy) {
		Position pos = new Position(t.offset.x + dx, t.offset.y + dy, t.bounds.width, t.bounds.height);
		t.draw(canvas, pos, baseStyle, 0xFF222222, 0xFFFFFFFF);
	}

	/** The controls (and text runs) shown, for the runner and the tests. */
	public ArrayList getTexts() {
		// Gathers the main page first, then the popup page, then the popup manager's text while it
		// shows over the page.
		ArrayList texts = new ArrayList();
		collectTexts(this.page, texts);
		collectTexts(this.popupPage, texts);
		if (AppContext.getPopupManager().isShowing(this.page)) {
			texts.add(AppContext.getPopupManager().spec.text);
		}
		return texts;
	}

	private void collectTexts(HtmlPage p, ArrayList texts) {
		if (p == null) {
			return;
		}
		for (int i = 0; i < p.controls.size(); i++) {
			Object o = p.controls.get(i);
			if (o instanceof TextElement) {
				texts.add(((TextElement) o).text);
			} else if (o instanceof SelectView) {
				texts.add(((SelectView) o).getValue());
			} else if (o instanceof SelectMenuView && p.activePopup == o) {
				for (int j = 0; j < ((SelectMenuView) o).items.size(); j++) {
					texts.add(((OptionItem) ((SelectMenuView) o).items.get(j)).caption);
				}
			} else if (o instanceof OptionSelect) {
				OptionSelect s = (OptionSelect) o;
				int k = s.getSelectedIndex();
				// An out-of-range selected index, such as -1, adds nothing.
				if (k >= 0 && k < s.items.size()) {
					texts.add(((OptionItem) s.items.get(k)).caption);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
			touchMove(x, y);
			return true;
		case MotionEvent.ACTION_UP:
			touchUp(x, y);
			return true;
		case MotionEvent.ACTION_CANCEL:
			// The pressed control is told of the system cancel and then forgotten, so no later
			// release reaches it.
			if (pressedControl != null) {
				pressedControl.onPressCancel(new PressCancelEvent());
			}
			pressedControl = null;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** The control under x, y (view coordinates) and the point relative to it in out. */
	private FormElement controlAt(int x, int y, int[] out) {
		// While a popup page is open, only its controls can be hit, and a point outside its
		// rectangle hits nothing.
		HtmlPage p = this.popupPage != null ? this.popupPage : this.page;
		if (p == null) {
			return null;
		}
		// Layout runs first so the bounds tested below are current.
		if (p.relayout) {
			layout(p, getWidth());
		}
		if (p.popup && !p.popupBounds.contains(x, y)) {
			return null;
		}
		int[] pp = pagePoint(p, x, y);
		// The first control in page order whose bounds hold the point wins.
		for (int i = 0; i < p.controls.size(); i++) {
			Object o = p.controls.get(i);
			if (o instanceof FormElement && ((FormElement) o).bounds.contains(pp[0], pp[1])) {
				FormElement fe = (FormElement) o;
				out[0] = pp[0] - fe.bounds.x;
				out[1] = pp[1] - fe.bounds.y;
				return fe;
			}
		}
		return null;
	}

	/** x, y (view coordinates) in the coordinates of page p. */
	private int[] pagePoint(HtmlPage p, int x, int y) {
		if (p.popup) {
			// For example, with the popup at (20, 100) scrolled by 30, the view point (50, 150)
			// becomes (30, 80).
			return new int[] { x - p.popupBounds.x, y - p.popupBounds.y + this.popupScroll };
		}
		return new int[] { x, y + this.scrollPos };
	}

	void touchDown(int x, int y) {
		downX = x;
		downY = y;
		int[] pt = new int[2];
		pressInPopup = this.popupPage != null;
		if (this.page != null && this.page.activePopup != null) {
			// an open select menu takes every touch, in page coordinates
			pressedControl = this.page.activePopup;
			pressedControl.onTouchDown(new ClickEvent(x, y + popupOffset(pressedControl)));
			return;
		}
		pressedControl = controlAt(x, y, pt);
		for (int i = 0; this.page != null && i < this.page.controls.size(); i++) {
			// a press elsewhere takes the focus from the control that had it
			Object o = this.page.controls.get(i);
			// Every other active control on the main page loses focus, even when the press hits
			// nothing.
			if (o != pressedControl && o instanceof FormElement && ((FormElement) o).active) {
				((FormElement) o).setActive(false);
			}
		}
		if (pressedControl != null) {
			pressedControl.onTouchDown(new ClickEvent(pt[0], pt[1]));
		}
		postInvalidate();
	}

	void touchMove(int x, int y) {
		if (pressedControl == null) {
			return;
		}
		int[] pt = new int[2];
		if (this.page != null && pressedControl == this.page.activePopup) {
			// The open menu gets moves in its own coordinates and is never checked against the
			// drag distance.
			pressedControl.onTouchMove(new MoveEvent(x, y + popupOffset(pressedControl)));
			return;
		}
		FormElement fe = controlAt(x, y, pt);
		// Moves that land off the pressed control are not forwarded to it.
		if (fe == pressedControl) {
			pressedControl.onTouchMove(new MoveEvent(pt[0], pt[1]));
		}
		// Past 12 scaled pixels from the press on either axis, the control gets a press cancel on
		// every further move, yet it stays pressed and still gets the release.
		if (Math.abs(x - downX) > FileHelper.scale(12) || Math.abs(y - downY) > FileHelper.scale(12)) {
			pressedControl.onPressCancel(new PressCancelEvent());
		}
	}

	void touchUp(int x, int y) {
		FormElement fe = pressedControl;
		// Cleared before any handler runs, so the press is over whatever the handlers do.
		pressedControl = null;
		if (fe == null) {
			// a tap beside the popup closes it
			if (pressInPopup && this.popupPage != null) {
				closePopup();
			}
			return;
		}
		if (fe == fe.getPage().activePopup) {
			// The open menu gets the release in its own coordinates and then onBlur, and never
			// reaches openMenu.
			fe.onTouchUp(new FocusEvent(x, y + popupOffset(fe)));
			fe.onBlur();
			postInvalidate();
			return;
		}
		int[] pt = new int[2];
		FormElement at = controlAt(x, y, pt);
		if (at != fe) {
			// coordinates relative to the pressed control even outside it
			int[] pp = pagePoint(fe.getPage(), x, y);
			pt[0] = pp[0] - fe.bounds.x;
			pt[1] = pp[1] - fe.bounds.y;
		}
		fe.onTouchUp(new FocusEvent(pt[0], pt[1]));
		fe.onBlur();
		// A tap on a select menu row opens it only after the row's own release handling, and only
		// when no menu is already open on its page.
		if (fe instanceof SelectMenuView && fe.getPage().activePopup == null) {
			openMenu((SelectMenuView) fe);
		}
		postInvalidate();
	}

	/** Taps x, y (view coordinates): down then up. */
	public void tap(int x, int y) {
		// A synthetic tap has no moves, so no press cancel is ever sent.
		touchDown(x, y);
		touchUp(x, y);
	}
}
