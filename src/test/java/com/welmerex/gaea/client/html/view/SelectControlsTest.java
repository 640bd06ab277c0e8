/*
 * Exercises the demo page's SelectView and SelectMenuView controls, reusing openDemo, control and
 * draw from PageControlsTest. tapIn converts a point inside a control into view coordinates, then
 * idles the main looper and redraws, so work posted by the tap finishes before any assertion. The
 * tests open option lists, value popups and menus, pick or cancel items, and check the resulting
 * values, the form value and the navigation. They also check that a menu's item list and its
 * element's children stay in step through inserts and removals, and that grid and list layouts
 * place cells and the cancel button.
 */
package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welmerex.gaea.client.html.view.PageControlsTest.control;
import static com.welmerex.gaea.client.html.view.PageControlsTest.draw;

import android.os.Looper;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.config.FormValueSink;
import com.welmerex.gaea.client.core.ui.ListResultEvent;
import com.welmerex.gaea.client.html.HtmlPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The select controls SelectView and SelectMenuView on the demo page. */
@RunWith(RobolectricTestRunner.class)
public class SelectControlsTest {

	private HtmlPageView view;

	@Before
	public void setUp() {
		view = PageControlsTest.openDemo();
	}

	/** Taps at x, y relative to the control's area, then lets the animations run. */
	private void tapIn(FormElement fe, int x, int y) {
		// x and y are relative to the control's bounds. Bounds are page coordinates, so scrollPos
		// is subtracted for the on-screen y.
		view.tap(fe.bounds.x + x, fe.bounds.y + y - view.scrollPos);
		// Runs what the tap posted to the main looper before the redraw.
		shadowOf(Looper.getMainLooper()).idle();
		draw(view);
	}

	@Test
	public void selectViewListAndValuePopup() {
		SelectView sv = (SelectView) control(view, SelectView.class, 0);
		assertEquals(3, sv.getItemCount());
		assertEquals("", sv.getValue());
		// the arrow box opens the option list as a popup page
		tapIn(sv, sv.bounds.width - 10, sv.bounds.height / 2);
		assertNotNull(view.popupPage);
		MenuView menu = (MenuView) view.popupPage.controls.get(0);
		draw(view);
		// Splits the menu's size over its three options. row + row / 2 is then the middle of the
		// second row, index 1.
		int row = menu.getSize(1, null) / 3;
		view.tap(view.popupPage.popupBounds.x + 20, view.popupPage.popupBounds.y + row + row / 2);
		assertNull(view.popupPage);
		assertEquals(1, sv.getSelectedIndex());
		assertEquals("Shanghai", sv.getValue());
		assertTrue(view.getTexts().contains("Shanghai"));
		FormValueSink sink = new FormValueSink();
		// The sink gathers name/value pairs, and the select must add its name and its chosen value
		// as the first pair.
		sv.collectFormValue(sink);
		assertEquals("city", sink.names.get(0));
		assertEquals("Shanghai", sink.values.get(0));

		// the text box shows the value popup; a tap elsewhere dismisses it
		tapIn(sv, 30, sv.bounds.height / 2);
		HtmlPage page = view.page;
		// The value popup is tracked per page by the shared popup manager, not through
		// view.popupPage.
		assertTrue(AppContext.getPopupManager().isShowing(page));
		assertEquals("Shanghai", AppContext.getPopupManager().spec.text);
		// A tap near the top-left corner, away from the select, must hide the value popup.
		view.tap(5, 5);
		assertFalse(AppContext.getPopupManager().isShowing(page));

		// a list result (type 11) sets the value too
		sv.onAction(new ListResultEvent("Beijing"));
		assertEquals("Beijing", sv.getValue());
		// an item added before the selected one moves the selection with it; removing re-picks
		sv.addItem(new OptionItem(), 0);
		assertEquals(2, sv.getSelectedIndex());
		sv.removeItem(0);
		// Written as 4 - 1: there are four items after the insert, and one is removed, which
		// leaves the original three.
		assertEquals(4 - 1, sv.getItemCount());
	}

	@Test
	public void menuOpensGridAndItemWithUrlOpensPage() {
		SelectMenuView m = (SelectMenuView) control(view, SelectMenuView.class, 0);
		// The page's first SelectMenuView uses the "menu" mode, laid out as a grid. The second
		// uses "list", with a cancel button.
		assertEquals("menu", m.displayMode);
		tapIn(m, 20, m.bounds.height / 2);
		// An open SelectMenuView registers itself as the page's activePopup, instead of opening a
		// popup page.
		assertEquals(m, view.page.activePopup);
		assertTrue(m.contentRect.height > 0);
		// a grid: the three cells side by side
		OptionItem second = (OptionItem) m.items.get(1);
		// The first two cells share a y, so they sit on one row.
		assertEquals(((OptionItem) m.items.get(0)).rect.y, second.rect.y);
		assertTrue(view.getTexts().contains("Help"));
		// Item rects are relative to contentRect, so both offsets are added and then scrollPos is
		// subtracted.
		view.tap(m.contentRect.x + second.rect.x + second.rect.width / 2,
				m.contentRect.y + second.rect.y + second.rect.height / 2 - view.scrollPos);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("assets:apps/demo/second.xhtml", view.page.url);
		// After navigation, the menu's own page no longer has a popup open.
		assertNull(m.getPage().activePopup);
	}

