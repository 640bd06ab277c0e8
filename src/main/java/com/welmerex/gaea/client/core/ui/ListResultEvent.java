/*
 * Fixes the type at 11 and keeps the chosen value exactly as given, null included.
 */
package com.welmerex.gaea.client.core.ui;

/** The answer of an option list: the value chosen (type 11). */
public class ListResultEvent extends UiEvent {
	public String value;

	public ListResultEvent(String value) {
		this.type = 11;
		this.value = value;
	}
}
