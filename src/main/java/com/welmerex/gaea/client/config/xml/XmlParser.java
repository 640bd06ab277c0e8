/*
 * Reads XML from a path or a string and builds an XmlNode tree in one pass over pull-parser
 * events, keeping the open elements on a stack. A start tag creates a node, attaches it to the
 * node on top of the stack and pushes it. Text is appended to the top node, and an end tag pops
 * it. Any parse failure is logged and returned as null.
 */
package com.welmerex.gaea.client.config.xml;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.welmerex.gaea.client.util.BitmapUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Builds an XmlNode tree from XML text with Android's XmlPullParser.
 */
public class XmlParser {

	/** Parses the file or "assets:" path; null when it is missing or not XML. */
	public static XmlNode parse(String path, Context context) {
		String text = BitmapUtil.readText(path, context);
		if (text == null) {
			return null;
		}
		return parse(text);
	}

	/** Parses XML text; returns the root element, or null when the text is not XML. */
	public static XmlNode parse(String text) {
		// A null text throws inside the try and so also gives null.
		try {
			XmlPullParser parser = Xml.newPullParser();
			// Whitespace before an XML declaration makes the document invalid, so the text is
			// trimmed first.
			parser.setInput(new StringReader(text.trim()));
			ArrayList stack = new ArrayList();
			XmlNode root = null;
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					XmlNode node = new XmlNode(parser.getName());
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						node.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					// The first start tag becomes the root, because well-formed XML has only one
					// top-level element.
					if (stack.isEmpty()) {
						root = node;
					} else {
						((XmlNode) stack.get(stack.size() - 1)).children.add(node);
					}
					stack.add(node);
				} else if (type == XmlPullParser.TEXT) {
					if (!stack.isEmpty()) {
						XmlNode node = (XmlNode) stack.get(stack.size() - 1);
						// Text can arrive in several events between child elements, so the pieces
						// are joined rather than replaced.
						node.text = node.text + parser.getText();
					}
				} else if (type == XmlPullParser.END_TAG) {
					XmlNode node = (XmlNode) stack.remove(stack.size() - 1);
					// Mixed content is trimmed when its element closes, which drops indentation
					// around the children; a leaf keeps its text exactly, spaces included.
					if (!node.children.isEmpty()) {
						node.text = node.text.trim();
					}
				}
				type = parser.next();
			}
			return root;
		} catch (Exception e) {
			Log.e("XmlParser", "parse(): " + e.getMessage());
			return null;
		}
	}
}
