/*
 * Click handler that starts installing the selected app's downloaded package and, before that,
 * registers a receiver that watches for the package being added or replaced, so the install's
 * result can be noticed.
 */
package com.welmerex.gaea.client.nativeapp;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.welmerex.gaea.client.util.FileHelper;

class InstallClickListener implements View.OnClickListener
{
    final NativeAppDetialActivity activity;
    
    InstallClickListener (NativeAppDetialActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick (View view)
    {
        AppInstallBroadCastReceiver mReceiver = new AppInstallBroadCastReceiver();
        // selectedApp is read without a check, so an app must be selected before this button can
        // be clicked.
        String packageName = NativeAppDetialActivity.selectedApp.packageName;
        
        // The receiver is told which package to wait for, using the name as
        // FileHelper.resolvePackageName maps it.
        mReceiver.pendingPackageName = FileHelper.resolvePackageName(view.getContext(), packageName);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry package: data URIs, and a filter without this scheme would not
        // match them.
        filter.addDataScheme("package");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        // Registration errors are ignored so that the install below still runs.
        try
        {
            view.getContext().registerReceiver(mReceiver, filter);
        }
        catch (Exception e)
        {
        }
        
        // installApp opens the system installer on the app's application.apk under the nativeapps
        // folder.
        NativeAppManager.installApp(NativeAppDetialActivity.selectedApp.appId);
    }
}
