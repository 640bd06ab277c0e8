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
	public ArrayList children = new ArrayList();

	/** Relative to the control: the whole row, its text and its mark. */
	public Position rect = new Position();
	public Position textRect = new Position();
	public Position iconRect = new Position();

	public void release() {
		this.children.clear();
	}
}
