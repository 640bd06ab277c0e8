/*
 * Each getter returns the default it is given, because no value is stored.
 */
package com.welmerex.gaea.client.view;

/** A state kept for a view of a page (a select menu's enabled flag and grid size); none is kept yet. */
public class ViewState {

	public boolean getBoolean(boolean defaultValue) {
		return defaultValue;
	}

	public int getInt(int defaultValue) {
		return defaultValue;
	}
}
