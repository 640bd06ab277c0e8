/*
 * Lazily creates one shared instance that passes the installed native apps through from
 * NativeAppManager.
 */
package com.welmerex.gaea.client.common;

import java.util.ArrayList;

import com.welmerex.gaea.client.nativeapp.NativeAppManager;

/** The native apps installed on this client: those found under the nativeapps folder. */
public class InstalledAppManager {
	private static InstalledAppManager instance;

	public static InstalledAppManager getInstance() {
		if (instance == null) {
			instance = new InstalledAppManager();
		}
		return instance;
	}

	/** AppInfo of every locally installed app. */
	public ArrayList getInstalledApps() {
		// Each call asks NativeAppManager again; nothing is cached here.
		return NativeAppManager.getInstance().getApps();
	}
}
