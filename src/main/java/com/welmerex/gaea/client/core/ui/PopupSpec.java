/*
 * Plain description of one popup, read by PopupManager.draw. text and bounds start as an empty
 * string and a fresh Position, so neither is null when a caller sets only some of the fields.
 */
package com.welmerex.gaea.client.core.ui;

import com.welmerex.gaea.client.config.Position;
import com.welmerex.gaea.client.config.TextStyle;

/** A small popup of text over a control: its text, place (view coordinates) and look. */
public class PopupSpec {
	public String text = "";
	public Position bounds = new Position();
	/** The text keeps to the right when it is wider than the popup. */
	public boolean alignRight;
	public boolean multiLine;
	public int textColor;
	public TextStyle font;
	/** 1: the popup drops in; 0: it just shows. */
	public int animation;
}
