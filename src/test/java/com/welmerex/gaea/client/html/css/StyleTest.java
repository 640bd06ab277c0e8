/*
 * Robolectric tests of Style's length rules and of a select element receiving its inline style.
 * setUp sets the scale factors to 2.0 and the screen to 480 by 800, so scaled and clamped values
 * are predictable. Display mode is set through a throwaway Style instance yet changes later static
 * parseClampedLength calls, so the tests depend on shared static state.
 */
package com.welmerex.gaea.client.html.css;

import static org.junit.Assert.assertEquals;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.config.DisplayConfig;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.html.view.HtmlPageView;
import com.welmerex.gaea.client.html.view.OptionSelect;
import com.welmerex.gaea.client.util.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Length rules of Style: units, display mode of bare numbers, bounds. */
@RunWith(RobolectricTestRunner.class)
public class StyleTest {

	@Before
	public void setUp() {
		GlobalConfig g = GlobalConfig.getInstance();
		g.scaleByWidth = 2.0;
		g.scaleByHeight = 2.0;
		g.screenWidth = 480;
		g.screenHeight = 800;
	}

	@Test
	public void parseLengthUnits() {
		// dpx and px come back unscaled, while dp and bare numbers go through FileHelper.scale and
		// em through FileHelper.emToPixels.
		assertEquals(10, Style.parseLength("10dpx", 0, -1));
		assertEquals(10, Style.parseLength("10px", 0, -1));
		assertEquals(FileHelper.scale(5), Style.parseLength("5dp", 0, -1));
		assertEquals(FileHelper.emToPixels(2.0, false), Style.parseLength("2em", 0, -1));
		// A percentage is taken of the second argument: 25% of 400 is 100; blank text gives the
		// default, -1.
		assertEquals(100, Style.parseLength("25%", 400, -1));
		assertEquals(FileHelper.scale(8), Style.parseLength("8", 0, -1));
		assertEquals(-1, Style.parseLength("  ", 0, -1));
	}

	@Test
	public void parseClampedLengthScalesAndBounds() {
		new Style().setDisplayMode(DisplayConfig.PIXEL_MODE);
		// In PIXEL_MODE, px and bare numbers are both multiplied by the 2.0 scale: 10 becomes 20.
		assertEquals(20, Style.parseClampedLength("10px", 0, 0, true));
		assertEquals(20, Style.parseClampedLength("10", 0, 0, true));
		new Style().setDisplayMode(0);
		assertEquals(FileHelper.scale(10), Style.parseClampedLength("10", 0, 0, true));
		// dpx is never scaled, in any display mode.
		assertEquals(7, Style.parseClampedLength("7dpx", 0, 0, true));
		// 33% of 250 is 82.5, truncated to 82.
		assertEquals(82, Style.parseClampedLength("33%", 250, 0, true));
		// beyond the screen width the total length comes back
		assertEquals(300, Style.parseClampedLength("481dpx", 300, 0, true));
		assertEquals(481, Style.parseClampedLength("481dpx", 300, 0, false));
		assertEquals(5, Style.parseClampedLength("", 300, 5, true));
	}

	@Test
	public void rightIconLengthsResolveAgainstTotalElseDefault() {
		Style s = new Style();
		s.putValue("riconheight", "50%");
		s.putValue("riconwidth", "25%");
		// Right-icon percentages resolve against the given total (50% of 400 is 200); with no such
		// property, the default 7 is used.
		assertEquals(200, s.getRIconHeight(400, 7));
		assertEquals(100, s.getRIconWidth(400, 7));
		Style none = new Style();
		assertEquals(7, none.getRIconHeight(400, 7));
		assertEquals(7, none.getRIconWidth(400, 7));
	}

	@Test
	public void standardAlignStaysOnWhenOtherStylesAreMade() {
		Style s = new Style();
		s.setStandardAlign(true);
		// Making another Style does not clear the standard-align flag set on s.
		new Style();
		s.setAlign(100);
		s.setStandardAlign(false);
		// After standard align is turned off, getAlign returns its default, while getTextAlign
		// still returns the 100 set earlier.
		assertEquals(-1, s.getAlign(-1));
		assertEquals(100, s.getTextAlign(-1));
	}

	@Test
	public void elementStyleReachesItsSelect() {
		AppContext.setCurrentContext(RuntimeEnvironment.getApplication());
		HtmlPageView view = new HtmlPageView(RuntimeEnvironment.getApplication());
		view.showContent("<html><body><select name=\"s\" style=\"padding:6dpx 10dpx;"
				+ "border-radius:4dp;width:50%;font-size:1.5em\"><option value=\"a\">A</option>"
				+ "</select></body></html>", "assets:apps/t/index.xhtml");
		OptionSelect s = (OptionSelect) view.page.controls.get(0);
		// dpx padding is kept unscaled (top 6, left 10), while the dp corner radius is scaled.
		assertEquals(6, s.padding.top);
		assertEquals(10, s.padding.left);
		assertEquals(FileHelper.scale(4), s.cornerRadius);
		// width:50% resolves to 200 of 400, and font-size:1.5em to 30 of a parent size of 20.
		assertEquals(200, s.style.getWidth(400, 0));
		assertEquals((int) (1.5 * 20), s.style.getFontSize(0, 20));
	}
}
