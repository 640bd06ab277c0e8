package com.welmerex.gaea.client.nativeapp;

import android.view.View;

import com.welmerex.gaea.client.statistics.StatisticsReporter;

class DetailSetupClickListener implements View.OnClickListener
{
    final NativeAppDetialActivity activity;
    
    DetailSetupClickListener (NativeAppDetialActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick (View view)
    {
        // Without a selected app this is a no-op; otherwise it reports the app's id, version and
        // source, then downloads the app.
        if (NativeAppDetialActivity.selectedApp != null)
        {
            StatisticsReporter.report(
                    NativeAppDetialActivity.selectedApp.appId,
                    NativeAppDetialActivity.selectedApp.version,
                    NativeAppDetialActivity.selectedApp.source);
            NativeAppManager.getInstance().startDownload(
                    NativeAppDetialActivity.selectedApp.appId,
                    NativeAppDetialActivity.selectedApp.version, this.activity, null);
        }
    }
}
