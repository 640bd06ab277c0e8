package com.welmerex.gaea.client.html.css;

import static org.junit.Assert.assertEquals;

import com.welmerex.gaea.client.config.DisplayConfig;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals(10, Style.parseLength("10dpx", 0, -1));
		assertEquals(10, Style.parseLength("10px", 0, -1));
		assertEquals(FileHelper.scale(5), Style.parseLength("5dp", 0, -1));
		assertEquals(FileHelper.emToPixels(2.0, false), Style.parseLength("2em", 0, -1));
		assertEquals(100, Style.parseLength("25%", 400, -1));
		assertEquals(FileHelper.scale(8), Style.parseLength("8", 0, -1));
		assertEquals(-1, Style.parseLength("  ", 0, -1));
	}

	@Test
	public void parseClampedLengthScalesAndBounds() {
		new Style().setDisplayMode(DisplayConfig.PIXEL_MODE);
		assertEquals(20, Style.parseClampedLength("10px", 0, 0, true));
		assertEquals(20, Style.parseClampedLength("10", 0, 0, true));
		new Style().setDisplayMode(0);
		assertEquals(FileHelper.scale(10), Style.parseClampedLength("10", 0, 0, true));
		assertEquals(7, Style.parseClampedLength("7dpx", 0, 0, true));
		assertEquals(82, Style.parseClampedLength("33%", 250, 0, true));
		// beyond the screen width the total length comes back
		assertEquals(300, Style.parseClampedLength("481dpx", 300, 0, true));
		assertEquals(481, Style.parseClampedLength("481dpx", 300, 0, false));
		assertEquals(5, Style.parseClampedLength("", 300, 5, true));
	}

	@Test
	public void elementStyleReachesGetters() {
		Style s = new Style();
		HtmlPage.parseStyle("width: 50%; padding: 4dpx 6dpx; color:#ff0000; border-radius:3dp", s);
		assertEquals(200, s.getWidth(400, 0));
		assertEquals(4, s.getPaddingTop(0));
		assertEquals(6, s.getPaddingLeft(0));
		assertEquals(0xFFFF0000, s.getColor(0, false));
		assertEquals(FileHelper.scale(3), s.getBorderRadius(0));
	}
}
