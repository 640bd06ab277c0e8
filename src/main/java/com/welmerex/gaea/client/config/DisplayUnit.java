/*
 * Lists the two units an app's pages can declare; AppInfo starts at PX.
 */
package com.welmerex.gaea.client.config;

/** Unit of the sizes an app's pages are written in. */
public enum DisplayUnit {
	PX, DP
}
