package com.welmerex.gaea.client.nativeapp;

import android.content.Context;

import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.core.page.PageHolder;
import com.welmerex.gaea.client.util.BitmapUtil;
import com.welmerex.gaea.client.util.FileHelper;

import java.io.File;

/**
 * Checks off the UI thread whether the app's path exists and posts a success or failure runnable
 * to FileHelper.handler. It then resets the view of page 0.
 */
class AppDownloadThread extends Thread {
    final NativeAppManager manager;
    final String appId;
    final Context context;

    AppDownloadThread(NativeAppManager manager, String appId, Context context) {
        this.manager = manager;
        this.appId = appId;
        this.context = context;
    }

    @Override
    public void run() {

        String apkPath = FileHelper.buildPath("nativeapps", this.appId);
        File file = new File(apkPath);
        if(!BitmapUtil.fileExists(file)) {
            FileHelper.handler.post(new DownloadFailedRunnable(this));
        } else {
            FileHelper.handler.post(new DownloadSucceededRunnable(this));
        }

        // The posted runnables run later on the handler's thread, so they may run after this
        // reset.
        PageHolder pageHolder = (PageHolder)ActionDispatcher.getInstance().getPage(0);
        if(pageHolder != null && pageHolder.view != null) {
            pageHolder.view.reset();
        }

    }
}
