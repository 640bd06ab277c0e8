/*
 * Shows a select control's options as a popup in one of two modes. In list mode it is a full-width
 * sheet anchored to the screen bottom, with one row per option and a cancel button. In menu mode
 * it is a rounded panel centred on the control, with a pointer triangle, laid out as one column or
 * as a grid of five per row. loadItems turns the element's child nodes into OptionItem entries,
 * computeLayout (list) or computeMenuLayout then layoutMenuItems (menu) place them, and draw
 * paints them. Touch down marks a row pressed, touch up records a ClickType and the pending item,
 * onBlur starts the hide animation, and dispatchClick loads the pending item's onclick target.
 * insertItem, removeItem and updateItem keep items and the element's child nodes aligned by index.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.config.Canvas;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.config.Point;
import com.welmerex.gaea.client.config.Position;
import com.welmerex.gaea.client.config.TextStyle;
import com.welmerex.gaea.client.config.ThemeConstants;
import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.core.ui.ClickEvent;
import com.welmerex.gaea.client.core.ui.DrawContext;
import com.welmerex.gaea.client.core.ui.FocusEvent;
import com.welmerex.gaea.client.core.ui.MoveEvent;
import com.welmerex.gaea.client.core.ui.RefreshEvent;
import com.welmerex.gaea.client.core.ui.RepaintEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.dom.ElementNode;
import com.welmerex.gaea.client.html.dom.HtmlDocument;
import com.welmerex.gaea.client.html.dom.PageRequest;
import com.welmerex.gaea.client.html.dom.PropertyStore;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.util.FileHelper;
import com.welmerex.gaea.client.view.ViewData;
import com.welmerex.gaea.client.view.ViewManager;

import java.util.ArrayList;

/**
 * select控件的实现类，支持list（下拉列表）与menu（弹出菜单）两种绘制模式
 * 注意list模式下最多渲染7个item，超出的数据丢弃
 */
public class SelectMenuView extends FormElement {

	public static final int MENU_TEXT_SIZE = FileHelper.scale(18);
	public static final int LIST_TEXT_SIZE = FileHelper.scale(20);
	/**
	 * Static, so it is shared by every instance; while false, onTouchUp returns false as soon as a
	 * popup is active and records no click.
	 */
	public static boolean touchEnabled = true;

	/**
	 * 呼出的菜单区域对应的矩形（菜单的小三角形）
	 */
	Position triangleRect = new Position();
	/**
	 * 显示区域对应的矩形
	 */
	Position contentRect = new Position();
	/**
	 * 标题
	 */
	public String caption;
	/**
	 * placeholder属性配置的文本，为空时使用默认的“请选择”文本
	 */
	public String placeholder;
	/**
	 * 显示模式
	 * menu：菜单模式
	 * list：列表模式
	 * 其它值视为normal
	 */
	public String displayMode;
	/**
	 * 布局模式
	 * mix：图文方式
	 * text：文本方式
	 */
	public String layoutMode;
	/**
	 * 排列方向
	 * vertical：按一列布局
	 * 其它值：按每行5个的网格布局
	 */
	public String orientation;
	/**
	 * 文字大小
	 */
	private int textSize;
	/**
	 * 普通状态下的背景色
	 */
	public int backgroundColor;
	/**
	 * 点击状态下的背景色
	 */
	public int clickBackgroundColor;
	/**
	 * 选中状态下的背景色
	 */
	public int currentBackgroundColor;
	/**
	 * 普通状态下的字体色
	 */
	public int textColor;
	/**
	 * 点击状态下的字体色
	 */
	public int clickTextColor;
	/**
	 * 选中状态下的字体色
	 */
	public int currentTextColor;
	/**
	 * 是否启用了
	 */
	public boolean enabled;
	/**
	 * 浮层的背景图片
	 */
	private OptionText overlay;
	/**
	 * 内部渲染时网格布局时一行显示几个item
	 */
	public int gridSize;
	/**
	 * select控件内部维护了一个数组，记录option子元素
	 */
	public ArrayList items;
	/**
	 * 内部渲染用字体
	 */
	TextStyle font;
	/**
	 * 下拉列表的取消按钮的区域
	 */
	Position cancelButtonRect;
	/**
	 * 下拉列表的取消按钮的文字区域
	 */
	Position cancelTextRect;
	/**
	 * 菜单弹出时向上弹出还是朝下弹出
	 * true：向上弹出
	 * false：向下弹出
	 */
	boolean openUpward;
	/**
	 * 动画参数
	 */
	final int animInterval = 50;
	final int animSteps = 5;
	/**
	 * 动画中计算每次滚动的步进
	 */
	int scrollStep;
	/**
	 * 动画中计算滚动的基准
	 */
	int scrollBase;
	/**
	 * 下拉列表弹出时需要走动画，这个变量用来存取下拉列表滚动前的高度
	 */
	int savedHeight;
	/**
	 * 下拉列表弹出时需要走动画，这个变量用来存取下拉列表滚动前的top值
	 */
	int savedTop;
	/**
	 * 是否正在隐藏、是否正在显示
	 */
	boolean hiding, showing;
	/**
	 * 内部走动画时的handler消息
	 */
	Handler animHandler;
	/**
	 * 点击后待处理的item
	 */
	OptionItem pendingItem;
	/**
	 * 点击时记录点击位置的哪个action
	 */
	ClickType clickAction;
	/**
	 * 点击item的序号
	 */
	int clickedIndex;

	/**
	 * 构造函数
	 *
	 * @param node
	 */
	public SelectMenuView(ElementNode node) {
		// The order matters: gridSize gets its device default first, readAttributes may replace it
		// from an attribute, and restoreState runs last so saved view state wins over both.
		super(node);
		animHandler = new SelectAnimHandler(this);
		pendingItem = null;
		clickAction = ClickType.NOCLICK;
		clickedIndex = 0;
		enabled = false;
		items = new ArrayList();
		caption = "";
		placeholder = "";
		// The device type "pad" (any case) gives 6 cells per row; any other type gives 4.
		gridSize = GlobalConfig.getInstance().getDeviceType().equalsIgnoreCase("pad") ? 6 : 4;
		// readAttributes uses the current gridSize as the fallback when it parses the attribute,
		// so the device default must already be set.
		readAttributes();
		restoreState();
	}

	/**
	 * 从ViewManager中还原enabled与gridSize的值
	 */
	private void restoreState() {
		// Saved state is looked up by view type, the page stylesheet and the element's 203
		// property, the same key that readAttributes stores as id. With no saved data, enabled and
		// gridSize keep their current values.
		HtmlPage page = getPage();
		int viewType = ViewManager.getInstance().getViewType(this);
		String elementId = this.getProperties().getString(203, "");
		ViewData data = ViewManager.getInstance().getViewData(viewType, page.styleSheet, elementId);
		if (data != null) {
			// enabled is read first with false as its default, then gridSize with its current
			// value as the default.
			enabled = data.state.getBoolean(false);
			gridSize = data.state.getInt(gridSize);
		}
	}

