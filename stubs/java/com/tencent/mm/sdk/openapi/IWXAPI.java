// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the API object, with the names the client calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** unregisterApp (obfuscated name in the client's SDK build). */
	void a();

	/** isWXAppInstalled (obfuscated name in the client's SDK build). */
	boolean b();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
