/*
 * Holds the single colour value that a resolved background fills with.
 */
package com.welmerex.gaea.client.config;

/** The background a style resolves to: its fill colour. */
public class BackgroundDrawable {
	public int color;
}
