/*
 * Receives WeChat's answer intent, passes it to the SDK's handleIntent with this object as the
 * event handler, then closes at once. requestCode chooses the destination of each answer: a value
 * equal to JSWeixinUtil.loginCode sends it to the sign-in callback. Any other value treats it as a
 * share result for the shared JSWeixinInfo.weiXinInfo.
 */
package com.welmerex.gaea.client.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import com.welmerex.gaea.client.html.js.JSWeixinInfo;
import com.welmerex.gaea.client.html.js.JSWeixinUtil;

/**
 * Started by the WeChat app with its answer: a sign-in answer goes to JSWeixinUtil, a share
 * answer to the JSWeixinInfo that sent it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/** JSWeixinUtil.loginCode while a sign-in is pending, else -1. */
	public static int requestCode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, JSWeixinInfo.APPID, false).handleIntent(getIntent(), this);
		// Finishes right after handing over the intent, so the activity never stays on screen.
		finish();
	}

	public void onReq(BaseReq req) {
	}

	public void onResp(BaseResp resp) {
		if (requestCode == JSWeixinUtil.loginCode) {
			JSWeixinUtil.executeCallback(resp);
		} else {
			// The share answer's errCode is stored first, so the send callback can read it as the
			// result; requestCode is not reset here.
			JSWeixinInfo.weiXinInfo.result = resp.errCode;
			JSWeixinInfo.weiXinInfo.executeSendCallback();
		}
	}
}
