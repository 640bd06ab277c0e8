package com.welmerex.gaea.client.html.activity;

/**
 * How a page enters the screen when it opens.
 */
public enum OpenPageAnimation {
	slideleft
}
