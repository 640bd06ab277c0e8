// Stand-in for the WeChat SDK and the WeChat app: takes each request and answers it as the app
// does, by starting the client's <package>.wxapi.WXEntryActivity with the answer in its extras.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAppStandIn implements IWXAPI {

	/** The last request the app accepted. */
	public static BaseReq lastReq;
	private static int issued = 0;

	private Context context;
	private String appId;
	private boolean registered = false;

	WXAppStandIn(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	public boolean registerApp(String appId) {
		this.appId = appId;
		this.registered = appId != null && appId.length() > 0;
		return this.registered;
	}

	public void unregisterApp() {
		this.registered = false;
	}

	public boolean isWXAppInstalled() {
		return true;
	}

	public boolean sendReq(BaseReq req) {
		if (!registered) {
			return false;
		}
		lastReq = req;
		final Intent intent = new Intent();
		String pkg = context.getPackageName();
		intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle b = new Bundle();
		b.putInt("_wxapi_command_type", req.getType());
		if (req instanceof SendAuth.Req) {
			SendAuth.Req auth = (SendAuth.Req) req;
			// the code the app issues for this app id and request
			b.putString("_wxapi_sendauth_resp_token", Integer.toHexString((appId + "|" + auth.scope + "|"
					+ auth.state + "|" + (++issued)).hashCode()));
			b.putString("_wxapi_sendauth_resp_state", auth.state);
		}
		intent.putExtras(b);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				context.startActivity(intent);
			}
		});
		return true;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		Bundle b = intent.getExtras();
		BaseResp resp;
		if (b.getInt("_wxapi_command_type") == 1) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = b.getString("_wxapi_sendauth_resp_token");
			auth.state = b.getString("_wxapi_sendauth_resp_state");
			auth.lang = "zh_CN";
			auth.country = "CN";
			resp = auth;
		} else {
			resp = new SendMessageToWX.Resp();
		}
		// errCode 0: the user went along
		handler.onResp(resp);
		return true;
	}
}
