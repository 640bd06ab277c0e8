package com.welmerex.gaea.client.statistics;

import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.core.net.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/** Tells the platform server (named by the settings) that an app of the market was taken. */
public class StatisticsReporter {
	/** request type of an app statistics report */
	public static final int APP_REPORT = 704;

	/** Posts {reqtype, appid, params: {appid, version, source}} on the network channel. */
	public static void report(String appId, String version, String source) {
		final JSONObject obj = new JSONObject();
		try {
			JSONObject params = new JSONObject();
			params.put("appid", appId);
			params.put("version", version);
			params.put("source", source);
			obj.put("reqtype", APP_REPORT);
			obj.put("appid", appId);
			obj.put("params", params);
		} catch (JSONException e) {
		}
		HttpRequest request = new HttpRequest(APP_REPORT) {
			public String getBody() {
				return obj.toString();
			}
		};
		request.url = GlobalConfig.getInstance().getServerUrl2();
		ActionDispatcher.getInstance().dispatch(3, request, null);
	}
}
