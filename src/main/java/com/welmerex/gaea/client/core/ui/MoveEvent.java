/*
 * Finger-move event of type 2; unlike press and release, it carries no HitResult.
 */
package com.welmerex.gaea.client.core.ui;

/** A finger moving at x, y (relative to the view). */
public class MoveEvent extends UiEvent {
	public int x;
	public int y;

	public MoveEvent(int x, int y) {
		this.type = 2;
		this.x = x;
		this.y = y;
	}
}