	/**
	 * 属性读取
	 */
	private void readAttributes() {
		// Reads the element's attributes into fields and sets the text size and overlay for the
		// chosen display mode.
		PropertyStore attrs = getProperties();
		caption = attrs.getString(239, "");
		id = attrs.getString(203, "");
		// Any display mode other than menu or list is rewritten to "normal" below, which is the
		// value initColors tests before it skips color setup.
		displayMode = attrs.getString(663, "normal");
		layoutMode = attrs.getString(734, "mix");
		orientation = attrs.getString(666, "vertical");
		placeholder = attrs.getString(382, "");
		// A null or empty placeholder falls back to the theme's localized "please select" string.
		if (placeholder == null || placeholder.length() <= 0) {
			placeholder = ThemeConstants.getString("exmobi_pleaseselect",
					AppContext.getContext());
		}
		// Text size: menu mode uses theme size 18, or 20 when the layout mode is "text"; list mode
		// uses 20 and also sets a scaled corner radius of 4 for the row buttons.
		if (displayMode.equalsIgnoreCase("menu")) {
			textSize = ThemeConstants.fonts.getFontSize(18);
			if (layoutMode.equalsIgnoreCase("text")) {
				textSize = ThemeConstants.fonts.getFontSize(20);
			}
		} else if (displayMode.equalsIgnoreCase("list")) {
			cornerRadius = FileHelper.scale(4);
			textSize = ThemeConstants.fonts.getFontSize(20);
		} else {
			displayMode = "normal";
		}
		// The overlay is drawn on top of each list button in drawButton. When the loader leaves
		// useDefault set, the bitmap is loaded from defaultSrc instead.
		overlay = new OptionText();
		FileHelper.loadImage("", overlay, this, ResourceKey.SYSTEM_COMMON_OVERLAY);
		if (overlay.useDefault) {
			TextFormatter fmt = AppContext.formatter;
			overlay.image = fmt.load(overlay.defaultSrc,
					HtmlPage.getContext());
		}
		// The attribute text goes to parseInt with the current gridSize as the fallback.
		gridSize = FileHelper.parseInt(attrs.getString(766, ""), gridSize);
	}

	/**
	 * 布置选项
	 */
	final void layoutItems() {
		// Moves only the y positions of the rows and the cancel button so they follow
		// contentRect.y; x, width and height keep the values computeLayout set. Rows are one pitch
		// (scaled 16 + lineHeight) apart and start scaled 16 below the top. With n = 2 they sit at
		// top+16 and top+P+16, and the cancel button at top+2P+16. It needs cancelButtonRect and
		// cancelTextRect, which computeLayout creates.
		int lineHeight = FileHelper.getFontHeight(font) + FileHelper.scale(24);
		int i = 0;
		int n = items.size();
		cancelButtonRect.y = contentRect.y
				+ (FileHelper.scale(16) + lineHeight) * n
				+ FileHelper.scale(16);
		// Each text rect sits scaled 12 below its button's top.
		cancelTextRect.y = cancelButtonRect.y + FileHelper.scale(12);
		for (; i < n; i++) {
			OptionItem item = (OptionItem) items.get(i);
			item.rect.y = contentRect.y
					+ (FileHelper.scale(16) + lineHeight) * i
					+ FileHelper.scale(16);
			item.textRect.y = item.rect.y + FileHelper.scale(12);
		}
	}

	/**
	 * 刷新界面
	 */
	final void postRepaint() {
		// Asks for a redraw of the whole page by posting a RepaintEvent through the
		// ActionDispatcher instead of drawing directly.
		RepaintEvent evt = new RepaintEvent();
		evt.page = getPage();
		ActionDispatcher.getInstance().postEvent(0, evt, AppContext.getContext());
	}

	/**
	 * 发送隐藏跟显示消息给动画线程
	 */
	private void sendAnimMessage() {
		// Sends the next animation message to match the current direction: list uses 1017 to show
		// and 1020 to hide; menu uses 1015 or 1018 when openUpward is set and 1016 or 1019
		// otherwise. In normal mode what stays 0 and the message is still sent.
		Message msg = new Message();
		if (displayMode.equalsIgnoreCase("list")) {
			msg.what = showing ? 1017 : 1020;
		} else if (displayMode.equalsIgnoreCase("menu")) {
			if (openUpward) {
				msg.what = showing ? 1015 : 1018;
			} else {
				msg.what = showing ? 1016 : 1019;
			}
		}
		animHandler.sendMessage(msg);
	}

	/**
	 * 初始化对应的颜色
	 */
	private void initColors() {
		// Runs only for menu and list; in normal mode all six color fields keep their previous
		// values. Defaults are set first and then adjusted per mode, and each one is then passed
		// to the style as the fallback for its own style key.
		if (!displayMode.equalsIgnoreCase("normal")) {
			// default
			int background_color = Color.parseColor("#eeeeee");
			int background_click_color = Color.parseColor("#ff8800");
			int background_current_color = Color.parseColor("#000000");
			int color = Color.parseColor("#000000");
			int click_color = Color.parseColor("#aaaaaa");
			int current_color = Color.parseColor("#ff8400");

			// Menu mode uses a dark panel with orange click and current text. List mode keeps the
			// light defaults and only darkens the normal and click text colors.
			if (displayMode.equalsIgnoreCase("menu")) {
				background_color = Color.parseColor("#222222");
				background_click_color = Color.parseColor("#000000");
				background_current_color = Color.parseColor("#000000");
				color = Color.parseColor("#bababa");
				click_color = Color.parseColor("#ff8400");
				current_color = Color.parseColor("#ff8400");
			} else if (displayMode.equalsIgnoreCase("list")) {
				color = Color.parseColor("#333333");
				click_color = Color.parseColor("#333333");
			}

			backgroundColor = (style.getColorByKey(background_color, true, "option-background-color"));
			clickBackgroundColor = (style.getColorByKey(
					background_click_color, false, "option-background-click-color"));
			currentBackgroundColor = (style.getColorByKey(
					background_current_color, false,
					"option-background-current-color"));
			textColor = (style.getColorByKey(color, false, "color"));
			clickTextColor = (style.getColorByKey(click_color, false,
					"click-color"));
			currentTextColor = (style.getColorByKey(current_color, false,
					"current-color"));
		}
	}

	/**
	 * 画按钮
	 *
	 * @param c
	 * @param buttonRect
	 * @param caption
	 * @param textRect
	 * @param backColor
	 * @param textColor
	 */
	private void drawButton(Canvas c, Position buttonRect, String caption,
			Position textRect, int backColor, int textColor) {

		// The button is intersected with contentRect, so while the show and hide animations shrink
		// contentRect only the visible part of the button is filled.
		Position rect = Position.intersect(buttonRect, contentRect);

		c.drawRoundRect(rect, backColor, backColor, borderWidth,
				cornerRadius, false, -1.0);
		// overlay
		if (overlay.image != null) {
			c.drawImage(overlay.image, c.getPaint(), rect, this);
		}

		c.drawText(caption, textColor, textRect,
				50, 50, font, -1);
	}

