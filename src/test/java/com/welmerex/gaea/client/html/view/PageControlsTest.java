/*
 * Drives the demo page in the launcher's page view under Robolectric, from parsing through layout,
 * drawing and taps. openDemo builds the activity, sizes the view to 480x800, loads the page and
 * draws it once, and the tests then read the parsed controls from view.page.controls. tapControl
 * and tapOption turn a control's page bounds or a popup row into view coordinates, so a popup must
 * be drawn before tapOption measures it. openDemo, draw and control are package-static so that
 * SelectControlsTest can reuse them.
 */
package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.welmerex.gaea.client.config.Canvas;
import com.welmerex.gaea.client.config.Position;
import com.welmerex.gaea.client.config.TextStyle;
import com.welmerex.gaea.client.core.page.PageWindow;
import com.welmerex.gaea.client.core.ui.RenderRequest;
import com.welmerex.gaea.client.html.HtmlPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page of the main window through the parser, the layout, the drawing and taps. */
@RunWith(RobolectricTestRunner.class)
public class PageControlsTest {

	/**
	 * setUp rebuilds this before each test, so one test's taps and choices on the page do not
	 * carry into the next.
	 */
	private HtmlPageView view;

	@Before
	public void setUp() {
		view = openDemo();
	}

	/** The launcher's page view showing the demo page at 480x800, drawn once. */
	static HtmlPageView openDemo() {
		HtmlPageView v = Robolectric.buildActivity(PageWindow.class).setup().get().pageView;
		// Gives the view its 480x800 size before the page loads, and draw uses a bitmap of the
		// same size.
		v.layout(0, 0, 480, 800);
		v.loadUrl("assets:apps/demo/index.xhtml");
		// Draws once, so the page has been through a drawing pass before any test taps it.
		draw(v);
		return v;
	}

	static void draw(HtmlPageView v) {
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(b));
	}

	/** The n-th control of that type on the page shown. */
	static Object control(HtmlPageView v, Class type, int n) {
		for (int i = 0; i < v.page.controls.size(); i++) {
			// n counts down only on matches. With n = 1, the first OptionSelect fails the test (1
			// == 0 is false, and n drops to 0), and the second one is returned. When fewer than n
			// + 1 controls of the type exist, the loop ends and null is returned.
			if (type.isInstance(v.page.controls.get(i)) && n-- == 0) {
				return v.page.controls.get(i);
			}
		}
		return null;
	}

	private OptionSelect select(int n) {
		return (OptionSelect) control(view, OptionSelect.class, n);
	}

	private void tapControl(FormElement fe) {
		// Taps the control's centre. Bounds are in page coordinates, so scrollPos is subtracted
		// from y to reach view coordinates.
		view.tap(fe.bounds.x + fe.bounds.width / 2, fe.bounds.y + fe.bounds.height / 2 - view.scrollPos);
	}

	/** Taps row i of the open popup's option list of n rows. */
	private void tapOption(int i, int n) {
		HtmlPage p = view.popupPage;
		MenuView menu = (MenuView) p.controls.get(0);
		// Spreads menu.getSize(1, null) evenly over n rows, so n must match the popup's option
		// count. For example, 150 over 3 gives rows of 50, and row 1 is tapped at y + 75.
		int rowHeight = menu.getSize(1, null) / n;
		// x lies 20 pixels inside the popup's left edge.
		view.tap(p.popupBounds.x + 20, p.popupBounds.y + rowHeight * i + rowHeight / 2);
	}

	@Test
	public void showsTextAndSelectLaidOutOneUnderAnother() {
		assertTrue(view.page.controls.get(0) instanceof TextElement);
		TextElement text = (TextElement) view.page.controls.get(0);
		assertEquals("Pick a fruit from the list below.", text.text);
		OptionSelect s = select(0);
		assertEquals(3, s.itemCount());
		TextElement firstLine = (TextElement) text.children.get(0);
		// The select must start at or below the bottom of the text's first line.
		assertTrue(s.bounds.y >= firstLine.offset.y + firstLine.bounds.height);
		assertTrue(s.bounds.height > 0);
		assertTrue(view.getTexts().contains("Apple"));
	}

	@Test
	public void choosingSecondOptionSetsValueAndCaption() {
		OptionSelect s = select(0);
		tapControl(s);
		assertNotNull(view.popupPage);
		// The popup is drawn before tapOption, so its bounds and its menu's size are read after a
		// drawing pass.
		draw(view);
		tapOption(1, 3);
		assertNull(view.popupPage);
		assertEquals(1, s.getSelectedIndex());
		assertEquals("banana", s.getProperties().getString(201, ""));
		assertTrue(view.getTexts().contains("Banana"));
	}

	@Test
	public void disabledOptionClosesAndLeavesValue() {
		OptionSelect s = select(0);
		tapControl(s);
		draw(view);
		// Row 2 is the demo select's third option. The test expects it to close the popup and
		// leave the selection at 0.
		tapOption(2, 3);
		assertNull(view.popupPage);
		assertEquals(0, s.getSelectedIndex());
	}

	@Test
	public void changedChoiceOpensTheSelectUrl() {
		// select(1) is the page's second OptionSelect, which has two options. Picking the other
		// one loads second.xhtml into view.page.
		OptionSelect s = select(1);
		tapControl(s);
		draw(view);
		tapOption(1, 2);
		assertEquals("assets:apps/demo/second.xhtml", view.page.url);
		assertTrue(view.getTexts().contains("This is the second page."));
	}

	@Test
	public void menuDashItemOnlyClosesThePopup() {
		OptionSelect s = select(0);
		RenderRequest req = new RenderRequest();
		req.popup = true;
		req.popupSize.set(new Position(40, 100, 400, 300));
		// The popup is built by hand instead of by a tap. Its source is s, so the test can check
		// that tapping the "-" row left s at index 0.
		req.source = s;
		req.content = "<html><body><option><item value=\"a\" caption=\"A\"/>"
				+ "<item value=\"-\" caption=\"-\"/></option></body></html>";
		view.showPopup(req);
		draw(view);
		tapOption(1, 2);
		assertNull(view.popupPage);
		assertEquals(0, s.getSelectedIndex());
	}

	@Test
	public void optionTappedAfterACancelledPressIsChosen() {
		OptionSelect s = select(0);
		tapControl(s);
		draw(view);
		HtmlPage p = view.popupPage;
		int row = ((MenuView) p.controls.get(0)).getSize(1, null) / 3;
		int x = p.popupBounds.x + 20;
		int y = p.popupBounds.y + row + row / 2;
		// a press on the second option dragged away is cancelled: nothing is chosen
		view.touchDown(x, y);
		view.touchMove(x + 100, y);
		view.touchUp(x + 100, y);
		// The popup stays open after the cancelled press, so a later tap on the same row still
		// picks it.
		assertNotNull(view.popupPage);
		tapOption(1, 3);
		assertNull(view.popupPage);
		assertEquals(1, s.getSelectedIndex());
	}

	@Test
	public void textWithItsOwnStyleDrawsWithoutParentStyle() {
		TextElement t = new TextElement(new RenderContext());
		t.text = "x";
		t.style = new TextStyle(1, 20);
		Bitmap b = Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888);
		// A text element outside any page, drawn with null as the fourth argument. Its own style
		// must come through unchanged, with flags still 1.
		t.draw(new Canvas(new android.graphics.Canvas(b)), new Position(0, 0, 50, 20), null, 0xFF000000, 0xFFFFFFFF);
		assertEquals(1, t.style.flags);
	}
}
