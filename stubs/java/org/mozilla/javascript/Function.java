// Stand-in for the client's script engine (a modified Rhino): a script function.
package org.mozilla.javascript;

public interface Function {
	/** Calls the function with these arguments. */
	Object call(Object[] args);
}
