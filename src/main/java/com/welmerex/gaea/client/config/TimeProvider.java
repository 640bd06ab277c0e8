/*
 * Gives whole seconds truncated from the millisecond clock, so 1500 ms gives 1.
 */
package com.welmerex.gaea.client.config;

/** The client's clock. */
public class TimeProvider {

	/** Now, in seconds since 1970. */
	public int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}
}
