package com.welmerex.gaea.client.html;

/** A loaded page of the main window. */
public class HtmlPage {
}
