/*
 * Both fields stay null until a view claims the press or the release.
 */
package com.welmerex.gaea.client.core.ui;

import com.welmerex.gaea.client.html.view.FormElement;

/** Which view took a touch: target the press, focused the release. */
public class HitResult {
	public FormElement target;
	public FormElement focused;
}
