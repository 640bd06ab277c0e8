/*
 * Logs the missing app id, reads the local apps again through the download thread's manager, and
 * shows a long toast of the localized failure text in the thread's context.
 */
package com.welmerex.gaea.client.nativeapp;

import android.util.Log;
import android.widget.Toast;

import com.welmerex.gaea.client.config.ThemeConstants;

/**
 * Posted by AppDownloadThread when the download failed or the app's folder was not found: the
 * local app list is read again and the user is told.
 */
class DownloadFailedRunnable implements Runnable {
    final AppDownloadThread thread;

    DownloadFailedRunnable(AppDownloadThread thread) {
        this.thread = thread;
    }

    public void run() {
        Log.i("AppDownloadThread", "app " + this.thread.appId + " not found");
        this.thread.manager.initApps();
        // A toast needs a looper thread, hence this is posted rather than called from the download
        // thread.
        Toast.makeText(this.thread.context, ThemeConstants.getString(
                "exmobi_res_msg_directdownload_fail", this.thread.context), Toast.LENGTH_LONG).show();
    }
}
