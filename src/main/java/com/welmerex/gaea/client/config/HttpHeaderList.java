/*
 * A read-only view over two parallel lists in which name i matches value i. Indexes run from 0 to
 * size()-1, and any other index throws from ArrayList.
 */
package com.welmerex.gaea.client.config;

import java.util.ArrayList;

/**
 * Extra HTTP headers sent with every request, in order.
 */
public class HttpHeaderList {

	private ArrayList names = new ArrayList();
	private ArrayList values = new ArrayList();

	public int size() {
		return this.names.size();
	}

	public String getName(int i) {
		return (String) this.names.get(i);
	}

	public String getValue(int i) {
		return (String) this.values.get(i);
	}
}
