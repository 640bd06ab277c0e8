package com.welmerex.gaea.client.html.view;

/** Defaults of the text runs of one page. */
class RenderContext {
	/** Colour a text style holds until it is given one. */
	public int defaultStyleColor;
	/** Colour index meaning "no own colour". */
	public int defaultColor;
}
