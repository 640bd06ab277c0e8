/*
 * Path-based I/O helpers. openStream is the single entry point that tells "assets:" paths from
 * plain files, and readText, loadBitmap and loadDrawable build on it and close what it opens. The
 * writers make parent folders first and report failure as false instead of throwing.
 */
package com.welmerex.gaea.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.config.GlobalConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reading and writing of client files; "assets:" paths are read from the APK's assets.
 */
public class BitmapUtil {

	public static final String ASSETS_PREFIX = "assets:";

	/** Opens a file or an "assets:" path; null when it does not exist. */
	public static InputStream openStream(String path, Context context) {
		if (path == null) {
			return null;
		}
		try {
			if (path.startsWith(ASSETS_PREFIX)) {
				String name = path.substring(ASSETS_PREFIX.length());
				while (name.startsWith("/")) {
					name = name.substring(1);
				}
				// Falls back to the application context when none is given.
				Context ctx = context != null ? context : AppContext.getContext();
				return ctx.getAssets().open(name);
			}
			File f = new File(path);
			// A folder or a missing file gives null rather than an exception.
			if (!f.isFile()) {
				return null;
			}
			return new FileInputStream(f);
		} catch (IOException e) {
			return null;
		}
	}

	/** Whole text (UTF-8) of a file or an "assets:" path; null when it can't be read. */
	public static String readText(String path, Context context) {
		InputStream is = openStream(path, context);
		if (is == null) {
			return null;
		}
		try {
			return new String(readBytes(is), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/** All bytes of the stream, which is closed afterwards. */
	public static byte[] readBytes(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closed even when reading fails, so callers such as readText need not close it.
			is.close();
		}
	}

	/** Writes the text (UTF-8), making the parent folders. */
	public static boolean writeText(String path, String text) {
		return writeBytes(new File(path), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** Writes the bytes, making the parent folders; false when it fails. */
	public static boolean writeBytes(File f, byte[] data) {
		// Parent folders are made first. The result of mkdirs is not checked, so a folder that
		// cannot be made shows up as a failed open and false.
		f.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Path under the client's root folder. */
	public static String resolvePath(String path) {
		return GlobalConfig.getRootPath() + path;
	}

	/** Adds every file and folder under dir (all levels) to files. */
	public static void collectFiles(String dir, ArrayList files) {
		File[] list = new File(dir).listFiles();
		if (list == null) {
			return;
		}
		// Depth first: a folder is added before its contents, so walking the list backwards meets
		// a folder's contents before the folder.
		for (int i = 0; i < list.length; i++) {
			files.add(list[i]);
			if (list[i].isDirectory()) {
				collectFiles(list[i].getPath(), files);
			}
		}
	}

	/** Decodes a file or an "assets:" path; null when it can't be read. */
	public static Bitmap loadBitmap(String path, Context context) {
		InputStream is = openStream(path, context);
		if (is == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	public static boolean fileExists(File file) {
		return file.exists();
	}

	/** The picture of a file, an "assets:" path or a path under the root folder; null when none. */
	public static android.graphics.drawable.Drawable loadDrawable(String path, Context context) {
		if (path == null || path.length() == 0) {
			return null;
		}
		// A path that is neither absolute nor an asset is taken relative to the root folder, e.g.
		// "a.png" becomes the root path followed by "a.png".
		if (!path.startsWith("/") && !path.startsWith(ASSETS_PREFIX)) {
			path = resolvePath(path);
		}
		Bitmap bitmap = loadBitmap(path, context);
		// The drawable takes the context's resources, so it is scaled for this display's density.
		return bitmap == null ? null : new android.graphics.drawable.BitmapDrawable(context.getResources(), bitmap);
	}
}
