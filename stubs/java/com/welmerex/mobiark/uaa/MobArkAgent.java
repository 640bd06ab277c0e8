// Stand-in for the maker's analytics SDK (MobArk UAA): only the calls the client makes.
package com.welmerex.mobiark.uaa;

import android.app.Activity;
import android.view.WindowManager;

public class MobArkAgent {

	/** Turns on hardware drawing for the activity's window. */
	public static void setHardwareAccelerated(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}
}
