/*
 * Posts a timer's tick to the main looper and, when it fires, dispatches a TimerTickEvent carrying
 * timerId on ActionDispatcher's runtime channel 1.
 */
package com.welmerex.gaea.client.config;

import android.os.Handler;
import android.os.Looper;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.core.action.TimerTickEvent;
import com.welmerex.gaea.client.html.view.TimerOwner;

/** One running timer: after interval ms a TimerTickEvent for its id is dispatched on the main thread. */
public class TimerInfo {

	private Handler handler = new Handler(Looper.getMainLooper());

	public int timerId;
	public int interval;
	public boolean repeat;
	public TimerOwner owner;

	private Runnable tick = new Runnable() {
		public void run() {
			// timerId is read when the tick fires, so the id set at that moment is the one sent.
			ActionDispatcher.getInstance().dispatch(1, new TimerTickEvent(timerId),
					AppContext.getContext());
		}
	};

	/** (Re)schedules the next tick. */
	public void start() {
		// Removing first means start never leaves two ticks queued. Each call posts exactly one
		// tick, and nothing in this class posts it again.
		this.handler.removeCallbacks(this.tick);
		this.handler.postDelayed(this.tick, this.interval);
	}

	public void stop() {
		this.handler.removeCallbacks(this.tick);
	}
}