	/**
	 * 画每个选项的图标及文本
	 *
	 * @param item
	 * @param itemIndex
	 * @param c
	 * @param contentRect
	 * @param alignMode
	 */
	private void drawItemContent(OptionItem item, int itemIndex,
			Canvas c, Position contentRect, int alignMode) {
		Position r = new Position(item.rect);
		r.x += contentRect.x;
		r.y += contentRect.y;

		TextFormatter fmt = AppContext.formatter;
		Bitmap img = null;

		// Menu item rects are relative to the panel, so icon and text rects are shifted by the
		// panel origin before drawing.
		Position imgRect = new Position(item.iconRect);
		imgRect.x += contentRect.x;
		imgRect.y += contentRect.y;

		// Image choice: a pressed item uses its click image, a current item its current image, and
		// each falls back to backgroundImage; other items use only backgroundImage. A load that
		// returns null draws nothing.
		if (item.pressed) {//点击状态
			if (item.clickBackgroundImage != null && item.clickBackgroundImage.hasSrc) {
				img = fmt.load(item.clickBackgroundImage.src,
						HtmlPage.getContext());
				if (img != null) {
					c.drawImage(img, c.getPaint(), imgRect, this);
				}
			} else if (item.backgroundImage != null && item.backgroundImage.hasSrc) {
				img = fmt.load(item.backgroundImage.src,
						HtmlPage.getContext());
				if (img != null) {
					c.drawImage(img, c.getPaint(), imgRect, this);
				}
			}
		} else if (item.current) {//选中状态
			if (item.currentBackgroundImage != null && item.currentBackgroundImage.hasSrc) {
				img = fmt.load(item.currentBackgroundImage.src,
						HtmlPage.getContext());
				if (img != null) {
					c.drawImage(img, c.getPaint(), imgRect, this);
				}
			} else if (item.backgroundImage != null && item.backgroundImage.hasSrc) {
				img = fmt.load(item.backgroundImage.src,
						HtmlPage.getContext());
				if (img != null) {
					c.drawImage(img, c.getPaint(), imgRect, this);
				}
			}
		} else {
			if (item.backgroundImage != null && item.backgroundImage.hasSrc) {
				img = fmt.load(item.backgroundImage.src,
						HtmlPage.getContext());
				if (img != null) {
					c.drawImage(img, c.getPaint(), imgRect, this);
				}
			}
		}

		Position textRect = new Position(item.textRect);
		textRect.x += contentRect.x;
		textRect.y += contentRect.y;

		// Text color priority is pressed, then current, then normal, the same order used for the
		// backgrounds.
		int textColor = item.pressed ? this.clickTextColor
				: (item.current ? this.currentTextColor : this.textColor);

		c.drawText(item.caption, textColor, textRect, alignMode | 0x32, 50, font, -1);

	}

	/**
	 * 画下拉列表
	 *
	 * @param c
	 * @param isPaint
	 */
	private void drawBody(Canvas c, boolean isPaint) {
		// Recomputes the list layout whenever contentRect is not exactly screen-wide, for example
		// on the first draw when its width is still 0, or after screenWidth changes.
		if (contentRect.width != GlobalConfig.getInstance().screenWidth) {
			computeLayout();
		}
		// This assigns the font field inherited from FormElement, not this class's own font field,
		// which drawButton uses.
		super.font = ThemeConstants.defaultStyle;
		int bkColor = Color.parseColor("#f4f4f4");
		c.drawRoundRect(contentRect, cornerRadius, 0, bkColor,
				Canvas.CORNER_ALL, Paint.Style.FILL);

		int grey = Color.parseColor("#787878");
		int white = Color.parseColor("#ffffff");

		// The cancel button is grey, and orange while cancelPressed is set between touch down and
		// blur.
		int cancelcolor = grey;
		if (cancelPressed) {
			cancelcolor = Color.parseColor("#ff8800");
		}
		drawButton(c, cancelButtonRect,
				ThemeConstants.getString("exmobi_cancel", AppContext
						.getContext()), cancelTextRect,
				cancelcolor, white);

		OptionItem item = null;
		for (int i = 0; i < items.size(); i++) {
			item = (OptionItem) items.get(i);

			// Pressed takes priority over disabled; the current flag does not change a list row's
			// colors.
			int backgroundColor = this.backgroundColor;
			int textColor = this.textColor;

			if (item.pressed) {//点击状态
				backgroundColor = this.clickBackgroundColor;
				textColor = this.clickTextColor;
			} else if (item.disabled) {//禁用状态
				backgroundColor = ThemeConstants.selectDisabledBorderColor;
				textColor = ThemeConstants.selectDisabledTextColor;
			}

			// 画背景色及文本
			drawButton(c, item.rect, item.caption, item.textRect, backgroundColor, textColor);
		}
	}

	/**
	 * Builds a self-closing option tag carrying only the non-empty fields, with values
	 * XML-escaped. disabled is written only when true, as disabled="true". For id "a" and caption
	 * "B" the result is <option  id="a" caption="B" />. insertItem and updateItem parse it into a
	 * DOM node.
	 */
	private String buildOptionHtml(OptionItem item) {
		StringBuilder str = new StringBuilder();
		str.append("<option ");
		if (item.id != null && item.id.length() > 0) {
			str.append(" id=\"" + FileHelper.escapeXml(item.id)).append("\"");
		}
		if (item.disabled) {
			str.append(" disabled=\"" + item.disabled).append("\"");
		}
		if (item.onclick != null && item.onclick.length() > 0) {
			str.append(" onclick=\"" + FileHelper.escapeXml(item.onclick)).append("\"");
		}
		if (item.target != null && item.target.length() > 0) {
			str.append(" target=\"" + FileHelper.escapeXml(item.target)).append("\"");
		}
		if (item.caption != null && item.caption.length() > 0) {
			str.append(" caption=\"" + FileHelper.escapeXml(item.caption)).append("\"");
		}
		if (item.value != null && item.value.length() > 0) {
			str.append(" value=\"" + FileHelper.escapeXml(item.value)).append("\"");
		}
		str.append(" />");
		return str.toString();
	}

	/**
	 * 设置被点击的item，其它item清除点击及选中状态
	 *
	 * @param selected 被点击item的序号
	 */
	private void pressItem(int selected) {
		// The chosen index keeps its current flag and becomes pressed; every other item loses both
		// flags. Passing -1 matches no index, so it clears pressed and current on all items, which
		// onBlur does in list mode.
		OptionItem item = null;
		for (int i = 0; i < items.size(); i++) {
			item = (OptionItem) items.get(i);
			if (i == selected) {
				item.pressed = true;
			} else {
				item.current = false;
				item.pressed = false;
			}
		}
	}

	/**
	 * 设置选中的item，其它item清除点击及选中状态
	 *
	 * @param selected 选中item的序号
	 */
	private void selectOnly(int selected) {
		// Makes exactly one item current and clears pressed everywhere; an out-of-range index
		// leaves no item current.
		OptionItem item = null;
		for (int i = 0; i < items.size(); i++) {
			item = (OptionItem) items.get(i);
			if (i == selected) {
				item.current = true;
				item.pressed = false;
			} else {
				item.current = false;
				item.pressed = false;
			}
		}
	}

	/**
	 * 清空item数组
	 *
	 * @return
	 */
	public boolean clearItems() {
		// Empties only the items list; the element's child nodes are left as they are.
		items.clear();
		return true;
	}

