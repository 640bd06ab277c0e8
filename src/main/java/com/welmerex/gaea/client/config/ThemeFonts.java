/*
 * Thin helpers over FileHelper.scale and the TextStyle constructor; getFont takes a size already
 * in pixels and does not scale it.
 */
package com.welmerex.gaea.client.config;

import com.welmerex.gaea.client.util.FileHelper;

/** Font sizes of the theme: a size in dp to pixels, and a text style of a size. */
public class ThemeFonts {

	public int getFontSize(int dp) {
		return FileHelper.scale(dp);
	}

	public TextStyle getFont(int flags, int size) {
		return new TextStyle(flags, size);
	}
}
