/*
 * Each call names its timer by an int id, and the owner's config says whether ticks count.
 */
package com.welmerex.gaea.client.html.view;

/** Something a background or foreground timer ticks. */
public interface TimerOwner {

	void onTimerTick(int timerId);

	void stopTimer(int timerId);

	TimerConfig getTimerConfig();
}
