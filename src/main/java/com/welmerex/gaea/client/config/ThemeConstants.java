/*
 * Holds static theme values for the page controls, with sizes scaled by FileHelper.scale when the
 * class loads, and looks up string resources by name.
 */
package com.welmerex.gaea.client.config;

import android.content.Context;

import com.welmerex.gaea.client.util.FileHelper;

/** Texts and values of the client's theme, taken from its resources. */
public class ThemeConstants {

	/** The string resource of that name. */
	public static String getString(String name, Context context) {
		// The name is looked up as "R.string." plus the name through FileHelper.getResourceId, so
		// "ok" looks up R.string.ok.
		return context.getString(FileHelper.getResourceId(context, "R.string." + name));
	}

	// page controls

	private static ThemeConstants instance;

	/** Text of a group item of an option list. */
	public static int GROUP_COLOR = 0xFF888888;
	public static int selectBackgroundColor = 0xFFFFFFFF;
	public static int selectBorderColor = 0xFFF2F2F2;
	public static int selectIconColor = 0xFFE0E0E0;
	public static int selectTextColor = 0xFF222222;
	public static int selectDisabledBorderColor = 0xFFE6E6E6;
	public static int selectDisabledTextColor = 0xFFAAAAAA;
	/**
	 * Computed once when the class loads, so later changes to the scale do not reach it; the same
	 * holds for defaultStyle.
	 */
	public static int SELECT_TEXT_SIZE = FileHelper.scale(16);
	/** Sizes of the theme's fonts, and its plain font. */
	public static ThemeFonts fonts = new ThemeFonts();
	public static TextStyle defaultStyle = new TextStyle(8, FileHelper.scale(16));

	public static ThemeConstants getInstance() {
		// Created lazily without locking; the instance holds no state of its own, since getValue
		// reads nothing from it.
		if (instance == null) {
			instance = new ThemeConstants();
		}
		return instance;
	}

	/** A size of the theme in pixels: 22 the secondary (smaller) font. */
	public int getValue(int key) {
		// Any key other than 22 gives 0.
		switch (key) {
		case 22:
			return FileHelper.scale(13);
		}
		return 0;
	}
}
