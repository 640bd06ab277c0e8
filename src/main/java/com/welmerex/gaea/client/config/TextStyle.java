/*
 * Mutable style record read by Canvas.textPaint, where flag bits pick bold and italic and a size
 * of 0 falls back to 16 pixels.
 */
package com.welmerex.gaea.client.config;

/**
 * Font of a text run: flags (8 plain, 16 bold, 32 italic) and size in pixels, with its colour.
 */
public class TextStyle {

	public int flags;
	public int size;
	public int color;
	/** The run takes its parent's colour while its own is still the default. */
	public boolean inheritsColor;

	public TextStyle(int flags, int size) {
		this.flags = flags;
		this.size = size;
	}
}
