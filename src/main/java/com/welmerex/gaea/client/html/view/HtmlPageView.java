package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.view.View;

/** The view that shows the page of a page holder. */
public class HtmlPageView extends View {

	public HtmlPageView(Context context) {
		super(context);
	}
}
