// Stand-in for the client's script engine (a modified Rhino): a script object made from JSON text.
package org.mozilla.javascript;

public class NativeJson {
	private String json;

	public NativeJson(String json) {
		this.json = json;
	}

	public String toString() {
		return json;
	}
}
