/*
 * Single-value enum; SettingsBean.closePageManner holds it and starts null.
 */
package com.welmerex.gaea.client.html.activity;

/**
 * How a page leaves the screen when it closes.
 */
public enum ClosePageAnimation {
	slideright
}
