// Stand-in for the Android support library's LocalBroadcastManager (support.v4.content, not
// served here): register and unregister. A receiver registered here is registered with its
// context, so the system's broadcasts it asks for (the package installer's PACKAGE_ADDED /
// PACKAGE_REMOVED) reach it, handed over with the context it was registered with (as Android
// hands a receiver its registering activity).
package support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

public class LocalBroadcastManager {

	/** One registration: receiver, the context it was registered with and its bridge there. */
	static class Entry {
		BroadcastReceiver receiver;
		Context context;
		/** registered with the context: forwards the system's broadcasts */
		BroadcastReceiver bridge;
	}

	private static final ArrayList entries = new ArrayList();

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
		e.context = this.context;
		e.bridge = new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				e.receiver.onReceive(e.context, intent);
			}
		};
		synchronized (entries) {
			entries.add(e);
		}
		this.context.registerReceiver(e.bridge, filter, Context.RECEIVER_EXPORTED);
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		synchronized (entries) {
			for (int i = entries.size() - 1; i >= 0; i--) {
				Entry e = (Entry) entries.get(i);
				if (e.receiver == receiver) {
					entries.remove(i);
					e.context.unregisterReceiver(e.bridge);
				}
			}
		}
	}
}
