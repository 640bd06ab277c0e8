/*
 * Drives TimerManager through ActionDispatcher with start and kill requests, the way the page
 * does, while the Robolectric main looper is advanced by hand so ticks come at known times. Each
 * HtmlTimerView counts its own ticks, and the tests compare that count after a set idle span. The
 * tests cover a repeating timer, a one-shot timer, ids outside the accepted ranges, the wrap of
 * the id counter and timer 1004.
 */
package com.welmerex.gaea.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.core.action.KillTimerLevel;
import com.welmerex.gaea.client.core.action.KillTimerRequest;
import com.welmerex.gaea.client.core.action.StartTimerRequest;
import com.welmerex.gaea.client.core.page.PageWindow;
import com.welmerex.gaea.client.html.view.HtmlTimerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerManagerTest {

	@Before
	public void setUp() {
		// Dropping the shared instance resets the id counter and any timers left by an earlier
		// test. An activity is then built before any request is dispatched.
		TimerManager.instance = null;
		Robolectric.buildActivity(PageWindow.class).setup();
	}

	private void start(int id, boolean repeat, HtmlTimerView owner) {
		StartTimerRequest req = new StartTimerRequest();
		req.timerId = id;
		// Every timer fires each 100 ms, so a repeating timer idled for 350 ms ticks 3 times, at
		// 100, 200 and 300.
		req.interval = 100;
		req.repeat = repeat;
		req.owner = owner;
		ActionDispatcher.getInstance().dispatch(1, req, AppContext.getContext());
	}

	private void kill(int id) {
		KillTimerRequest req = new KillTimerRequest();
		req.level = KillTimerLevel.KILLTIMELEVEL_KILLTIMEBYIDONLY;
		req.timerId = id;
		ActionDispatcher.getInstance().dispatch(1, req, AppContext.getContext());
	}

	private void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs the messages due in that span.
		// Without this call no tick is delivered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void repeatingBackgroundTimerTicksUntilKilledById() {
		HtmlTimerView owner = new HtmlTimerView();
		int id = TimerManager.getInstance().getNextTimerId();
		start(id, true, owner);
		idle(350);
		assertEquals(3, owner.ticks);
		kill(id);
		// A further 500 ms, five more periods, must add no tick after the kill.
		idle(500);
		assertEquals(3, owner.ticks);
	}

	@Test
	public void oneShotTimerTicksOnceAndStopsItsOwner() {
		HtmlTimerView owner = new HtmlTimerView();
		start(TimerManager.getInstance().getNextTimerId(), false, owner);
		// A repeating timer would tick 5 times in 500 ms. The one-shot timer ticks once and leaves
		// its owner's config disabled.
		idle(500);
		assertEquals(1, owner.ticks);
		assertFalse(owner.getTimerConfig().enabled);
	}

	@Test
	public void idsOutsideBothRangesAreIgnored() {
		HtmlTimerView running = new HtmlTimerView();
		HtmlTimerView outside = new HtmlTimerView();
		start(3000, true, running);
		start(2500, true, outside);
		idle(150);
		// a kill of 2500 changes nothing: the running timer keeps ticking
		kill(2500);
		idle(200);
		// 150 ms plus 200 ms makes 350 ms in all, which gives the running timer ticks at 100, 200
		// and 300. Id 2500 never ticks at all.
		assertEquals(3, running.ticks);
		assertEquals(0, outside.ticks);
		// ids run up to 9999, then start again at 3000
		TimerManager m = TimerManager.getInstance();
		int id = m.getNextTimerId();
		// The loop stops as soon as 9999 is handed out, so the next call shows the wrap.
		while (id != 9999) {
			id = m.getNextTimerId();
		}
		assertEquals(3000, m.getNextTimerId());
	}

	@Test
	public void timer1004RunsOnceEvenWhenRepeatIsAsked() {
		HtmlTimerView owner = new HtmlTimerView();
		// Repeat is asked, yet 1004 ticks once in 500 ms. Unlike the one-shot case, its owner's
		// config stays enabled.
		start(1004, true, owner);
		idle(500);
		assertEquals(1, owner.ticks);
		assertTrue(owner.getTimerConfig().enabled);
	}
}
