/*
 * Runs on the main looper and sends the same message back to itself after each step, until the
 * SelectMenuView's showing or hiding flag is cleared. Each step changes contentRect by scrollStep
 * pixels. Growing stops at savedHeight. Shrinking stops at 0, then restores the saved rectangle,
 * clears the page's popup and calls dispatchClick.
 */
package com.welmerex.gaea.client.html.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Steps the show and hide animations of a SelectMenuView. Messages 1015 to 1017 grow the menu
 * (1015 menu under the control, 1016 menu over it, 1017 list) back to its saved size; 1018 to 1020
 * shrink it the same ways. When shrunk, the menu closes and its pending item's request opens.
 */
public class SelectAnimHandler extends Handler {

	private SelectMenuView view;

	public SelectAnimHandler(SelectMenuView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		SelectMenuView v = this.view;
		int what = msg.what;
		boolean growing = what >= 1015 && what <= 1017;
		boolean shrinking = what >= 1018 && what <= 1020;
		// A message left over after its flag was cleared ends the loop here.
		if ((growing && !v.showing) || (shrinking && !v.hiding)) {
			return;
		}
		// At least one pixel per step, so a scrollStep of 0 still ends the loop.
		int step = Math.max(1, v.scrollStep);
		if (growing) {
			// E.g. savedHeight 100 with a step of 30 gives heights 30, 60, 90 and then 100.
			v.contentRect.height = Math.min(v.savedHeight, v.contentRect.height + step);
			if (what != 1015) {
				// the menu over the control and the list grow upward
				v.contentRect.y = v.savedTop + v.savedHeight - v.contentRect.height;
			}
			if (v.contentRect.height >= v.savedHeight) {
				v.contentRect.y = v.savedTop;
				v.showing = false;
			}
		} else if (shrinking) {
			int old = v.contentRect.height;
			v.contentRect.height = Math.max(0, old - step);
			if (what != 1018) {
				// Moving the top down by the height removed keeps the bottom edge fixed, mirroring
				// the upward growth.
				v.contentRect.y += old - v.contentRect.height;
			}
			if (v.contentRect.height <= 0) {
				// closed: back to the full size for the next show, then the chosen item acts
				v.hiding = false;
				v.contentRect.y = v.savedTop;
				v.contentRect.height = v.savedHeight;
				if (what == 1020) {
					v.layoutItems();
				}
				v.getPage().activePopup = null;
				v.dispatchClick();
				v.postRepaint();
				return;
			}
		} else {
			return;
		}
		if (what == 1017 || what == 1020) {
			// list cells are placed from the list's top
			v.layoutItems();
		}
		v.postRepaint();
		if (v.hiding || v.showing) {
			sendEmptyMessage(what);
		}
	}
}
