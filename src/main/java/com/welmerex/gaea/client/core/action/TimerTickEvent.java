/*
 * Carries only the id of the timer whose interval has just passed.
 */
package com.welmerex.gaea.client.core.action;

/** A timer's interval has passed (channel 1). */
public class TimerTickEvent {
	public int timerId;

	public TimerTickEvent(int timerId) {
		this.timerId = timerId;
	}
}
