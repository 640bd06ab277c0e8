/*
 * Single-pass, lenient XHTML reader. parse walks the text with a position cursor: it skips
 * comments and declarations, closes elements on end tags, opens them through readTag, and turns
 * text between tags into text nodes. A holding #document node collects the top level, and the
 * first element under it becomes doc.root with its parent cleared. Attribute names go through
 * keyOf, so only names in ATTRIBUTE_KEYS are kept. The cursor lives in instance fields, so two
 * threads must not share one parser at once.
 */
package com.welmerex.gaea.client.html.parser;

import java.util.HashMap;

import com.welmerex.gaea.client.html.dom.ElementNode;
import com.welmerex.gaea.client.html.dom.HtmlDocument;

/**
 * Reads a page's XHTML into ElementNodes. Attributes are stored under the numeric keys of
 * ATTRIBUTE_KEYS, the one table of attribute names to keys; a text run becomes a node of type 45
 * holding its text under 201. Unknown attributes are dropped.
 */
public class HtmlParser {

	/** Attribute name to the key the views read it under. */
	public static final HashMap ATTRIBUTE_KEYS = new HashMap();

	static {
		key("compact", 194);
		key("name", 200);
		// value and text share key 201, the key text nodes also use, so if a tag has both, the one
		// written last wins.
		key("value", 201);
		key("text", 201);
		key("id", 203);
		key("style", 205);
		key("class", 206);
		key("readonly", 215);
		key("onclick", 219);
		key("href", 220);
		key("disabled", 222);
		key("method", 224);
		key("title", 228);
		key("multiple", 231);
		key("selected", 232);
		key("caption", 233);
		key("target", 234);
		key("urltype", 287);
		key("filename", 357);
		key("placeholder", 382);
		key("shownumber", 766);
		key("native", 767);
		key("charset", 803);
		// select controls (SelectView, SelectMenuView)
		key("promptcolor", 197);
		key("prompt", 198);
		key("icon", 258);
		key("clickicon", 279);
		key("display", 610);
		key("mode", 663);
		key("currenticon", 665);
		key("orientation", 666);
		key("align", 727);
		key("layout", 734);
	}

	private static void key(String name, int key) {
		ATTRIBUTE_KEYS.put(name, Integer.valueOf(key));
	}

	/** The key of an attribute name, -1 for an unknown one. */
	public static int keyOf(String name) {
		Integer k = (Integer) ATTRIBUTE_KEYS.get(name.toLowerCase());
		return k == null ? -1 : k.intValue();
	}

	/**
	 * Tags that never hold children. The commas on both sides stop a name like "br" from matching
	 * inside a longer tag name.
	 */
	private static final String VOID_TAGS = ",br,img,input,meta,link,hr,";

	private String s;
	private int pos;

	/** Parses html into doc (doc.root set) and returns the first element. */
	public ElementNode parse(String html, HtmlDocument doc) {
		this.s = html == null ? "" : html;
		this.pos = 0;
		// Holding node for the top level; after the loop, its children are scanned for the first
		// element.
		ElementNode top = new ElementNode("#document", doc);
		ElementNode cur = top;
		while (pos < s.length()) {
			if (s.startsWith("<!--", pos)) {
				int e = s.indexOf("-->", pos);
				// An unclosed comment consumes the rest of the input.
				pos = e < 0 ? s.length() : e + 3;
			} else if (s.startsWith("<?", pos) || s.startsWith("<!", pos)) {
				int e = s.indexOf('>', pos);
				pos = e < 0 ? s.length() : e + 1;
			} else if (s.startsWith("</", pos)) {
				int e = s.indexOf('>', pos);
				// An end tag without '>' runs to the end of the input.
				String tag = s.substring(pos + 2, e < 0 ? s.length() : e).trim().toLowerCase();
				pos = e < 0 ? s.length() : e + 1;
				// close up to the matching open element
				ElementNode n = cur;
				// Walks up to the nearest open element with that name, and a stray end tag that
				// matches nothing is ignored. For example, in <div><p>x</div>, the </div> closes
				// both p and div.
				while (n != top && !n.tagName.equals(tag)) {
					n = n.parent;
				}
				if (n != top) {
					cur = n.parent;
				}
			} else if (s.charAt(pos) == '<' && pos + 1 < s.length()
					&& Character.isLetter(s.charAt(pos + 1))) {
				// A '<' followed by a letter opens a tag; any other '<' falls to the text branch.
				cur = readTag(cur, doc);
			} else {
				// The search starts at pos+1, so a lone '<' at pos is kept as text instead of
				// making the loop stall.
				int e = s.indexOf('<', pos + 1);
				if (e < 0) {
					e = s.length();
				}
				// Entities are decoded first, then each whitespace run is collapsed to a single
				// space.
				String text = collapse(unescape(s.substring(pos, e)));
				pos = e;
				// Whitespace-only runs are dropped; kept text is stored trimmed under key 201.
				if (text.trim().length() > 0) {
					ElementNode t = new ElementNode("#text", doc);
					t.type = ElementNode.TEXT;
					t.attributes.put(Integer.valueOf(201), text.trim());
					cur.addChild(t);
				}
			}
		}
		ElementNode first = null;
		// Only the first top-level element becomes root. Top-level text, and any later top-level
		// elements, cannot be reached from doc.root.
		for (int i = 0; i < top.getChildCount(); i++) {
			if (top.getChild(i).type == ElementNode.ELEMENT) {
				first = top.getChild(i);
				break;
			}
		}
		if (first != null) {
			// Cleared so the root does not point back at the holding #document node.
			first.parent = null;
		}
		doc.root = first;
		return first;
	}

