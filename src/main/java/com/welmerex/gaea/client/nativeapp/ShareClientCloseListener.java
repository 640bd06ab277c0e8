/*
 * Close handler for the share screen: it removes the activity from AppContext's stack, finishes it
 * and plays a slide-right transition.
 */
package com.welmerex.gaea.client.nativeapp;

import android.view.View;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.util.FileHelper;

class ShareClientCloseListener implements View.OnClickListener
{
    final NaiveShareClientActivity activity;
    
    ShareClientCloseListener (NaiveShareClientActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick (View view)
    {
        // The pop comes before finish so the stack no longer lists an activity that is closing.
        AppContext.popActivity(this.activity);
        this.activity.finish();
        // overridePendingTransition takes effect only when called right after finish, so it
        // follows that call.
        this.activity.overridePendingTransition(FileHelper.getResourceId(
                this.activity, "R.anim.exmobi_slide_right_in"),
                FileHelper.getResourceId(this.activity,
                        "R.anim.exmobi_slide_right_out"));
    }
}
