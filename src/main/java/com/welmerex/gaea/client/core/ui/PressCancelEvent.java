/*
 * Event of type 4, carrying no data beyond its type.
 */
package com.welmerex.gaea.client.core.ui;

/** The press was taken over (a scroll): the release must not act. */
public class PressCancelEvent extends UiEvent {
	public PressCancelEvent() {
		this.type = 4;
	}
}
