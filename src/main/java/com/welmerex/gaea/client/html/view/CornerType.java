/*
 * Corner bit masks for rounding a menu cell. TOP is 1|2 and BOTTOM is 4|8, and each single corner
 * is one bit, so masks combine with | for the Canvas drawing calls.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.config.Canvas;

/** Which corners of a menu cell are rounded, as Canvas corner bits (1 top left, 2 top right, 4 bottom right, 8 bottom left). */
public class CornerType {
	public static final int TOP = 3;
	public static final int BOTTOM = 12;
	public static final int LEFT = Canvas.CORNERS_LEFT;
	public static final int RIGHT = Canvas.CORNERS_RIGHT;
	public static final int LEFT_TOP = 1;
	public static final int RIGHT_TOP = 2;
	public static final int LEFT_BOTTOM = 8;
	public static final int RIGHT_BOTTOM = 4;
}
