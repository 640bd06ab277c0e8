/*
 * Static helpers for script host objects. One picks a script function out of a call's arguments.
 * The other calls the stored install or uninstall callback with the package name, and does nothing
 * when no callback is stored.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Function;

/**
 * Helpers of the script host objects.
 */
public class JSUtil {

	/** Script callback of an app install or uninstall. */
	public static Function apkCallBackFun;

	/** The argument at index when it is a script function, else null. */
	public static Function getParamFunction(Object[] params, int index) {
		// An index past the end of params throws ArrayIndexOutOfBoundsException rather than
		// returning null.
		return params[index] instanceof Function ? (Function) params[index] : null;
	}

	/** Tells the script callback that the package was installed or removed. */
	public static void ApkSuccessCallBack(String packageName) {
		if (apkCallBackFun != null) {
			apkCallBackFun.call(new Object[] { packageName });
		}
	}
}
