/*
 * Base of all UI events: each subclass sets a numeric type in its constructor, and getType reads
 * it back.
 */
package com.welmerex.gaea.client.core.ui;

/**
 * An event handed to the views of a page.
 */
public class UiEvent {

	/** Folder of the image loader's disk cache: the process's temp folder (the app cache on a device). */
	public static String cacheDirPath = System.getProperty("java.io.tmpdir");

	/** Kind of event: 16 an item chosen, 11 a list result. */
	public int type;

	public int getType() {
		return this.type;
	}
}
