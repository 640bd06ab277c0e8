// Stand-in for the Android support library's LocalBroadcastManager (support.v4.content, not
// served here): register, unregister and send within the process. A receiver registered here is
// also registered with its context, so the system's broadcasts it asks for (the package
// installer's PACKAGE_ADDED / PACKAGE_REMOVED) reach it too, handed over with the context it
// was registered with (as Android hands a receiver its registering activity).
package support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocalBroadcastManager {

	/** One registration: receiver, filter and the context it was registered with. */
	static class Entry {
		BroadcastReceiver receiver;
		IntentFilter filter;
		Context context;
		/** registered with the context: forwards the system's broadcasts */
		BroadcastReceiver bridge;
	}

	private static final ArrayList entries = new ArrayList();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final Context context;

	private LocalBroadcastManager(Context context) {
		this.context = context;
	}

	public static LocalBroadcastManager getInstance(Context context) {
		return new LocalBroadcastManager(context);
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		final Entry e = new Entry();
		e.receiver = receiver;
		e.filter = filter;
		e.context = this.context;
		e.bridge = new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				e.receiver.onReceive(e.context, intent);
			}
		};
		synchronized (entries) {
			entries.add(e);
		}
		if (Build.VERSION.SDK_INT >= 33) {
			this.context.registerReceiver(e.bridge, filter, Context.RECEIVER_EXPORTED);
		} else {
			this.context.registerReceiver(e.bridge, filter);
		}
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		ArrayList removed = new ArrayList();
		synchronized (entries) {
			for (int i = entries.size() - 1; i >= 0; i--) {
				Entry e = (Entry) entries.get(i);
				if (e.receiver == receiver) {
					removed.add(entries.remove(i));
				}
			}
		}
		for (int i = 0; i < removed.size(); i++) {
			Entry e = (Entry) removed.get(i);
			try {
				e.context.unregisterReceiver(e.bridge);
			} catch (IllegalArgumentException ex) {
				// already unregistered from its context
			}
		}
	}

	/** Delivers the intent on the main thread to the receivers whose filter matches; false if none. */
	public boolean sendBroadcast(final Intent intent) {
		final ArrayList matched = matching(intent);
		if (matched.isEmpty()) {
			return false;
		}
		handler.post(new Runnable() {
			public void run() {
				deliver(matched, intent);
			}
		});
		return true;
	}

	ArrayList matching(Intent intent) {
		ArrayList matched = new ArrayList();
		synchronized (entries) {
			for (int i = 0; i < entries.size(); i++) {
				Entry e = (Entry) entries.get(i);
				if (e.filter.match(intent.getAction(), intent.getType(), intent.getScheme(),
						intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
					matched.add(e);
				}
			}
		}
		return matched;
	}

	static void deliver(ArrayList matched, Intent intent) {
		for (int i = 0; i < matched.size(); i++) {
			Entry e = (Entry) matched.get(i);
			boolean registered;
			synchronized (entries) {
				registered = entries.contains(e);
			}
			if (registered) {
				e.receiver.onReceive(e.context, intent);
			}
		}
	}
}
