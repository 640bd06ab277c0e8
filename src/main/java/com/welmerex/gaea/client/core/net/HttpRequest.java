/*
 * Describes one network request and, once it completes, its answer. The base class always sends
 * GET, because getBody returns null. It forwards the finished request to JSWeixinUtil.handler,
 * using reqtype as the message code. A subclass can override getBody to send a POST body, or
 * override onResponse to route the answer somewhere else.
 */
package com.welmerex.gaea.client.core.net;

import com.welmerex.gaea.client.html.js.JSWeixinUtil;

/**
 * One request of the network channel (3) of ActionDispatcher: sent off the main thread to url,
 * its answer put in response and handed back on the main thread to onResponse.
 */
public class HttpRequest {

	/**
	 * Request type; onResponse also passes it to JSWeixinUtil.handler as the message code.
	 */
	public int reqtype;
	public String url;
	/** Text of the answer; null when the request failed. */
	public Object response;

	public HttpRequest(int reqtype) {
		this.reqtype = reqtype;
	}

	/** Body sent with POST; null sends a GET. */
	public String getBody() {
		return null;
	}

	/** Runs on the main thread once the answer (or the failure) is known. */
	public void onResponse() {
		// plain requests are JSWeixinUtil's WeChat API calls (601-604): the answer goes to the
		// script object by its request type
		JSWeixinUtil.handler.obtainMessage(reqtype, this).sendToTarget();
	}
}
