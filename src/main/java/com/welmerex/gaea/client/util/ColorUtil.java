package com.welmerex.gaea.client.util;

import android.graphics.Color;

/** Colour values written as text. */
public class ColorUtil {

	/** "#rrggbb", "#aarrggbb" or a colour name; defaultColor when it can't be read. */
	public static int parseColor(String text, int defaultColor) {
		if (text == null) {
			return defaultColor;
		}
		try {
			return Color.parseColor(text.trim());
		} catch (IllegalArgumentException e) {
			return defaultColor;
		}
	}
}
