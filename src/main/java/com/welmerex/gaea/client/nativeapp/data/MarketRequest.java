/*
 * Callers set reqtype, appId and params, then dispatch the request. getBody turns those fields
 * into the posted JSON. onResponse parses the answer into NativeAppManager and refreshes the
 * matching screen if it is current. Any reqtype other than APP_LIST is handled as a category list.
 */
package com.welmerex.gaea.client.nativeapp.data;

import android.content.Context;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.core.net.HttpRequest;
import com.welmerex.gaea.client.nativeapp.NativeAppManager;
import com.welmerex.gaea.client.nativeapp.NativeAppMarkActivity;
import com.welmerex.gaea.client.nativeapp.NativeCategoryDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the market of the platform server, posted as JSON {reqtype, appid, params} to
 * the server named by the settings. The answer fills NativeAppManager's lists and the screen in
 * front shows them.
 */
public class MarketRequest extends HttpRequest {
	/** the categories with their counts and the recommended apps */
	public static final int CATEGORY_LIST = 701;
	/** the apps of one category, params.appcategory */
	public static final int APP_LIST = 702;

	public String appId = "";
	public JSONObject params = new JSONObject();

	public MarketRequest() {
		// Category list by default; callers set reqtype after construction.
		super(CATEGORY_LIST);
		this.url = GlobalConfig.getInstance().getServerUrl();
	}

	public String getBody() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("reqtype", this.reqtype);
			obj.put("appid", this.appId);
			obj.put("params", this.params);
		} catch (JSONException e) {
		}
		return obj.toString();
	}

	public void onResponse() {
		JSONObject data = null;
		try {
			// An empty or unparsable answer leaves data null. The lists are then untouched, but
			// the screen is still refreshed.
			if (this.response != null) {
				data = new JSONObject((String) this.response);
			}
		} catch (JSONException e) {
		}
		Context current = AppContext.getCurrentContext();
		if (this.reqtype == APP_LIST) {
			if (data != null) {
				// The category name is read back from this request's own params, where
				// GridItemClickListener put it.
				NativeAppManager.getInstance().parseAppList(data, this.params.optString("appcategory"));
			}
			if (current instanceof NativeCategoryDetailActivity) {
				((NativeCategoryDetailActivity) current).refreshList();
			}
		} else {
			if (data != null) {
				NativeAppManager.getInstance().parseCategoryList(data);
			}
			if (current instanceof NativeAppMarkActivity) {
				((NativeAppMarkActivity) current).refreshAdapters();
			}
		}
	}
}
