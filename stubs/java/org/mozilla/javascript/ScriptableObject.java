// Stand-in for the client's script engine (a modified Rhino): base of the host objects,
// which keep the window object of their page in glob_.
package org.mozilla.javascript;

import com.welmerex.gaea.client.html.js.JSWindowValue;

public abstract class ScriptableObject {
	public JSWindowValue glob_;

	public abstract String getClassName();
}
