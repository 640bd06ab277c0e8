/*
 * Runs the WeChat login flow for page scripts. getAuthCode sends a SendAuth request through the
 * SDK, and the other script functions build HTTPS requests to the sns endpoints to get, refresh or
 * check an access token or to fetch user info. Each function stores its second argument in a
 * static callback, so only the latest registration of each kind is kept, and it is shared by all
 * instances. The HTTP requests go to ActionDispatcher tagged 601 to 604, and their responses reach
 * the static handler, which cuts the text down to the outer braces and calls the matching
 * callback. The auth result comes back through executeCallback, which resets
 * WXEntryActivity.requestCode.
 */
package com.welmerex.gaea.client.html.js;

import android.os.Handler;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.core.net.HttpRequest;
import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSWeixinUtil extends ScriptableObject {

	public IWXAPI api;
	public static String APPID = "YOUR_WEIXIN_APP_ID"; // APPID
	public static String AppSecret = "YOUR_WEIXIN_APP_SECRET"; // AppSecret
	/**
	 * Written into WXEntryActivity.requestCode just before an auth request; executeCallback sets
	 * it back to -1.
	 */
	public static int loginCode = 11011;

	/* callback functions */
	public static Function getAuthCodeCallBackFun;
	/**
	 * Static, so a later registration from any instance replaces the earlier one before its
	 * response arrives.
	 */
	public static Function authAccessTokenCallBackFun;
	public static Function getAccessTokenCallBackFun;
	public static Function refreshAccessTokenCallBackFun;
	public static Function getUserInfoCallBackFun;

	// 处理回调线程
	public static final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			HttpRequest req = null;
			Object res = null;
			try {
				// msg.obj must be an HttpRequest; any exception here or in a callback is caught by
				// the empty catch at the end and dropped.
				req = (HttpRequest) msg.obj;
				res = req.response;
				if (res == null) {
					// A null response becomes a fixed string that contains no braces, so the
					// trimming below leaves it unchanged.
					res = "$!";
				}
				
				String json = Context.toString(res);
				Object[] obj = null;
				// The reqtype values match the requests built in this class: 601 access token, 602
				// token check, 603 refresh, 604 user info; any other value is ignored.
				switch (req.reqtype) {
					case 602: {
						// Keeps the text from the first brace to the last, e.g. cb({"a":1}) gives
						// {"a":1} after dropping "cb(" and ")".
						if(json != null && json.indexOf("{") >= 0) {
							json = json.substring(json.indexOf("{"),json.length());
							json = json.substring(0,json.lastIndexOf("}")+1);
						}
						if(authAccessTokenCallBackFun != null){
							obj = new Object[] { new NativeJson(json) };
							authAccessTokenCallBackFun.call(obj);
						}
					} break;
					case 601: {
						if(json != null && json.indexOf("{") >= 0) {
							json = json.substring(json.indexOf("{"),json.length());
							json = json.substring(0,json.lastIndexOf("}")+1);
						}
						if(getAccessTokenCallBackFun != null) {
							obj = new Object[] { new NativeJson(json) };
							getAccessTokenCallBackFun.call(obj);
						}
					} break;
					case 603: {
						if(json != null && json.indexOf("{") >= 0) {
							json = json.substring(json.indexOf("{"),json.length());
							json = json.substring(0,json.lastIndexOf("}")+1);
						}
						
						if (refreshAccessTokenCallBackFun != null) {
							obj = new Object[] { new NativeJson(json) };
							refreshAccessTokenCallBackFun.call(obj);
						}
					} break;
					case 604: {
						if(json != null && json.indexOf("{") >= 0) {
							json = json.substring(json.indexOf("{"),json.length());
							json = json.substring(0,json.lastIndexOf("}")+1);
						}
						if (getUserInfoCallBackFun != null) {
							obj = new Object[] { new NativeJson(json) };
							getUserInfoCallBackFun.call(obj);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Only a SendAuth.Resp is passed on, as JSON with errcode, code, state, lang and country; any
	 * other response type only resets requestCode.
	 */
	public static void executeCallback(BaseResp resp) {
		try {
			WXEntryActivity.requestCode = -1;
			if(resp != null){
				if(resp instanceof SendAuth.Resp){
					SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
					JSONObject json = new JSONObject();
					json.put("errcode", sendAuthResp.errCode);
					json.put("code", sendAuthResp.code);
					json.put("state", sendAuthResp.state);
					json.put("lang", sendAuthResp.lang);
					json.put("country", sendAuthResp.country);
					NativeJson obj = new NativeJson(json.toString());
					try {
						if(getAuthCodeCallBackFun != null) {
							Object[] o = new Object[] { obj };
							getAuthCodeCallBackFun.call(o);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * APPID and AppSecret are overwritten only by non-empty setting values; otherwise the previous
	 * static values stay.
	 */
	private void initWeiXinInfo() {
		api = null;
		if (GlobalConfig.getSetting() != null
				&& GlobalConfig.getSetting().weixinKey != null
				&& GlobalConfig.getSetting().weixinKey.length() > 0) {
			APPID = GlobalConfig.getSetting().weixinKey;
		}

		if (GlobalConfig.getSetting()  != null
				&& GlobalConfig.getSetting().weixinAppSecret != null
				&& GlobalConfig.getSetting().weixinAppSecret.length() > 0) {
			AppSecret = GlobalConfig.getSetting().weixinAppSecret;
		}
	}

	/**
	 * Settings are read before createWXAPI so the api object and registerApp use the configured
	 * APPID.
	 */
	public JSWeixinUtil(JSWindowValue glob_) {
		this.glob_ = glob_;
		initWeiXinInfo();
		if (this.glob_.page_ != null && this.glob_.page_.context != null) {
			api = WXAPIFactory.createWXAPI(this.glob_.page_.context, APPID, false);
		} else {
			api = WXAPIFactory.createWXAPI(AppContext.getContext(), APPID, false);
		}
		registerApp();
	}

	public JSWeixinUtil() {

	}
	
	/**
	 * Only stores glob_; api stays null and the settings are not read.
	 */
	public JSWeixinUtil(JSWindowValue glob_,Object[] parameter) {
		this.glob_ = glob_;
	}

	/**
	 * Acts only with exactly two arguments: a JSON object with scope and state, then the callback.
	 * The callback is stored even when the JSON is invalid or scope is empty, in which case no
	 * request goes out.
	 */
	public void jsFunction_getAuthCode(Object[] params) {
		if (params != null) {
			switch (params.length) {
				case 2: {
					String jsonstr = Context.jsonToString(params[0]);
					if (jsonstr != null && jsonstr.length() > 0) {
						JSONObject jsonObj = null;
						try {
							jsonObj = new JSONObject(jsonstr);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						if (jsonObj != null) {
							String scope = "";
							try {
								scope = jsonObj.getString("scope");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							String state = "";
							try {
								state = jsonObj.getString("state");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							if (scope != null && scope.length() > 0) {
								// requestCode is set before sendReq, so the value is already in
								// place when the response arrives.
								WXEntryActivity.requestCode = loginCode;
								SendAuth.Req req = new SendAuth.Req();
								req.scope = scope;
								req.state = state;
								api.sendReq(req);
							}
						}
					}

					getAuthCodeCallBackFun = JSUtil.getParamFunction(params, 1);
				} break;
				case 1: {
				} break;
			}
		}
	}

	public void jsFunction_getAccessToken(Object[] params) {
		if (params != null) {
			switch (params.length) {
				case 2: {

					// 第一个参数为json对象字符串
					String jsonstr = Context.jsonToString(params[0]);
					if (jsonstr != null && jsonstr.length() > 0) {
						JSONObject jsonObj = null;
						try {
							jsonObj = new JSONObject(jsonstr);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						if(jsonObj != null) {

							String code = "";
							try {
								code = jsonObj.getString("code");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							
							if(code!= null && code.length() > 0) {
								// The code is exchanged for a token; APPID, AppSecret and code are
								// joined into the query without URL encoding.
								String requestUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APPID + "&secret="+ AppSecret + "&code=" + code+ "&grant_type=authorization_code";
								HttpRequest req = new HttpRequest(601);
								req.url = requestUrl;
								// Tag 601 routes the response to getAccessTokenCallBackFun in the
								// handler.
								ActionDispatcher.getInstance().dispatch(3,req,AppContext.getContext());
							}
						}
					}

					getAccessTokenCallBackFun = JSUtil.getParamFunction(params,1);
				} break;
				case 1: {
				} break;
			}
		}
	}

	/**
	 * Unlike the other requests, there is no check for an empty string, and a missing
	 * refresh_token still sends the request with an empty value.
	 */
	public void jsFunction_refreshAccessToken(Object[] params) {

		if (params != null) {
			switch (params.length) {
				case 2: {

					// 第一个参数为json对象字符串
					String jsonstr = Context.jsonToString(params[0]);
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(jsonstr);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					if (jsonObj != null) {
						String refresh_token = "";
						try {
							refresh_token = jsonObj.getString("refresh_token");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						// The refresh URL carries only APPID and the token, not AppSecret.
						String requestUrl = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid="
								+ APPID
								+ "&grant_type=refresh_token&refresh_token="
								+ refresh_token;
						HttpRequest req = new HttpRequest(603);
						req.url = requestUrl;
						ActionDispatcher.getInstance().dispatch(3, req,AppContext.getContext());
					}

					refreshAccessTokenCallBackFun = JSUtil.getParamFunction(params, 1);
				} break;
				case 1: {

				} break;
			}
		}
	}

	/**
	 * Checks a token with access_token and openid; missing keys are sent as empty values, and tag
	 * 602 routes the reply to authAccessTokenCallBackFun.
	 */
	public void jsFunction_authAccessToken(Object[] params) {
		if (params != null) {
			switch (params.length) {
				case 2: {
					// 第一个参数为json对象字符串
					String jsonstr = Context.jsonToString(params[0]);
					if (jsonstr != null && jsonstr.length() > 0) {
						JSONObject jsonObj = null;
						try {
							jsonObj = new JSONObject(jsonstr);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						if(jsonObj != null){
							String access_token = "";
							try {
								access_token = jsonObj.getString("access_token");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							String openid = "";
							try {
								openid = jsonObj.getString("openid");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							String requestUrl = "https://api.weixin.qq.com/sns/auth?access_token=" + access_token + "&openid=" + openid;
							HttpRequest req = new HttpRequest(602);
							req.url = requestUrl;
							ActionDispatcher.getInstance().dispatch(3, req,AppContext.getContext());
						}
					}

					authAccessTokenCallBackFun = JSUtil.getParamFunction(params, 1);
				} break;
				case 1: {

				} break;
			}
		}
	}

	/**
	 * Fetches user info with access_token and openid; tag 604 routes the reply to
	 * getUserInfoCallBackFun.
	 */
	public void jsFunction_getUserInfo(Object[] params) {
		if (params != null) {
			switch (params.length) {
				case 2: {
					// 第一个参数为json对象字符串
					String jsonstr = Context.jsonToString(params[0]);
					if (jsonstr != null && jsonstr.length() > 0) {
						JSONObject jsonObj = null;
						try {
							jsonObj = new JSONObject(jsonstr);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						if(jsonObj != null) {
							String access_token = "";
							try {
								access_token = jsonObj.getString("access_token");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							String openid = "";
							try {
								openid = jsonObj.getString("openid");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							String requestUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
							HttpRequest req = new HttpRequest(604);
							req.url = requestUrl;
							ActionDispatcher.getInstance().dispatch(3, req,AppContext.getContext());
						}
					}

					getUserInfoCallBackFun = JSUtil.getParamFunction(params, 1);
				} break;
				case 1: {
				} break;
			}
		}
	}

	/**
	 * Does nothing when api is null, which is the case after either constructor that skips
	 * createWXAPI.
	 */
	public void registerApp() {
		if(api != null){
			api.registerApp(APPID);
		}
	}

	public void unRegisterApp() {
		if(api != null){
			api.unregisterApp();
		}
	}

	@Override
	public String getClassName() {

		return "JSWeixinUtil";
	}

}
