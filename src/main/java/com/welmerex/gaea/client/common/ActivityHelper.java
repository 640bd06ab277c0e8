/*
 * Applies GlobalConfig's window choices to a client screen: a full-screen window flag, and for
 * pads, no title bar plus a landscape lock.
 */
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

	/** No title bar; pads in landscape. Called before setContentView. */
	public static void applyExtraSettings(Activity activity) {
		// Window features can only be requested before any content is added; requesting one
		// afterwards throws.
		activity.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		if (GlobalConfig.isPad) {
			activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
}
