/*
 * Turns an image name into a bitmap. "R." names go through FileHelper.getResourceId and
 * decodeResource, anything else through BitmapUtil.openStream, and each decoded bitmap is cached
 * under its name.
 */
package com.welmerex.gaea.client.html.view;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welmerex.gaea.client.util.BitmapUtil;
import com.welmerex.gaea.client.util.FileHelper;

/** Loads the images of the controls (resource names "R.drawable.x" or files), kept once loaded. */
public class TextFormatter {

	public HashMap cache = new HashMap();

	public Bitmap load(String src, Context context) {
		if (src == null || src.length() == 0) {
			return null;
		}
		Bitmap b = (Bitmap) cache.get(src);
		if (b != null) {
			return b;
		}
		if (src.startsWith("R.")) {
			int id = FileHelper.getResourceId(context, src);
			if (id != 0) {
				b = BitmapFactory.decodeResource(context.getResources(), id);
			}
		} else {
			InputStream in = BitmapUtil.openStream(src, context);
			if (in != null) {
				b = BitmapFactory.decodeStream(in);
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		// Only successful decodes are cached, so a missing image is tried again on each call.
		if (b != null) {
			cache.put(src, b);
		}
		return b;
	}
}
