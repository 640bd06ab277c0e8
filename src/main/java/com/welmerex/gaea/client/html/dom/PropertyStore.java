package com.welmerex.gaea.client.html.dom;

import java.util.HashMap;

/**
 * Attributes of an element under their numeric keys (see HtmlParser.ATTRIBUTE_KEYS).
 */
public class PropertyStore {

	public HashMap values = new HashMap();

	public void put(Integer key, Object value) {
		this.values.put(key, value);
	}

	public boolean has(int key) {
		return this.values.containsKey(Integer.valueOf(key));
	}

	public String getString(int key, String defaultValue) {
		Object v = this.values.get(Integer.valueOf(key));
		return v == null ? defaultValue : v.toString();
	}

	/** "false", "0" and "" are false; any other text (true, selected, disabled ...) is true. */
	public boolean getBoolean(int key, boolean defaultValue) {
		Object v = this.values.get(Integer.valueOf(key));
		if (v == null) {
			return defaultValue;
		}
		if (v instanceof Boolean) {
			return ((Boolean) v).booleanValue();
		}
		String s = v.toString().trim();
		return !(s.length() == 0 || s.equalsIgnoreCase("false") || s.equals("0"));
	}

	/** A colour "#rrggbb" or "#aarrggbb"; asColor false reads a plain number. */
	public int getColor(int key, int defaultValue, boolean asColor) {
		String s = getString(key, "").trim();
		if (s.length() == 0) {
			return defaultValue;
		}
		try {
			if (s.startsWith("#")) {
				long v = Long.parseLong(s.substring(1), 16);
				return (int) (s.length() <= 7 ? (0xFF000000L | v) : v);
			}
			return asColor ? android.graphics.Color.parseColor(s) : Integer.parseInt(s);
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/** A number, or 1 / 0 for a true / false flag. */
	public int getInt(int key, int defaultValue) {
		Object v = this.values.get(Integer.valueOf(key));
		if (v == null) {
			return defaultValue;
		}
		if (v instanceof Integer) {
			return ((Integer) v).intValue();
		}
		String s = v.toString().trim();
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return getBoolean(key, false) ? 1 : 0;
		}
	}
}
