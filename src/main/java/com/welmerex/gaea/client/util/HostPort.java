/*
 * Holds a host name and port number together as public fields, set once by the constructor.
 */
package com.welmerex.gaea.client.util;

/**
 * Host and port taken from a server address.
 */
public class HostPort {
	public String host;
	public int port;

	public HostPort(String host, int port) {
		this.host = host;
		this.port = port;
	}
}
