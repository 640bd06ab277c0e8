/*
 * Three plain strings; the time stays text, not a number.
 */
package com.welmerex.gaea.client.model;

/** One row of the opened-file cache: the url, the cached file and its time in seconds. */
public class OpenFileRecord {
	public String url;
	public String path;
	public String updateTime;
}
