/*
 * Routes requests and events to their handlers by channel number. Page requests and popups go to a
 * page view, timer requests and actions go to TimerManager or to the action itself, and HTTP
 * requests go to a background send. The holder list is indexed by window, and slot 0 is the
 * fallback view whenever a request has no source control on a shown page. Network replies come
 * back through onResponse on the main thread whether or not the request succeeded.
 */
package com.welmerex.gaea.client.core.action;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.core.net.HttpRequest;
import com.welmerex.gaea.client.core.page.PageHolder;
import com.welmerex.gaea.client.core.ui.CloseWindowEvent;
import com.welmerex.gaea.client.core.ui.RenderRequest;
import com.welmerex.gaea.client.core.ui.RepaintEvent;
import com.welmerex.gaea.client.core.ui.ScrollEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.dom.PageRequest;
import com.welmerex.gaea.client.html.view.FormElement;
import com.welmerex.gaea.client.html.view.HtmlPageView;
import com.welmerex.gaea.client.data.SettingsBean;
import com.welmerex.gaea.client.util.BitmapUtil;
import com.welmerex.gaea.client.view.TimerManager;

/**
 * Hands requests and events to where they are handled. Channels: 0 the page, 1 the runtime,
 * 3 the network. Page holders are kept by index, 0 being the main window.
 */
public class ActionDispatcher {

	private static ActionDispatcher instance;

	/**
	 * Slots can hold null until they are set; setPage grows the list as needed.
	 */
	public ArrayList pages = new ArrayList();

	/**
	 * Synchronized, so concurrent first calls still share one instance.
	 */
	public static synchronized ActionDispatcher getInstance() {
		if (instance == null) {
			instance = new ActionDispatcher();
		}
		return instance;
	}

	public PageHolder getPage(int index) {
		// Any out-of-range index, negative ones included, gives null rather than throwing.
		if (index < 0 || index >= pages.size()) {
			return null;
		}
		return (PageHolder) pages.get(index);
	}

	public void setPage(int index, PageHolder holder) {
		// Gaps are filled with null so that any index can be set; setPage(2, h) on an empty list
		// leaves slots 0 and 1 null.
		while (pages.size() <= index) {
			pages.add(null);
		}
		pages.set(index, holder);
	}

	public void dispatch(int channel, Object request, Context context) {
		// channel 0, the page: a local page (a popup option list) or a page to load
		if (channel == 0) {
			// Only a RenderRequest carries a source control, so a PageRequest always goes to the
			// view of holder 0.
			HtmlPageView view = pageViewFor(request instanceof RenderRequest
					? ((RenderRequest) request).source : null);
			// When no view is found, the request is dropped without notice.
			if (view != null && request instanceof RenderRequest) {
				view.showPopup((RenderRequest) request);
			} else if (view != null && request instanceof PageRequest) {
				view.loadRequest((PageRequest) request);
			}
		}
		// channel 1, the runtime: timers and their work
		if (channel == 1) {
			// Request types not listed here are ignored on this channel.
			if (request instanceof StartTimerRequest) {
				TimerManager.getInstance().handleStartTimer((StartTimerRequest) request);
			} else if (request instanceof KillTimerRequest) {
				TimerManager.getInstance().handleKillTimer((KillTimerRequest) request);
			} else if (request instanceof TimerTickEvent) {
				TimerManager.getInstance().handleTimerTick((TimerTickEvent) request);
			} else if (request instanceof ShowMessageAction) {
				((ShowMessageAction) request).perform(context);
			} else if (request instanceof TimerRefreshAction) {
				((TimerRefreshAction) request).perform();
			}
		}
		// Channels other than 0, 1 and 3 do nothing here.
		if (channel == 3 && request instanceof HttpRequest) {
			send((HttpRequest) request);
		}
	}

	/**
	 * Connection for url: straight, or through the proxy of the settings, a gateway given the
	 * path and query with the original host in X-Online-Host.
	 */
	HttpURLConnection open(String url) throws IOException {
		SettingsBean setting = GlobalConfig.getSetting();
		// Missing settings, a disabled proxy or an empty proxy address all mean a direct
		// connection.
		if (setting == null || !setting.proxyEnable || setting.proxyIp == null
				|| setting.proxyIp.length() == 0) {
			return (HttpURLConnection) new URL(url).openConnection();
		}
		URL u = new URL(url);
		// getFile gives the path plus the query, and an empty one becomes "/" so that the request
		// line is valid. For example, a URL with host h, port 8080 and path /a?b=1 reaches the
		// proxy as /a?b=1 with X-Online-Host h:8080.
		String file = u.getFile().length() > 0 ? u.getFile() : "/";
		HttpURLConnection conn = (HttpURLConnection) new URL("http", setting.proxyIp,
				setting.proxyPort, file).openConnection();
		conn.setRequestProperty("X-Online-Host", u.getAuthority());
		return conn;
	}

	/** Channel 3: sends the request off the main thread, hands the answer back on it. */
	void send(final HttpRequest request) {
		// The Handler is bound to the main looper, so onResponse runs there whichever thread calls
		// send.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				// Cleared first, so a failed or non-200 reply leaves null for onResponse to check.
				request.response = null;
				try {
					HttpURLConnection conn = open(request.url);
					// Allows ten seconds to connect and thirty per read; a timeout lands in the
					// catch.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					String body = request.getBody();
					// A body turns the request into a JSON POST; without one it stays a GET.
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
						OutputStream out = conn.getOutputStream();
						// The body is encoded as UTF-8 to match the charset declared above.
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					// Only status 200 reads a body, decoded as UTF-8 whatever the server declares;
					// any other status leaves the response null.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						request.response = new String(BitmapUtil.readBytes(conn.getInputStream()), "UTF-8");
					}
					conn.disconnect();
				} catch (Exception e) {
					// Failures are only logged, and the callback below still runs.
					Log.e("ActionDispatcher", "request to " + request.url + " failed: " + e);
				}
				// Posted on every path, so the caller always hears back exactly once.
				handler.post(new Runnable() {
					public void run() {
						request.onResponse();
					}
				});
			}
		}.start();
	}

	/** The page view of the source control's page, else that of page holder 0. */
	HtmlPageView pageViewFor(FormElement source) {
		// Each step is null-checked, so a control not yet on a page, or on a page with no view,
		// falls back to holder 0; the result is null when holder 0 is absent.
		if (source != null && source.getPage() != null && source.getPage().view != null) {
			return source.getPage().view;
		}
		PageHolder holder = getPage(0);
		return holder == null ? null : holder.view;
	}

	public void postEvent(int channel, Object event, Context context) {
		// channel 0, the page: close the popup page, scroll a page
		if (channel == 0) {
			// Events start from holder 0's view, and a scroll switches to its own page's view when
			// that page has one. Other event types and channels are ignored.
			HtmlPageView view = pageViewFor(null);
			if (event instanceof ScrollEvent) {
				HtmlPage page = ((ScrollEvent) event).page;
				if (page != null && page.view != null) {
					view = page.view;
				}
				if (view != null) {
					view.scrollTo(page, ((ScrollEvent) event).offset);
				}
			} else if (event instanceof CloseWindowEvent && view != null) {
				// Closes the popup of holder 0's view only.
				view.closePopup();
			} else if (event instanceof RepaintEvent && ((RepaintEvent) event).page != null) {
				((RepaintEvent) event).page.repaint();
			}
		}
	}
}
