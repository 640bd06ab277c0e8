package com.welmerex.gaea.client.nativeapp;

import android.util.Log;

/** Posted by AppDownloadThread when the app's folder was found: the local app list is read again. */
class DownloadSucceededRunnable implements Runnable {
    final AppDownloadThread thread;

    DownloadSucceededRunnable(AppDownloadThread thread) {
        this.thread = thread;
    }

    public void run() {
        Log.i("AppDownloadThread", "app " + this.thread.appId + " found");
        this.thread.manager.initApps();
    }
}
