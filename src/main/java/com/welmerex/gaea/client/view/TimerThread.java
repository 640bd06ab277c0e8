package com.welmerex.gaea.client.view;

import com.welmerex.gaea.client.base.AppContext;

/** Timer 1003: checks the opened-file cache away from the main thread. */
public class TimerThread extends Thread {

	private TimerManager manager;

	public TimerThread(TimerManager manager) {
		this.manager = manager;
	}

	public void run() {
		if (AppContext.getContext() != null) {
			OpenFileManager.getInstance(AppContext.getContext()).checkFiles2();
		}
	}
}
