package com.welmerex.gaea.client.nativeapp;

import android.content.Context;

import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.core.page.PageHolder;
import com.welmerex.gaea.client.util.BitmapUtil;
import com.welmerex.gaea.client.util.FileHelper;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Downloads the app's package off the UI thread, checks whether the app's path exists and posts a success or failure runnable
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

        String appPath = FileHelper.buildPath("nativeapps", this.appId);
        File file = new File(appPath);
        if(!download(file) || !BitmapUtil.fileExists(file)) {
            FileHelper.handler.post(new DownloadFailedRunnable(this));
        } else {
            FileHelper.handler.post(new DownloadSucceededRunnable(this));
        }

        // The posted runnables run later on the handler's thread, so they may run after this
        // reset.
        PageHolder pageHolder = ActionDispatcher.getInstance().getPage(0);
        if(pageHolder.view != null) {
            pageHolder.view.reset();
        }

    }

    /**
     * Gets the app's package (config.xml, application.apk) from the platform server named by the
     * settings into dir; nothing is written unless both came.
     */
    boolean download(File dir) {
        try {
            byte[] config = fetch("config.xml");
            byte[] apk = fetch("application.apk");
            return config != null && apk != null
                    && BitmapUtil.writeBytes(new File(dir, "config.xml"), config)
                    && BitmapUtil.writeBytes(new File(dir, "application.apk"), apk);
        } catch (IOException e) {
            return false;
        }
    }

    byte[] fetch(String name) throws IOException {
        String url = GlobalConfig.getInstance().getServerUrl() + "?appid="
                + URLEncoder.encode(this.appId, "UTF-8") + "&file=" + name;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        try {
            if (conn.getResponseCode() != 200) {
                return null;
            }
            return BitmapUtil.readBytes(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }
}
