/*
 * Callback that receives a popup's text together with its type and state values.
 */
package com.welmerex.gaea.client.config;

/** Gets the text of a popup when it closes. */
public interface PopupResultListener {
	void onResult(String text, Object type, int state);
}
