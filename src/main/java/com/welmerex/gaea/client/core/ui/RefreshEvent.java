/*
 * All three flags start false, and this class leaves type at 0.
 */
package com.welmerex.gaea.client.core.ui;

/** Asks the page to measure, lay out and/or paint again. */
public class RefreshEvent extends UiEvent {
	public boolean remeasure;
	public boolean relayout;
	public boolean repaint;
}
