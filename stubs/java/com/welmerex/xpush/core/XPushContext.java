// Stand-in for the maker's push SDK (com.welmerex.xpush): only what the client calls.
package com.welmerex.xpush.core;

public class XPushContext {

	/** Cookie saved by the push service; null while the service has none. */
	public static CookieStore cookieStore = null;

	public static class CookieStore {
		public String cookie = "";
		public String saveTime = "0";

		public String getCookie() {
			return cookie;
		}

		public String getSaveTime() {
			return saveTime;
		}
	}
}
