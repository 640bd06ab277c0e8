/*
 * Two parallel lists kept in step: the value at index i belongs to the name at i, and repeated
 * names are all kept.
 */
package com.welmerex.gaea.client.config;

import java.util.ArrayList;

/** Collects the name=value pairs of a form submit, in order. */
public class FormValueSink {

	public ArrayList names = new ArrayList();
	public ArrayList values = new ArrayList();

	public void addValue(String name, String value) {
		this.names.add(name);
		this.values.add(value);
	}
}
