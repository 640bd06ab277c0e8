/*
 * Acts only on OK. It deletes the folder named by the selected app's id under nativeapps, then
 * reads the local apps again before the screen refreshes, so the refresh sees the app gone.
 */
package com.welmerex.gaea.client.nativeapp;

import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.html.activity.CustomAlertDialog;
import com.welmerex.gaea.client.util.FileHelper;

import java.io.File;

/** OK of the delete question: removes the app's folder, reads the local apps again, refreshes. */
class DeleteConfirmListener implements CustomAlertDialog.OnButtonListener {
	final NativeAppDetialActivity activity;

	DeleteConfirmListener(NativeAppDetialActivity activity) {
		this.activity = activity;
	}

	public void onButton(int button) {
		if (button != CustomAlertDialog.BUTTON_OK) {
			return;
		}
		// selectedApp is the static that RecommendItemClickListener.openDetail set when this
		// screen opened.
		FileHelper.deleteFile(new File(GlobalConfig.getRootPath() + "nativeapps/"
				+ NativeAppDetialActivity.selectedApp.appId));
		NativeAppManager.getInstance().initApps();
		this.activity.refreshView();
	}
}
