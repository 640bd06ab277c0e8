/*
 * Outcomes of a release on an open select menu, split into menu mode and list mode; NOCLICK means
 * nothing was chosen.
 */
package com.welmerex.gaea.client.html.view;

/** What the release on an open SelectMenuView chose; acted on after the release. */
public enum ClickType {
	NOCLICK,
	/** Menu mode: an item. */
	NORMLACELLONCLICK,
	/** Menu mode: beside the items, the menu hides. */
	NORMALHIDMENU,
	/** List mode: an item. */
	LISTCELLONCLICK,
	/** List mode: the cancel button. */
	LISTCANCELBTNVIEWRECT
}
