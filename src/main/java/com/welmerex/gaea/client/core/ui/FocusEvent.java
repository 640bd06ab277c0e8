/*
 * Touch-up event of type 3, with its own fresh HitResult for recording the control that received
 * the release.
 */
package com.welmerex.gaea.client.core.ui;

/** A finger going up at x, y (relative to the view). */
public class FocusEvent extends UiEvent {
	public int x;
	public int y;
	public HitResult result = new HitResult();

	public FocusEvent(int x, int y) {
		this.type = 3;
		this.x = x;
		this.y = y;
	}
}
