/*
 * Only url is set on construction; charset stays null and ownerId stays 0.
 */
package com.welmerex.gaea.client.html.dom;

/** A page to open: its address. */
public class PageRequest {

	public String url;
	public String charset;
	public int ownerId;

	public PageRequest(String url) {
		this.url = url;
	}
}
