package com.welmerex.gaea.client.nativeapp;

import android.view.View;

import com.welmerex.gaea.client.statistics.StatisticsReporter;

class DetailActionClickListener implements View.OnClickListener
{
    final DetailActionUpdater owner;
    
    DetailActionClickListener (DetailActionUpdater owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick (View view)
    {
        // selectedApp is static and may be null. Without a selection this click does nothing;
        // otherwise it reports the app's id, version and source, then downloads the app.
        if (NativeAppDetialActivity.selectedApp != null)
        {
            StatisticsReporter.report(
                    NativeAppDetialActivity.selectedApp.appId,
                    NativeAppDetialActivity.selectedApp.version,
                    NativeAppDetialActivity.selectedApp.source);
            NativeAppManager.getInstance().startDownload(
                    NativeAppDetialActivity.selectedApp.appId,
                    NativeAppDetialActivity.selectedApp.version, this.owner.activity, null);
        }
    }
}
