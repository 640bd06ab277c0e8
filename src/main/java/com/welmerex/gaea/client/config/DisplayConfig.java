package com.welmerex.gaea.client.config;

/** Display modes of a page: how a bare number of a length is read. */
public class DisplayConfig {
	/** Bare numbers are pixels of a 240-wide design, scaled to the screen. */
	public static final int PIXEL_MODE = 1;
}
