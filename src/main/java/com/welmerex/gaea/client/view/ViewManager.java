/*
 * Process-wide store of ViewData, keyed by page key and element id. getInstance creates the single
 * instance on first use, initialize empties it, and putViewData and getViewData write and read the
 * shared map.
 */
package com.welmerex.gaea.client.view;

import java.util.HashMap;

import com.welmerex.gaea.client.html.view.FormElement;

/**
 * Keeps the view data of the pages' views.
 */
public class ViewManager {

	private static ViewManager instance;

	/**
	 * Keys have the form pageKey + "#" + id and values are ViewData; a second put for the same key
	 * replaces the first.
	 */
	public HashMap viewDatas = new HashMap();

	public static ViewManager getInstance() {
		if (instance == null) {
			instance = new ViewManager();
		}
		return instance;
	}

	/** Starts with no view data. */
	public void initialize() {
		this.viewDatas.clear();
	}

	/** View type of a page control (its tag's kind), the first key of its view data. */
	public int getViewType(FormElement view) {
		// The hash of the element's tag name, so all controls with the same tag get the same
		// number.
		return view.element.tagName.hashCode();
	}

	/** Keeps data (a style) for the views of a page's element id. */
	public void putViewData(String pageKey, String id, ViewData data) {
		this.viewDatas.put(pageKey + "#" + id, data);
	}

	/** The data kept for the element id of the page, null when there is none. */
	public ViewData getViewData(int viewType, String pageKey, String id) {
		// The lookup uses only the page key and id, so the view type passed in does not change
		// which data is found.
		return (ViewData) this.viewDatas.get(pageKey + "#" + id);
	}
}
