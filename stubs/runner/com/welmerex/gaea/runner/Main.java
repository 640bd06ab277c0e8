/*
 * Runs the client under Robolectric: run opens the launcher and the chosen activity, replays the
 * back and tap arguments in order, then prints the visible texts and saves a picture of the top
 * window. Unlike a device, clicks call performClick or performItemClick directly instead of
 * arriving as touches.
 */
package com.welmerex.gaea.runner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the device: runs the client under Robolectric for the README's start command.
 * Arguments:
 *   --activity CLASS    the activity to launch (default: the launcher, core.page.PageWindow)
 *   --extra KEY=VALUE   a string extra for that activity
 *   --tap NAME          a click on the view with that id name
 *   --tap X,Y           a touch (down, up) at X,Y on the page view
 *   --back              the device's back key
 *   --png FILE          where the picture of the last window goes (default target/screen.png)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Main {

	// Robolectric loads this class again in its own class loader: the arguments go through a property
	static final String ARGS = "gaea.runner.args";

	public static void main(String[] argv) {
		if (argv.length > 0 && argv[0].equals("weixin")) {
			// the WeChat objects' example (WeixinExample)
			WeixinExample.main(argv);
		}
		System.setProperty(ARGS, String.join("\n", argv));
		Result result = JUnitCore.runClasses(Main.class);
		if (!result.wasSuccessful()) {
			result.getFailures().forEach(f -> System.out.println(f.getTrace()));
			System.exit(1);
		}
		System.exit(0);
	}

	static final String LAUNCHER = "com.welmerex.gaea.client.core.page.PageWindow";

	ArrayList stack = new ArrayList();

	@Test
	public void run() throws Exception {
		String[] args = System.getProperty(ARGS, "").split("\n");
		String activity = LAUNCHER;
		String png = "target/screen.png";
		Intent intent = new Intent();
		for (int i = 0; i < args.length - 1; i++) {
			if (args[i].equals("--activity")) {
				activity = args[++i];
			} else if (args[i].equals("--extra")) {
				String[] kv = args[++i].split("=", 2);
				intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
			} else if (args[i].equals("--png")) {
				png = args[++i];
			}
		}
		// the device's storage lasts from one start to the next
		File device = new File("target/device").getAbsoluteFile();
		new File(device, "data").mkdirs();
		new File(device, "sdcard").mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(new File(device, "sdcard").toPath());
		RuntimeEnvironment.getApplication().getApplicationInfo().dataDir = new File(device, "data").getPath();
		// the packages installed earlier, then the platform server
		DevicePackages.start(device);
		intent.setClassName("com.welmerex.gaea.client", activity);
		if (!activity.equals(LAUNCHER)) {
			// as on the device, the launcher sets the client up before another window opens
			launch(new Intent().setClassName("com.welmerex.gaea.client", LAUNCHER));
		}
		launch(intent);
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--back")) {
				System.out.println("> back");
				top().onBackPressed();
				settle();
			} else if (args[i].equals("--tap") && i + 1 < args.length) {
				tap(args[++i]);
			} else if (args[i].startsWith("--")) {
				i++;
			}
		}
		show();
		if (top() != null) {
			View root = top().getWindow().getDecorView().getRootView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File out = new File(png);
			out.getAbsoluteFile().getParentFile().mkdirs();
			FileOutputStream stream = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
			System.out.println("picture: " + out.getAbsolutePath());
		}
	}

	Activity top() {
		return stack.isEmpty() ? null : (Activity) ((ActivityController) stack.get(stack.size() - 1)).get();
	}

	void launch(Intent intent) throws Exception {
		Class cls = Class.forName(intent.getComponent().getClassName());
		// The window below stays resumed when another opens, where Android would pause and stop it
		// first.
		ActivityController controller = Robolectric.buildActivity(cls, intent).setup();
		stack.add(controller);
		System.out.println("window opened: " + cls.getSimpleName());
		settle();
	}

	/** Lets the main looper and the client's threads run, following started and finished activities. */
	void settle() throws Exception {
		for (int round = 0; round < 40; round++) {
			// the device's clock moves on with the client's threads, so delayed messages (timers, animations) run
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Activity top = top();
			if (top != null) {
				Intent next = Shadows.shadowOf(top).getNextStartedActivity();
				// Only an intent that names its component opens a window. Android would also
				// resolve an implicit intent through intent filters; here such an intent is
				// dropped unless DevicePackages takes it.
				if (next != null && next.getComponent() != null) {
					launch(next);
					return;
				}
				// an install or uninstall Intent goes to the system's package installer
				if (next != null && DevicePackages.handle(next)) {
					continue;
				}
				if (top.isFinishing()) {
					System.out.println("window closed: " + top.getClass().getSimpleName());
					((ActivityController) stack.remove(stack.size() - 1)).pause().stop().destroy();
					if (top() != null) {
						((ActivityController) stack.get(stack.size() - 1)).restart().resume();
					}
					continue;
				}
			}
			Thread.sleep(50);
		}
	}

	void tap(String target) throws Exception {
		System.out.println("> tap " + target);
		Activity top = top();
		if (target.matches("\\d+,\\d+")) {
			String[] xy = target.split(",");
			View page = findPage(top.getWindow().getDecorView());
			float x = Float.parseFloat(xy[0]);
			float y = Float.parseFloat(xy[1]);
			// draw the frame a device shows before the touch: controls place their parts when drawn
			page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
			long now = SystemClock.uptimeMillis();
			// The touch goes straight to the page view in the page view's own coordinates, not
			// through the window's decor view as on a device.
			page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			settle();
			page.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
		} else {
			// NAME:INDEX taps the item at INDEX of the list or grid NAME
			int item = -1;
			if (target.matches(".+:\\d+")) {
				item = Integer.parseInt(target.substring(target.lastIndexOf(':') + 1));
				target = target.substring(0, target.lastIndexOf(':'));
			}
			int id = top.getResources().getIdentifier(target, "id", top.getPackageName());
			View view = top.findViewById(id);
			// a view not in the window is looked up in the dialog in front
			android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			if (view == null && dialog != null && dialog.isShowing()) {
				view = dialog.findViewById(id);
			}
			if (view == null) {
				System.out.println("no view " + target);
				return;
			}
			if (item >= 0 && view instanceof android.widget.AdapterView) {
				android.widget.AdapterView list = (android.widget.AdapterView) view;
				if (item < list.getAdapter().getCount()) {
					View row = list.getAdapter().getView(item, null, list);
					if (list.getOnItemClickListener() == null) {
						row.performClick();
					} else {
						list.performItemClick(row, item, list.getAdapter().getItemId(item));
					}
				} else {
					System.out.println("no item " + item + " in " + target);
				}
			} else {
				view.performClick();
			}
		}
		settle();
	}

	View findPage(View view) {
		if (view.getClass().getSimpleName().equals("HtmlPageView")) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findPage(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	void show() {
		Activity top = top();
		if (top == null) {
			return;
		}
		System.out.println("screen: " + top.getClass().getSimpleName());
		print(top.getWindow().getDecorView(), "");
		// the last message shown as a toast
		if (org.robolectric.shadows.ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
	}

	void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println(indent + "text: " + text);
			}
		}
		// a page view draws its text runs and select captions: print them too
		if (view instanceof com.welmerex.gaea.client.html.view.HtmlPageView) {
			java.util.ArrayList texts = ((com.welmerex.gaea.client.html.view.HtmlPageView) view).getTexts();
			for (int i = 0; i < texts.size(); i++) {
				System.out.println(indent + "text: " + texts.get(i));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
