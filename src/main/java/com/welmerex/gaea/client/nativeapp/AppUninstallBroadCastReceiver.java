/*
 * Handles the package-removal broadcast that NativeAppDetialActivity.uninstall registers it for.
 * It drops the matching AppInfo from NativeAppManager's list, and it posts a DetailActionUpdater
 * to the shared handler when the context is the detail activity. It reports success to JavaScript
 * only if a callback is pending for that same package, and it always ends by unregistering itself.
 */
package com.welmerex.gaea.client.nativeapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welmerex.gaea.client.config.AppInfo;
import com.welmerex.gaea.client.html.js.JSUtil;
import com.welmerex.gaea.client.util.FileHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class AppUninstallBroadCastReceiver extends BroadcastReceiver {
    public boolean callbackPending = false;
    public String pendingPackageName = "";
	public AppUninstallBroadCastReceiver(){
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = "";
		String dataString = intent.getDataString();
		packageName = dataString
				.replace("package:", "").trim();
		// Logged at error level so the removed package name shows in the log whatever the log
		// filter.
		Log.e("===AppUninstallBroadCastReceiver==", "packageName = "+packageName);
		NativeAppManager manager = NativeAppManager.getInstance();

		ArrayList apps = manager.getApps();
		Iterator it = apps.iterator();
		while (it.hasNext()) {
			AppInfo app = (AppInfo) it.next();
			if (app.packageName.equals(packageName)) {
				// The removal goes through the list rather than the iterator, and this works only
				// because the loop breaks straight after it.
				manager.getApps().remove(app);
				break;
			}
		}
		if(context instanceof NativeAppDetialActivity){
			NativeAppDetialActivity detialActivity = (NativeAppDetialActivity)context;
			Runnable r = new DetailActionUpdater(detialActivity);
			// The view update is handed to FileHelper.handler as a runnable instead of touching
			// the views inside onReceive.
			FileHelper.handler.post(r);
		}
		// only report back when the removed package is the one that was requested
		if (callbackPending) {
			if (pendingPackageName != null
					&& pendingPackageName.equals(packageName)) {
				JSUtil.ApkSuccessCallBack(packageName);
				// Both fields are reset together so a later, unrelated removal does not fire the
				// callback again.
				this.callbackPending = false;
				this.pendingPackageName = "";
			}
		}
		try{
			// Unregistering makes the receiver one-shot. A failure, such as the receiver already
			// being gone, is ignored.
			context.unregisterReceiver(AppUninstallBroadCastReceiver.this);
		}catch(Exception e){
			
		}	
	}
}
