/*
 * Draws a select form control as one rounded box split into a text area and an arrow box, and
 * turns touches into either a value popup or an option-list popup page built as markup. loadItems
 * builds the options from child nodes into items. The selection is kept both as selectedIndex and
 * as the string under property key 201, which getValue, drawHint and collectFormValue read back. A
 * tap goes through three steps in order: onTouchDown marks the pressed state, onTouchUp records
 * the region hit in clickState, and onBlur opens the matching popup. Results come back through
 * onResult, onAction (type 11) and handleEvent (type 16), and each of these writes key 201. draw
 * applies the style once, then drawBody recomputes arrowRect and textRect before drawHint uses
 * them.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.config.Bounds;
import com.welmerex.gaea.client.config.Canvas;
import com.welmerex.gaea.client.config.Colors;
import com.welmerex.gaea.client.config.FormValueSink;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.config.PopupResultListener;
import com.welmerex.gaea.client.config.Position;
import com.welmerex.gaea.client.config.TextStyle;
import com.welmerex.gaea.client.config.ThemeConstants;
import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.core.ui.ClickEvent;
import com.welmerex.gaea.client.core.ui.DrawContext;
import com.welmerex.gaea.client.core.ui.FocusEvent;
import com.welmerex.gaea.client.core.ui.IndexEvent;
import com.welmerex.gaea.client.core.ui.ListResultEvent;
import com.welmerex.gaea.client.core.ui.Padding;
import com.welmerex.gaea.client.core.ui.PopupSpec;
import com.welmerex.gaea.client.core.ui.RefreshEvent;
import com.welmerex.gaea.client.core.ui.RenderRequest;
import com.welmerex.gaea.client.core.ui.UiEvent;
import com.welmerex.gaea.client.util.FileHelper;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.Style;
import com.welmerex.gaea.client.html.dom.ElementNode;
import com.welmerex.gaea.client.html.dom.PageRequest;
import com.welmerex.gaea.client.html.dom.PropertyStore;
import com.welmerex.gaea.client.view.ViewData;
import com.welmerex.gaea.client.view.ViewManager;

import java.util.ArrayList;

import org.mozilla.javascript.Function;

/**
 * As a PopupResultListener, this view gets the text from the value popup that showPopup opens
 * through onResult.
 */
