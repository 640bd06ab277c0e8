/*
 * Handles a package broadcast after an install. It marks the matching entry in NativeAppManager's
 * app list as installed and deletes that app's downloaded package file. It refreshes the detail
 * screen when the receiving context is NativeAppDetialActivity, fires the pending JavaScript
 * success callback once, and then unregisters itself so each registration serves a single
 * broadcast.
 */
package com.welmerex.gaea.client.nativeapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.config.AppInfo;
import com.welmerex.gaea.client.html.js.JSUtil;

import java.io.File;
import java.util.ArrayList;

public class AppInstallBroadCastReceiver extends BroadcastReceiver {
    public String pendingPackageName = "";
    public boolean callbackPending = false;
	public AppInstallBroadCastReceiver(){
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getDataString();
		// getDataString gives a "package:<name>" URI, so removing the scheme leaves the bare name
		// that is compared with AppInfo.packageName.
		packageName = packageName.replace("package:", "").trim();
		ArrayList<AppInfo> apps = NativeAppManager.getInstance().getApps();
		for(AppInfo app : apps){
			if(app.packageName.equals(packageName)){
				app.installed = true;
				try{
					// the downloaded package file is no longer needed once installed
					File apkFile = new File(NativeAppManager.getApkPath(app.appId));
					apkFile.delete();
				}catch(Exception ex){
					
				}
				// Only the first entry with that package name is updated.
				break;
			}
		}
		if(context instanceof NativeAppDetialActivity){
			NativeAppDetialActivity installActivity = (NativeAppDetialActivity)context;
			installActivity.refreshDetail();
		}
		if(this.callbackPending){
			JSUtil.ApkSuccessCallBack(packageName);
			this.callbackPending = false;
		}
		try{
			// Unregistering here makes the receiver one-shot, and the exception from an already
			// removed registration is swallowed.
			context.unregisterReceiver(AppInstallBroadCastReceiver.this);
		}catch(Exception e){
			
		}
	}

}
