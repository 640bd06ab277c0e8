// Stand-in for the client's script engine (a modified Rhino): value conversions the host objects call.
package org.mozilla.javascript;

public class Context {

	/** A script value as a string, as the engine prints it. */
	public static String toString(Object value) {
		return String.valueOf(value);
	}

	/** A script object (or JSON text) as JSON text; null for no value. */
	public static String jsonToString(Object value) {
		return value == null ? null : value.toString();
	}
}
