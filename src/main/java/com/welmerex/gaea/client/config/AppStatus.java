package com.welmerex.gaea.client.config;

/** Install state of an app of the market (AppInfo.status); 0 is not installed. */
public class AppStatus {
	/** the app of the catalog is also found locally */
	public static final int SETUPED = 1;
	/** the app was found under the local nativeapps folder */
	public static final int LOCALSETUPED = 2;
}
