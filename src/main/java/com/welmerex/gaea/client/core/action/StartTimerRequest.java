/*
 * Plain data carrier naming a timer's id, its period, whether it repeats, and the TimerOwner it
 * belongs to.
 */
package com.welmerex.gaea.client.core.action;

import com.welmerex.gaea.client.html.view.TimerOwner;

/** Asks the TimerManager to start a timer (channel 1); interval in milliseconds. */
public class StartTimerRequest {
	public int timerId;
	public int interval;
	public boolean repeat;
	public TimerOwner owner;
}
