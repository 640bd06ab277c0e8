/*
 * Names the three scopes a timer kill can have, from a single timer id up to every timer.
 */
package com.welmerex.gaea.client.core.action;

/** What a KillTimerRequest stops: one timer by id, every normal timer, or all timers. */
public enum KillTimerLevel {
	KILLTIMELEVEL_KILLTIMEBYIDONLY,
	KILLTIMELEVEL_KILLALLNORMALTIME,
	KILLTIMELEVEL_KILLALLTIME
}
