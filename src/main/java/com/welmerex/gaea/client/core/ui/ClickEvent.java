/*
 * Touch-down event of type 1. It carries a fresh HitResult in which a view can record the control
 * that took the press.
 */
package com.welmerex.gaea.client.core.ui;

/** A finger going down at x, y (relative to the view). */
public class ClickEvent extends UiEvent {
	public int x;
	public int y;
	public HitResult result = new HitResult();

	public ClickEvent(int x, int y) {
		this.type = 1;
		this.x = x;
		this.y = y;
	}
}
