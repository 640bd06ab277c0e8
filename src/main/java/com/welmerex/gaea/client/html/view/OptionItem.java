/*
 * One option's attributes, its select-menu cell state and three rectangles, relative to the
 * control, that layout fills in. target defaults to '_blank' and method to 'get'; release only
 * empties the nested children.
 */
package com.welmerex.gaea.client.html.view;

import java.util.ArrayList;

import com.welmerex.gaea.client.config.Position;

/** One option of a select or menu, with the rectangles it was laid out in. */
public class OptionItem {

	public String value = "";
	public String caption = "";
	public String onclick = "";
	public String target = "_blank";
	public String urlType = "";
	public String fileName = "";
	public String method = "get";
	public String hint = "";
	public boolean disabled;
	public boolean selected;
	public boolean defaultSelected;
	public boolean checked;
	public boolean pressed;
	public int index;
	/**
	 * Nested items under this option, emptied by release.
	 */
	public ArrayList children = new ArrayList();

	// select menu (SelectMenuView) cells
	public String id = "";
	/** Frame the item's page opens in. */
	public String attrTarget = "";
	public boolean hidden;
	/** The item is the menu's current one. */
	public boolean current;
	public boolean menuSelected;
	/** Width of the caption, -1 until measured. */
	public int textWidth = -1;
	/** Rounded corners of the cell (CornerType). */
	public int corner;
	/**
	 * Backgrounds for the normal, pressed and current states, each created empty.
	 */
	public OptionText backgroundImage = new OptionText();
	public OptionText clickBackgroundImage = new OptionText();
	public OptionText currentBackgroundImage = new OptionText();

	/** Relative to the control: the whole row, its text and its mark. */
	public Position rect = new Position();
	public Position textRect = new Position();
	public Position iconRect = new Position();

	public void release() {
		this.children.clear();
	}
}
