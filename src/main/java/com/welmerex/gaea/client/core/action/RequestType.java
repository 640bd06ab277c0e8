/*
 * Single-value enum naming the one way a page view loads its page.
 */
package com.welmerex.gaea.client.core.action;

/** How a page view loads its page. */
public enum RequestType {
	ConnectServer
}
