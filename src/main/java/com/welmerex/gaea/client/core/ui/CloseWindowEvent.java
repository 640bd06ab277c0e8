/*
 * Event of type 20; popup is false until the sender sets it.
 */
package com.welmerex.gaea.client.core.ui;

/** Closes the popup page in front (popup: the closing page is a popup). */
public class CloseWindowEvent extends UiEvent {
	public boolean popup;

	public CloseWindowEvent() {
		this.type = 20;
	}
}
