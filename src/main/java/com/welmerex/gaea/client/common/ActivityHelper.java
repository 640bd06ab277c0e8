package com.welmerex.gaea.client.common;

import android.app.Activity;
import android.view.WindowManager;

import com.welmerex.gaea.client.config.GlobalConfig;

/** Window settings shared by the client's own screens. */
public class ActivityHelper {

	/** Full screen when the settings ask for it. */
	public static void applyWindowSettings(Activity activity) {
		if (GlobalConfig.getInstance().fullScreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