	/**
	 * 执行待处理item的onclick动作，然后清除点击状态
	 */
	void dispatchClick() {
		// Acts only when an item is pending and has a non-empty onclick. Its urlType and fileName
		// are copied into this element's properties under the same 287 and 357 keys that loadItems
		// reads from options. The request is built from the resolved URL and the parsed target,
		// and the page loads it only when createRequest returns non-null.
		if (pendingItem != null && pendingItem.onclick != null
				&& pendingItem.onclick.length() > 0) {
			lastSelectedUrlType = pendingItem.urlType;
			this.getProperties().put(Integer.valueOf(287),
					pendingItem.urlType);
			this.getProperties().put(Integer.valueOf(357),
					pendingItem.fileName);
			HtmlPage page = getPage();

			PageRequest request = this.createRequest(resolveUrl(pendingItem.onclick), pendingItem.fileName, pendingItem.urlType,
					FileHelper.parseLinkTarget(pendingItem.target));
			if (request != null) {
				request.charset = charset;
				page.loadRequest(request, this, false, AppContext.getCurrentContext());
			}
		}
		// Resets on every call, so a second call without a new touch does nothing.
		pendingItem = null;
		clickAction = ClickType.NOCLICK;
	}

	/**
	 * Finds the first entry whose id and caption both equal the given item's, or returns -1.
	 * item.caption must be non-null because equals is called on it.
	 */
	public int indexOfItem(OptionItem item) {
		if (items == null || item == null || item.id == null)
			return -1;

		int len = items.size();
		for (int i = 0; i < len; i++)
			if (item.id.equals(((OptionItem) items.get(i)).id)
					&& item.caption.equals(((OptionItem) items.get(i)).caption)) {
				return i;
			}
		return -1;
	}

	@Override
	public void measure(int widthSpec, int heightSpec, int restriction,
			int maxRatio, Context c) {
		super.measure(widthSpec, heightSpec, restriction, maxRatio, c);
	}

	@Override
	public void draw(Canvas c, Position clipRect, Context rt,
			DrawContext dc) {
		// The clip rect passed in becomes bounds, which computeMenuLayout uses to place the panel
		// and onTouchUp uses to detect taps on the control itself.
		bounds.set(clipRect);
		if (displayMode.equalsIgnoreCase("list")) {
			// The dimming alpha is dimOpacity mapped onto 0–255. For example, 0.5 gives 127.
			int slipAlpha = (int) (getPage().dimOpacity * 255.0);
			int stopcolor = Color.argb(slipAlpha, 64, 64, 64);
			// List mode dims the whole canvas first, so the sheet drawn next sits over a grey
			// veil.
			c.canvas.drawColor(stopcolor);
		}

		// Colors are resolved from the style once, on the first draw, and reused on every later
		// draw.
		if (!initialized) {
			initColors();
			initialized = true;
		}
		// Every mode other than menu, normal included, draws the list sheet.
		if (displayMode.equalsIgnoreCase("menu")) {
			drawMenu(c, dc.isPaint);
		} else {
			drawBody(c, dc.isPaint);
		}
		// Every frame drawn during an animation sends the next step's message, so the animation
		// advances one step per redraw.
		if (hiding || showing) {
			sendAnimMessage();
		}
	}

	/**
	 * 绘制弹出的menu
	 *
	 * @param c
	 * @param isPaint
	 */
	public void drawMenu(Canvas c, boolean isPaint) {
		boolean needRestore = false;
		int savedCount = 0;
		Position prevClip = null;
		// A zero-sized panel, such as at the first step of the show animation, is not drawn at
		// all.
		if (contentRect.width <= 0 || contentRect.height <= 0) {
			return;
		}

		prevClip = c.getClipRect();
		// On a partial redraw the native canvas is saved and clipped to the menu. The save count
		// is restored at the end, after the triangle has been drawn under its own triangleRect clip.
		if (!isPaint) {
			needRestore = true;
			savedCount = c.canvas.save();
			c.clipRect(contentRect, getPage());
		}

		// The local copy shadows the field, so the loop below passes the panel origin to each item
		// as a plain value.
		Position contentRect = new Position(this.contentRect);
		int borderWidth = FileHelper.scale(4);

		// Corners use twice a scaled 4 as their radius, and drawItemBackground uses the same
		// radius so pressed cells fit the panel's corners.
		c.drawRoundRect(contentRect, borderWidth * 2, 0, backgroundColor,
				Canvas.CORNER_ALL, Paint.Style.FILL);

		for (int i = 0; i < items.size(); i++) {

			OptionItem item = (OptionItem) items.get(i);
			//绘制item的背景色
			drawItemBackground(item, i, c, contentRect);

			// A single column passes align 0 to drawItemContent; the grid passes 50.
			if (orientation.equalsIgnoreCase("vertical")) {
				drawItemContent(item, i, c, contentRect, 0);
			} else {
				drawItemContent(item, i, c, contentRect, 50);
			}
		}

		// The panel's clip is undone before the triangle is clipped to triangleRect, since the
		// triangle lies outside contentRect.
		if (!isPaint)
			c.restoreClip(prevClip, getPage());

		if (!isPaint)
			c.clipRect(triangleRect, getPage());

		//画出menu矩形的向上或向下的三角形
		Point p1;
		Point p2;
		Point p3;
		// openUpward is set only when the menu was flipped below the control. The triangle then
		// has its base at the bottom of triangleRect and its apex at the top, pointing up at the
		// control. Otherwise it points down.
		if (openUpward) {
			p1 = new Point();
			p1.x = this.triangleRect.x;
			p1.y = this.triangleRect.y + this.triangleRect.height;

			p2 = new Point();
			p2.x = this.triangleRect.x + this.triangleRect.width;
			p2.y = this.triangleRect.y + this.triangleRect.height;

			p3 = new Point();
			p3.x = this.triangleRect.x + this.triangleRect.width / 2;
			p3.y = this.triangleRect.y;
		} else {
			p1 = new Point();
			p1.x = this.triangleRect.x;
			p1.y = this.triangleRect.y;

			p2 = new Point();
			p2.x = this.triangleRect.x + this.triangleRect.width;
			p2.y = this.triangleRect.y;

			p3 = new Point();
			p3.x = this.triangleRect.x + this.triangleRect.width / 2;
			p3.y = this.triangleRect.y + this.triangleRect.height;
		}

		// The triangle uses the panel's background color so it looks joined to the panel.
		c.fillTriangle(p1, p2, p3, backgroundColor, Paint.Style.FILL);

		if (!isPaint)
			c.restoreClip(prevClip, getPage());

		if (needRestore)
			c.canvas.restoreToCount(savedCount);
	}

	/**
	 * 绘制每个选项的背景色
	 *
	 * @param item
	 * @param itemIndex
	 * @param c
	 * @param contentRect
	 */
	void drawItemBackground(OptionItem item, int itemIndex, Canvas c,
			Position contentRect) {

		// Only pressed or current items get a fill, and a color of 0 is skipped. item.corner comes
		// from layoutMenuItems, so only the cells at the panel's edges are rounded on their
		// matching side.
		Position r = new Position(item.rect);
		r.x += contentRect.x;
		r.y += contentRect.y;
		int borderWidth = FileHelper.scale(4);

		if (item.pressed) {//被点击时
			if (clickBackgroundColor != 0) {
				c.drawRoundRect(r, borderWidth * 2, 0, clickBackgroundColor,
						item.corner, Paint.Style.FILL);
			}
		} else if (item.current) {//当前选择项
			if (currentBackgroundColor != 0) {
				c.drawRoundRect(r, borderWidth * 2, 0, currentBackgroundColor,
						item.corner, Paint.Style.FILL);
			}
		}
	}

