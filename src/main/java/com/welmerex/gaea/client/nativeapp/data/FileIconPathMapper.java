/*
 * Names each icon file by the MD5 of its address, so one address always maps to the same
 * 32-hex-digit file name.
 */
package com.welmerex.gaea.client.nativeapp.data;

import com.welmerex.gaea.client.util.FileHelper;

/** Where the icon of a market address is cached: <root>/data/cache/icons/<md5 of the address>. */
public class FileIconPathMapper {

	/** null for an empty address. */
	public static String getLocalPath(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		return FileHelper.getFilePath("cache/icons", FileHelper.digest(url));
	}
}
