/*
 * Turns alignment words into the 0/50/100 scale that Canvas.drawText reads, falling back to the
 * caller's default.
 */
package com.welmerex.gaea.client.config;

/** Alignment words to numbers: 0 left/top, 50 center/middle, 100 right/bottom. */
public class AlignParser {

	public static int parseAlign(String value, int defaultValue) {
		return parse(value, defaultValue, "left", "center", "right");
	}

	public static int parseVerticalAlign(String value, int defaultValue) {
		return parse(value, defaultValue, "top", "middle", "bottom");
	}

	/** 0 for the start word, 50 for the middle word or "center", 100 for the end word. */
	private static int parse(String value, int defaultValue, String start, String middle, String end) {
		// Null reads as empty, which matches no word and gives the default. Matching trims and
		// ignores case, so " Right " gives 100.
		String v = value == null ? "" : value.trim();
		if (v.equalsIgnoreCase(start)) {
			return 0;
		} else if (v.equalsIgnoreCase(middle) || v.equalsIgnoreCase("center")) {
			return 50;
		} else if (v.equalsIgnoreCase(end)) {
			return 100;
		}
		return defaultValue;
	}
}
