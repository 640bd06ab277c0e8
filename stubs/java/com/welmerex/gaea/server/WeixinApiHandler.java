// Stand-in for the WeChat API server (api.weixin.qq.com, paths /sns/...), part of the platform
// server stand-in: each answer is computed from the request, the code given and the tokens issued.
package com.welmerex.gaea.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeixinApiHandler implements HttpHandler {

	private HashMap tokens = new HashMap(); // access token -> openid
	private HashMap refreshTokens = new HashMap(); // refresh token -> appid + " " + openid
	private int issued = 0;

	/**
	 * Tokens issued here never expire even though expires_in says 7200 seconds, unlike the WeChat
	 * API, where an access token lapses after that time.
	 */
	public synchronized void handle(HttpExchange ex) throws IOException {
		HashMap q = PlatformServer.query(ex);
		String path = ex.getRequestURI().getPath();
		String json;
		try {
			if (path.equals("/sns/oauth2/access_token")) {
				json = accessToken(q);
			} else if (path.equals("/sns/oauth2/refresh_token")) {
				json = refreshToken(q);
			} else if (path.equals("/sns/auth")) {
				json = auth(q);
			} else if (path.equals("/sns/userinfo")) {
				json = userInfo(q);
			} else {
				json = error(40066, "invalid url");
			}
		} catch (Exception e) {
			json = error(-1, "system error");
		}
		PlatformServer.reply(ex, 200, json);
	}

	private String get(HashMap q, String key) {
		String v = (String) q.get(key);
		return v == null ? "" : v;
	}

	private String error(int code, String msg) {
		return "{\"errcode\":" + code + ",\"errmsg\":\"" + msg + "\"}";
	}

	private String hex(String text) {
		return String.format("%08x", text.hashCode());
	}

	/** A new access token for openid, and its refresh token. */
	private String issue(String appid, String openid, String refresh) throws Exception {
		issued++;
		String token = "ACCESS_" + hex(openid + "|" + issued) + hex(appid + issued);
		tokens.put(token, openid);
		if (refresh == null) {
			refresh = "REFRESH_" + hex(token) + hex(openid);
			refreshTokens.put(refresh, appid + " " + openid);
		}
		JSONObject o = new JSONObject();
		o.put("access_token", token);
		o.put("expires_in", 7200);
		o.put("refresh_token", refresh);
		o.put("openid", openid);
		o.put("scope", "snsapi_userinfo");
		return o.toString();
	}

	private String accessToken(HashMap q) throws Exception {
		String appid = get(q, "appid");
		String code = get(q, "code");
		// the user behind the code, one openid per app and user
		return issue(appid, "o" + hex(appid) + hex(code), null);
	}

	private String refreshToken(HashMap q) throws Exception {
		String refresh = get(q, "refresh_token");
		String owner = (String) refreshTokens.get(refresh);
		if (owner == null || !owner.startsWith(get(q, "appid") + " ")) {
			return error(40030, "invalid refresh_token");
		}
		return issue(get(q, "appid"), owner.substring(owner.indexOf(' ') + 1), refresh);
	}

	private String auth(HashMap q) {
		String openid = (String) tokens.get(get(q, "access_token"));
		if (openid == null) {
			return error(40001, "invalid credential, access_token is invalid or not latest");
		}
		if (!openid.equals(get(q, "openid"))) {
			return error(40003, "invalid openid");
		}
		return error(0, "ok");
	}

	private String userInfo(HashMap q) throws Exception {
		String check = auth(q);
		if (!check.startsWith("{\"errcode\":0,")) {
			return check;
		}
		String openid = get(q, "openid");
		JSONObject o = new JSONObject();
		o.put("openid", openid);
		o.put("nickname", "user_" + openid.substring(openid.length() - 6));
		o.put("sex", (openid.hashCode() & 1) + 1);
		o.put("language", "zh_CN");
		o.put("province", "");
		o.put("city", "");
		o.put("country", "CN");
		o.put("headimgurl", "");
		o.put("privilege", new JSONArray());
		o.put("unionid", "u" + hex(openid));
		return o.toString();
	}
}
