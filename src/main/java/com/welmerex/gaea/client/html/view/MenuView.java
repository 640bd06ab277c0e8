/*
 * Renders a vertical list of options built from the element's child nodes and turns touches into a
 * selection that closes the window and may load a page. The constructor reads attributes and then
 * writes page-wide font sizes; loadItems fills the list; measure lays the items out and sums their
 * heights; draw paints the background, each visible item and its divider, and on its first call
 * caches colors, loads the tick icon and may queue a scroll. Touch down, press cancel and touch up
 * share pressed, pressCancelled, selectedIndex and each item's pressed flag. A release that is not
 * cancelled ends in activateSelectedItem.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.config.Canvas;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.config.Position;
import com.welmerex.gaea.client.config.TextStyle;
import com.welmerex.gaea.client.config.ThemeConstants;
import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.core.ui.ClickEvent;
import com.welmerex.gaea.client.core.ui.CloseWindowEvent;
import com.welmerex.gaea.client.core.ui.DrawContext;
import com.welmerex.gaea.client.core.ui.FocusEvent;
import com.welmerex.gaea.client.core.ui.IndexEvent;
import com.welmerex.gaea.client.core.ui.PressCancelEvent;
import com.welmerex.gaea.client.core.ui.ScrollEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.dom.ElementNode;
import com.welmerex.gaea.client.html.dom.PageRequest;
import com.welmerex.gaea.client.html.dom.PropertyStore;
import com.welmerex.gaea.client.util.FileHelper;
import com.welmerex.gaea.client.view.ViewData;
import com.welmerex.gaea.client.view.ViewManager;

import java.util.ArrayList;

public class MenuView extends FormElement{
    /**
     * -1 means no selection; loadItems sets it from the child marked selected, the touch handlers
     * set it from hit tests, and draw fills and ticks the item at this index.
     */
    private int        selectedIndex = -1;
    /**
     * Holds OptionItem objects, each with its own grandchild options in children; recycle
     * releases, clears and nulls it.
     */
    private ArrayList  items         = new ArrayList();
    /**
     * Copied from the clip on every draw and then narrowed by itemPadding on both sides, so the
     * inset never builds up across frames.
     */
    private Position   contentRect   = new Position();
    /**
     * Applied on the left and right, so the background is 2 * itemPadding narrower than the clip;
     * if scale(2) returns 2, a 300-wide clip gives a 296-wide background.
     */
    private int        itemPadding   = FileHelper.scale(2);
    /**
     * Six on a device type of "pad" (any case), otherwise four; readAttributes passes this value
     * as the fallback when parsing its own setting.
     */
    private int        visibleCount  = GlobalConfig.getInstance().getDeviceType().equalsIgnoreCase("pad") ? 6 : 4;
    /**
     * Passed to layoutOptions and picks drawClippedText over drawText in draw.
     */
    private boolean      multiSelect   = false;
    public OptionText    selectedIcon  = null;

    public MenuView(ElementNode xmlnode) {
        super(xmlnode);
        readAttributes();
        applyScale();
    }

    @Override
    public int getSize(int axisIndex, Context ctx) {
        // Axis 0 is width and axis 1 is height; any other axis yields 0. Both values come from the
        // last measure call.
        switch (axisIndex) {
            case 0:
                return contentWidth;
            case 1:
                return contentHeight;
        }
        return 0;
    }

    /**
     * contentWidth is the popup width on popup pages and 0 otherwise, while layoutOptions gets the
     * width argument. contentHeight is the sum of the item rect heights read after layoutOptions,
     * so items of 40, 40 and 30 give 110.
     */
    @Override
    public void measure(int width, int height, int maxWidth, int maxHeight,
            Context ctx) {

        HtmlPage page = getPage();

        contentWidth = 0;
        if (page.popup) {
            contentWidth = page.popupBounds.width;
        }

        FileHelper.layoutOptions(width, items, multiSelect,
                true, getPage().fontSize);

        contentHeight = 0;
        for (int i = 0; i < items.size(); i++) {
            OptionItem tmp = (OptionItem) items.get(i);
            contentHeight += tmp.rect.height;
        }

    }

    /**
     * These colors and lineWidth are read from the page only on the first draw, so later changes
     * to the page's menu colors are not picked up; textColor is also rewritten for each item.
     */
    private int focusColor;
    private int bgColor;
    private int textColor;
    private int dividerColor;
    private int selectedColor;

    /**
     * Item rects are relative to the menu and are shifted by clip.x and clip.y before drawing.
     * Only items that overlap both the canvas clip and the given clip are drawn.
     */
    @Override
    public void draw(Canvas canvas, Position clip, Context ctx,
            DrawContext dContext) {
        contentRect.set(clip);
        frameRect.set(clip);
        if (!initialized) {
            HtmlPage page = getPage();

            bgColor = page.menuBgColor;
            textColor = page.menuTextColor;
            dividerColor = page.menuDividerColor;
            lineWidth = page.menuLineWidth;
            focusColor = page.menuFocusColor;
            selectedColor = page.menuSelectedColor;

            Position p = new Position();
            getViewBounds(p);

            // If the selected item, moved into screen space, would extend past the bottom of the
            // view bounds, its relative y becomes the scroll offset. For example, with a view at y
            // 0 and height 200, and an item at y 180 and height 40, 180 > 160, so offsetY is 180.
            int offsetY = 0;
            if (selectedIndex >= 0) {
                OptionItem tmp = (OptionItem) items.get(selectedIndex);
                if (tmp != null) {
                    Position tmp_rect = new Position(tmp.rect);
                    tmp_rect.x += clip.x;
                    tmp_rect.y += clip.y;
                    if (tmp_rect.y > p.y + p.height - tmp_rect.height) {
                        offsetY = tmp.rect.y;
                    }
                }
            }

            // scroll so that the selected item becomes visible
            if (offsetY > 0) {
                // The scroll is not dispatched from inside draw; it runs later through
                // MenuClickTask posted on FileHelper.handler.
                ScrollEvent e = new ScrollEvent();
                e.type = 2;
                e.offset = offsetY;
                e.page = page;
                MenuClickTask menuTask = new MenuClickTask(this, e);
                FileHelper.handler.post(menuTask);
            }

            // The icon object is reused across draws. Its image comes from src when one is set;
            // otherwise defaultSrc is loaded only if no image has been loaded yet.
            TextFormatter formatter = AppContext.formatter;
            if(selectedIcon == null){
                selectedIcon = new OptionText();
            }
            FileHelper.loadImage(page.menuSelectedIcon, selectedIcon, this, ResourceKey.SYSTEM_IMAGE_OPTION_SELECTED);
            if (selectedIcon.hasSrc) {
                selectedIcon.image = formatter.load(selectedIcon.src, HtmlPage.getContext());
            } else if (!selectedIcon.imageLoaded) {
                selectedIcon.image = formatter.load(selectedIcon.defaultSrc, HtmlPage.getContext());
            }
            initialized = true;
        }

        contentRect.width -= itemPadding * 2;
        contentRect.x += itemPadding;

        canvas.drawRoundRect(contentRect, getPage().menuCornerRadius, 0, bgColor,
                Canvas.CORNER_ALL, Paint.Style.FILL);

        Position textRect = new Position();
        TextStyle style = new TextStyle(8, getPage().fontSize);
        // Intersecting with the canvas clip lets the loop skip items scrolled out of the visible
        // area.
        Position clip2 = Position.intersect(canvas.getClipRect(), clip);
        for (int index = 0; index < items.size(); index++) {
            OptionItem item = (OptionItem) items.get(index);
            Position rect = new Position(item.rect);
            rect.x += clip.x;
            rect.y += clip.y;

            Position p2 = Position.intersect(rect, clip2);

            if (p2.width > 0 && p2.height > 0) {

                // The press highlight is drawn only when a focus color is configured. The fill
                // starts lineWidth below the item top, so with y 40, height 40 and lineWidth 1 it
                // covers y 41 with height 39.
                if (focusColor != 0) {
                    if (item.pressed) {
                        Position bgRect = new Position(rect);
                        bgRect.y += lineWidth;
                        bgRect.height -= lineWidth;
                        canvas.drawRect(bgRect, focusColor, 0, 0,
                                Paint.Style.FILL);
                    }
                }

                textRect.set(item.textRect);
                textRect.x += clip.x;
                textRect.y += clip.y;


                // Pressed items use the page's focus text color; each other item resets to the
                // normal menu text color.
                if(item.pressed){
                    this.textColor = getPage().menuFocusTextColor;
                }else{
                    this.textColor = getPage().menuTextColor;
                }

                // The two branches differ only in the text call; a disabled item is drawn in the
                // group color, with no selection fill and no tick.
                if (multiSelect) {
                    if (item.disabled) {
                        canvas.drawClippedText(item.caption, ThemeConstants.GROUP_COLOR,
                                textRect, 0, 50, style, -1, null);
                    } else {
                        // The selected fill is skipped while the item is pressed, so the press
                        // highlight drawn above stays visible.
                        if (index == selectedIndex) {
                            if (! item.pressed) {
                                Position bgRect = new Position(rect);
                                bgRect.y += lineWidth;
                                bgRect.height -= lineWidth;
                                canvas.drawRect(bgRect, selectedColor, 0, 0,
                                        Paint.Style.FILL);
                            }
                        }

                        canvas.drawClippedText(item.caption, textColor, textRect, 0,
                                50, style, -1, null);

                        if (index == selectedIndex) {
                            // draw the option selected tag
                            Position logoRect = new Position(item.iconRect);
                            logoRect.x += clip.x;
                            logoRect.y += clip.y;
                            if (selectedIcon != null && selectedIcon.image != null) {
                                canvas.drawImage(
                                        selectedIcon.image, canvas
                                                .getPaint(), logoRect, this);
                            }
                        }
                    }
                } else {
                    if (item.disabled) {
                        canvas.drawText(item.caption, ThemeConstants.GROUP_COLOR,
                                textRect, 0, 50, style, -1);
                    } else {
                        if (index == selectedIndex) {
                            if (! item.pressed) {
                                Position bgRect = new Position(rect);
                                bgRect.y += lineWidth;
                                bgRect.height -= lineWidth;
                                canvas.drawRect(bgRect, selectedColor, 0, 0,
                                        Paint.Style.FILL);
                            }
                        }

                        canvas.drawText(item.caption, textColor, textRect, 0,
                                50, style, -1);

                        if (index == selectedIndex) {
                            // draw the option selected tag
                            Position logoRect = new Position(item.iconRect);
                            logoRect.x += clip.x;
                            logoRect.y += clip.y;
                            if (selectedIcon != null && selectedIcon.image != null) {
                                canvas.drawImage(
                                        selectedIcon.image, canvas
                                                .getPaint(), logoRect, this);
                            }
                        }
                    }
                }

                // draw the divider
                if (index != items.size() - 1) {
                    // Each item except the last gets a line along its bottom edge, lineWidth
                    // thick.
                    canvas.drawLine(rect.x, rect.y + rect.height, rect.x + rect.width, rect.y + rect.height,
                            dividerColor, lineWidth);
                }

                rect.y = rect.bottom() + lineWidth;
                textRect.y = rect.y;
            }
        }
    }

    /**
     * Each child node becomes an option and each grandchild a nested option, with the same
     * attribute keys and defaults at both levels. Options are appended to the list, and indexes
     * match the child order.
     */
    @Override
    public void loadItems(FormElement form, Context ctx) {
        super.loadItems(form, ctx);
        int xmlChildCount = element.getChildCount();
        if (xmlChildCount > 0) {
            for (int i = 0; i < xmlChildCount; i++) {
                OptionItem option = new OptionItem();
                ElementNode xmlChild = element.getChild(i);

                option.value = xmlChild.attributes.getString(201, "");
                option.caption = xmlChild.attributes.getString(233, "");
                option.selected = xmlChild.attributes.getBoolean(232, false);
                option.disabled = xmlChild.attributes.getBoolean(222, false);
                option.onclick = xmlChild.attributes.getString(219, "");
                option.method = xmlChild.attributes.getString(224, "get");
                option.target = xmlChild.attributes.getString(234, "_blank");
                option.urlType = xmlChild.attributes.getString(287, "");
                option.fileName = xmlChild.attributes.getString(357, "");

                int groupCount = xmlChild.getChildCount();
                for (int j = 0; j < groupCount; j++) {
                    OptionItem child = new OptionItem();
                    ElementNode xmlGroupChild = xmlChild.getChild(j);

                    child.value = xmlGroupChild.attributes.getString(201, "");
                    child.caption = xmlGroupChild.attributes.getString(233, "");
                    child.onclick = xmlGroupChild.attributes.getString(219, "");
                    child.method = xmlGroupChild.attributes.getString(224, "get");
                    child.target = xmlGroupChild.attributes.getString(234, "_blank");
                    child.urlType = xmlGroupChild.attributes.getString(287, "");
                    child.fileName = xmlGroupChild.attributes.getString(357, "");
                    child.selected = xmlGroupChild.attributes.getBoolean(232, false);
                    child.disabled = xmlGroupChild.attributes.getBoolean(222, false);

                    option.children.add(child);
                }

                items.add(option);

                // When several options are marked selected, the last one wins, because later
                // indexes overwrite selectedIndex; nested selected flags never change it.
                if (option.selected) {
                    selectedIndex = i;
                }
            }
        }
    }

    /**
     * A disabled or locked menu swallows the press without changing state. Otherwise the first
     * item whose rect contains the point becomes selected and pressed. A press that hits no item
     * still sets pressed, so the later release can activate the previous selection.
     */
    @Override
    public boolean onTouchDown(final ClickEvent event) {
        if (disabled||locked) {
            return true;
        }
        pressed = true;
        pressCancelled = false;

        int eventX = event.x;
        int eventY = event.y;

        int n = items.size();
        OptionItem item = null;
        for (int i = 0; i < n; i++) {
            item = (OptionItem) items.get(i);
            if (item.rect.contains(eventX, eventY)) {
                selectedIndex = i;
                item.pressed = true;
                repaint();
                return true;
            }
        }

        return true;
    }

    @Override
    public boolean onPressCancel(PressCancelEvent event) {
        // This makes the following release skip selection and activation; the next press clears it.
        pressCancelled = true;
        return false;
    }

    /**
     * Every item's pressed flag is cleared first, so the highlight goes away even when the press
     * was cancelled. Selection and activation run only for an uncancelled press that began on this
     * view.
     */
    @Override
    public boolean onTouchUp(final FocusEvent event) {

        for (int i = 0; i < items.size(); i++) {
            OptionItem optionItem = (OptionItem) items.get(i);
            optionItem.pressed = false;
        }

        int eventX = event.x;
        int eventY = event.y;
        int n;

        if (pressed && !pressCancelled) {
            n = items.size();
            for (int i = 0; i < n; i++) {
                OptionItem optionItem = (OptionItem) items.get(i);
                if (optionItem.rect.contains(eventX, eventY)) {
                    selectedIndex = i;
                    repaint();
                    break;
                }
            }

            // Both flags are reset before the keypad check, so a release that returns false there
            // does not leave a stale press behind.
            pressed = false;
            pressCancelled = false;

            if (isKeypadShowing() || inSymbolSpace(event.x, event.y)) {
                return false;
            }
            HtmlPage p = getPage();
            if (p == null) {
                return true;
            }

            // A hit on an item captioned "-" only closes the window. A release that misses every
            // item keeps the selectedIndex set on touch down or loaded from the markup; for
            // example, pressing item 2 and then sliding off still activates item 2.
            OptionItem item = null;
            for (int i = 0; i < items.size(); i++) {
                item = (OptionItem) items.get(i);
                if (item.rect.contains(eventX, eventY)) {
                    if (item.caption.equals("-")) {
                        CloseWindowEvent a = new CloseWindowEvent();
                        ActionDispatcher.getInstance()
                                .postEvent(0, a, AppContext.getContext());
                        return true;
                    } else {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            if (selectedIndex < 0) {
                return true;
            }
            item = (OptionItem) items.get(selectedIndex);
            if (item == null) {
                return true;
            }
            // A disabled selection closes the window without activating anything.
            if (item.disabled) {
                CloseWindowEvent a = new CloseWindowEvent();
                ActionDispatcher.getInstance()
                        .postEvent(0, a, AppContext.getContext());
                return true;
            }
            activateSelectedItem();
        }
        return true;
    }

    /**
     * Callers must ensure selectedIndex is a valid index. Both branches post a CloseWindowEvent,
     * marked popup on popup pages, and pass the selected index to the page's event handler if
     * there is one. Only an item with a non-empty onclick also builds a submit URL from it, parses
     * its target, and loads the resulting request with this menu's charset.
     */
    private void activateSelectedItem() {
        OptionItem item = (OptionItem) items.get(selectedIndex);
        if (item.disabled) {
            return;
        }

        HtmlPage p = getPage();
        Context ctx = AppContext.getContext();
        if (item.onclick.length() <= 0) {
            CloseWindowEvent a = new CloseWindowEvent();
            // popup is set only when the page is a popup.
            if (p.popup) {
                a.popup = true;
            }
            ActionDispatcher.getInstance().postEvent(0, a, ctx);
            if(p.eventHandler != null){
                IndexEvent indexEvent = new IndexEvent();
                indexEvent.index = selectedIndex;
                p.eventHandler.handleEvent(indexEvent, ctx);
            }
        } else {
            CloseWindowEvent a = new CloseWindowEvent();
            if (p.popup) {
                a.popup = true;
            }
            ActionDispatcher.getInstance().postEvent(0, a, ctx);
            if(p.eventHandler != null){
                IndexEvent indexEvent = new IndexEvent();
                indexEvent.index = selectedIndex;
                p.eventHandler.handleEvent(indexEvent, ctx);
            }

            String submitUrlString = buildSubmitUrl(item.onclick, item.urlType);
            short linkTarget = FileHelper.parseLinkTarget(item.target);
            PageRequest pageRequest = createRequest(submitUrlString, item.fileName, item.urlType, linkTarget);
            pageRequest.charset = charset;
            p.loadRequest(pageRequest, this, false, ctx);
        }
    }

    /**
     * Releases every option and the tick icon, then drops the references.
     */
    @Override
    public void recycle() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                OptionItem item = (OptionItem) items.get(i);
                item.release();
            }
            items.clear();
            items = null;
        }
        if (selectedIcon != null) {
            selectedIcon.release();
            selectedIcon = null;
        }
    }

    /**
     * Called from the constructor before applyScale. The charset falls back from this element's
     * attribute to the page charset, and then to "gb2312".
     */
    public void readAttributes() {
        PropertyStore propertyStore = getProperties();
        // Without a property store, multiSelect, visibleCount and charset keep their defaults.
        if (propertyStore != null) {
            multiSelect = propertyStore.getBoolean(231, false);
            visibleCount = FileHelper
                    .parseInt(
                            propertyStore
                                    .getString(766, ""),
                            visibleCount);
            charset = propertyStore.getString(803, "");
            if (charset.length() <= 0) {
                if (getPage().charset.length() > 0) {
                    charset = getPage().charset;
                } else {
                    charset = "gb2312";
                }
            }
        }

    }

    /**
     * Writes the page's shared fontSize and secondaryFontSize, which measure and draw read later.
     * It starts from the element's font size attribute at scale 1.0 and a theme value. When view
     * data exists for this style class, that style's sizes replace both values.
     */
    @Override
    public void applyScale() {
        ViewData d = ViewManager.getInstance().getViewData(709, getStyleClass(), null);
        HtmlPage p = getPage();
        p.fontSize = FileHelper.computeFontSize(1.0,
                getFontSizeAttr());
        p.secondaryFontSize = ThemeConstants.getInstance().getValue(22);

        if (d != null) {
            p.fontSize = d.style.getFontSizeValue(p.fontSize,
                    true);
            p.secondaryFontSize = d.style.getSndFontSize(p.secondaryFontSize,
                    true);
        }
    }
}
