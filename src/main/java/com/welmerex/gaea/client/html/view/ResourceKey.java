/*
 * Names in "R.type.name" form that FileHelper.getResourceId turns into ids. A name absent from R
 * yields 0, and TextFormatter.load then returns null.
 */
package com.welmerex.gaea.client.html.view;

/** Built-in images of the controls, as resource names. */
public class ResourceKey {
	public static final String SYSTEM_IMAGE_OPTION_SELECTED = "R.drawable.exmobi_checkbox_overlay_selected";
	public static final String SYSTEM_SELECT_ICON = "R.drawable.exmobi_icon_arrowdown";
	public static final String SYSTEM_COMMON_OVERLAY = "R.drawable.exmobi_common_overlay";
	public static final String SYSTEM_COMMON_OVERLAY_CLICK = "R.drawable.exmobi_common_overlay_click";
}
