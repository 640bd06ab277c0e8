package com.welmerex.gaea.client.html.activity;

/**
 * How a push message is signalled: ring, vibration, both or neither.
 */
public enum PushNotifyManner {
	Ring, Vibrate, RingAndVibrate, Mute
}