public class SelectView extends FormElement
		implements
			PopupResultListener {
	/** select框的选项列表 */
	public ArrayList items = new ArrayList(0);
	/**
	 * Reset to NOCLICK on touch down and set to RIGHTTEXTRECT or VIEWRC on touch up; onBlur reads
	 * it to decide which popup to open.
	 */
	ClickState clickState = ClickState.NOCLICK;
	/** 点击选项时的链接地址 */
	public String linkUrl;
	/** 链接打开的目标 */
	public String target;
	/** 对齐方式 */
	private int alignment;
	/** select组件的文字大小 */
	private int textSize;
	/** 右侧箭头区域的背景色 */
	private int arrowBackgroundColor;
	/** select预置图标 */
	private String selectIconUrl;
	/**
	 * The image holders are OptionText objects filled by FileHelper.loadImage.
	 * loadOverlayResources creates them only when a style entry is found, and prepareDrawables
	 * creates any that are still null.
	 */
	private OptionText selectIconView;
	/** select遮罩预置图片 */
	private String overlayImageUrl;
	private OptionText overlayView;
	/** select遮罩被点击时的图片 */
	private String overlayClickUrl;
	private OptionText overlayClickView;
	/** select框禁用时的背景色 */
	private int disabledColor;
	/** select框默认的背景色 */
	private int normalColor;
	/** 文字字体大小 */
	private int fontSize;
	/** 是否是单选框 */
	private boolean gradually;
	/** select框选择的位置 */
	private int selectedIndex = -1;
	/** 下拉列表使能 */
	private boolean popupShowing = false;
	/** 本地超链接标记 */
	private boolean hasLink = false;
	/** 按下时绘制点击遮罩 */
	private boolean overlayClickPending = false;
	/** 文字区域的背景图片 **/
	private String backgroundImageUrl;
	private OptionText backgroundImageView;

	/** 弹出列表的标题 */
	public String placeholder;
	/** 显示的layout模式 **/
	private int windowType;
	public Function scriptHandler = null;
	/** 默认选中的OptionItem */
	private int defaultIndex = 0;
	/** right box */
	private Position arrowRect; 
	/**
	 * Set in setContentRect to areaRect minus the arrow width, and moved past the arrow in
	 * drawBody when the arrow sits on the left. It is used for touch hit-testing, for the hint
	 * text and for the value popup bounds.
	 */
	private Position textRect;
	/** arrow width */
	private int arrowWidth;
	/** arrow size */
	private Bounds arrowSize;
	/** where the arrow box sits: 100 at the right, else at the left */
	private int arrowPosition;
	/** 圆角绘制方式 */
	private int corners;

	/** rows the option list shows at most */
	private int visibleCount;
	/**
	 * Constructor:
	 * 
	 * @param node
	 */
	public SelectView(ElementNode node) {
		super(node);
		this.highlighted = false;
		this.popupShowing = false;

		this.hasLink = false;
		this.overlayClickPending = false;
		this.gradually = false;
		this.windowType = 1;
		this.scriptHandler = null;
		this.defaultIndex = 0;

		this.frameRect = new Position();
		this.flags|=1;
		this.arrowRect = new Position();
		this.textRect = new Position();
		// Starting padding; loadOverlayResources replaces each side with the style's padding when
		// a style entry exists.
		this.padding = new Padding(12,8,12,8);
		// Also the minimum content height in measure, so the box is never shorter than the arrow
		// is wide.
		this.arrowWidth = FileHelper.scale(40);
		this.arrowSize = new Bounds(FileHelper.scale(24),FileHelper.scale(24));
		// Default is the arrow on the right; loadOverlayResources and prepareDrawables let the
		// style's button location replace it.
		this.arrowPosition = 100;
		this.corners = Canvas.CORNERS_LEFT;
		this.promptColor = Colors.DEFAULT_PROMPT;
		this.placeholder="";
		// Pads show 6 rows of the option list, other devices 4; attribute 766 can override it in
		// readAttributes.
		this.visibleCount = GlobalConfig.getInstance().getDeviceType().equalsIgnoreCase("pad")? 6: 4;

		// readAttributes runs first, so the prompt color taken from attribute 197 becomes the
		// fallback that loadOverlayResources passes to the style's prompt color getter.
		readAttributes();
		loadOverlayResources();
	}

	/**
	 * Description: 读取标签的属性
	 * 
	 */
	private void readAttributes() {
		PropertyStore ps = getProperties();
		if (ps != null) {
			// 解析hidden属性
			this.hidden = ps.getBoolean(767,
					false);

			// Kept here and copied into layoutAlign only when showPopup opens the value popup.
			this.alignment = Style.parseClampedLength(ps.getString(727, ""), 0, 0, false);
			this.value = ps.getString(201, "");
			// initialValue is what restoreOnCancel writes back; loadItems may replace it with the
			// selected option's caption.
			this.initialValue = this.value;
			this.name = ps.getString(200,
					"select");
			this.locked = ps.getBoolean(222, false);
			this.disabled = ps.getBoolean(
					215, false);
			this.target = ps.getString(234,
					"_blank");

			this.promptText = ps.getString(198, "");
			this.promptColor = ps.getColor(197, Colors.DEFAULT_PROMPT, true);
			// A color of 0 counts as unset and falls back to the default prompt color.
			if(promptColor==0)
				promptColor = Colors.DEFAULT_PROMPT;

			// The device-based count from the constructor is the fallback when attribute 766 is
			// empty.
			visibleCount = FileHelper.parseInt(ps.getString(766, ""), visibleCount);
			placeholder = ps.getString(382, "");
			// A missing title falls back to a theme string; showOptions uses it as the title bar
			// text of the option list.
			if(placeholder==null||placeholder.length()<=0) {
				placeholder = ThemeConstants.getString("exmobi_pleaseselect",AppContext.getContext());
			}
		}
	}

	/**
	 * Description: 加载遮罩需要的资源数据
	 * 
	 */
	private void loadOverlayResources() {
		// Theme values come first as defaults; a matching style entry below overrides each of
		// them.
		this.textSize = ThemeConstants.SELECT_TEXT_SIZE;
		this.normalColor = ThemeConstants.selectBackgroundColor;
		this.arrowBackgroundColor = ThemeConstants.selectIconColor;
		this.textColor = ThemeConstants.selectTextColor;
		this.disabledColor = ThemeConstants.selectDisabledBorderColor;
		this.fontSize = FileHelper.computeFontSize(1.0, getFontSizeAttr());
 
		HtmlPage page = this.getPage();
		PropertyStore ps = getProperties();
		String id = ps.getString(203, "");
		
		// Looks up the style entry for view type 56, the same type getViewType returns, using the
		// element's id from attribute 203 in the page's style sheet.
		ViewData data = ViewManager.getInstance().getViewData(
				56, page.styleSheet, id);
		// Without a style entry, padding, colors and sizes keep their theme defaults and the image
		// holders stay null until prepareDrawables creates them.
		if (data != null) {
			this.padding.top = data.style.getPaddingTop(this.padding.top);
			this.padding.right = data.style.getPaddingRight(this.padding.right);
			this.padding.bottom = data.style.getPaddingBottom(this.padding.bottom);
			this.padding.left = data.style.getPaddingLeft(this.padding.left);

			this.textSize = data.style.getFontSizeValue(this.textSize, false);
			this.promptColor = data.style.getPromptColor(this.promptColor, false);
			this.textColor = data.style.getColor(this.textColor, false);
			this.normalColor = data.style.getBackgroundColor(this.normalColor, false);
			this.arrowBackgroundColor = data.style.getSelectButtonBackgroundColor(this.arrowBackgroundColor,
					false);
			// Corner radius and border width get their scaled defaults of 4 and 1 only on this
			// path; otherwise they come from the inherited fields.
			this.cornerRadius = data.style.getBorderRadius(FileHelper.scale(4));
			this.fontSize = data.style.getFontSize(this.fontSize, getFontSizeAttr());
			this.arrowPosition = data.style.getButtonLocationValue(this.arrowPosition);
			this.borderWidth = data.style.getBorderSize(FileHelper.scale(1));

			this.backgroundImageUrl = data.style.getBackgroundImageOr("");
			this.backgroundImageView = new OptionText();
			FileHelper.loadImage(this.backgroundImageUrl, backgroundImageView, this, null);
			
			this.selectIconUrl = data.style.getSelectIcon();
			this.selectIconView = new OptionText();
			FileHelper.loadImage(this.selectIconUrl, selectIconView, this, ResourceKey.SYSTEM_SELECT_ICON);
			
			this.overlayImageUrl = data.style.getOverlay();
			this.overlayView = new OptionText();
			FileHelper.loadImage(this.overlayImageUrl, overlayView, this, ResourceKey.SYSTEM_COMMON_OVERLAY);
			
			this.overlayClickUrl = data.style.getOverlayClick();
			this.overlayClickView = new OptionText();
			FileHelper.loadImage(this.overlayClickUrl, overlayClickView, this, ResourceKey.SYSTEM_COMMON_OVERLAY_CLICK);
			
			this.gradually = data.style.getGradually(false);
		}
	}

	/**
	 * Reapplies the element's style over the current values and resolves each image. A default image loads
	 * from defaultSrc, one with an image from src, and one with noImage keeps the image it already
	 * has.
	 */
	private void prepareDrawables() {
		// Each getter takes the current value as its fallback, so a property the element style
		// does not set keeps the value from loadOverlayResources.
		windowType = style.getWindowType(windowType);
		this.textSize = style.getFontSizeValue(this.textSize,false);
		this.textColor = style.getColor(this.textColor,false);
		this.promptColor = style.getPromptColor(this.promptColor,false);
		this.normalColor = style.getBackgroundColor(this.normalColor, false);
		this.arrowBackgroundColor = style.getSelectButtonBackgroundColor(this.arrowBackgroundColor,false);
		this.cornerRadius = style.getBorderRadius(this.cornerRadius);
		this.arrowPosition = style.getButtonLocationValue(this.arrowPosition);
		this.borderWidth = style.getBorderSize(this.borderWidth);
		this.gradually = style.getGradually(this.gradually);
		TextFormatter textFormatter = AppContext.formatter;
		
		// The background image has no default source; it is loaded only when the style gives a
		// non-empty src.
		this.backgroundImageUrl = style.getBackgroundImageOr("");
		if(this.backgroundImageView == null)
			backgroundImageView = new OptionText();
		FileHelper.loadImage(this.backgroundImageUrl, backgroundImageView, this, null);
		if (this.backgroundImageView.src != null && this.backgroundImageView.src.length() > 0)
			this.backgroundImageView.image = textFormatter.load(this.backgroundImageView.src, HtmlPage.getContext());

		this.selectIconUrl = style.getSelectIcon();
		if(this.selectIconView == null)
			selectIconView = new OptionText();
		FileHelper.loadImage(selectIconUrl, selectIconView, this, ResourceKey.SYSTEM_SELECT_ICON);
		if (this.selectIconView.useDefault) {
			this.selectIconView.image = textFormatter.load(
					this.selectIconView.defaultSrc, HtmlPage.getContext());
		} else if (!this.selectIconView.noImage) {
			this.selectIconView.image = textFormatter.load(
					this.selectIconView.src, HtmlPage.getContext());
		}
		
		this.overlayImageUrl = style.getOverlay();
		if(this.overlayView == null)
			overlayView = new OptionText();
		FileHelper.loadImage(overlayImageUrl, overlayView, this, ResourceKey.SYSTEM_COMMON_OVERLAY);
		if (this.overlayView.useDefault) {
			this.overlayView.image = textFormatter.load(this.overlayView.defaultSrc,
					HtmlPage.getContext());
		} else if (!this.overlayView.noImage) {
			this.overlayView.image = textFormatter.load(this.overlayView.src,
					HtmlPage.getContext());
		}
		
		this.overlayClickUrl = style.getOverlayClick();
		if(this.overlayClickView == null)
			overlayClickView = new OptionText();
		FileHelper.loadImage(overlayClickUrl, overlayClickView, this, ResourceKey.SYSTEM_COMMON_OVERLAY_CLICK);
		if (this.overlayClickView.useDefault) {
			this.overlayClickView.image = textFormatter.load(
					this.overlayClickView.defaultSrc, HtmlPage.getContext());
		} else if (!this.overlayClickView.noImage) {
			this.overlayClickView.image = textFormatter.load(
					this.overlayClickView.src, HtmlPage.getContext());
		}
	}

	/** 显示当前值的提示弹框 */
	private void showPopup() {
		// A disabled or locked select opens nothing, and popupShowing stays false.
		if (this.disabled || this.locked)
			return;

		// Closes any popup already on the page before this one opens.
		AppContext.getPopupManager().dismissAll(this.getPage());
		this.layoutAlign = this.alignment;
		String key = this.getProperties().getString(
				201, "");

		// The popup covers the text box minus its left padding. For example, textRect x=0,
		// width=280 and padding.left=12 give x=12 and width=268. The height is one scaled pixel
		// taller than the box and the top three scaled pixels higher.
		int initWidth = this.textRect.width - this.padding.left;
		int initHeight = this.areaRect.height + FileHelper.scale(1);//对齐美观
		int initX = this.textRect.x + this.padding.left;
		int initY = this.areaRect.y - FileHelper.scale(3);//对齐美观

		Position rect = new Position(initX, initY, initWidth,
				initHeight);
		PopupSpec popupSpec = new PopupSpec();
		popupSpec.text = key;
		popupSpec.bounds.set(rect);

		popupSpec.alignRight = true;// 设置下拉框显示长度，居右边
		popupSpec.multiLine = false;
		popupSpec.textColor = this.textColor;
		popupSpec.font = this.font;
		popupSpec.animation = 1; // 设置下拉框显示动画效果
		AppContext.getPopupManager().show(this, popupSpec, this.getPage());

		// While this is true drawHint draws nothing. onResult, onAction or setActive(false) clear
		// it.
		this.popupShowing = true;

		repaint();
	}

	/**
	 * Clears the flag on every option; selectItem calls it so that exactly one option is flagged
	 * afterwards.
	 */
	private void clearSelection() {
		for (int i = 0; i < this.items.size(); i++) {
			OptionItem oi = (OptionItem) this.items.get(i);
			oi.selected = false;
		}
	}

	/**
	 * Joins the captions of all flagged options with ";" and strips the last separator: with A and
	 * C flagged, the text is "A;C;" and key 201 becomes "A;C". With nothing flagged, the first
	 * caption is used. With no options at all, key 201 becomes "".
	 */
	private void updateSelectedValue() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < this.items.size(); i++) {
			OptionItem oi = (OptionItem) this.items.get(i);
			if (oi.selected) {//is selected
				buf.append(oi.caption).append(";");
			}
		}
		if (buf.length() == 0 && this.items.size() > 0) {
			// nothing selected: use the first item
			buf.append(((OptionItem) this.items.get(0)).caption)
					.append(";");
		}

		String value = buf.toString();
		if (value.length() == 0) {
			this.getProperties().put(
					Integer.valueOf(201), "");//no any select, set value as empty value
		} else {
			String trimmedValue = value.substring(0, value.length() - 1);//remove the last ";"
			this.getProperties().put(Integer.valueOf(201),
					trimmedValue);
		}
	}

	/**
	 * Does nothing when linkUrl is null or empty. The target comes from attribute 234 with an
	 * empty default, not from the target field.
	 */
	private void openLink(Context con) {
		HtmlPage page = this.getPage();
		PropertyStore ps = getProperties();

		if (this.linkUrl != null && this.linkUrl.length() > 0) {
			String target = ps.getString(
					234, "");
			// 处理这个URL
			String url = resolveUrl(linkUrl);
			PageRequest req = createRequest(url, "", "",
					FileHelper.parseLinkTarget(target));
			req.ownerId = this.ownerId;
			// The request carries this view's ownerId and is loaded through the owning page.
			page.loadRequest(req, this, false, con);
		}
	}

	private void drawBody(Canvas canvas, Position r, Context con) {
		// The fill starts as the normal color and switches to the disabled color when the select
		// is locked or disabled; a hidden select keeps the normal color.
		int color = this.normalColor;
		if (hidden) {

		} else if (this.locked || this.disabled) {// 当被禁用时呈现的是focuse的样式
			color = this.disabledColor;
		} else {

		}
		canvas.drawRoundRect(r, color, this.textSize, this.cornerRadius, this.borderWidth,
				false, -1.0);
		
		// arrowRect.width here still holds the value from the previous draw's setContentRect,
		// because this draw recomputes arrowRect only after the inset below.
		if (arrowPosition == 100) {
			Position tmpR = new Position(r.x, r.y, r.width
					- arrowRect.width, r.height);
			// The fill rectangle is inset by the negated corner inset of the border width before
			// the non-arrow side is painted.
			tmpR.inset(-FileHelper.cornerInset(this.borderWidth));
			canvas.drawRoundRect(tmpR, cornerRadius, 1, color, Canvas.CORNERS_LEFT, Paint.Style.FILL);
		} else {
			Position tmpR = new Position(r.x + arrowRect.width, r.y, r.width
					- arrowRect.width, r.height);
			tmpR.inset(-FileHelper.cornerInset(this.borderWidth));
			canvas.drawRoundRect(tmpR, this.cornerRadius, 1, color, Canvas.CORNERS_RIGHT,
					Paint.Style.FILL);
		}

		// r is this.areaRect, so this inset changes areaRect itself; setContentRect then reads the
		// adjusted areaRect for textRect, and drawHint and onTouchUp later use the same adjusted
		// rectangle.
		r.inset(-FileHelper.cornerInset(this.borderWidth) - 1);
		this.setContentRect(r);

		// The arrow box is rounded on the outer side: on the right when the arrow is at the right,
		// otherwise on the left.
		if (arrowPosition != 100)
			this.corners = Canvas.CORNERS_LEFT;
		else
			this.corners = Canvas.CORNERS_RIGHT;
		// A locked or disabled select paints the arrow box in the same fill as the body instead of
		// the arrow background color.
		if (this.locked || this.disabled) {// 当被禁用时呈现的是focuse的样式
			canvas.drawRoundRect(arrowRect, this.cornerRadius, 0,
					color, this.corners, Paint.Style.FILL);
		} else {
			canvas.drawRoundRect(arrowRect, this.cornerRadius, 0,
				arrowBackgroundColor, this.corners, Paint.Style.FILL);
		}
		
		// onTouchDown sets this flag and this branch clears it, so the pressed overlay is drawn for
		// one paint only; the next repaint falls back to the normal overlay.
		if (this.overlayClickPending) {
				this.overlayClickPending = false;
				if (this.overlayClickView.image != null) {
					canvas.drawImage(overlayClickView.image, canvas.getPaint(),
							arrowRect, this);
				}
		} else {
				if (this.overlayView.image != null) {
					canvas.drawImage(overlayView.image, canvas.getPaint(), arrowRect,
							this);
				}
		}

		// The select icon is drawn at arrowSize, centered in the arrow box, on top of the overlay.
		if (this.selectIconView.image != null) {
			Position iconRect = FileHelper.centerRect(arrowRect, arrowSize.width,
					arrowSize.height);
			canvas.drawImage(selectIconView.image, canvas.getPaint(), iconRect,
					this);
		}

		// The text box is rounded on the side opposite the arrow. When the arrow is on the left,
		// the text box starts right after it and loses borderWidth from its width.
		if (arrowPosition != 100) {
			this.corners = Canvas.CORNERS_RIGHT;
			this.textRect.x = arrowRect.x+ arrowRect.width;
			this.textRect.width -= this.borderWidth;
		} else {
			this.corners = Canvas.CORNERS_LEFT;
		}
		canvas.drawRoundRect(textRect, this.cornerRadius, 0, color,
				this.corners, Paint.Style.FILL);

		// The background image, when loaded, is drawn over the text box fill.
		if (this.backgroundImageView.image != null) {
			canvas.drawImage(backgroundImageView.image, canvas.getPaint(), textRect, this);
		}
	}

	/**
	 * Lays out the arrow box and the text box. An arrowPosition of 100 puts the arrow at the right
	 * edge, any other value at the left. The arrow is always arrowWidth wide and the text box
	 * takes the rest of areaRect: a 360px view with an 80px arrow leaves 280px of text.
	 */
	private void setContentRect(Position r) {
		this.arrowRect.set(r);
		if (arrowPosition == 100)
			this.arrowRect.x += (r.width - this.arrowWidth);
		
		this.arrowRect.width = arrowWidth;
	
		// textRect is copied from areaRect rather than r; drawBody passes areaRect as r, so both
		// are the same adjusted rectangle.
		this.textRect.set(this.areaRect);
		this.textRect.width = this.areaRect.width - this.arrowRect.width;
	}

	/**
	 * ---------------- 下拉菜单显示接口 ----------------
	* <p>Description:显示列表项 </p> 
	* @param xRelPos 横坐标
	* @param yRelPos 纵坐标
	 */
	private void showOptions(int xRelPos, int yRelPos) {
		// With no options, no popup page is requested.
		if (this.items.size() <= 0)
			return;

		flushPending();
		RenderRequest rr = new RenderRequest();
		rr.popup = true;
		
		// Builds a local markup page for the popup. Every attribute value goes through escapeXml,
		// so quotes or angle brackets in a caption cannot break the markup.
		StringBuffer sb = new StringBuffer();
		if(getPage().orientation!=null&& getPage().orientation.length()>0){
			sb.append("<html");
			sb.append(" orientation=\"");
			sb.append(getPage().orientation);
			sb.append("\">");
		}else{
			sb.append("<html>");
		}
		sb.append("<head><title show=\"false\" /></head>\r\n");
		sb.append("<header style=\"background-color:transparent\">\r\n").append(
				"<poppagetitlebar >");
		// The placeholder becomes the popup's title bar text.
		sb.append(FileHelper.escapeXml(placeholder));
		sb.append("</poppagetitlebar>").append("</header>\r\n");
		
		sb.append("<body style=\"background-color:transparent;margin:0;padding:0\" >");

		sb.append("<option>");
		// 取得需要显示的项目集合
		for (int i = 0; i < this.items.size(); i++) {
			OptionItem item = (OptionItem) this.items.get(i);

			sb.append("<item value=\"").append(FileHelper.escapeXml(item.value));
			sb.append("\" caption=\"").append(FileHelper.escapeXml(item.caption));
			sb.append("\" onclick=\"").append(FileHelper.escapeXml(item.onclick));
			sb.append("\" urltype=\"").append(FileHelper.escapeXml(item.urlType));
			sb.append("\" filename=\"").append(FileHelper.escapeXml(item.fileName));
			sb.append("\" target=\"").append(FileHelper.escapeXml(item.target));

			// Only the option at selectedIndex gets selected="selected". When selectedIndex is -1
			// no option is marked.
			if (i == selectedIndex)
				sb.append("\" selected=\"").append("selected");// 兼容android的下拉列表无法获取value.

			// Disabled options carry disabled="true" into the popup.
			if (item.disabled)
				sb.append("\" disabled=\"").append("true");

			sb.append("\" />");
		}
		sb.append("</option>");
		sb.append("</body>");
		sb.append("</html>");
		rr.content = sb.toString();
		rr.needCache = false;
		rr.mode = 1;
		rr.localContent = true;
		
		//强制设置高度
		FileHelper.layoutPopup(rr.popupSize, this.items.size(),visibleCount, false, this.items, this.getPage());

		rr.popup = true;
		rr.source = this;
		rr.gradually = this.gradually;
		HtmlPage page = this.getPage();
		if(page!=null){
			// Without a page, the request keeps its default window id.
			rr.windowId = page.windowId;
		}
		
		rr.mode = 1;
		rr.itemCount = items.size();
		// Window type 2 (dialog) requests render type 30; every other type requests 3.
		if(this.windowType == 2){
			// Window type 2, the dialog, requests render type 30; every other type requests 3.
			rr.renderType = 30;
		}else{
			rr.renderType = 3;
		}
		// Hands the request to the action dispatcher; the chosen option comes back later as a type
		// 16 event in handleEvent or a type 11 result in onAction.
		ActionDispatcher.getInstance().dispatch(
				0, rr,AppContext.getContext());
	}

	private void drawHint(Canvas canvas, Position r, Context con) {
		// The hint is indented by the left padding: textRect x=40, width=280 and padding.left=12
		// give x=52 and width=268.
		Position hintRect = new Position(this.textRect);
		hintRect.x += padding.left;
		hintRect.width -= padding.left;
		int hintcolor = this.textColor;
		String key = this.getProperties().getString(
				201, "");
		// Nothing is drawn while the value popup is showing, because the popup shows the same
		// text.
		if (!this.popupShowing) {
			// Key 201 takes priority over the prompt. It is drawn in the disabled text color when
			// the select is not hidden and is locked or disabled, or when the selected option is
			// disabled.
			if (key.length() > 0) {
				boolean disableFlag = false;
				if (this.selectedIndex >= 0
						&& this.selectedIndex < this.items.size()) {
					OptionItem item = (OptionItem) this.items
							.get(this.selectedIndex);
					if (item != null) {
						if (item.disabled)
							disableFlag = true;
					}
				}
				if ((!this.hidden && (this.locked || disableFlag || this.disabled))) {
					hintcolor = ThemeConstants.selectDisabledTextColor;
				}

				canvas.drawText(key, hintcolor, hintRect, 0,50,
						this.font, -1);
			} else {
				// With an empty value, the prompt text is drawn in the prompt color, or greyed
				// when the select is locked or disabled; with no prompt, nothing is drawn.
				if (key.length() <= 0 && this.promptText.length() > 0) {
					hintcolor = this.promptColor;
					if ((!this.hidden && (this.locked || this.disabled))) {
						hintcolor = ThemeConstants.selectDisabledTextColor;
					}
					canvas.drawText(this.promptText, hintcolor, hintRect, 0,50,
							this.font, -1);
				}
			}
		}
	}

	@Override
	public int getViewType() {
		return 56;
	}

	@Override
	public int getSize(int which, Context con) {
		// which 0 returns the measured width and 1 the measured height; any other value returns 0.
		int ret = 0;
		switch (which) {
			case 0:
				ret = this.contentWidth;
				break;
			case 1:
				ret = this.contentHeight;
				break;
		}

		return ret;
	}

	/**
	 * Description:搜索这个项目在item数组的位置，底层页面组件使用
	 * 
	 * @param child
	 * @return
	 * 
	 */
	public int indexOfItem(OptionItem child) {
		// Returns -1 when the option is not in the list; the match uses the item's equals method.
		return this.items.indexOf(child);
	}

	@Override
	public void measure(int ltw, int lth, int width, int height, Context con) {
		// The font is rebuilt from the style's font size on every measure.
		this.fontSize = style.getFontSize(this.fontSize, getFontSizeAttr());
		this.font = new TextStyle(8, this.fontSize);
		// The content width always spans the full screen width.
		this.contentWidth = FileHelper.getScreenWidth();
		this.contentHeight = FileHelper.getFontHeight(this.font) + this.padding.top + this.padding.bottom;
		
		// The height is the font height plus vertical padding, but never less than arrowWidth: a
		// 20px font with 8+8 padding gives 36, so a 40px arrow width wins.
		this.contentHeight = Math.max(this.contentHeight, arrowWidth);
	}

	/**
	 * Style values and images are applied on the first draw only, because they come from
	 * the element's style. Later style changes need initialized cleared.
	 */
	@Override
	public void draw(Canvas canvas, Position r, Context con,
			DrawContext dc) {
		// 本地变量需要即时计算.
		this.areaRect.set(r);

		if (!this.initialized) {
			prepareDrawables();
			this.initialized = true;
		}

		// drawBody works on areaRect, freshly copied from r, so its inset changes the stored
		// rectangle and leaves the caller's r unchanged.
		drawBody(canvas, this.areaRect, con);

		// drawHint runs after drawBody so textRect is already laid out for this frame and the text
		// lands on top of the fill.
		drawHint(canvas, this.areaRect, con);
	}

	/**
	 * 根据option域中的option子节点创建select框的选项列表
	 */
	@Override
	public void loadItems(FormElement parent, Context con) {
		// 首先调用父类的加载选项列表方法,解析option域，添加功能标签
		super.loadItems(parent, con);
		// The layout is reset before the options are rebuilt from the element's children.
		resetLayout();
		// 创建items...
		ElementNode options = this.element;
		int count = options.getChildCount();

		// When the element has no children, the existing items list is kept as it is.
		if (count > 0) {
			// 根据每个option重新生成一个items
			this.items.clear();
			for (int i = 0; i < count; i++) {
				OptionItem item = new OptionItem();
				ElementNode option = options.getChild(i);
				// index records the option's position among the children, not a later position
				// after addItem or removeItem.
				item.index = i;

				// check 属性
				item.selected = option.attributes.getBoolean(
						232, false);

				// 取得选项文字
				ElementNode itemtext = option.getChild(0);
				if (itemtext != null) {
					item.caption = itemtext.attributes.getString(
							201, "");
				}

				// 保存本地链接地址
				item.onclick = option.attributes.getString(
						219, "");
				// select 是否为disabled
	 			item.disabled = option.attributes.getBoolean(
						222, false);
				// select 框target设置为blank
				item.target = option.attributes.getString(
						234, "_blank");
				
				item.urlType = option.attributes.getString(
						287, "");
				item.fileName = option.attributes.getString(
						357, "");
				
				this.items.add(item);
				// 设置
				if (item.selected) {
					if(!item.disabled) { //如果当前设置为selected的是disabled状态，则不设置selectedIndex
						this.selectedIndex = i;
					}
				}
			}
			// 第一次进入页面,如果输出没东西，显示选中的一条
			OptionItem item = null;
			if (this.selectedIndex >= 0) {
				item = (OptionItem) this.items.get(this.selectedIndex);
			}
			// Key 201 may already hold a value from the value attribute, which readAttributes also
			// copied into value.
			value = this.getProperties().getString(
					201, "");
			// An explicit value wins. Only an empty value is replaced by the caption of the
			// selected option, which also becomes the default that restoreOnCancel returns to.
			if (item != null && value.trim().length() == 0) {
				this.defaultIndex = this.selectedIndex;
				this.initialValue = item.caption;
				this.getProperties().put(
						Integer.valueOf(201), this.initialValue);
			}
		}
	}

	// String 为option value值进行选择items里面对应select的item
	public void selectByValue(String option) {
		// A null option changes nothing.
		if (option == null) {
			return;
		}
		OptionItem item = null;
		// Options are matched by caption, not value, and the first match wins. If none matches,
		// selectedIndex is unchanged but the text is still stored as the value.
		for (int i = 0; i < this.items.size(); i++) {
			item = (OptionItem) this.items.get(i);
			// 选项值相同则选中
			if (option.equals(item.caption)) {
				this.selectedIndex = i;
				break;
			}
		}
		this.value = option;
		this.getProperties().put(
				Integer.valueOf(201), option);
	}

 
	@Override
	public void onResult(String text, Object type, int state) {
		// A null or empty result keeps the current value; popupShowing is cleared either way.
		if (text != null && text.length() > 0) {
			this.value = text.trim();
			// 更新绑定属性
			this.getProperties().put(Integer.valueOf(201), this.value);
		}
		this.popupShowing = false;
	}

	/**
	 * Description:form元素捕获event.submit事件的响应函数，由form元素执行该函数，
	 * 
	 * @param submit
	 *            form捕获event.submit事件到达这里的副本传值
	 * 
	 * @return boolean true：继续捕获/false：终止捕获
	 * 
	 */
	@Override
	public boolean collectFormValue(FormValueSink submit) {
		// The local locked flag, read from key 222, hides the field; a locked select submits
		// nothing.
		PropertyStore ps = this.getProperties();
		// true=is disabled,Do not add to parent
		boolean locked = ps.getBoolean(
				222, false);
		if (!locked) {
			String key = ps.getString(200,
					"");
			// A select without a name attribute submits nothing.
			if (key.length() > 0) {
				// 操作自己的属性，记录其name和value等，并通过相应的属性将此值传递至服务器
				String value = ps.getString(
						201, "");
				// 不显示内部使用的.@%#*
				int index = value.indexOf(".@%#*");
				if (index >= 0) {
					value = value.substring(0, index);
				}
				// When the selected option is disabled and its value equals the current value,
				// ignoring case, nothing is submitted.
				if(this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
					OptionItem item = (OptionItem) this.items.get(this.selectedIndex);
					if(item != null && item.disabled) {//如果当前设置为selected的是disabled状态，则无值传递
						if(value.equalsIgnoreCase(item.value)) {
							return true;
						}
					}
				}
				// 然后，将key,value传递至下层
				submit.addValue(key, value);
			}
		}
		// Returns true in every case, so the form keeps collecting from the other elements.
		return true;
	}

	@Override
	public boolean onTouchDown(ClickEvent e) {
		// 当被禁用或隐藏时,不需要执行
		if (this.locked || this.disabled)
			return false;

		this.pressed = true;
		this.clickState = ClickState.NOCLICK;
		// Makes the next paint draw the pressed overlay; drawBody clears it again.
		this.overlayClickPending = true;
		e.result.target = this;
		// Calls the parent's setActive directly; this class's override only acts when focus is
		// lost.
		super.setActive(true);
		requestLayout();
		repaint();

		return true;
	}

	@Override
	public boolean onTouchUp(FocusEvent e) {
		// Event coordinates are relative to the view, so the areaRect origin is added before
		// hit-testing. A touch in the text box later shows the value popup; anywhere else opens
		// the option list.
		if (this.pressed) {
			// 拖动时不处理
			if (isMoved(e.x, e.y))
				return true;

			int x = e.x + this.areaRect.x;
			int y = e.y + this.areaRect.y;

			// Focus moves to this view even when it is locked or disabled; only the click region
			// is skipped then.
			e.result.focused = this;
			if (!this.locked && !this.disabled) {// 只有不是在被禁用和隐藏状态下才需要
				if (this.textRect.contains(x, y))
					this.clickState = ClickState.RIGHTTEXTRECT;
				else
					this.clickState = ClickState.VIEWRC;
			}
		}
		return true;
	}

	@Override
	public boolean onAction(UiEvent e) {
		int msgType = e.getType();

		switch (msgType) {
			// 下拉列表返回选择结果
			case 11 :
				// Type 11 carries the chosen value from the option list popup; it is stored in key
				// 201 and clears popupShowing.
				this.value = ((ListResultEvent) e).value;
				this.getProperties().put(
						Integer.valueOf(201),
						this.value);
				this.popupShowing = false;
				break;
		}

		// Always returns false, for type 11 as well as any other type.
		return false;
	}

	/**
	 * Description:在select标签下动态的增加option标签
	 * 
	 * @param item
	 * @param index
	 *            min 0,top;max items.size()-1,append
	 * @return
	 * 
	 */
	public boolean addItem(OptionItem item, int index) {
		// A null option is rejected with false.
		if(item == null) {
			return false;
		}
		// An in-range index inserts the option and shifts the selection when it lands at or before
		// it: with selectedIndex 2, inserting at 1 makes it 3. The new item's own selected flag is
		// not read on this path.
		if(index >= 0 && index < this.items.size()) {
			this.items.add(index, item);
			if(index <= selectedIndex) {
				++selectedIndex;
			}
		} else {
			// Any other index, including one equal to the size, appends the item; an appended item
			// flagged selected becomes the selection.
			this.items.add(item);
			if(item.selected) {
				this.selectedIndex = (this.items.size() - 1);
				// 添加一个option时,刷新一次
				repaint();
			}
		}
		// Only an attached view asks for a remeasure and relayout.
		if(this.attached) {			
			RefreshEvent refresh = new RefreshEvent();
			refresh.remeasure = true;
			refresh.relayout = true;
			refresh(refresh);
		}
		return true;
	}

	/**
	 * Description:跟据索引设置值给select选中项，底层pager使用
	 * 
	 * @param index
	 *            索引
	 * 
	 */
	public void setSelectedIndex(int index) {
		// An out-of-range index is ignored. Key 201 gets the caption, and the items' selected
		// flags are left as they are.
		if (index < this.items.size() && index >= 0) {
			this.selectedIndex = index;
			OptionItem item = (OptionItem) this.items.get(this.selectedIndex);
			this.getProperties().put(
					Integer.valueOf(201), item.caption);
		}
	}

	@Override
	public void setActive(boolean hasFocus) {
		super.setActive(hasFocus);

		// Losing focus closes the page's popup and clears popupShowing, so drawHint shows the
		// value again.
		if (!hasFocus) {
			AppContext.getPopupManager().dismiss(
					this.getPage());
			this.popupShowing = false;
			repaint();
		}
	}

	public ArrayList getItems() {
		return this.items;
	}

	/**
	 * Description: 选中指定索引的选项
	 * 
	 * @param index
	 *            选中的位置
	 * 
	 */
	public void selectItem(int index) {
		// A valid index with a non-empty caption makes that option the only one flagged, and key
		// 201 becomes its caption. An empty or null caption stores "" while still moving
		// selectedIndex. An out-of-range index stores "" and leaves selectedIndex unchanged.
		if (index >= 0 && index < this.items.size()) {
			this.selectedIndex = index;
			OptionItem item = (OptionItem) this.items.get(index);
			if (item.caption != null) {
				if (item.caption.length() > 0) {
					clearSelection();
					item.selected = true;
					updateSelectedValue();
				} else
					this.getProperties().put(
							Integer.valueOf(201),
							"");
			} else
				this.getProperties().put(
						Integer.valueOf(201), "");
		} else
			this.getProperties().put(
					Integer.valueOf(201), "");
	}

	/**
	 * Description: 设置SELECT标签是否被禁用
	 * 
	 * @param b
	 *            是否禁用
	 */
	public void setDisabled(boolean b) {
		this.disabled = b;
		// Writes "true" or "false" under key 215, the key readAttributes reads for disabled.
		this.getProperties().put(
				Integer.valueOf(215),
				String.valueOf(b));
		if (this.attached) {
			repaint();
		}
	}

	@Override
	public void recycle() {
		// 释放items列表中每个item存储的对应link对象
		if (!(this.items == null || this.items.isEmpty())) {
			for (int i = 0; i < this.items.size(); i++) {
				OptionItem item = (OptionItem) this.items.get(i);
				item.children.clear();
				item.children = null;
			}
			this.items.clear();
			this.items = null;
		}
		this.areaRect = null;
		this.scriptHandler = null;

		this.textRect = null;
		this.arrowRect = null;
		this.arrowSize = null;
		
		// Each image holder is released before its reference is cleared.
		if (this.selectIconView != null) {
			this.selectIconView.release();
			this.selectIconView = null;
		}
		if (this.overlayView != null) {
			this.overlayView.release();
			this.overlayView = null;
		}
		if (this.overlayClickView != null) {
			this.overlayClickView.release();
			this.overlayClickView = null;
		}
		if (this.backgroundImageView != null) {
			this.backgroundImageView.release();
			this.backgroundImageView = null;
		}
	}

	@Override
	public void setLocked(boolean b) {
		// This writes locked and key 222, the same flag that blocks input and submission.
		this.locked = b;
		this.getProperties().put(
				Integer.valueOf(222),
				String.valueOf(this.locked));

		// Locking changes how the box draws, so a remeasure and relayout are requested.
		RefreshEvent refresh = new RefreshEvent();
		refresh.remeasure = true;
		refresh.relayout = true;
		refresh(refresh);
	}

	/**
	 * Description:删除动态添加的option标签
	 * 
	 * @param index
	 *            option标签的位置
	 * 
	 */
	public boolean removeItem(int index) {
		boolean bool = false;
		// An out-of-range index removes nothing and returns false.
		if (index >= 0 && index < this.items.size()) {
			this.items.remove(index);
			// 不光remove，selected view 显示还需要重来
			this.selectedIndex = 0;
			// After removal, the selection becomes the first option still flagged selected, or 0
			// if none is. Removing A from [A, B(selected)] gives 0, which is now B. Key 201 is not
			// updated.
			for (int i = 0; i < this.items.size(); i++) {
				OptionItem item = (OptionItem) this.items.get(i);
				if (item.selected) {
					this.selectedIndex = i;
					break;
				}
			}
			bool = true;
			// 删除一个option时,刷新一次
			repaint();
		}
		return bool;
	}

	/** 返回项目个数 */
	public int getItemCount() {
		return this.items.size();
	}

	/**
	 * Description: 与java-Script的互调接口方法
	 * 
	 * @param value
	 * 
	 */
	@Override
	public void setSelectedFromText(String value) {
		// The text is matched against option captions through selectByValue.
		selectByValue(value);
	}

	/**
	 * Description:事件处理函数，目前支持点击下拉列表项
	 * 
	 * @param e
	 *            事件信息
	 * 
	 */
	@Override
	public boolean handleEvent(UiEvent e, Context reference) {
		int msgType = e.getType();

		switch (msgType) {
			// 处理点击Select框展开的下拉列表项
			case 16 :
				int index = ((IndexEvent) e).index;
				// The link is taken from the chosen option's onclick before selectItem updates key
				// 201. The link opens only after the new value has been stored.
				this.linkUrl = ((OptionItem) this.items.get(index)).onclick;
				// Any non-null onclick counts as a link; openLink itself skips empty ones.
				this.hasLink = (this.linkUrl != null);
				this.selectedIndex = index;
				selectItem(index);
				if (this.hasLink) {
					// 打开内容链接
					openLink(reference);
				}
				repaint();
				break;
		}

		return false;
	}

	@Override
	public String getHint() {
		return this.hint;
	}

	@Override
	public void restoreOnCancel() {/* 初始化控件位置索引 */
		// defaultIndex is set only by loadItems when it filled in an empty value; otherwise this
		// returns to index 0.
		this.selectedIndex = this.defaultIndex;
		if (this.initialValue == null)
			this.initialValue = "";
		this.value = this.initialValue;
		this.getProperties().put(
				Integer.valueOf(201), this.value);
	}

	@Override
	public boolean onBlur() {
		this.hasLink = false;
		this.pressed = false;

		// VIEWRC opens the option list below the box, and RIGHTTEXTRECT opens the value popup over
		// the text box. NOCLICK opens nothing.
		if (this.clickState == ClickState.VIEWRC) {
			showOptions(this.areaRect.x, this.areaRect.bottom());
		} else if (this.clickState == ClickState.RIGHTTEXTRECT) {
			highlighted = false;
			showPopup();
		}
		return false;
	}

	/**
	 * Description: 获取select框当前选中的索引
	 * 
	 * @return
	 * 
	 */
	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	@Override
	public void resetLayout() {
		super.resetLayout();
	}

	/**
	 * Description: 获取该元素当前的value值
	 * 
	 * @return 当前元素的value值
	 * 
	 */
	public String getValue() {
		// Re-reads key 201 so that value matches the stored value even after a write that did not
		// set the field.
		this.value = this.getProperties().getString(201, "");
		return this.value;
	}

	@Override
	public String getStateKey() {
		// The saved state is the current value string, not the index.
		return getValue();
	}

	/**
	 * Description:清除下拉框中的所有选项
	 */
	public boolean clearItems() {
		// Key 201 is left unchanged, so the last value is still drawn and submitted after the
		// options are cleared.
		this.items.clear();
		if (this.selectedIndex != -1) {
			this.selectedIndex = -1;
		}
		repaint();

		return true;
	}
}
