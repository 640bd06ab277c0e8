/*
 * Reuses MarketRequest's body and server address under APP_REPORT. It overrides onResponse so the
 * answer never reaches NativeAppManager's lists or any screen.
 */
package com.welmerex.gaea.client.statistics;

import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.nativeapp.data.MarketRequest;

import org.json.JSONException;

/** Tells the platform server (named by the settings) that an app of the market was taken. */
public class StatisticsReporter {
	/** request type of an app statistics report */
	public static final int APP_REPORT = 704;

	/** Posts {reqtype, appid, params: {appid, version, source}} on the network channel. */
	public static void report(String appId, String version, String source) {
		MarketRequest request = new MarketRequest() {
			public void onResponse() {
				// the server's answer carries nothing
			}
		};
		// appId is sent both at the top level and inside params.
		request.reqtype = APP_REPORT;
		request.appId = appId;
		try {
			request.params.put("appid", appId);
			request.params.put("version", version);
			request.params.put("source", source);
		} catch (JSONException e) {
		}
		// No context is passed with the report.
		ActionDispatcher.getInstance().dispatch(3, request, null);
	}
}
