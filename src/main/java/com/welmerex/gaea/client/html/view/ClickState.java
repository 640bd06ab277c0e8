package com.welmerex.gaea.client.html.view;

/** Where the release of a press on a SelectView landed. */
public enum ClickState {
	/** No press to act on. */
	NOCLICK,
	/** The text box: the value popup shows. */
	RIGHTTEXTRECT,
	/** Elsewhere on the view: the option list opens. */
	VIEWRC
}
