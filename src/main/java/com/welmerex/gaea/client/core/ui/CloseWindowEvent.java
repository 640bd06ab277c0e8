package com.welmerex.gaea.client.core.ui;

/** Closes the popup page in front (b: the closing page is a popup). */
public class CloseWindowEvent extends UiEvent {
	public boolean b;

	public CloseWindowEvent() {
		this.type = 20;
	}
}