	/** Reads an open tag at pos, adds it under cur and returns the element now open. */
	private ElementNode readTag(ElementNode cur, HtmlDocument doc) {
		// Skips the '<'; the tag name runs to whitespace, '>' or '/' and is lowercased.
		pos++;
		int start = pos;
		while (pos < s.length() && !Character.isWhitespace(s.charAt(pos)) && s.charAt(pos) != '>'
				&& s.charAt(pos) != '/') {
			pos++;
		}
		ElementNode el = new ElementNode(s.substring(start, pos).toLowerCase(), doc);
		boolean selfClosed = false;
		while (pos < s.length()) {
			char c = s.charAt(pos);
			if (c == '>') {
				pos++;
				break;
			} else if (c == '/') {
				// A '/' between attributes marks the tag as self-closed.
				selfClosed = true;
				pos++;
			} else if (Character.isWhitespace(c)) {
				pos++;
			} else {
				int ns = pos;
				while (pos < s.length() && "= \t\r\n/>".indexOf(s.charAt(pos)) < 0) {
					pos++;
				}
				String name = s.substring(ns, pos).toLowerCase();
				// A bare attribute takes its own name as its value. For example, <option selected>
				// stores "selected", which PropertyStore.getBoolean reads as true.
				String value = name;
				while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
					pos++;
				}
				if (pos < s.length() && s.charAt(pos) == '=') {
					pos++;
					while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
						pos++;
					}
					char q = pos < s.length() ? s.charAt(pos) : ' ';
					if (q == '"' || q == '\'') {
						// An unclosed quote takes the rest of the input as the value.
						int e = s.indexOf(q, pos + 1);
						if (e < 0) {
							e = s.length();
						}
						value = unescape(s.substring(pos + 1, e));
						// min keeps pos at the end of the input when the closing quote was
						// missing.
						pos = Math.min(s.length(), e + 1);
					} else {
						int vs = pos;
						// An unquoted value ends at whitespace or '>', so a '/' inside it stays
						// part of the value.
						while (pos < s.length() && " \t\r\n>".indexOf(s.charAt(pos)) < 0) {
							pos++;
						}
						value = unescape(s.substring(vs, pos));
					}
				}
				// Unknown names give -1 and are not stored.
				int k = keyOf(name);
				if (k >= 0) {
					el.attributes.put(Integer.valueOf(k), value);
				}
			}
		}
		// The element is added even when the input ends inside the tag.
		cur.addChild(el);
		// Void and self-closed tags leave cur unchanged, so the content that follows becomes their
		// sibling.
		if (selfClosed || VOID_TAGS.indexOf("," + el.tagName + ",") >= 0) {
			return cur;
		}
		return el;
	}

	private static String collapse(String text) {
		return text.replaceAll("\\s+", " ");
	}

	/** t with its character entities decoded. */
	public static String unescape(String t) {
		// Fast path: text without '&' is returned as is.
		if (t.indexOf('&') < 0) {
			return t;
		}
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < t.length()) {
			char c = t.charAt(i);
			int semi = c == '&' ? t.indexOf(';', i) : -1;
			// An entity is tried only when a ';' lies at most 9 characters after the '&'. "&amp;"
			// has its ';' 4 characters away and decodes, while an '&' with no ';' nearby is copied
			// as is.
			if (semi > i && semi - i < 10) {
				String ent = t.substring(i + 1, semi);
				String r = null;
				if (ent.equals("lt")) {
					r = "<";
				} else if (ent.equals("gt")) {
					r = ">";
				} else if (ent.equals("amp")) {
					r = "&";
				} else if (ent.equals("quot")) {
					r = "\"";
				} else if (ent.equals("apos")) {
					r = "'";
				} else if (ent.equals("nbsp")) {
					r = " ";
				} else if (ent.startsWith("#")) {
					try {
						// Accepts decimal or lowercase-x hex, so "#65" and "#x41" both give 'A'.
						// "#X41" fails to parse and is copied as text.
						int code = ent.startsWith("#x") ? Integer.parseInt(ent.substring(2), 16)
								: Integer.parseInt(ent.substring(1));
						r = String.valueOf((char) code);
					} catch (NumberFormatException e) {
						r = null;
					}
				}
				// Unknown or malformed entities fall through: the '&' is copied literally and
				// scanning resumes at the next character.
				if (r != null) {
					sb.append(r);
					i = semi + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
