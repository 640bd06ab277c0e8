/*
 * Lists the kinds a CustomAlertDialog can take; only one is defined.
 */
package com.welmerex.gaea.client.config;

/** Kind of a CustomAlertDialog: ALERT_ASK asks, with OK and Cancel. */
public enum AlertType {
	ALERT_ASK
}
