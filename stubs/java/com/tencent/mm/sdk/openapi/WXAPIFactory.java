// Stand-in for the WeChat SDK (com.tencent.mm.sdk): creates the API object.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/**
	 * checkSignature is ignored here, whereas the SDK uses it to decide whether to verify the
	 * WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXAppStandIn(context, appId);
	}
}
