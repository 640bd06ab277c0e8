/*
 * Mutable x and y pair, both starting at zero; Canvas.fillTriangle takes its corners as these.
 */
package com.welmerex.gaea.client.config;

/** A point of a page in pixels. */
public class Point {
	public int x;
	public int y;
}
