package com.welmerex.gaea.client.nativeapp;

import android.util.Log;

/** Posted by AppDownloadThread when the app's folder was not found: the local app list is read again. */
class DownloadFailedRunnable implements Runnable {
    final AppDownloadThread thread;

    DownloadFailedRunnable(AppDownloadThread thread) {
        this.thread = thread;
    }

    public void run() {
        Log.i("AppDownloadThread", "app " + this.thread.appId + " not found");
        this.thread.manager.initApps();
    }
}
