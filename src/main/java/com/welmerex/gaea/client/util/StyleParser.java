/*
 * Turns style property text into values a view can use: image references become a path or drawable
 * name, colour strings become packed colour ints, and font size strings become pixel sizes. Font
 * sizes flow from parseRelativeFontSize, which handles em and % against the parent, into
 * parseFontSize, which handles keywords, px, dp, pt and bare numbers. Every method returns the
 * caller's default rather than throwing when the text is empty or cannot be read.
 */
package com.welmerex.gaea.client.util;

import android.graphics.Color;

/** Reads the values of style properties: colours, font sizes and image references. */
public class StyleParser {

	/**
	 * The image a value names: "url(x)" gives x, "res:name" the built-in image "R.drawable.name";
	 * null or blank gives "".
	 */
	public static String resolveResource(String value) {
		if (value == null || value.trim().length() == 0) {
			return "";
		}
		value = value.trim();
		if (value.startsWith("url(") && value.endsWith(")")) {
			value = value.substring(4, value.length() - 1).trim();
			// Drops the first and last character once the first is a quote, so "url('a.png')"
			// gives a.png.
			if (value.length() > 1 && (value.charAt(0) == '\'' || value.charAt(0) == '"')) {
				value = value.substring(1, value.length() - 1);
			}
		}
		if (value.startsWith("res:")) {
			// For example "res:icon" gives "R.drawable.icon", whether or not it was wrapped in
			// url().
			return "R.drawable." + value.substring(4);
		}
		return value;
	}

	/** A colour (#rgb, #rrggbb, #aarrggbb or a name) or defaultValue when there is none. */
	public static int parseColor(String value, int defaultValue, boolean isBackground) {
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		if (value.trim().equalsIgnoreCase("transparent")) {
			// A transparent background becomes 0, a fully clear colour, while a transparent
			// foreground keeps the default so text stays visible.
			return isBackground ? 0 : defaultValue;
		}
		return toColor(value, defaultValue);
	}

	public static int toColor(String value, int defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		value = value.trim();
		// Short hex is widened digit by digit, so "#f0a" becomes "#ff00aa" before Color.parseColor
		// reads it.
		if (value.startsWith("#") && value.length() == 4) {
			char r = value.charAt(1);
			char g = value.charAt(2);
			char b = value.charAt(3);
			value = "#" + r + r + g + g + b + b;
		}
		try {
			return Color.parseColor(value);
		} catch (IllegalArgumentException e) {
			return defaultValue;
		}
	}

	/** A font size in pixels: px, dp, pt and bare numbers; "small" / "medium" / "large". */
	public static int parseFontSize(String value, int defaultValue, boolean isFontSize) {
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		value = value.trim().toLowerCase();
		if (value.equals("small")) {
			// The keyword sizes 13, 16 and 20 are run through FileHelper.scale, the same as bare
			// numbers.
			return FileHelper.scale(13);
		} else if (value.equals("medium")) {
			return FileHelper.scale(16);
		} else if (value.equals("large")) {
			return FileHelper.scale(20);
		}
		if (value.endsWith("px")) {
			// A px size is returned as written, without FileHelper.scale, unlike dp, pt and bare
			// numbers.
			return FileHelper.parseInt(value.substring(0, value.length() - 2), defaultValue);
		}
		if (value.endsWith("dp") || value.endsWith("pt")) {
			value = value.substring(0, value.length() - 2);
		}
		// -1 marks unreadable text, so a negative size also falls back to the default; "12dp"
		// becomes 12 and then FileHelper.scale(12).
		int n = FileHelper.parseInt(value, -1);
		return n < 0 ? defaultValue : FileHelper.scale(n);
	}

	/** Like parseFontSize, with em and % taken relative to the parent's size. */
	public static int parseRelativeFontSize(String value, int defaultValue, int parentSize) {
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		value = value.trim().toLowerCase();
		if (value.endsWith("em")) {
			// "1.5em" with a parent of 20 gives 30; an unreadable number counts as 1.0, which
			// means the parent size itself.
			return (int) (FileHelper.parseDouble(value.substring(0, value.length() - 2), 1.0) * parentSize);
		}
		if (value.endsWith("%")) {
			// Integer arithmetic, so "50%" of 25 gives 12; an unreadable number counts as 100,
			// which means the parent size.
			return FileHelper.parseInt(value.substring(0, value.length() - 1), 100) * parentSize / 100;
		}
		return parseFontSize(value, defaultValue, true);
	}
}
