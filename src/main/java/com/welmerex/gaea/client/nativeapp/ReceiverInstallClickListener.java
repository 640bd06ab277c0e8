/*
 * Click handler used by DetailButtonsUpdater that installs the selected app's package while a
 * freshly registered receiver waits for that package to be added or replaced.
 */
package com.welmerex.gaea.client.nativeapp;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.welmerex.gaea.client.util.FileHelper;

class ReceiverInstallClickListener implements View.OnClickListener
{
    final DetailButtonsUpdater owner;
    
    ReceiverInstallClickListener (DetailButtonsUpdater owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick (View view)
    {
        // Same flow as InstallClickListener: it registers a fresh receiver each click and ignores
        // registration failure, so the install below always runs.
        AppInstallBroadCastReceiver mReceiver = new AppInstallBroadCastReceiver();
        // selectedApp is read without a null check, so the button must only be wired while an app
        // is selected.
        String packageName =
                NativeAppDetialActivity.selectedApp.packageName;
        
        // The receiver matches the name as mapped by FileHelper.resolvePackageName, not the raw
        // value from config.xml.
        mReceiver.pendingPackageName = FileHelper.resolvePackageName(view.getContext(), packageName);
        
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // The package data scheme is needed for the filter to match package broadcasts, whose data
        // is a package: URI.
        filter.addDataScheme("package");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        try
        {
            view.getContext().registerReceiver(mReceiver, filter);
        }
        catch (Exception e)
        {
        }
        
        NativeAppManager.installApp(NativeAppDetialActivity.selectedApp.appId);
    }
    
}
