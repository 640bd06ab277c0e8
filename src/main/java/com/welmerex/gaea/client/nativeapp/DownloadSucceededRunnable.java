/*
 * Logs the found app and reads the local apps again. Only when the thread's context is a detail
 * screen does it run DetailButtonsUpdater on it directly; other contexts get no view change.
 */
package com.welmerex.gaea.client.nativeapp;

import android.util.Log;

/**
 * Posted by AppDownloadThread when the app's package was downloaded into its folder: the local
 * app list is read again and a detail screen that asked switches its buttons to Install and Delete.
 */
class DownloadSucceededRunnable implements Runnable {
    final AppDownloadThread thread;

    DownloadSucceededRunnable(AppDownloadThread thread) {
        this.thread = thread;
    }

    public void run() {
        Log.i("AppDownloadThread", "app " + this.thread.appId + " found");
        this.thread.manager.initApps();
        if (this.thread.context instanceof NativeAppDetialActivity) {
            new DetailButtonsUpdater((NativeAppDetialActivity) this.thread.context).run();
        }
    }
}
