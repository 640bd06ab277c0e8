/*
 * Unlike Android, which passes onReceive the context the receiver was registered on, here even a
 * receiver registered on the application context gets the last resumed activity when one exists.
 */
package com.welmerex.gaea.runner;

import java.util.HashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

/**
 * Stand-in for the device's part Robolectric leaves out: on Android a receiver registered through
 * an activity gets that activity in onReceive; Robolectric hands it the sender's context, and its
 * activities share the application's ContextImpl. Here a receiver registered while an activity is
 * in front gets that activity. Named in robolectric.properties, for the start command and the tests.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ReceiverContextShadow extends ShadowContextImpl {

	@RealObject
	Context real;

	/** receiver -> the receiver registered for it, which hands it the registering context */
	private final HashMap<BroadcastReceiver, BroadcastReceiver> bridges = new HashMap<>();

	@Implementation
	protected Intent registerReceiver(final BroadcastReceiver receiver, IntentFilter filter) {
		Context registering = ReflectionHelpers.callInstanceMethod(this.real, "getOuterContext");
		for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
			registering = a;
		}
		final Context outer = registering;
		BroadcastReceiver bridge = new BroadcastReceiver() {
			public void onReceive(Context sender, Intent intent) {
				receiver.onReceive(outer, intent);
			}
		};
		this.bridges.put(receiver, bridge);
		return super.registerReceiver(bridge, filter);
	}

	@Implementation
	protected void unregisterReceiver(BroadcastReceiver receiver) {
		BroadcastReceiver bridge = this.bridges.remove(receiver);
		super.unregisterReceiver(bridge != null ? bridge : receiver);
	}
}
