/*
 * Flattens an HTML fragment to plain text: br tags and closing p tags become newlines, then every
 * other tag is stripped and HtmlParser.unescape decodes what is left.
 */
package com.welmerex.gaea.client.html.text;

import com.welmerex.gaea.client.html.parser.HtmlParser;

/** Text written with HTML markup. */
public class HtmlTextUtil {

	/** Plain text of an HTML fragment: line breaks kept, tags dropped, entities decoded. */
	public static String convert(String html) {
		if (html == null) {
			return "";
		}
		String text = html.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("(?i)</p>", "\n");
		return HtmlParser.unescape(text.replaceAll("<[^>]*>", ""));
	}
}
