package com.welmerex.gaea.client.config;

/** Alignment words to numbers: 0 left/top, 50 center/middle, 100 right/bottom. */
public class AlignParser {

	public static int parseAlign(String value, int defaultValue) {
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		value = value.trim();
		if (value.equalsIgnoreCase("left")) {
			return 0;
		} else if (value.equalsIgnoreCase("center")) {
			return 50;
		} else if (value.equalsIgnoreCase("right")) {
			return 100;
		}
		return defaultValue;
	}

	public static int parseTextAlign(String value, int defaultValue) {
		return parseAlign(value, defaultValue);
	}

	public static int parseVerticalAlign(String value, int defaultValue) {
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		value = value.trim();
		if (value.equalsIgnoreCase("top")) {
			return 0;
		} else if (value.equalsIgnoreCase("middle") || value.equalsIgnoreCase("center")) {
			return 50;
		} else if (value.equalsIgnoreCase("bottom")) {
			return 100;
		}
		return defaultValue;
	}

	public static int parseTextVerticalAlign(String value, int defaultValue) {
		return parseVerticalAlign(value, defaultValue);
	}
}
