/*
 * readConfig reads the application meta-data, which is kept in config. loadGlobalConfig needs
 * config already set, while getChannel reads the manifest itself when config is still null.
 */
package com.welmerex.gaea.client.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welmerex.gaea.client.config.GlobalConfig;

/**
 * Values of the manifest's application meta-data.
 */
public class AppMetaUtil {

	public static Bundle config;

	/** The application's meta-data; an empty bundle when it has none. */
	public static Bundle readConfig(Context context) {
		// Any lookup failure, and missing meta-data, yields an empty bundle, so callers never get
		// null.
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData;
			}
		} catch (Exception e) {
		}
		return new Bundle();
	}

	/** Takes the app key from meta-data "appkey" (of config, read first) when there is one. */
	public static void loadGlobalConfig(Context context) {
		String appKey = config.getString("appkey");
		// An empty or absent key leaves the configured app key as it was.
		if (appKey != null && appKey.length() > 0) {
			GlobalConfig.getInstance().appKey = appKey;
		}
	}

	/** Distribution channel from meta-data "channel", "" when not given. */
	public static String getChannel(Context context) {
		Bundle meta = config != null ? config : readConfig(context);
		String channel = meta.getString("channel");
		return channel == null ? "" : channel;
	}
}
