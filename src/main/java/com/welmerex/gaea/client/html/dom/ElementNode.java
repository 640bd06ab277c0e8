/*
 * Tree node of a parsed page: an element or a text run, with numeric-keyed attributes, ordered
 * children, and links to its parent and document. addChild sets the child's parent pointer.
 * getChild returns null outside the valid range. find walks the subtree depth-first in document
 * order and returns the first match.
 */
package com.welmerex.gaea.client.html.dom;

import java.util.ArrayList;

/** A node of a parsed page: an element (type 1) or a text run (type 45, its text under 201). */
public class ElementNode {

	public static final int ELEMENT = 1;
	public static final int TEXT = 45;

	public String tagName;
	public int type = ELEMENT;
	public PropertyStore attributes = new PropertyStore();
	public ArrayList childNodes = new ArrayList();
	public ElementNode parent;
	public HtmlDocument document;

	public ElementNode(String tagName, HtmlDocument document) {
		this.tagName = tagName;
		this.document = document;
	}

	public int getType() {
		return this.type;
	}

	public int getChildCount() {
		return this.childNodes.size();
	}

	/** The child at index, null when there is none. */
	public ElementNode getChild(int index) {
		if (index < 0 || index >= this.childNodes.size()) {
			return null;
		}
		return (ElementNode) this.childNodes.get(index);
	}

	public void addChild(ElementNode child) {
		// Sets the new parent but does not remove the child from any earlier parent's list.
		child.parent = this;
		this.childNodes.add(child);
	}

	/** First element of that tag in this subtree (this node included), or null. */
	public ElementNode find(String tag) {
		// Tag comparison ignores case, and a null tagName never matches.
		if (tag.equalsIgnoreCase(this.tagName)) {
			return this;
		}
		for (int i = 0; i < this.childNodes.size(); i++) {
			ElementNode n = getChild(i).find(tag);
			if (n != null) {
				return n;
			}
		}
		return null;
	}
}
