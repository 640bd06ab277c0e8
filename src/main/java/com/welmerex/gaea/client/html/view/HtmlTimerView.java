/*
 * Counts ticks only while its TimerConfig is enabled; stopTimer just disables it, and both methods
 * ignore the timer id.
 */
package com.welmerex.gaea.client.html.view;

/** The timer of a page: counts its ticks until its timer is stopped. */
public class HtmlTimerView implements TimerOwner {

	public TimerConfig timerConfig = new TimerConfig();
	public int ticks;

	public void onTimerTick(int timerId) {
		if (this.timerConfig.enabled) {
			this.ticks++;
		}
	}

	public void stopTimer(int timerId) {
		this.timerConfig.enabled = false;
	}

	public TimerConfig getTimerConfig() {
		return this.timerConfig;
	}
}
