/*
 * Same as CategoryTabListener, fixed to page 2 (local apps).
 */
package com.welmerex.gaea.client.nativeapp;

/** The local tab's label: page 2 of the market screen's flipper. */
public class LocalTabListener extends CategoryTabListener {

	public LocalTabListener(NativeAppMarkActivity activity) {
		super(activity, 2);
	}
}
