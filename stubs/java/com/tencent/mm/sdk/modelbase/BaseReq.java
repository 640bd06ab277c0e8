// Stand-in for the WeChat SDK (com.tencent.mm.sdk): base of a request sent to the WeChat app.
package com.tencent.mm.sdk.modelbase;

/**
 * This stub keeps only the type and transaction. The SDK's BaseReq also checks its arguments and
 * converts to and from a Bundle.
 */
public abstract class BaseReq {
	public String transaction;

	/** Command type carried to the app (1 auth, 2 message). */
	public abstract int getType();
}