	/**
	 * 创建对应的item对象，然后加入到data数组
	 */
	@Override
	public void loadItems(FormElement parent, Context rt) {
		// Rebuilds the items from the element's children; earlier entries are dropped, and enabled
		// is passed through the style with its current value.
		super.loadItems(parent, rt);

		int childrenCount = element.getChildCount();
		enabled = style.getEnabled(enabled);
		items.clear();

		for (int i = 0; i < childrenCount; i++) {
			// In list mode only children 0 to 6 are turned into items; later children stay in the
			// element but have no entry.
			if (displayMode.equalsIgnoreCase("list")) {//list最多显示7行
				if (i > 6)
					break;
			}
			OptionItem item = new OptionItem();
			ElementNode ec = element.getChild(i);
			item.index = i;
			item.attrTarget = ec.attributes.getString(238, "");
			item.value = ec.attributes.getString(201, "");
			item.onclick = ec.attributes.getString(219, "");
			item.method = ec.attributes.getString(224, "get");
			item.target = ec.attributes.getString(234, "_blank");
			item.caption = ec.attributes.getString(233, "");
			// selected treats attribute 232 as a number greater than 0, while current and
			// menuSelected read the same key as a boolean.
			item.selected = ec.attributes.getInt(232, 0) > 0;
			item.urlType = ec.attributes.getString(287, "");
			item.fileName = ec.attributes.getString(357, "");
			item.id = ec.attributes.getString(203, "");
			item.disabled = ec.attributes.getBoolean(222, false);
			String display = ec.attributes.getString(610, "block");
			item.hidden = display.equalsIgnoreCase("none");
			//记录option的selected属性，如果有多项则选择最后一项
			item.current = ec.attributes.getBoolean(232, false);

			// Only menu mode loads the normal, click and current icons that drawItemContent draws.
			if (displayMode.equalsIgnoreCase("menu")) {
				String icon = ec.attributes.getString(258, "");
				FileHelper.loadImage(icon, item.backgroundImage, this, null);
				icon = ec.attributes.getString(279, "");
				FileHelper.loadImage(icon, item.clickBackgroundImage, this, null);
				icon = ec.attributes.getString(665, "");
				FileHelper.loadImage(icon, item.currentBackgroundImage, this, null);
				item.menuSelected = ec.attributes.getBoolean(232, false);
			}

			// An empty caption falls back to the text of the option's first child when that child
			// is a text node.
			if (item.caption.length() == 0) {
				ElementNode sub_c = ec.getChild(0);
				if (sub_c != null
						&& sub_c.getType() == ElementNode.TEXT) {
					item.caption = sub_c.attributes.getString(201, "");
				}
			}
			applyOption(item, ec);
			items.add(item);
		}
		// The font is built only after the size is resolved from the style, with the mode's
		// default as the fallback; computeLayout and computeMenuLayout measure text with it.
		textSize = style.getFontSize(textSize, this
				.getFontSizeAttr());
		font = ThemeConstants.fonts.getFont(8, textSize);
		// Scanning from the end means the highest-index current option wins. With options 1 and 3
		// marked, selectOnly(3) runs first and clears option 1, so option 1 no longer triggers a
		// call.
		for (int i = items.size() - 1; i >= 0; i--) {
			OptionItem item = (OptionItem) items.get(i);
			if (item.current) {
				selectOnly(i);
			}
		}
	}

	@Override
	public boolean onTouchDown(ClickEvent evt) {
		boolean clicked = false;
		evt.result.target = this;
		// result.target is recorded even when no popup is active and the touch is not handled.
		if (getPage().activePopup == null) {
			return clicked;
		}

		// Menu item rects are relative to the panel, so the touch is shifted by its origin. List
		// rects are absolute screen values and are used unchanged.
		if (contentRect.contains(evt.x, evt.y)) {
			clicked = true;
			int x = evt.x;
			int y = evt.y;
			if (this.displayMode.equalsIgnoreCase("menu")) {
				x -= contentRect.x;
				y -= contentRect.y;
			}
			for (int i = 0; i < items.size(); i++) {
				OptionItem item = (OptionItem) items.get(i);
				if (item.rect.contains(x, y)) {
					// A touch on a disabled row is consumed but changes no state.
					if (item.disabled) {//禁用的选项，不接受点击
						return true;
					}
					this.pressItem(i);
					repaint();
					return true;
				}
			}

			// The cancel button is checked only after no row matched.
			if (this.displayMode.equalsIgnoreCase("list")) {
				if (cancelButtonRect.contains(x, y)) {
					cancelPressed = true;
					repaint();
				}
			}
		}
		return clicked;
	}

	@Override
	public boolean onTouchMove(MoveEvent evt) {
		// List mode consumes every move while a popup is active; menu mode consumes only moves
		// over an item cell.
		if (getPage().activePopup == null) {
			return false;
		}

		if (this.displayMode.equalsIgnoreCase("list")) {
			return true;
		}

		int x = evt.x;
		int y = evt.y;
		x -= contentRect.x;
		y -= contentRect.y;
		for (int i = 0; i < items.size(); i++) {
			OptionItem item = (OptionItem) items.get(i);
			if (item.rect.contains(x, y))
				return true;
		}

		return false;
	}

	/**
	 * Set on touch down over the cancel button and cleared in onBlur; drawBody uses it to pick the
	 * cancel color.
	 */
	private boolean cancelPressed;

	@Override
	public boolean onTouchUp(FocusEvent evt) {
		if (getPage().activePopup == null) {
			return false;
		}

		if (!touchEnabled)
			return false;

		boolean clicked = false;
		// A touch up inside the control's own bounds is consumed without recording any click
		// action.
		if (bounds.contains(evt.x, evt.y)) {
			return true;
		}

		// From here this view becomes the focused target, which leads to the onBlur call that acts
		// on clickAction.
		evt.result.focused = this;
		OptionItem layerItem = null;
		int x = evt.x;
		int y = evt.y;

		// Menu and normal modes: a hit on an enabled item records NORMLACELLONCLICK and that item
		// as pending; a miss records NORMALHIDMENU and returns false, so onBlur closes the menu
		// without a selection.
		if (!this.displayMode.equalsIgnoreCase("list")) {
			x -= contentRect.x;
			y -= contentRect.y;
			for (int i = 0; i < items.size(); i++) {
				OptionItem item = (OptionItem) items.get(i);
				if (item.rect.contains(x, y)) {
					layerItem = item;
					if (layerItem.disabled) {//禁用的选项，不接受点击
						return true;
					}
					this.clickedIndex = i;
					clickAction = ClickType.NORMLACELLONCLICK;
					pendingItem = layerItem;
					return true;
				}
			}
			clickAction = ClickType.NORMALHIDMENU;
			return clicked;
		}

		// List mode returns true for every touch up. The cancel button records
		// LISTCANCELBTNVIEWRECT, an enabled row records LISTCELLONCLICK, and a miss of both leaves
		// clickAction unchanged.
		clicked = true;
		if (!cancelButtonRect.contains(x, y)) {
			for (int i = 0; i < items.size(); i++) {
				OptionItem item = (OptionItem) items.get(i);
				if (item.rect.contains(x, y)) {
					layerItem = item;
					if (layerItem.disabled) {//禁用的选项，不接受点击
						return true;
					}
					this.clickedIndex = i;
					clickAction = ClickType.LISTCELLONCLICK;
					pendingItem = layerItem;
					return true;
				}
			}
		} else {
			clickAction = ClickType.LISTCANCELBTNVIEWRECT;
		}

		return clicked;
	}

