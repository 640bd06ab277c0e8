/*
 * Activity that boots the client. It registers itself as the current context and on the activity
 * stack, then initialises GlobalConfig with the screen height and whether it is being recreated.
 * Next it creates the page view, stores it as dispatcher slot 0 and shows it. Only then does it
 * prepare the opened-file table and load the home page, so slot 0 already exists when the first
 * page loads.
 */
package com.welmerex.gaea.client.core.page;

import android.app.Activity;
import android.os.Bundle;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.HtmlPageView;
import com.welmerex.gaea.client.view.OpenFileManager;

/** The main page window, the client's launcher: sets the client up and shows page holder 0. */
public class PageWindow extends Activity {

	public HtmlPageView pageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.setCurrentContext(this);
		AppContext.pushActivity(this);
		// A non-null savedInstanceState means the activity is being recreated, and GlobalConfig is
		// told so.
		GlobalConfig.getInstance().init(this, getResources().getDisplayMetrics().heightPixels,
				savedInstanceState != null);
		pageView = new HtmlPageView(this);
		// This slot-0 view is the same one that TimerRefreshAction and onTimer redraw.
		ActionDispatcher.getInstance().setPage(0, new PageHolder(this, pageView));
		setContentView(pageView);
		// runtime services: the table of the opened-file cache
		OpenFileManager.getInstance(this).createTable(this);
		// the home page of the settings
		pageView.loadHome();
	}

	public HtmlPage getPage() {
		return pageView.page;
	}

	/** Foreground timers 1001 and 1002: the page is drawn again. */
	public void onTimer(int timerId) {
		// Every timer id gets the same handling here: one redraw of the page view.
		pageView.invalidate();
	}
}