	@Test
	public void listCancelHidesWithoutChange() {
		SelectMenuView m = (SelectMenuView) control(view, SelectMenuView.class, 1);
		assertEquals("list", m.displayMode);
		tapIn(m, 20, m.bounds.height / 2);
		assertEquals(m, view.page.activePopup);
		// The cancel button's rect is offset by the gap between the configured screen height and
		// the view's height. Subtracting that gap maps the rect into the view.
		int off = com.welmerex.gaea.client.config.GlobalConfig.getInstance().screenHeight - view.getHeight();
		view.tap(m.cancelButtonRect.x + 10, m.cancelButtonRect.y + m.cancelButtonRect.height / 2 - off);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(view.page.activePopup);
		assertEquals("assets:apps/demo/index.xhtml", view.page.url);
		// After a cancel, no item is left marked current, and the page did not navigate.
		for (int i = 0; i < m.items.size(); i++) {
			assertFalse(((OptionItem) m.items.get(i)).current);
		}
	}

	@Test
	public void insertAndRemoveKeepChildrenAndItemsAligned() {
		SelectMenuView m = (SelectMenuView) control(view, SelectMenuView.class, 0);
		OptionItem item = new OptionItem();
		item.id = "news";
		item.caption = "News";
		item.onclick = "news.xhtml";
		// a position inside the list inserts there
		m.insertItem(item, 1);
		assertEquals(4, m.items.size());
		assertEquals(4, m.element.getChildCount());
		assertEquals("News", m.element.getChild(1).attributes.getString(233, ""));
		assertEquals("news", m.element.getChild(1).attributes.getString(203, ""));
		assertEquals(1, m.indexOfItem(item));
		// the size itself (or a negative position) appends
		OptionItem last = new OptionItem();
		last.caption = "Last \"one\"";
		// The caption contains quotes, which must come back intact from the element's attribute.
		m.insertItem(last, 4);
		m.insertItem(new OptionItem(), -1);
		assertEquals(6, m.items.size());
		assertEquals("Last \"one\"", m.element.getChild(4).attributes.getString(233, ""));
		// removing takes the same index from both; out of range changes nothing
		m.removeItem(1);
		m.removeItem(9);
		assertEquals(5, m.items.size());
		assertEquals(5, m.element.getChildCount());
		// Removing index 1 ("News") moves the demo's original second item back to index 1.
		assertEquals("Second", ((OptionItem) m.items.get(1)).caption);
		assertEquals(-1, m.indexOfItem(item));
	}

	@Test
	public void selectViewPressDraggedOffOpensNothing() {
		SelectView sv = (SelectView) control(view, SelectView.class, 0);
		// the arrow opens the option list; a tap beside it closes it
		tapIn(sv, sv.bounds.width - 10, sv.bounds.height / 2);
		assertNotNull(view.popupPage);
		view.tap(5, 5);
		assertNull(view.popupPage);
		// a later press on the arrow released off the control opens nothing
		int x = sv.bounds.x + sv.bounds.width - 10;
		int y = sv.bounds.y + sv.bounds.height / 2 - view.scrollPos;
		view.touchDown(x, y);
		// The release comes 300 pixels below the press, off the control. Neither the option list
		// nor the value popup opens.
		view.touchUp(x, y + 300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(view.popupPage);
		assertFalse(AppContext.getPopupManager().isShowing(view.page));
	}

	@Test
	public void menuRowsAndEmptyListAreLaidOut() {
		// a grid of more than five cells: the second row's text is in the second row
		SelectMenuView m = (SelectMenuView) control(view, SelectMenuView.class, 0);
		for (int i = 0; i < 3; i++) {
			OptionItem extra = new OptionItem();
			extra.caption = "Extra " + i;
			// Index 9 is beyond the list, so each extra is appended, taking the menu from three
			// cells to six.
			m.insertItem(extra, 9);
		}
		tapIn(m, 20, m.bounds.height / 2);
		OptionItem sixth = (OptionItem) m.items.get(5);
		// The sixth cell starts below the top, on a second row, and its text box starts below the
		// cell's top.
		assertTrue(sixth.rect.y > 0);
		assertTrue(sixth.textRect.y > sixth.rect.y);
		// a list with no options keeps its cancel button where the first row would be
		SelectMenuView list = (SelectMenuView) control(view, SelectMenuView.class, 1);
		list.clearItems();
		// The list is never opened here, so computeLayout is called directly. With no items, the
		// cancel button sits FileHelper.scale(16) below the content top.
		list.computeLayout();
		assertEquals(list.contentRect.y + com.welmerex.gaea.client.util.FileHelper.scale(16), list.cancelButtonRect.y);
	}
}
