/*
 * Runnable that puts the detail screen into its apk-missing state: it hides install, swaps in the
 * manager's record for the app, marks its apk as missing and offers uninstall through the delete
 * button.
 */
package com.welmerex.gaea.client.nativeapp;

import android.view.View;

class DetailLoadRunnable implements Runnable
{
    final NativeAppDetialActivity activity;
    
    DetailLoadRunnable (NativeAppDetialActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run ()
    {
        this.activity.installButton.setVisibility(View.GONE);
        // Needs a non-null selectedApp whose id findApp can match, because both the old and the
        // new value are dereferenced with no null check.
        NativeAppDetialActivity.selectedApp =
                NativeAppManager.getInstance().findApp(
                        NativeAppDetialActivity.selectedApp.appId);
        NativeAppDetialActivity.selectedApp.apkMissing = true;
        // The listener gets the refreshed record, so uninstall works on the manager's copy and not
        // the earlier selection.
        this.activity.deleteButton.setOnClickListener(new UninstallClickListener(this.activity, NativeAppDetialActivity.selectedApp));
        this.activity.deleteButton.setVisibility(View.VISIBLE);
    }
}