	/**
	 * 往下拉列表中加入元素
	 *
	 * @param item     插入的option数据
	 * @param position option数组的位置，如果不在数组范围内则直接加入最后面
	 * @return
	 */
	public boolean insertItem(OptionItem item, int position) {
		// Inserts one item and a matching option node parsed from buildOptionHtml, then asks for a
		// relayout and repaint. Returns false only for a null item.
		if (item != null) {
			HtmlPage page = this.getPage();
			HtmlDocument doc = new HtmlDocument(page);
			HtmlParser parser = new HtmlParser();
			String html = buildOptionHtml(item);
			ElementNode option = parser.parse(html, doc);
			// Only 0 to size-1 inserts before an existing entry; any other value appends. With 3
			// items, position 1 inserts at index 1, while 3 or -1 appends.
			int len = items.size() - 1;
			if (position >= 0 && position <= len) {
				// The node goes to the same index in childNodes, which relies on child nodes and
				// items being aligned by index.
				this.element.childNodes.add(position, option);
				items.add(position, item);
			} else {
				this.element.childNodes.add(option);
				items.add(item);
			}
			// Indexes are renumbered after every insert because updateItem uses item.index to find
			// both the entry and its node.
			for (int i = 0; i < items.size(); i++) {
				((OptionItem) items.get(i)).index = i;
			}
			page.relayout = true;
			RefreshEvent e = new RefreshEvent();
			e.relayout = true;
			e.repaint = true;
			this.refresh(e);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 删除option
	 * @param position  item数据的序号
	 */
	public void removeItem(int position) {
		// Out-of-range positions are ignored. The node and the entry are removed at the same
		// index, and indexes are renumbered so updateItem stays aligned.
		if (position >= 0 && position < items.size()) {
			this.element.childNodes.remove(position);
			items.remove(position);
			for (int i = 0; i < items.size(); i++) {
				((OptionItem) items.get(i)).index = i;
			}

			this.getPage().relayout = true;
			this.repaint();
		}
	}

	/**
	 * 更新option
	 * @param item
	 */
	public void updateItem(OptionItem item) {
		// item.index must be valid for both items and childNodes; otherwise nothing happens. The
		// item replaces whatever was at that index in both lists.
		if (item != null && items != null && item.index < items.size() && this.element.childNodes != null && item.index < this.element.childNodes.size()) {
			HtmlPage page = this.getPage();
			HtmlDocument doc = new HtmlDocument(page);
			HtmlParser parser = new HtmlParser();
			String html = buildOptionHtml(item);
			ElementNode option = parser.parse(html, doc);
			this.element.childNodes.set(item.index, option);
			items.set(item.index, item);

			RefreshEvent e = new RefreshEvent();
			e.relayout = true;
			e.repaint = true;
			this.refresh(e);
			// computeMenuLayout must run before layoutMenuItems. It measures each textWidth and sets
			// contentRect.width, and layoutMenuItems sizes every cell from both.
			if (this.displayMode.equalsIgnoreCase("menu")) {
				computeMenuLayout();
				layoutMenuItems();
			} else if (this.displayMode.equalsIgnoreCase("list")) {
				computeLayout();
			}
		}
	}

	/**
	 * 开始显示下拉列表，处理动画
	 */
	public void startShow() {
		// Collapses contentRect to height 0 and lets the handler grow it back. For a height of 300
		// the step is 60, so five steps restore it. List and downward menus move the top to the
		// old bottom edge and grow upward; when openUpward is set the panel lies below the
		// control, so its top stays and it grows downward.
		Message msg = new Message();
		showing = true;

		if (displayMode.equalsIgnoreCase("list")) {
			savedHeight = contentRect.height;
			savedTop = contentRect.y;
			scrollStep = savedHeight / 5;
			contentRect.y += contentRect.height;
			contentRect.height = 0;
			msg.what = 1017;
		} else if (displayMode.equalsIgnoreCase("menu")) {
			savedHeight = contentRect.height;
			savedTop = contentRect.y;
			scrollStep = savedHeight / 5;
			if (this.openUpward) {
				contentRect.height = 0;
				msg.what = 1015;
			} else {
				contentRect.y += contentRect.height;
				contentRect.height = 0;
				msg.what = 1016;
			}
		}
		animHandler.sendMessage(msg);
	}

	@Override
	public void recycle() {
		// Releases each item's and the overlay's resources and empties the list; overlay is null
		// afterwards.
		if (items != null && !items.isEmpty()) {
			for (int i = 0; i < items.size(); i++) {
				OptionItem item = (OptionItem) items.get(i);
				item.release();
			}
			items.clear();
		}
		if (overlay != null) {
			overlay.release();
			overlay = null;
		}
	}

	/**
	 * 开始隐藏下拉列表，处理动画
	 */
	public void startHide() {
		// Sets hiding so that draw keeps sending the hide message, and records the height and the
		// per-step amount for the handler.
		hiding = true;
		Message msg = new Message();
		if (displayMode.equalsIgnoreCase("list")) {
			savedHeight = contentRect.height;
			// Hiding records only the height and step. savedTop keeps whatever the last show
			// stored.
			scrollStep = savedHeight / 5;
			msg.what = 1020;
		} else if (displayMode.equalsIgnoreCase("menu")) {
			savedHeight = contentRect.height;
			scrollStep = savedHeight / 5;
			if (this.openUpward) {
				msg.what = 1018;
			} else {
				msg.what = 1019;
			}
		}
		animHandler.sendMessage(msg);
	}

	@Override
	public boolean onBlur() {
		// Acts on the clickAction recorded by onTouchUp. List mode clears the cancel and pressed
		// state, and through pressItem(-1) also clears current, then hides on a cancel or row
		// click. A menu item click hides and makes the clicked item the only current one.
		// NORMALHIDMENU hides and returns false, and other actions return false without hiding.
		// clickAction is not reset here; dispatchClick resets it.
		boolean handled = true;
		if (this.displayMode.equalsIgnoreCase("list")) {
			cancelPressed = false;
			this.pressItem(-1);
			if (this.clickAction == ClickType.LISTCANCELBTNVIEWRECT) {
				startHide();
			} else if (this.clickAction == ClickType.LISTCELLONCLICK) {
				startHide();
			}
		} else if (this.clickAction == ClickType.NORMLACELLONCLICK) {
			startHide();
			selectOnly(this.clickedIndex);
		} else {
			if (this.clickAction == ClickType.NORMALHIDMENU) {
				startHide();
			}
			handled = false;
		}
		return handled;
	}

	/**
	 * 计算下拉列表的区域
	 */
	public void computeLayout() {

		// Lays out the list sheet in absolute screen coordinates. The height is one pitch per item
		// plus one for cancel, plus scaled 16. With n = 3 and pitch P it is 4P+16, and the top is
		// screenHeight minus that.
		int rowHeight = FileHelper.getFontHeight(font);
		int lineHeight = rowHeight + FileHelper.scale(24);
		int contentWidth = GlobalConfig.getInstance().screenWidth
				- FileHelper.scale(32);

		contentRect.x = 0;
		contentRect.width = GlobalConfig.getInstance().screenWidth;

		int n = items.size();
		contentRect.height = (FileHelper.scale(16) + lineHeight) * (n + 1)
				+ FileHelper.scale(16);
		int y = GlobalConfig.getInstance().screenHeight;
		contentRect.y = y - contentRect.height;

		Canvas c = AppContext.getMeasureCanvas();
		OptionItem item = null;
		for (int i = n - 1; i >= 0; i--) {
			item = (OptionItem) items.get(i);
			item.rect.width = contentWidth;
			item.rect.height = lineHeight;
			// Rows are laid out upward from the screen bottom, one pitch (16dp + lineHeight)
			// apart. For example, with n = 3 the rows sit 4, 3 and 2 pitches above the bottom,
			// leaving the lowest pitch for the cancel button. These rect values are absolute
			// screen coordinates, which is why list-mode touch handling does not subtract
			// contentRect.
			item.rect.y = y - (n - i + 1) * (FileHelper.scale(16) + lineHeight);
			item.rect.x = FileHelper.scale(16);

			// A textWidth of -1 means not yet measured; measured widths are kept for later calls.
			if (item.textWidth == -1) {
				item.textWidth = c.measureText(font, item.caption);
			}

			// Captions are centred within the row's full content width.
			item.textRect.x = item.rect.x
					+ ((contentWidth - item.textWidth) / 2);
			item.textRect.y = item.rect.y + FileHelper.scale(12);
			item.textRect.width = item.textWidth;
			item.textRect.height = rowHeight;
		}

		// The cancel button takes the cell of the last row (row n - 1) and moves down one pitch,
		// so it has its place with no items too.
		cancelButtonRect = new Position(FileHelper.scale(16), y - 2 * (FileHelper.scale(16) + lineHeight), contentWidth, lineHeight);
		cancelButtonRect.y += lineHeight + FileHelper.scale(16);
		cancelTextRect = new Position();
		// The cancel text width is measured each call and the text centred the same way as the
		// rows.
		cancelTextRect.width = c
				.measureText(
						font,
						ThemeConstants.getString("exmobi_cancel", AppContext
								.getContext()));
		cancelTextRect.height = rowHeight;
		cancelTextRect.x = cancelButtonRect.x
				+ ((contentWidth - cancelTextRect.width) / 2);
		cancelTextRect.y = cancelButtonRect.y
				+ FileHelper.scale(12);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 计算菜单的显示区域及小三角形的位置
	 */
	public void computeMenuLayout() {
		// With no items it returns and leaves contentRect as it was. Vertical: the height is items
		// × itemHeight and the width is the widest caption plus padding, and the panel is centred
		// on the control and placed just above it with room for the triangle. If scale(n) gives n
		// and the font height is 20, mix rows are max(20, 24)+16 = 40 tall, 3 items give 120, and
		// a widest caption of 100 gives a width of 144.
		if (items.size() <= 0)
			return;
		if (this.orientation.equalsIgnoreCase("vertical")) {
			int itemHeight = 0;
			if (layoutMode.equalsIgnoreCase("mix")) {
				itemHeight = Math.max(FileHelper.getFontHeight(font), FileHelper.scale(24)) + FileHelper.scale(8) * 2;
			} else {
				itemHeight = FileHelper.getFontHeight(font) + FileHelper.scale(8) * 2;
			}

			int contentHeight = items.size() * itemHeight;
			int contentWidth = 0;

			//计算item的宽度，及控件显示的区域
			Canvas c = AppContext.getMeasureCanvas();
			int count = items.size();
			OptionItem item;
			for (int i = 0; i < count; i++) {
				item = (OptionItem) items.get(i);
				item.textWidth = c.measureText(font, item.caption);
				contentWidth = (item.textWidth > contentWidth) ? item.textWidth : contentWidth;
			}
			int maxWidth = 0;
			if (layoutMode.equalsIgnoreCase("mix")) {
				maxWidth = FileHelper.scale(28) + contentWidth + FileHelper.scale(8) * 2;
			} else {
				maxWidth = FileHelper.scale(8) * 2 + contentWidth;
			}

			contentRect.width = maxWidth;
			contentRect.height = contentHeight;

			Position scrnRect = new Position(this.bounds);
			int scrnLeft = scrnRect.x;
			int scrnCenter = scrnRect.width / 2 + scrnLeft;
			//菜单相对控件居中显示
			contentRect.x = scrnCenter - (contentRect.width / 2);
			contentRect.y = bounds.y - contentRect.height;

			int ha = FileHelper.scale(5);
			int sd = FileHelper.scale(1);
			triangleRect.x = scrnCenter - FileHelper.scale(8) / 2;
			triangleRect.y = bounds.y - (ha + sd);
			triangleRect.width = FileHelper.scale(8);
			triangleRect.height = FileHelper.scale(5);

			// The panel moves up by the triangle's height plus a 1-unit gap, so the triangle fits
			// between the panel and the control.
			contentRect.y -= ha + sd;
			int borderRight = (FileHelper.getScreenWidth() - FileHelper.scale(2));
			if (contentRect.x + contentRect.width > borderRight) {
				contentRect.x = borderRight - contentRect.width;
			}
			if (contentRect.x < FileHelper.scale(2)) {
				contentRect.x = FileHelper.scale(2);
			}
			openUpward = false;
			// If the panel would start above topOffset, it flips below the control: the triangle
			// sits just under the bounds, the panel starts under the triangle, and openUpward is
			// set for startShow, sendAnimMessage and drawMenu.
			if (contentRect.y < GlobalConfig.getInstance().topOffset) {//放不下时菜单显示在控件下方
				triangleRect.y = (bounds.y + bounds.height + FileHelper.scale(1));
				contentRect.y = triangleRect.y + triangleRect.height;
				openUpward = true;
			}
		} else {
			//水平时，每行5个
			int rows = (items.size() - 1) / 5 + 1;
			int itemHeight = FileHelper.scale(50);
			int contentHeight = 0 + itemHeight * rows;
			int contentWidth = GlobalConfig.getInstance().screenWidth - FileHelper.scale(2) * 2;

			contentRect.width = contentWidth;
			contentRect.height = contentHeight;

			contentRect.x = FileHelper.scale(2);
			contentRect.y = bounds.y - contentRect.height;

			Position scrnRect = new Position(this.bounds);
			int scrnLeft = scrnRect.x;
			int scrnCenter = scrnRect.width / 2 + scrnLeft;

			int ha = FileHelper.scale(5);
			int sd = FileHelper.scale(1);
			triangleRect.x = scrnCenter - FileHelper.scale(8) / 2;
			triangleRect.y = bounds.y - (ha + sd);
			triangleRect.width = FileHelper.scale(8);
			triangleRect.height = FileHelper.scale(5);

			contentRect.y -= ha + sd;
			openUpward = false;
			if (contentRect.y < GlobalConfig.getInstance().topOffset) {//放不下时菜单显示在控件下方
				triangleRect.y = (bounds.y + bounds.height + FileHelper.scale(1));
				contentRect.y = triangleRect.y + triangleRect.height;
				openUpward = true;
			}
		}
	}

	/**
	 * 计算菜单中每个item的渲染区域，item内容变化时用来刷新区域
	 */
	public void layoutMenuItems() {
		// Sets each cell's rect, icon rect and text rect relative to the panel origin, using
		// contentRect.width from computeMenuLayout. Empty lists are skipped.
		if (items.size() <= 0)
			return;
		if (this.orientation.equalsIgnoreCase("vertical")) {
			int xPadding = FileHelper.scale(8);
			int yPadding = FileHelper.scale(8);
			int icoHeight = FileHelper.scale(24);
			int itemHeight = 0;
			if (layoutMode.equalsIgnoreCase("mix")) {
				itemHeight = Math.max(FileHelper.getFontHeight(font), icoHeight) + FileHelper.scale(8) * 2;
			} else {
				itemHeight = FileHelper.getFontHeight(font) + FileHelper.scale(8) * 2;
			}
			int contentHeight = 0;
			int itemIndex = 0;
			OptionItem item = null;
			int count = items.size();
			for (itemIndex = 0; itemIndex < count; itemIndex++) {
				item = (OptionItem) items.get(itemIndex);
				// The first cell gets TOP and the last BOTTOM; a single item gets only TOP, and
				// middle cells keep whatever corner they had before.
				if (itemIndex == 0) {
					item.corner = CornerType.TOP;
				} else if (itemIndex == count - 1) {
					item.corner = CornerType.BOTTOM;
				}
				item.rect.width = contentRect.width;
				item.rect.height = itemHeight;
				item.rect.y = contentHeight;
				item.rect.x = 0;

				// Mix puts a square icon of scaled 24 at the left padding, with the text after it.
				// Text mode centres the caption and clips its width to the cell minus padding on
				// both sides.
				if (layoutMode.equalsIgnoreCase("mix")) {
					item.iconRect.x = xPadding;
					item.iconRect.y = item.rect.y + yPadding;
					item.iconRect.width = icoHeight;
					item.iconRect.height = icoHeight;

					item.textRect.x = item.iconRect.x + item.iconRect.width + xPadding;
					item.textRect.y = item.rect.y;
					item.textRect.width = item.textWidth;
					item.textRect.height = itemHeight;
				} else {
					item.textRect.width = item.textWidth;
					item.textRect.x = (item.rect.width - item.textRect.width) / 2;
					item.textRect.y = item.rect.y;
					if (item.textRect.width > item.rect.width - xPadding * 2) {
						item.textRect.width = item.rect.width - xPadding * 2;
					}
					item.textRect.height = itemHeight;
				}
				contentHeight += itemHeight;
			}
		} else {
			int yPadding = FileHelper.scale(4);
			int cellHeight = FileHelper.scale(50);
			int icoHeight = FileHelper.scale(24);
			OptionItem item = null;

			int itemIndex = 0;
			int count = items.size();
			// Up to five items share one row in equal widths of contentRect.width / count, with
			// the left and right ends rounded.
			if (count <= 5) {
				int contentWidth = 0;
				for (itemIndex = 0; itemIndex < count; itemIndex++) {
					item = (OptionItem) items.get(itemIndex);

					if (itemIndex == 0) {
						item.corner = CornerType.LEFT;
					} else if (itemIndex == count - 1) {
						item.corner = CornerType.RIGHT;
					}
					item.rect.width = contentRect.width / count;
					item.rect.height = cellHeight;
					item.rect.y = 0;
					item.rect.x = contentWidth;

					if (layoutMode.equalsIgnoreCase("mix")) {
						item.iconRect.x = item.rect.x + (item.rect.width - icoHeight) / 2;
						item.iconRect.y = item.rect.y + yPadding;
						item.iconRect.width = icoHeight;
						item.iconRect.height = icoHeight;
					} else {
						// Text mode centres the text vertically: yPadding becomes half of the cell
						// height minus the font size.
						yPadding = (cellHeight - font.size) / 2;
					}

					item.textRect.x = item.rect.x + FileHelper.scale(2);
					item.textRect.y = item.iconRect.y + item.iconRect.height + yPadding;
					item.textRect.width = item.rect.width - FileHelper.scale(2) * 2;
					item.textRect.height = font.size;
					contentWidth += item.rect.width;
				}
			} else {
				int rowTop = 0;
				int lastColumnWidth = 0;
				// Columns are width/5, and the fifth column takes the remainder so each row fills
				// the panel. For a width of 476 the first four columns are 95 and the last is 476
				// - 380 = 96.
				int columnAdd = contentRect.width / 5;
				lastColumnWidth = contentRect.width - columnAdd * 4;
				int columnLeft = 0;
				for (itemIndex = 0; itemIndex < count; itemIndex++) {
					item = (OptionItem) items.get(itemIndex);
					// Corner rules: index 0 is top-left, 4 is top-right, the first cell of the
					// last row is bottom-left, and the last cell is bottom-right only when the
					// last row is full. With 7 items index 5 gets LEFT_BOTTOM and index 6 gets no
					// corner.
					if (itemIndex == 0) {
						item.corner = CornerType.LEFT_TOP;
					} else if (itemIndex == 4) {
						item.corner = CornerType.RIGHT_TOP;
					} else if (itemIndex == (count - 1) / 5 * 5) {//最后一行的第一个
						item.corner = CornerType.LEFT_BOTTOM;
					} else if (itemIndex == count - 1
							&& count % 5 == 0) {
						item.corner = CornerType.RIGHT_BOTTOM;
					}

					item.rect.width = contentRect.width / 5;
					if ((itemIndex + 1) % 5 == 0) {//每行的最后一块占用剩余宽度
						item.rect.width = lastColumnWidth;
					}
					item.rect.height = cellHeight;
					item.rect.y = rowTop;
					item.rect.x = columnLeft;

					if (layoutMode.equalsIgnoreCase("mix")) {
						item.iconRect.x = item.rect.x + (item.rect.width - icoHeight) / 2;
						item.iconRect.y = item.rect.y + yPadding;
						item.iconRect.width = icoHeight;
						item.iconRect.height = icoHeight;
					} else {
						yPadding = (cellHeight - font.size) / 2;
						// In text mode the icon rect's top is set to the cell top, so the
						// textRect.y formula below counts from the cell top.
						item.iconRect.y = item.rect.y;
					}

					item.textRect.x = item.rect.x + FileHelper.scale(2);
					item.textRect.y = item.iconRect.y + item.iconRect.height + yPadding;
					item.textRect.width = item.rect.width - FileHelper.scale(2) * 2;
					item.textRect.height = font.size;
					columnLeft = item.rect.width + columnLeft;
					// rowTop holds the top of the current row and advances by 50dp each time a
					// row fills.
					if (columnLeft >= contentRect.width) {
						rowTop += cellHeight;
						columnLeft = 0;
					}
				}
			}
		}
	}
}
