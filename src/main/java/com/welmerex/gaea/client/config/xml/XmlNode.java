/*
 * Mutable tree node filled by XmlParser. Children keep document order, and attributes map names to
 * string values.
 */
package com.welmerex.gaea.client.config.xml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One element of a parsed XML document: name, attributes, text and child elements.
 */
public class XmlNode {

	public String name;
	public String text = "";
	public HashMap attributes = new HashMap();
	public ArrayList children = new ArrayList();

	public XmlNode(String name) {
		this.name = name;
	}

	/** First child element with this name, or null. */
	public XmlNode getChild(String name) {
		for (int i = 0; i < this.children.size(); i++) {
			XmlNode child = (XmlNode) this.children.get(i);
			// Names match exactly and with case, and the first match in document order wins.
			if (child.name.equals(name)) {
				return child;
			}
		}
		return null;
	}

	/** All child elements with this name. */
	public ArrayList getChildren(String name) {
		// Always returns a new list, empty when nothing matches; changing it does not touch the
		// tree.
		ArrayList result = new ArrayList();
		for (int i = 0; i < this.children.size(); i++) {
			XmlNode child = (XmlNode) this.children.get(i);
			if (child.name.equals(name)) {
				result.add(child);
			}
		}
		return result;
	}

	/** Attribute value, "" when absent. */
	public String getAttribute(String name) {
		String value = (String) this.attributes.get(name);
		// An absent attribute and an empty one both read as "", so callers cannot tell them apart.
		return value == null ? "" : value;
	}

	/** Text content of the element, "" when it has none. */
	public String getText() {
		return this.text;
	}

	/** Drops the children so the tree can be collected. */
	public void release() {
		// Recurses depth-first before clearing, so a very deep tree means deep recursion; the
		// node's name and text are kept.
		for (int i = 0; i < this.children.size(); i++) {
			((XmlNode) this.children.get(i)).release();
		}
		this.children.clear();
		this.attributes.clear();
	}
}
