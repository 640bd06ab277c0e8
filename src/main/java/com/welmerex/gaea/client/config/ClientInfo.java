/*
 * Derives the client's identifying names from the Android context, so builds with different
 * package names get separate root folders.
 */
package com.welmerex.gaea.client.config;

import android.content.Context;

/**
 * Names that identify this client on the device.
 */
public class ClientInfo {

	/** Name of the client's root folder on external storage: its package name. */
	public static String getRootDirName(Context context) {
		return context.getPackageName();
	}
}
