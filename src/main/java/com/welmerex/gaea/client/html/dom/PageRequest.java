package com.welmerex.gaea.client.html.dom;

/** A page to open: its address, how to fetch it and where to show it. */
public class PageRequest {

	public String url;
	/** Script or listener named by the item (filename). */
	public String listener;
	/** Kind of address (urltype). */
	public String actionType;
	/** Where the page opens: 0 the same window, 1 a new one (_blank). */
	public short target;
	public String charset;
	public String method = "get";
	public int ownerId;

	public PageRequest(String url, String listener, String actionType, short target) {
		this.url = url;
		this.listener = listener;
		this.actionType = actionType;
		this.target = target;
	}
}
