/*
 * Click handler for the detail screen's launch action: with a selected app it drops the cached
 * entry and downloads that version again, and without one it does nothing.
 */
package com.welmerex.gaea.client.nativeapp;

import android.view.View;

class DetailLaunchClickListener implements View.OnClickListener
{
    final NativeAppDetialActivity activity;
    
    DetailLaunchClickListener (NativeAppDetialActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick (View view)
    {
        if (NativeAppDetialActivity.selectedApp != null)
        {
            // updateApp removes the first cached entry whose id matches ignoring case, then calls
            // startDownload with no callback.
            NativeAppManager.getInstance().updateApp(
                    NativeAppDetialActivity.selectedApp.appId,
                    NativeAppDetialActivity.selectedApp.version, this.activity);
        }
    }
    
}
