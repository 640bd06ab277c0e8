/*
 * Implements a drop-down select form control that draws a bordered box with an icon cell and the
 * selected caption, and opens a popup list when tapped. The constructor reads attributes from the
 * element's property store and then theme and stylesheet styles; loadItems builds the OptionItem
 * list from the element's child nodes. A touch down marks the control pressed, onBlur then builds
 * a markup page of the items and dispatches it as a popup, and the chosen index returns through
 * handleEvent, which updates selectedIndex and property 201 and may follow clickUrl. selectedIndex
 * and property 201 are shared by most mutators, which write 201 either as "value.@%#*caption", as
 * a bare value or as a ';'-joined list; collectFormValue strips everything from ".@%#*" onward
 * before submitting.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.config.Bounds;
import com.welmerex.gaea.client.config.Canvas;
import com.welmerex.gaea.client.config.FormValueSink;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.config.Position;
import com.welmerex.gaea.client.config.TextStyle;
import com.welmerex.gaea.client.config.ThemeConstants;
import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.core.ui.ClickEvent;
import com.welmerex.gaea.client.core.ui.DrawContext;
import com.welmerex.gaea.client.core.ui.FocusEvent;
import com.welmerex.gaea.client.core.ui.IndexEvent;
import com.welmerex.gaea.client.core.ui.Padding;
import com.welmerex.gaea.client.core.ui.RefreshEvent;
import com.welmerex.gaea.client.core.ui.RenderRequest;
import com.welmerex.gaea.client.core.ui.UiEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.dom.ElementNode;
import com.welmerex.gaea.client.html.dom.PageRequest;
import com.welmerex.gaea.client.html.dom.PropertyStore;
import com.welmerex.gaea.client.util.FileHelper;
import com.welmerex.gaea.client.view.ViewData;
import com.welmerex.gaea.client.view.ViewManager;

import java.util.ArrayList;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class OptionSelect extends FormElement {
	public TextStyle textStyle;
	private int normalColor;
	private int iconBackgroundColor;
	private int disabledBorderColor;
	private int disabledColor;
	private int fontSize;
	private int backColor;
	public String clickUrl;
	public String target;
	public String placeholder = "";

	public Function callback;
	public ScriptableObject scope;


	/**
	 * Index into items of the shown choice; clearItems sets it to -1, and drawOptions and
	 * collectFormValue check its range before using it.
	 */
	private int selectedIndex = 0;

	/**
	 * Raw list holding OptionItem objects; every read casts the element back to OptionItem.
	 */
	public ArrayList items = new ArrayList(0);

	private OptionText backgroundImage;
	private OptionText overlayIcon;
	private OptionText overlayClickIcon;

	private String backgroundImageKey;

	/**
	 * When 100, layoutRects puts the icon cell at the right edge; any other value keeps it at the
	 * left.
	 */
	private int iconPosition;

	/**
	 * Both rectangles are rebuilt by layoutRects on every paint, and drawContent then adjusts
	 * textRect for a left-side icon.
	 */
	private Position iconRect = new Position();
	private Position textRect = new Position();
	private int corners;

	private String selectIconKey;
	private String overlayKey;
	private String overlayClickKey;
	private OptionText selectIcon;
	private boolean multiple = false;
	/**
	 * Read from the style on first draw; renderOptionsPage maps it to the popup's render type.
	 */
	private int windowType = 1;
	/**
	 * Captions in item order, appended by loadItems and appended again by restoreSelection.
	 */
	private ArrayList itemCaptions = new ArrayList();
	private boolean compact = false;
	private boolean gradually = false;
	/**
	 * Index recorded at the end of loadItems; restoreOnCancel puts it back.
	 */
	private int savedSelection;
	/**
	 * Number of popup rows shown at once; passed to the popup markup and to the popup size layout.
	 */
	private int visibleCount;
	private Bounds iconSize;
	/**
	 * Serves both as the minimum control height in measure and as the icon cell width in
	 * layoutRects.
	 */
	private int itemHeight;
	private boolean overlayClickPending = false;
	/**
	 * Set by handleEvent when a new index arrives and clickUrl is non-null; onBlur clears it.
	 */
	private boolean selectionChanged = false;

	/**
	 * Builds defaults first, then loadFromStore and loadStyles, so stored attributes and
	 * stylesheet values override the hard-coded padding, icon position and row count.
	 */
	public OptionSelect(ElementNode node) {
		super(node);
		this.preferredSize = new Bounds(-1, -1);
		this.areaRect = new Position();
		this.flags |= 1;

		this.padding = new Padding(12, 8, 12, 8);
		this.itemHeight = FileHelper.scale(40);
		this.iconSize = new Bounds(FileHelper.scale(24), FileHelper.scale(24));
		this.iconPosition = 100;
		this.corners = Canvas.CORNERS_LEFT;
		this.itemCaptions = new ArrayList();
		// Tablets ("pad") show 6 popup rows by default, other devices 4.
		if(GlobalConfig.getInstance().getDeviceType().equalsIgnoreCase("pad"))
			this.visibleCount = 6;
		else
			this.visibleCount = 4;
		// loadFromStore must precede loadStyles: the style getter for the row count takes the
		// stored value as its fallback, so a stylesheet row count beats property 766, and a
		// compact cornerRadius of 0 can still be replaced by a stylesheet border radius.
		loadFromStore();
		loadStyles();
	}

	/**
	 * Starts from theme colors, then looks up stylesheet data by view type, the page's style sheet
	 * and the state key from property 203; every style getter is given the current value as the
	 * fallback.
	 */
	private void loadStyles() {
		this.backColor = ThemeConstants.selectBackgroundColor;
		this.normalColor = ThemeConstants.selectBorderColor;
		this.iconBackgroundColor = ThemeConstants.selectIconColor;
		this.colorIndex = ThemeConstants.selectTextColor;
		this.disabledBorderColor = ThemeConstants.selectDisabledBorderColor;
		this.disabledColor = ThemeConstants.selectDisabledTextColor;
		int vid;
		HtmlPage page = getPage();
		vid = ViewManager.getInstance().getViewType(this);

		String stateKey = getProperties().getString(203,"");
		ViewData viewData = ViewManager.getInstance().getViewData(vid,page.styleSheet,stateKey);
		// Without stylesheet data the theme colors stay and the four image holders stay null until
		// refreshResources creates them.
		if (viewData != null) {
			this.padding.top = viewData.style
					.getPaddingTop(this.padding.top);
			this.padding.right = viewData.style
					.getPaddingRight(this.padding.right);
			this.padding.bottom = viewData.style
					.getPaddingBottom(this.padding.bottom);
			this.padding.left = viewData.style
					.getPaddingLeft(this.padding.left);
			this.backColor = viewData.style.getBackgroundColor(this.backColor,
					false);
			this.colorIndex = viewData.style.getColor(this.colorIndex,
					false);
			this.normalColor = viewData.style.getBorderColor(this.normalColor,
					false);
			this.iconBackgroundColor = viewData.style.getSelectButtonBackgroundColor(this.iconBackgroundColor, true);
			// Unlike the other getters, the border width fallback is a scaled 4, not the current
			// borderWidth.
			this.borderWidth = viewData.style.getBorderSize(FileHelper.scale(4));
			this.fontSize = viewData.style.getFontSize(FileHelper.computeFontSize(1.0, getFontSizeAttr()),getFontSizeAttr());
			this.iconPosition = viewData.style
					.getButtonLocationValue(this.iconPosition);
			this.backgroundImageKey = viewData.style
					.getBackgroundImageOr("");
			this.cornerRadius = viewData.style
					.getBorderRadius(this.cornerRadius);

			// Only the image sources are resolved here; the bitmaps are loaded into each holder's
			// image later, in refreshResources.
			this.backgroundImage = new OptionText();
			FileHelper.loadImage(this.backgroundImageKey,
					this.backgroundImage, this, null);

			this.selectIconKey = viewData.style
					.getSelectIcon();
			this.selectIcon = new OptionText();
			FileHelper.loadImage(this.selectIconKey, this.selectIcon, this,
					ResourceKey.SYSTEM_SELECT_ICON);

			this.overlayKey = viewData.style
					.getOverlay();
			this.overlayIcon = new OptionText();
			FileHelper.loadImage(this.overlayKey, this.overlayIcon, this,
					ResourceKey.SYSTEM_COMMON_OVERLAY);
			this.overlayClickKey = viewData.style.getOverlayClick();
			this.overlayClickIcon = new OptionText();
			FileHelper.loadImage(this.overlayClickKey, this.overlayClickIcon, this,
					ResourceKey.SYSTEM_COMMON_OVERLAY_CLICK);
			this.gradually = viewData.style.getGradually(false);
			this.visibleCount = viewData.style.getShowNumber(this.visibleCount);
		}
	}

	/**
	 * Runs once, on the first draw: re-reads the style with current values as fallbacks, then for
	 * each image creates the holder if needed, resolves its source with a system default key and
	 * loads the bitmap.
	 */
	private void refreshResources() {
		this.windowType = style.getWindowType(this.windowType);
		this.backColor = style.getBackgroundColor(
				this.backColor, false);
		this.colorIndex = style
				.getColor(this.colorIndex, false);
		this.normalColor = style.getBorderColor(this.normalColor,true);
		this.iconBackgroundColor = style.getSelectButtonBackgroundColor(this.iconBackgroundColor,true);
		this.borderWidth = style
				.getBorderSize(this.borderWidth);
		this.cornerRadius = style
				.getBorderRadius(this.cornerRadius);
		this.iconPosition = style.getButtonLocationValue(this.iconPosition);
		this.gradually = style.getGradually(this.gradually);

		TextFormatter fm = AppContext.formatter;

		this.backgroundImageKey = style.getBackgroundImageOr("");
		// The holder may still be null when loadStyles found no stylesheet data.
		if (backgroundImage == null)
			backgroundImage = new OptionText();

		FileHelper.loadImage(this.backgroundImageKey, backgroundImage, this, null);

		// The background image has no default resource, so it is loaded only when a source was given.
		if (backgroundImage.src != null && backgroundImage.src.length() > 0)
			backgroundImage.image = fm.load(backgroundImage.src, HtmlPage
					.getContext());

		this.selectIconKey = style.getSelectIcon();
		if (selectIcon == null)
			selectIcon = new OptionText();
		FileHelper.loadImage(this.selectIconKey, selectIcon, this,
				ResourceKey.SYSTEM_SELECT_ICON);
		// A holder flagged useDefault loads the system default source; otherwise its own src is
		// loaded unless noImage is set.
		if (selectIcon.useDefault)
			selectIcon.image = fm.load(selectIcon.defaultSrc, HtmlPage
					.getContext());
		else if (!selectIcon.noImage)
			selectIcon.image = fm.load(selectIcon.src,
					HtmlPage.getContext());

		this.overlayKey = style.getOverlay();
		if (overlayIcon == null)
			overlayIcon = new OptionText();
		FileHelper.loadImage(this.overlayKey, overlayIcon, this,
				ResourceKey.SYSTEM_COMMON_OVERLAY);
		if (overlayIcon.useDefault)
			overlayIcon.image = fm.load(overlayIcon.defaultSrc,
					HtmlPage.getContext());
		else if (!overlayIcon.noImage)
			overlayIcon.image = fm.load(overlayIcon.src,
					HtmlPage.getContext());
		this.overlayClickKey = style.getOverlayClick();
		if (overlayClickIcon == null)
			overlayClickIcon = new OptionText();
		FileHelper.loadImage(this.overlayClickKey, overlayClickIcon, this,
				ResourceKey.SYSTEM_COMMON_OVERLAY_CLICK);
		if (overlayClickIcon.useDefault)
			overlayClickIcon.image = fm.load(
					overlayClickIcon.defaultSrc,
					HtmlPage.getContext());
		else if (!overlayClickIcon.noImage)
			overlayClickIcon.image = fm.load(
					overlayClickIcon.src,
					HtmlPage.getContext());
	}
	

	/**
	 * Stores "value.@%#*caption" of the item at selectedIndex in both defaultSelection and
	 * property 201; value "3" with caption "Red" gives "3.@%#*Red". selectedIndex must lie within
	 * items for the get to succeed.
	 */
	private void commitSelection() {
		OptionItem item = (OptionItem) items.get(selectedIndex);
		if (item != null) {
			PropertyStore props = getProperties();
			StringBuffer sb = new StringBuffer();
			sb.append(item.value).append(".@%#*").append(item.caption);
			this.defaultSelection = sb.toString();
			
			props.put(Integer.valueOf(201), sb.toString());
		}
	}
	
	/**
	 * Joins the values of flagged items with ';' and drops the trailing separator; items a, b
	 * (flagged), c (flagged) give "b;c". With none flagged the first item's value is used, and an
	 * empty list stores "".
	 */
	private void commitMultiSelection() {
		StringBuffer sb = new StringBuffer();
		OptionItem item;
		for (int i = 0; i < items.size(); i++) {
			item = (OptionItem) items.get(i);
			if (item.selected) {
				sb.append(item.value).append(";");
			}
		}
		if (sb.length() == 0 && items.size() > 0) {
			item = (OptionItem) items.get(0);
			sb.append(item.value).append(";");
		}
		String strs = sb.toString();
		if(strs.length()==0) getProperties().put(Integer.valueOf(201), "");
		else {
			strs = strs.substring(0, strs.length() - 1);
			getProperties().put(Integer.valueOf(201), strs);
		}
	}
	
	/**
	 * Clears every selected flag so focusItem can mark exactly one item.
	 */
	private void clearItemChecks() {
		OptionItem item;
		for (int i = 0; i < items.size(); i++) {
			item = (OptionItem) items.get(i);
			item.selected = false;
		}
	}

	//打开新链接
	private void openLink(Context cxt) {
		// Only a non-empty clickUrl is followed: it is resolved, paired with the link target
		// parsed from property 234 and loaded from the current page with this control's ownerId.
		HtmlPage fromPage = getPage();
		PageRequest toPageRequest;
		PropertyStore props = getProperties();
		if (clickUrl != null && clickUrl.length() > 0) {
			toPageRequest = createRequest(resolveUrl(clickUrl), "", "",
					FileHelper.parseLinkTarget(props.getString(234, "")));
			toPageRequest.ownerId = this.ownerId;
			fromPage.loadRequest(toPageRequest, this, false, cxt);
		}
	}

	/**
	 * Builds a complete local markup page: a title bar holding the escaped placeholder and an
	 * option element with one item child per entry, the entry at selectedIndex marked selected,
	 * then dispatches it as a non-cached popup request.
	 */
	public void renderOptionsPage() {
		// An empty list opens no popup.
		if ( this.items.size() <= 0)
			return;

		flushPending();
		
		RenderRequest req = new RenderRequest();
		StringBuffer response = new StringBuffer();
		// The page orientation, when set, is copied onto the popup page so it opens the same way.
		if(getPage().orientation!=null&&getPage().orientation.length()>0){
			response.append("<html");
			response.append(" orientation=\"");
			response.append(getPage().orientation);
			response.append("\">");
		}else{
			response.append("<html>");
		}
		response.append("<head><title show=\"false\" /></head>\r\n");
		response.append("<header style=\"background-color:transparent;margin:0;padding:0\">\r\n")
				.append("<poppagetitlebar>").append(
						FileHelper.escapeXml(this.placeholder)).append(
						"</poppagetitlebar>").append("</header>\r\n");
		response
				.append(
						"<body style=\"background-color:transparent;margin:0;padding:0\" >")
				.append("<option ");
		if (this.multiple) {
			response.append("multiple=\"true\" ");
		}
		response.append("shownumber=\"").append(this.visibleCount).append("\" ");
		response.append("id=\"").append("option").append("\" ");
		response.append(">");
		response.append("\r\n");
		for (int i = 0; i < this.items.size(); i++) {
			OptionItem item = (OptionItem) this.items.get(i);
			response.append("<item value=\"").append(
					FileHelper.escapeXml(item.value));
			response.append("\" caption=\"").append(
					FileHelper.escapeXml(item.caption));
			response.append("\" onclick=\"").append(FileHelper.escapeXml(item.onclick));
			response.append("\" urltype=\"").append(item.urlType);
			response.append("\" filename=\"").append(item.fileName);
			response.append("\" target=\"").append(item.target);
			if (item.disabled)
				response.append("\" disabled=\"").append("true");

			if (i == selectedIndex)
				response.append("\" selected=\"").append("selected");

			response.append("\" />");
		}
		response.append("</option>").append("</body>").append(
				"<footer style=\"background-color:transparent\">\r\n")
				.append("</footer>\r\n").append("</html>");

		req.content = response.toString();

		req.needCache = false;
		req.mode = 1;
		req.localContent = true;
		int n= this.items.size();
		// Popup size depends on the item count, the visible row count, the multiple flag and the
		// items themselves.
		FileHelper.layoutPopup(req.popupSize, n, visibleCount, multiple, this.items, getPage());
		req.popup = true;
		req.source = this;
		req.gradually = this.gradually;
		HtmlPage page = getPage();
		if (page != null)
			req.windowId = page.windowId;
		req.mode = 1;
		req.itemCount = n;
		req.visibleCount = visibleCount;
		// windowType 2 (dialog) selects render type 30; every other type uses 3.
		if (windowType == 2)
			req.renderType = 30;
		else
			req.renderType = 3;
		

		ActionDispatcher.getInstance().dispatch(0, req,
				AppContext.getContext());
	}
	/**
	 * Empties the list, sets the selection to -1, blanks property 201 and turns off the gradual
	 * popup effect; always returns true.
	 */
	public boolean clearItems(){
		this.gradually = false;
		this.items.clear();
		this.selectedIndex = -1;
		getProperties().put(Integer.valueOf(201), "");
		repaint();
		return true;
	}
	public int itemCount() {
		return this.items.size();
	}


	public boolean isOpenable() {
		return false;
	}

	public int indexOfItem(OptionItem item) {
		return this.items.indexOf(item);
	}

	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	/**
	 * Calls focusItem first, which rewrites property 201 to the bare value of the selected item
	 * (or "" when the index is out of range or its caption is empty), so the result never carries
	 * the ".@%#*caption" part.
	 */
	public String getSelectedValue() {
		focusItem(this.selectedIndex);
		selectedValue = getProperties().getString(201, "");
		return selectedValue;
	}
	/**
	 * Serializes the items back to option markup, writing only non-empty attributes; an item is
	 * marked selected when it is checked or sits at selectedIndex, so two entries can be marked. A
	 * captioned item becomes "<option value="v">Caption</option>", an uncaptioned one a
	 * self-closing tag.
	 */
	public String buildOptionsHtml() {
		StringBuffer sb = new StringBuffer();
		OptionItem item;		
		for (int i = 0; i < this.items.size(); i++) {
			item = (OptionItem) this.items.get(i);
			sb.append("<option ");
			
			if(item.value!=null && item.value.length()>0)
				sb.append("value=\"").append(FileHelper.escapeXml(item.value)).append("\" ");
			
			if(item.onclick!=null && item.onclick.length()>0)
				sb.append("onclick=\"").append(FileHelper.escapeXml(item.onclick)).append("\" ");
			
			
			if(item.target!=null && item.target.length()>0)
				sb.append("target=\"").append(FileHelper.escapeXml(item.target)).append("\" ");
			
			if(item.urlType!=null && item.urlType.length()>0)
				sb.append("urltype=\"").append(FileHelper.escapeXml(item.urlType)).append("\" ");
			
			if(item.fileName!=null && item.fileName.length()>0)
				sb.append("filename=\"").append(FileHelper.escapeXml(item.fileName)).append("\" ");


			if(item.checked)
				sb.append("selected=\"").append("true").append("\" ");
			else if(this.selectedIndex==i)
				sb.append("selected=\"").append("true").append("\" ");
			
			if(item.disabled)
				sb.append("disabled=\"").append("true").append("\" ");
			
			if(item.caption!=null &&item.caption.length()>0){
				sb.append(">");
				sb.append(FileHelper.escapeXml(item.caption));
				sb.append("</option>");
			}else{
				sb.append("/>");
			}
			sb.append("\r\n");
		}
		return sb.toString();
	}
	
	/**
	 * Direction 0 returns the value measure stores in iconWidth (the screen width) and direction 1
	 * the one in textWidth (the control height); any other direction yields 0.
	 */
	@Override
	public int getSize(int direction, Context cxt) {
		switch (direction) {
		case 0:
			return this.iconWidth;
		case 1:
			return this.textWidth;
		}
		return 0;
	}
	/**
	 * Height is the font height plus top and bottom padding, raised to at least itemHeight; a
	 * 30-pixel font with padding 8 and 8 gives 46, which wins over a scaled 40.
	 */
	@Override
	public void measure(int widthMeasureSpec, int heightMeasureSpec,
			int horizontalPaddings, int verticalPaddings, Context cxt) {
		this.fontSize = style.getFontSize(
				this.fontSize, getFontSizeAttr());
		this.textStyle = new TextStyle(8, this.fontSize);

		this.iconWidth = FileHelper.getScreenWidth();
		this.textWidth = FileHelper.getFontHeight(textStyle)
				+ this.padding.top + this.padding.bottom;
		this.textWidth = Math.max(this.textWidth, itemHeight);
	}

	@Override
	public void draw(Canvas canvas, Position area, Context cxt, DrawContext dc) {
		// Copying the caller's area on every paint also undoes the inset drawContent applies to
		// areaRect.
		areaRect.set(area);
		// Resources load lazily on the first paint, after the style is available.
		if (!initialized) {
			refreshResources();
			initialized = true;
		}
		drawOptions(canvas, cxt);

	}

	/**
	 * Paints the box first, then the caption of the selected item, or an empty string when
	 * selectedIndex is out of range, shifted right by the left padding.
	 */
	private void drawOptions(Canvas canvas, Context cxt) {

		drawContent(canvas, this.areaRect);
		if (this.items == null || this.items.size() == 0)
			return;
		Position rect = new Position(this.textRect);
		String strText = "";
		OptionItem item;
		if (selectedIndex >= 0 && selectedIndex < this.items.size()) {
			item = (OptionItem) this.items.get(selectedIndex);
			strText = item.caption;
		}
		rect.x = rect.x + this.padding.left;
		rect.width = rect.width - this.padding.left;
		
		// nativeMode keeps the normal text color even when the control is locked or disabled.
		if (nativeMode
				|| (!locked && !disabled))
		{
			canvas.drawText(strText, colorIndex, rect, 0,
					50, textStyle, -1);
		}
		else
		{
			canvas.drawText(strText, disabledColor, rect, 0,
					50, textStyle, -1);
		}
	}

	/**
	 * Fills the rounded box, fills the part beside the icon cell, draws the icon cell with its
	 * overlay and select icon, then the text cell and its background image.
	 */
	private void drawContent(Canvas canvas, Position area) {
		int borderColor;

		borderColor = normalColor;

		// As with the text color, nativeMode keeps the normal border color when locked or
		// disabled.
		if (!nativeMode
				&& (locked || disabled))
		{
			borderColor = disabledBorderColor;
		}		
	
		canvas.drawRoundRect(area, borderColor, backColor,
				borderWidth, cornerRadius,compact, -1.0);
		Position bgRect;
		if (this.iconPosition == 100) {
			bgRect = new Position(area.x, area.y, area.width
					- this.iconRect.width, area.height);
			bgRect.inset(-FileHelper.cornerInset(cornerRadius));
			canvas.drawRect(bgRect, borderWidth, 1,
					borderColor, Canvas.CORNERS_LEFT, Paint.Style.FILL);

		} else {
			bgRect = new Position(area.x + this.iconRect.width, area.y,
					area.width - this.iconRect.width, area.height);
			bgRect.inset(-FileHelper.cornerInset(cornerRadius));
			canvas.drawRect(bgRect, borderWidth, 1,
					borderColor, Canvas.CORNERS_RIGHT,
					Paint.Style.FILL);

		}

		// draw icon
		area.inset(-FileHelper.cornerInset(cornerRadius)- 1);
		// The area passed in is areaRect itself, so the inset above changes areaRect before
		// layoutRects copies it into textRect.
		layoutRects(area);

		// The icon cell's rounded corners face the outer edge: right corners when the icon sits
		// right, left corners otherwise.
		this.corners = Canvas.CORNERS_RIGHT;
		if (this.iconPosition != 100)
			this.corners = Canvas.CORNERS_LEFT;

		// The icon cell takes the border color whenever the control is locked or disabled,
		// regardless of nativeMode.
		if (locked || disabled)
			canvas.drawRect(iconRect, this.borderWidth, 0,
					borderColor, this.corners, Paint.Style.FILL);
		else
			canvas.drawRect(iconRect, this.borderWidth, 0,
					this.iconBackgroundColor, this.corners, Paint.Style.FILL);


		// onTouchDown sets this flag; it is cleared here, so the pressed overlay image is drawn for
		// one paint only and the normal overlay returns on the next.
		if(this.overlayClickPending){
			this.overlayClickPending =false;
			if (this.overlayClickIcon.image != null)
				canvas.drawImage(this.overlayClickIcon.image,
					canvas.getPaint(), iconRect,
					this);
		}else if (this.overlayIcon.image != null)
				canvas.drawImage(this.overlayIcon.image,
					canvas.getPaint(), iconRect,
					this);

		if (this.selectIcon.image != null) {
		// The select icon is drawn at iconSize, centered inside the icon cell.
		Position iconOrigin = FileHelper.centerRect(iconRect, iconSize.width, iconSize.height);
			canvas.drawImage(this.selectIcon.image,
					canvas.getPaint(), iconOrigin,
					this);
		}

		// draw text
		if (this.iconPosition != 100) {			
			// With the icon on the left the text cell starts right after it and loses cornerRadius
			// of width.
			this.corners = Canvas.CORNERS_RIGHT;
			this.textRect.x = this.iconRect.x
					+ this.iconRect.width;
			this.textRect.width = this.textRect.width - this.cornerRadius;
		} else {
			this.corners = Canvas.CORNERS_LEFT;
		}
		canvas.drawRect(this.textRect, this.borderWidth, 0,
				borderColor, this.corners, Paint.Style.FILL);


		// The background image is drawn over the text cell before drawOptions writes the caption,
		// so the caption stays on top.
		if (this.backgroundImage.image != null) {
			canvas.drawImage(this.backgroundImage.image,
					canvas.getPaint(), textRect,
					this);
		}
	}
	/**
	 * The icon cell spans the full height and is itemHeight wide; with an area at x 0, width 300
	 * and itemHeight 40, a right-side icon starts at x 260. The text cell is areaRect minus the
	 * icon width.
	 */
	private void layoutRects(Position area) {
		iconRect.set(area);
		if (this.iconPosition == 100)
			iconRect.x = iconRect.x
					+ (area.width - this.itemHeight);
		iconRect.width = this.itemHeight;

		textRect.set(this.areaRect);
		textRect.width = this.areaRect.width - iconRect.width;
	}

	/**
	 * Appends one OptionItem per child node to the existing list, which is not cleared here,
	 * reading each caption from the child's first child node. The last child that is selected and
	 * not disabled becomes the selection; with none, selectedIndex keeps its prior value.
	 */
	@Override
	public void loadItems(FormElement formElement,Context cxt) { 
		super.loadItems(formElement, cxt);
		this.iconPosition = style.getButtonLocationValue(this.iconPosition);
		resetLayout();

		ElementNode childNodes = this.element;
		int count = childNodes.getChildCount();
		if (count > 0) {
			OptionItem item;
			ElementNode child;
			for (int i = 0; i < count; i++) {
				item = new OptionItem();
				child = childNodes.getChild(i); // option
				item.value = child.attributes.getString(201,
						"");
				item.disabled = child.attributes.getBoolean(222,
						false);
				item.hint = child.attributes.getString(228,
						"");

				item.onclick = child.attributes.getString(
						219, "");
				item.selected = child.attributes.getBoolean(232,
						false);
				item.urlType = child.attributes.getString(287,
						"");
				item.fileName = child.attributes.getString(357,
						"");

				if (item.selected && !item.disabled)
					selectedIndex = i;

				// Items without a target attribute default to "_blank".
				item.target = child.attributes.getString(234,
						"_blank");
				item.defaultSelected = item.selected;

				ElementNode optionchild = child.getChild(0);
				
				if (optionchild != null)
					item.caption = optionchild.attributes.getString(201, "");

				item.index = i;
				this.items.add(item);
				this.itemCaptions.add(item.caption);
			}

			// Runs only when children exist: stores the value string, syncs flags and child nodes
			// through selectIndex, and records the index restoreOnCancel returns to.
			commitSelection();
			selectIndex(selectedIndex);
			this.savedSelection = selectedIndex;
		}
	}

	/**
	 * A negative or too-large index appends. Inserting at or before the current selection shifts
	 * selectedIndex up to keep pointing at the same item: selection 2, insert at 1, gives 3. A
	 * flagged item takes the selection without clearing the earlier item's flag, and property 201
	 * is not rewritten.
	 */
	public boolean insertItem(OptionItem item, int index) {
		if(index<=-1) index=-1;

		if (item == null)
			return false;
		if (index == -1 || index >= items.size()) {
			items.add(item);
			if (item.selected) {
				selectedIndex = items.size() - 1;
				repaint();
			}
		} else {
			items.add(index, item);
			if (item.selected) {
				selectedIndex = index;
				repaint();
			} else if (index <= selectedIndex)
				selectedIndex++;
		}
		// A non-empty list never keeps the selection at -1.
		if (items.size() > 0 && selectedIndex == -1)
			selectedIndex = 0;
		return true;
	}

	/**
	 * Flags only the item at index as selected; selectedIndex changes only when index is within
	 * items.
	 */
	public void selectIndex(int index) {
		
		OptionItem item;
		for (int i = items.size()-1; i >=0; i--) {
			item = (OptionItem) items.get(i);
			if(i!=index)
			item.selected = false;
			else{
				item.selected=true;
				this.selectedIndex = index;
			}
		}
		
		// Child nodes' attribute 232 is mirrored only while the child count equals the item count,
		// so after items are inserted or removed the nodes are left as they are.
		int n= this.element.getChildCount();
		if (n > 0 && n==this.items.size()) {
			ElementNode child;

			for (int i = 0; i < n; i++) {
				child = this.element.getChild(i);
				child.attributes.put(Integer.valueOf(232), Boolean
						.valueOf(this.selectedIndex==i));
			}
		}
	}

	/**
	 * Selects the first item whose value equals value and stores that bare value in property 201;
	 * item flags are not touched, an unmatched value leaves the selection as it was, and a repaint
	 * happens either way.
	 */
	public void selectValue(String value) {
		if(value==null) return;
		OptionItem item;
		boolean success=false;
		for (int i = 0; i < items.size(); i++) {
			item = (OptionItem) items.get(i);
			if (value.equals(item.value)) {
				this.selectedIndex = i;
				success = true;
				break;
			}
		}
		if (success) {
			selectedValue = value;
			getProperties().put(Integer.valueOf(201),
					selectedValue);
		}
		repaint();
	}

	public void setDisabled(boolean disabled) {
		this.disabled=disabled;
		// Stored as a string; loadFromStore reads property 215 back with getBoolean.
		getProperties().put(Integer.valueOf(215), String
				.valueOf(disabled));
		if (attached)
			repaint();
	}

	@Override
	public boolean onTouchDown(ClickEvent ae) {
		// A locked or disabled control consumes the touch without any change.
		if (locked || disabled)
			return true;
		ae.result.target = this;
		setActive(true);
		// pressed is what onBlur checks before opening the popup, so the list appears after focus
		// leaves rather than on this touch.
		this.pressed = true;
		this.overlayClickPending = true;
		requestLayout();
		repaint();
		return true;
	}

	@Override
	public boolean onTouchUp(FocusEvent ae) {
		// Focus is claimed only when the control is neither interactive nor hit at the touch
		// point; the touch is consumed in every case.
		if (isInteractive() || hitTest(ae.x, ae.y)) {
		} else
			ae.result.focused = this;

		return true;
	}

	@Override
	public void recycle() {
		// Lists are cleared and dropped only when non-empty; an empty list object is kept.
		if(!items.isEmpty()){
			items.clear();
			items=null;
		}
    	if(!itemCaptions.isEmpty()){
    		itemCaptions.clear();
    		itemCaptions=null;
    	}

		if (backgroundImage !=null ) {
			backgroundImage.release();
			backgroundImage = null;
		}

		if (overlayClickIcon != null) {
			overlayClickIcon.release();
			overlayClickIcon = null;
		}
		if (overlayIcon != null) {
			overlayIcon.release();
			overlayIcon = null;
		}
		if (selectIcon != null) {
			selectIcon.release();
			selectIcon = null;
		}
		// After this the rectangles, text style and script references are null, so the control
		// cannot be drawn again.
		iconRect = null;
		textRect = null;
		textStyle = null;
		scope = null;
		callback = null;
		this.areaRect = null;
	}

	/**
	 * Out-of-range indexes are ignored; otherwise property 201 gets "value.@%#*caption" while item
	 * flags stay unchanged.
	 */
	public void selectItemAt(int index) {

		if (index >= 0 && index < this.items.size()) {
			this.selectedIndex = index;
			OptionItem item = (OptionItem) this.items.get(selectedIndex);
			StringBuffer valueStr = new StringBuffer();
			valueStr.append(item.value).append(".@%#*")
			.append(item.caption);
			getProperties().put(Integer.valueOf(201),
					valueStr.toString());
			if (attached)
				repaint();
		}
	}

	@Override
	public void setLocked(boolean locked) {
		this.locked=locked;
		// collectFormValue skips submission while property 222 is true, so a locked select sends
		// no value.
		getProperties().put(Integer.valueOf(222), String
				.valueOf(locked));
		// A full refresh with relayout follows, unlike setDisabled, which only repaints.
		RefreshEvent re = new RefreshEvent();
		re.relayout = true;
		re.repaint = true;
		refresh(re);
	}

	/**
	 * Removes entries from the end until at most n remain; n of 0 or less empties the list.
	 * selectedIndex is left as is, and drawOptions checks its range before use.
	 */
	public void truncateItems(int n) {
		for (int size = items.size(); size > n; size--)
			items.remove(size - 1);

		if (attached)
			repaint();
	}

	/**
	 * After removal the selection moves to the first flagged item, or to 0, and property 201 is
	 * rewritten as "value.@%#*caption". Removing the last item returns true without touching the
	 * selection or the property; an invalid index returns false.
	 */
	public boolean removeItem(int index) {
		if (index < 0 || index >= items.size())
			return false;
		items.remove(index);

		if (items.size() == 0)
			return true;

		selectedIndex = 0;
		OptionItem item;
		for (int i = 0; i < items.size(); i++) {
			item = (OptionItem) items.get(i);
			if (item.selected) {
				selectedIndex = i;
				break;
			}
		}
		item = (OptionItem) items.get(selectedIndex);
		StringBuffer valueStr = new StringBuffer();
		valueStr.append(item.value).append(".@%#*")
				.append(item.caption);
		getProperties().put(Integer.valueOf(201),
				valueStr.toString());

		repaint();
		return true;
	}

	/**
	 * An out-of-range index blanks property 201. Otherwise the item becomes the only flagged one
	 * and commitMultiSelection writes its bare value; an item with an empty caption blanks 201
	 * even though selectedIndex still moves.
	 */
	public void focusItem(int index) {

		if (index < 0 || index >= this.items.size()) {
			getProperties().put(Integer.valueOf(201), "");
			return;
		}
		this.selectedIndex = index;
		OptionItem item = (OptionItem) this.items.get(index);
		if (item.caption != null && item.caption.length() > 0) {
			clearItemChecks();
			item.selected = true;
			commitMultiSelection();
		} else
			getProperties().put(Integer.valueOf(201), "");
	}
	/**
	 * Text is parsed as an item index, so "2" selects the third item and stores its bare value;
	 * unparsable or out-of-range text is ignored, and item flags stay unchanged.
	 */
	@Override
	public void setSelectedFromText(String text) {
		if (text != null && text.length() > 0) {
			int index = FileHelper.parseInt(text,
					-1);
			if (index >=0 && index < this.items.size()) {
				OptionItem item = (OptionItem) this.items
						.get(index);
				this.selectedIndex = index;
				this.selectedValue = item.value;
				getProperties().put(Integer.valueOf(201),
						this.selectedValue);
				this.repaint();
			}
		}
	}

	@Override
	public boolean isLocked() {
		return locked;
	}

	@Override
	public boolean handleEvent(UiEvent event, Context cxt) {
		switch (event.getType()) {
		// Type 16 carries an index event; the change test must run before selectedIndex is
		// overwritten.
		case 16: {
			int index = ((IndexEvent) event).index;
			this.selectionChanged = index != this.selectedIndex && clickUrl != null;
			this.selectedIndex = index;
			focusItem(index);
			// The link opens only when the index actually changed and clickUrl is non-null;
			// openLink also requires it to be non-empty. The method always returns false.
			if (this.selectionChanged)
				openLink(cxt);
			repaint();
			break;
		}
		default:
			break;
		}
		return false;
	}

	@Override
	public String getHint() {
		return hint;
	}

	@Override
	public String getTagName() {
		return tagName;
	}

	@Override
	public boolean isDisabled() {
		return disabled;
	}


	/**
	 * Submits nothing while property 222 is true or the name (property 200) is empty, and nothing
	 * when the selected item is disabled; otherwise the value is cut at ".@%#*", so "3.@%#*Red"
	 * submits "3" and a bare "3" is sent unchanged. Always returns true.
	 */
	@Override
	public boolean collectFormValue(FormValueSink formValueSink) {
		PropertyStore props=getProperties();
		if(!props.getBoolean(222,false)){
			String name = props.getString(200,"");
			String value = props.getString(201,"");
			if (name.length() > 0) { 
				int index = value.indexOf(".@%#*");
				String emlValue = value;
		
				if (index >= 0)
					emlValue = value.substring(0, index);
				
				if (this.items != null && this.selectedIndex >= 0 && this.selectedIndex < this.items.size())
				{
					OptionItem item = (OptionItem) this.items.get(this.selectedIndex);
					if (item != null && item.disabled)
					{
						return true;
					}
				}
				formValueSink.addValue(name, emlValue);
			}
		}
		return true;
	}

	/**
	 * Writes the bare value of the item at selectedIndex into property 201 and appends every
	 * caption to itemCaptions again; the argument is not read.
	 */
	public void restoreSelection(String value) {
		PropertyStore props=getProperties();
		OptionItem item = (OptionItem) items.get(this.selectedIndex);
		props.put(Integer.valueOf(201),item.value);
		int n = items.size();
		for (int i = 0; i < n; i++) {
			item = (OptionItem) items.get(i);
			itemCaptions.add(item.caption);
		}
	}

	/**
	 * Returns to the index loadItems recorded and to the "value.@%#*caption" string
	 * commitSelection saved in defaultSelection.
	 */
	@Override
	public void restoreOnCancel() {
		this.selectedIndex = 0;
		this.selectedValue = this.defaultSelection;
		this.selectedIndex = this.savedSelection;
		getProperties().put(Integer.valueOf(201), selectedValue);
		this.repaint();
	}

	@Override
	public boolean onBlur(){
		this.selectionChanged = false;
		if(this.pressed){
			this.pressed =false;
			if(!locked && !disabled){
				renderOptionsPage();
				setActive(true);
			}
		}
		return false;
	}
	/**
	 * Reads every attribute with a fallback: tag "select", target "_blank", and visibleCount keeps
	 * the device default when property 766 is missing or unparsable. Does nothing when there is no
	 * property store.
	 */
	public void loadFromStore()
	{
		PropertyStore props = getProperties();
		if(props != null)
		{
			selectedValue = props.getString(201, "");
			tagName = props.getString(200, "select");
			hint =  props.getString(228, "");
			clickUrl =props.getString(220, "");
			target =props.getString(234, "_blank");
			locked =props.getBoolean(222, false);
			disabled = props.getBoolean(215, false);
			compact = props.getBoolean(194, false);
			if(compact)
			{
				this.cornerRadius = 0;
			}
			visibleCount = FileHelper.parseInt(props.getString(766,""),visibleCount);
			nativeMode = props.getBoolean(767, false);
			multiple =props.getBoolean(231, false);
			placeholder=props.getString(382, "");
			// An empty placeholder is replaced by a localized theme string resource for the popup
			// title bar.
			if(placeholder==null || placeholder.length()<=0)
			{
				placeholder = ThemeConstants.getString("exmobi_pleaseselect", AppContext.getContext());
			}
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * The selection index as decimal text, e.g. "-1" after clearItems.
	 */
	@Override
	public String getStateKey() {
		return "" + selectedIndex;
	}

	/**
	 * Returns the live list, so changes made by callers affect this control directly.
	 */
	public ArrayList getItems() 
	{
		return items;
	}
}
