/*
 * Integer codes for a holder's mode, stored in PageHolder.mode as plain ints rather than as an
 * enum.
 */
package com.welmerex.gaea.client.core.action;

/** What a page holder shows and what its view does with the next page. */
public class ViewAction {
	public static final int ShowNcView = 1;
	public static final int showRemoveApp = 2;
}
