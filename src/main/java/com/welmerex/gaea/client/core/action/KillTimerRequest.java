/*
 * Plain data carrier holding the scope of a timer kill and the timer id that the scope may name.
 */
package com.welmerex.gaea.client.core.action;

/** Asks the TimerManager to stop timers (channel 1). */
public class KillTimerRequest {
	public KillTimerLevel level;
	public int timerId;
}
