package com.welmerex.gaea.client.config;

/** Colours of the theme shared by the page's views. */
public class ThemeColors {
	/** Fill of a form body without its own background colour. */
	public static int formBackgroundColor = 0xFFF5F5F5;
}
