/*
 * Map of attribute values under Integer keys, with typed readers. Each reader returns defaultValue
 * only when the key is absent. Booleans treat empty text, "false" and "0" as false. Ints parse the
 * text and fall back to the boolean reading. Values may be text or Boolean objects.
 */
package com.welmerex.gaea.client.html.dom;

import java.util.HashMap;

import com.welmerex.gaea.client.util.StyleParser;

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
		// Any stored object becomes text through toString.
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

	/** A colour "#rgb", "#rrggbb", "#aarrggbb" or a name. */
	public int getColor(int key, int defaultValue, boolean asColor) {
		return StyleParser.parseColor(getString(key, ""), defaultValue, false);
	}

	/** A number, or 1 / 0 for a true / false flag. */
	public int getInt(int key, int defaultValue) {
		Object v = this.values.get(Integer.valueOf(key));
		if (v == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(v.toString().trim());
		} catch (NumberFormatException e) {
			// Non-numeric text becomes a flag: "disabled" gives 1 and "false" gives 0, so a
			// present value never yields defaultValue here.
			return getBoolean(key, false) ? 1 : 0;
		}
	}
}
