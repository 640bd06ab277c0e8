/*
 * Mutable integer rectangle used for layout and drawing. Its right and bottom edges, x+width and
 * y+height, lie just outside it.
 */
package com.welmerex.gaea.client.config;

/** A rectangle of a page: left, top, width and height in pixels. */
public class Position {

	public int x;
	public int y;
	public int width;
	public int height;

	public Position() {
	}

	/**
	 * Copies p's four values, so later changes to either one do not affect the other.
	 */
	public Position(Position p) {
		set(p);
	}

	public Position(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void set(Position p) {
		this.x = p.x;
		this.y = p.y;
		this.width = p.width;
		this.height = p.height;
	}

	public int bottom() {
		return this.y + this.height;
	}

	public boolean contains(int px, int py) {
		// Edges are half-open, so a box 10 wide at x 0 contains x 9 but not x 10.
		return px >= this.x && px < this.x + this.width && py >= this.y && py < this.y + this.height;
	}

	/** Grows the rectangle by d on every side (shrinks it for a negative d). */
	public void inset(int d) {
		// For example, (10,10,20,20) inset by 2 becomes (8,8,24,24).
		this.x -= d;
		this.y -= d;
		this.width += 2 * d;
		this.height += 2 * d;
	}

	/** The common part of a and b; width or height 0 when they don't overlap. */
	public static Position intersect(Position a, Position b) {
		int left = Math.max(a.x, b.x);
		int top = Math.max(a.y, b.y);
		int right = Math.min(a.x + a.width, b.x + b.width);
		int bottom = Math.min(a.y + a.height, b.y + b.height);
		// Clamping at 0 gives an empty result for boxes that do not overlap, and its x or y can
		// then lie outside both. For example, (0,0,10,10) and (5,5,10,10) give (5,5,5,5).
		return new Position(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
	}
}
