package com.welmerex.gaea.client.view;

/** A state kept for a view of a page (a select menu's enabled flag and grid size). */
public class ViewState {
	public Boolean flag;
	public Integer number;

	public boolean getBoolean(boolean defaultValue) {
		return flag == null ? defaultValue : flag.booleanValue();
	}

	public int getInt(int defaultValue) {
		return number == null ? defaultValue : number.intValue();
	}
}
