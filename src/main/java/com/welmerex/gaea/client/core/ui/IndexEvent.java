/*
 * Event of type 16; index starts at 0 and is set by the sender after construction.
 */
package com.welmerex.gaea.client.core.ui;

/** An item of a list was chosen (type 16). */
public class IndexEvent extends UiEvent {
	public int index;

	public IndexEvent() {
		this.type = 16;
	}
}
