package com.welmerex.gaea.client.core.action;

import java.util.ArrayList;

import android.content.Context;

import com.welmerex.gaea.client.core.page.PageHolder;

/**
 * Hands requests and events to where they are handled. Channels: 0 the page, 1 the runtime,
 * 3 the network. Page holders are kept by index, 0 being the main window.
 */
public class ActionDispatcher {

	private static ActionDispatcher instance;

	public ArrayList pages = new ArrayList();

	public static synchronized ActionDispatcher getInstance() {
		if (instance == null) {
			instance = new ActionDispatcher();
		}
		return instance;
	}

	public PageHolder getPage(int index) {
		if (index < 0 || index >= pages.size()) {
			return null;
		}
		return (PageHolder) pages.get(index);
	}

	public void setPage(int index, PageHolder holder) {
		while (pages.size() <= index) {
			pages.add(null);
		}
		pages.set(index, holder);
	}

	public void dispatch(int channel, Object request, Context context) {
	}

	public void postEvent(int channel, Object event, Context context) {
	}
}
