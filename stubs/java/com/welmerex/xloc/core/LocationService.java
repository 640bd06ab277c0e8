// Stand-in for the maker's location SDK (com.welmerex.xloc): only what the client calls.
package com.welmerex.xloc.core;

import android.content.Context;

public class LocationService {

	public static void init(Context context) {
	}
}
