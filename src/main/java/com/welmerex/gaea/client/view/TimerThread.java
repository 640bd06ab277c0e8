/*
 * Runs OpenFileManager's file check once on this thread's own run, so start() must be called for
 * the check to stay off the caller's thread.
 */
package com.welmerex.gaea.client.view;

import com.welmerex.gaea.client.base.AppContext;

/** Timer 1003: checks the opened-file cache away from the main thread. */
public class TimerThread extends Thread {

	public TimerThread(TimerManager manager) {
	}

	public void run() {
		OpenFileManager.getInstance(AppContext.getContext()).checkFiles();
	}
}
