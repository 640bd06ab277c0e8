/*
 * One flag, true by default, so a new owner's timer ticks until switched off.
 */
package com.welmerex.gaea.client.html.view;

/** Timer settings of a timer owner; a disabled timer's ticks are ignored. */
public class TimerConfig {
	public boolean enabled = true;
}
