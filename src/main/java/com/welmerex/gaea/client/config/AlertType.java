package com.welmerex.gaea.client.config;

/** Kind of a CustomAlertDialog: its icon, and whether it asks (OK and Cancel) or only tells. */
public enum AlertType {
	ALERT_INFO, ALERT_ASK, ALERT_ERROR
}
