// Stand-in for the maker's location SDK (com.welmerex.xloc): a location task read from XML.
package com.welmerex.xloc.core;

import android.content.Context;

import java.io.InputStream;

public class LocationTask {

	public static LocationTask parse(Context context, InputStream is) {
		return new LocationTask();
	}

	public void start() {
	}
}
