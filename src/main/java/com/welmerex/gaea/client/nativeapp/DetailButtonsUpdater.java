/*
 * Runnable that turns the detail screen into its installed state: the install button gets the
 * click-state background and starts the receiver-backed install, and the delete button gets a
 * delete handler and is shown.
 */
package com.welmerex.gaea.client.nativeapp;

import android.view.View;

import com.welmerex.gaea.client.util.FileHelper;

class DetailButtonsUpdater implements Runnable
{
    final NativeAppDetialActivity activity;
    
    DetailButtonsUpdater (NativeAppDetialActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run ()
    {
        // The drawable is looked up by name at run time through FileHelper.getResourceId, so the
        // name must match a drawable resource.
        this.activity.installButton.setBackgroundResource(FileHelper
                .getResourceId(this.activity,
                        "R.drawable.exmobi_native_install_click_bg"));
        this.activity.installButton
                .setOnClickListener(new ReceiverInstallClickListener(this));
        this.activity.deleteButton.setOnClickListener(new DeleteClickListener(this.activity));
        this.activity.deleteButton.setVisibility(View.VISIBLE);
    }
}
