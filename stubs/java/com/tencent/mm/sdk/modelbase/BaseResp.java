// Stand-in for the WeChat SDK (com.tencent.mm.sdk): base of the WeChat app's answer.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	/**
	 * Only errCode is kept here, while the SDK's BaseResp also carries errStr and the transaction.
	 */
	public int errCode;
}
