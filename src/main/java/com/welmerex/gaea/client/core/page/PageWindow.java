package com.welmerex.gaea.client.core.page;

import android.app.Activity;
import android.os.Bundle;

import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.HtmlPageView;

/** The main page window, the client's launcher: sets the client up and shows page holder 0. */
public class PageWindow extends Activity {

	public HtmlPageView pageView;
	public HtmlPage page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageView = new HtmlPageView(this);
		ActionDispatcher.getInstance().setPage(0, new PageHolder(this, pageView));
		setContentView(pageView);
	}

	public HtmlPage getPage() {
		return page;
	}
}
