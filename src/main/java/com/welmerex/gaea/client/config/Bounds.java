/*
 * Mutable width and height pair; the empty constructor leaves both at zero.
 */
package com.welmerex.gaea.client.config;

/** A size: width and height in pixels. */
public class Bounds {

	public int width;
	public int height;

	public Bounds() {
	}

	public Bounds(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
