package com.welmerex.gaea.client.core.ui;

/** State of one draw pass of a page. */
public class DrawContext {
	/** A real paint (not a measuring pass). */
	public boolean isPaint = true;
}
