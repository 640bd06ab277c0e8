/*
 * Stateless static helpers in three groups: parsing of numbers and resource names, paths and files
 * under GlobalConfig's root folder, and sizing, image and version helpers for page controls and
 * the native-app screens. Paths are built by plain string joins onto the root path. The parse
 * helpers trim their input and return the caller's default on null or bad text instead of
 * throwing. Sizes come either from GlobalConfig's scale factors or from the display density
 * through scale.
 */
package com.welmerex.gaea.client.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.graphics.Bitmap;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.config.AppInfo;
import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.config.Position;
import com.welmerex.gaea.client.config.TextStyle;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.FormElement;
import com.welmerex.gaea.client.html.view.OptionItem;
import com.welmerex.gaea.client.html.view.OptionText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * File, number and resource helpers used across the client.
 */
public class FileHelper {

	/** Resource id of a name written "R.type.name", looked up in R; 0 when there is none. */
	public static int getResourceId(Context context, String name) {
		if (name == null) {
			return 0;
		}
		// Only the exact three-part form is accepted: "R.drawable.icon" splits into R, drawable
		// and icon, while a name with more dots gives 0.
		String[] parts = name.split("\\.");
		if (parts.length != 3) {
			return 0;
		}
		try {
			// The type part picks the nested class R$drawable, R$id and so on, and that field's
			// static int is the id. Any reflection failure gives 0.
			Class c = Class.forName(R.class.getName() + "$" + parts[1]);
			return c.getField(parts[2]).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	public static int parseInt(String value, int defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		try {
			// Surrounding spaces are trimmed first, so " 42 " gives 42. Empty or non-numeric text
			// gives the default.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static long parseLong(String value, long defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** True when the two times lie at most the given number of days apart. */
	public static boolean isWithinDays(long time, long now, int days) {
		// 24L makes the product a long before it can overflow int. One day is 86,400,000 ms, and
		// the order of the two times does not matter.
		return Math.abs(now - time) <= days * 24L * 60 * 60 * 1000;
	}

	/** value measured on a screen baseWidth wide, scaled to screenWidth. */
	public static int scaleSize(int baseWidth, int value, int screenWidth) {
		// Multiplying before dividing keeps precision: 10 on a 240 base at 480 wide gives 10 * 480
		// / 240 = 20. A baseWidth of 0 throws ArithmeticException.
		return value * screenWidth / baseWidth;
	}

	/** value for a 240-wide screen, scaled to this screen. */
	public static int scaleValue(int value) {
		return (int) (value * GlobalConfig.getInstance().scaleByWidth);
	}

	/** MD5 of the text as lower-case hex. */
	public static String digest(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// null is hashed like the empty text, and the text is taken as UTF-8 bytes.
			byte[] bytes = md.digest((text == null ? "" : text).getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xff turns the signed byte into 0..255, so each byte becomes
				// exactly two hex digits, 32 for the whole MD5.
				sb.append(String.format("%02x", bytes[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String escapeXml(String text) {
		if (text == null) {
			return "";
		}
		// & is replaced first so that the & of the entities added later is not escaped again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	public static String unescapeXml(String text) {
		if (text == null) {
			return "";
		}
		// &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}

	/** Host and port of an address such as http://host:port/path; null if it has no host. */
	public static HostPort parseHostPort(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		// The default port follows the scheme: 443 for https, 80 for anything else, including no
		// scheme.
		int port = url.startsWith("https://") ? 443 : 80;
		int i = url.indexOf("://");
		String rest = i >= 0 ? url.substring(i + 3) : url;
		int slash = rest.indexOf('/');
		if (slash >= 0) {
			rest = rest.substring(0, slash);
		}
		int colon = rest.indexOf(':');
		if (colon >= 0) {
			// An explicit port wins, and a non-numeric one keeps the default. E.g. an https
			// address whose part after the scheme is "myhost:8443/x" gives host myhost and port
			// 8443.
			port = parseInt(rest.substring(colon + 1), port);
			rest = rest.substring(0, colon);
		}
		// No host text left means null.
		if (rest.length() == 0) {
			return null;
		}
		return new HostPort(rest, port);
	}

	/** versionName of the client package, "" if unknown. */
	public static String getSoftVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getRootPath() {
		return GlobalConfig.getRootPath();
	}

	/** <root>/data/<dir>/<name> */
	public static String getFilePath(String dir, String name) {
		return buildPath("data/" + dir, name);
	}

	/** <root><dir>/<name>; the asset of that path instead ("assets:/...") when only the assets have it. */
	public static String resolveDirectory(String dir, String name) {
		String path = buildPath(dir, name);
		// The APK asset of the same relative path is tried only when the file is missing under the
		// root and an application context exists. Opening and closing it at once just tests that
		// it exists.
		if (!new File(path).exists() && AppContext.getContext() != null) {
			try {
				AppContext.getContext().getAssets().open(dir + "/" + name).close();
				// The slash after the prefix is stripped again by BitmapUtil.openStream.
				return BitmapUtil.ASSETS_PREFIX + "/" + dir + "/" + name;
			} catch (IOException e) {
			}
		}
		return path;
	}

	/** A "sys:" path is under the root folder; other paths are returned as they are. */
	public static String resolvePath(String path) {
		if (path != null && path.startsWith("sys:")) {
			// E.g. "sys:img/a.png" becomes the root path followed by "img/a.png".
			return getRootPath() + path.substring(4);
		}
		return path;
	}

	/** name, or name_1, name_2 ... before its extension, whichever is not yet in dir. */
	public static String makeUniqueFileName(String dir, String name) {
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a leading-dot name whole, so ".profile" becomes ".profile_1". "a.txt"
		// becomes "a_1.txt", then "a_2.txt".
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		String result = name;
		// Each candidate is checked in dir until the first name not present there.
		for (int i = 1; new File(dir, result).exists(); i++) {
			result = base + "_" + i + ext;
		}
		return result;
	}

	public static boolean copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			// Copies 8 KB at a time. Any IOException, including a missing source, returns false.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/** path resolved against basePath (a page's app folder); defaultPath when path is empty. */
	public static String resolvePath(String basePath, String path, String defaultPath) {
		if (path == null || path.length() == 0) {
			return defaultPath;
		}
		// Absolute paths, paths with a colon past index 0, "cache@" names and an empty base are
		// all left as given.
		if (path.startsWith("/") || path.indexOf(':') > 0 || path.startsWith("cache@")
				|| basePath == null || basePath.length() == 0) {
			return path;
		}
		// Joins with exactly one slash: base "apps/x" and "img/a.png" give "apps/x/img/a.png".
		return basePath.endsWith("/") ? basePath + path : basePath + "/" + path;
	}

	/** The bitmap as PNG (for a .png path) or JPEG bytes; recycled afterwards when asked. */
	public static byte[] bitmapToBytes(Bitmap bmp, boolean recycle, String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only a ".png" ending, in any case, selects PNG. Every other path, and null, gives JPEG
		// at quality 85.
		boolean png = path != null && path.toLowerCase().endsWith(".png");
		bmp.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 85, out);
		// Recycling comes after compress, once the bytes are taken, so the caller must not draw
		// bmp afterwards.
		if (recycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	/** "/<appId>/<path>": a "res:" path of an app, below its folder. */
	public static String buildResPath(String appId, String path) {
		// All leading slashes go, so appId "a" with "//img/x.png" gives "/a/img/x.png".
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return "/" + appId + "/" + path;
	}

	/** Deletes the file, or the folder with all it holds. */
	public static boolean deleteFile(File file) {
		// Children go first because File.delete fails on a non-empty folder; a plain file lists
		// nothing and is deleted directly. Only the top delete's result is returned.
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				deleteFile(files[i]);
			}
		}
		return file.delete();
	}

	/** Size in bytes as text: "512 B", "1.5 KB", "2.3 MB". */
	public static String formatFileSize(long size) {
		// Under 1024 the exact count is shown, e.g. "1023 B".
		if (size < 1024) {
			return size + " B";
		}
		if (size < 1024 * 1024) {
			// Locale.US keeps the dot as decimal separator: 1536 gives "1.5 KB" and 1048576 gives
			// "1.0 MB".
			return String.format(Locale.US, "%.1f KB", size / 1024.0);
		}
		return String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024.0));
	}

	/** An app of the market server's answer, read under the keys AppInfo.toJson writes. */
	public static AppInfo jsonToAppInfo(JSONObject obj) {
		AppInfo app = new AppInfo();
		// Absent keys become "" and installed becomes false, so no field is left null.
		app.appId = obj.optString("appid", "");
		app.appName = obj.optString("appname", "");
		app.version = obj.optString("version", "");
		app.versionText = app.version;
		app.description = obj.optString("description", "");
		app.fileSizeText = obj.optString("size", "");
		app.packageName = obj.optString("packagename", "");
		app.source = obj.optString("source", "");
		app.installed = obj.optBoolean("installed", false);
		return app;
	}

	// page controls: sizes, images and popups

	/** Runs work posted by the page's views on the main thread. */
	public static Handler handler = new Handler(Looper.getMainLooper());

	/** dp to pixels on this display. */
	public static int scale(int dp) {
		// Adding 0.5 rounds to nearest: 45 dp at density 1.5 is 67.5, plus 0.5 gives 68.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** value for a 320-high screen, scaled to this screen. */
	public static int scaleHeight(int value) {
		return (int) (value * GlobalConfig.getInstance().scaleByHeight);
	}

	/** Width of the screen in pixels (the display's until the settings know it). */
	public static int getScreenWidth() {
		int w = GlobalConfig.getInstance().getScreenWidth();
		// A width of 0 or less from the settings falls back to the system display's width.
		return w > 0 ? w : Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/** Largest width a length may have: the screen's. */
	public static int getMaxWidth() {
		return getScreenWidth();
	}

	/** Largest height a length may have: the screen's. */
	public static int getMaxHeight() {
		int h = GlobalConfig.getInstance().getScreenHeight();
		return h > 0 ? h : Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/** Height of a line of text in the style. */
	public static int getFontHeight(TextStyle style) {
		Paint.FontMetricsInt fm = com.welmerex.gaea.client.config.Canvas.textPaint(0, style)
				.getFontMetricsInt();
		// ascent is negative, so the difference is the full line height: ascent -12 and descent 3
		// give 15.
		return fm.descent - fm.ascent;
	}

	/** The base font size times factor. */
	public static int computeFontSize(double factor, int base) {
		return (int) (factor * base);
	}

	/** How far a rounded corner of radius reaches into the box along its diagonal. */
	public static int cornerInset(int radius) {
		// 1 - sqrt(0.5) is about 0.293, so radius 10 gives 2 after truncation.
		return (int) (radius * (1 - Math.sqrt(0.5)));
	}

	/** A width x height rectangle in the middle of r. */
	public static Position centerRect(Position r, int width, int height) {
		// Centring on r = (0, 0, 100, 50) with 40 x 20 gives x 30, y 15. A box larger than r gets
		// negative offsets.
		return new Position(r.x + (r.width - width) / 2, r.y + (r.height - height) / 2, width, height);
	}

	/** Where a link opens: 1 a new window (_blank), 0 this one. */
	public static short parseLinkTarget(String target) {
		// Matched case-insensitively; null and every other value give 0.
		return (short) ("_blank".equalsIgnoreCase(target) ? 1 : 0);
	}

	/**
	 * Fills holder with the image src names (relative to the owner's page) or, without one, the
	 * built-in defaultKey; the picture itself is loaded when first drawn.
	 */
	public static void loadImage(String src, OptionText holder, FormElement owner, String defaultKey) {
		holder.hasSrc = src != null && src.length() > 0;
		// "R." names, and paths without an owning page, stay as given. Others go through the
		// page's resolveUrl.
		if (holder.hasSrc && !src.startsWith("R.") && owner != null && owner.getPage() != null) {
			src = owner.getPage().resolveUrl(src);
		}
		holder.src = holder.hasSrc ? src : "";
		holder.defaultSrc = defaultKey;
		// Exactly one of hasSrc, useDefault and noImage ends up true.
		holder.useDefault = !holder.hasSrc && defaultKey != null;
		holder.noImage = !holder.hasSrc && defaultKey == null;
		// imageLoaded follows whatever bitmap the holder already has; this method never loads or
		// clears one.
		holder.imageLoaded = holder.image != null;
	}

	/** Height of one row of an option list. */
	public static int optionHeight() {
		return scale(44);
	}

	/** Lays the option rows out one under another, width wide, with the selected mark at the right. */
	public static void layoutOptions(int width, ArrayList items, boolean multiple, boolean withIcon,
			int fontSize) {
		// Rows are at least 44 dp high and grow to the font size plus 16 dp.
		int h = Math.max(optionHeight(), fontSize + scale(16));
		int pad = scale(12);
		int icon = withIcon ? scale(20) : 0;
		int y = 0;
		for (int i = 0; i < items.size(); i++) {
			OptionItem item = (OptionItem) items.get(i);
			item.rect.set(new Position(0, y, width, h));
			item.textRect.set(new Position(pad, y, width - 2 * pad - icon, h));
			// E.g. at density 1, with width 200 and an icon, the text spans x 12 to 168 and the
			// 20-pixel icon sits at x 168, 12 below the top of a 44-pixel row.
			item.iconRect.set(new Position(width - pad - icon, y + (h - icon) / 2, icon, icon));
			y += h;
		}
	}

	/**
	 * Size and place of a popup option list of n items: 80% of the screen wide, as high as
	 * visibleCount rows (or n when fewer), in the middle of the page's view.
	 */
	public static void layoutPopup(Position popupSize, int n, int visibleCount, boolean multiple,
			ArrayList items, HtmlPage page) {
		int sw = getScreenWidth();
		int sh = getMaxHeight();
		// Once the page's view has been laid out, its size replaces the screen size.
		if (page != null && page.view != null && page.view.getWidth() > 0) {
			sw = page.view.getWidth();
			sh = page.view.getHeight();
		}
		// A visibleCount of 0 or less shows all rows.
		int rows = visibleCount > 0 ? Math.min(n, visibleCount) : n;
		popupSize.width = sw * 4 / 5;
		popupSize.height = rows * optionHeight();
		popupSize.x = (sw - popupSize.width) / 2;
		// E.g. a 480 x 800 view with 10 items, 5 visible, at density 1 gives a 384 x 220 list at x
		// 48, y 290. A list taller than the view is pinned to the top.
		popupSize.y = Math.max(0, (sh - popupSize.height) / 2);
	}

	/** The fields of text between sep characters, empty ones left out. */
	public static ArrayList split(String text, char sep) {
		ArrayList fields = new ArrayList();
		int start = 0;
		// Running i up to the length itself flushes the last field, so "a,,b," with ',' gives [a,
		// b]. text must not be null.
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || text.charAt(i) == sep) {
				if (i > start) {
					fields.add(text.substring(start, i));
				}
				start = i + 1;
			}
		}
		return fields;
	}

	/** The number before "em", defaultValue when there is none. */
	public static double parseEmValue(String text, double defaultValue) {
		int i = text.indexOf("em");
		// "1.5em" gives 1.5. Text without "em" is parsed whole, and non-numbers give the default.
		return parseDouble(i >= 0 ? text.substring(0, i) : text, defaultValue);
	}

	/** em in pixels: one em is the default font size (16dp). */
	public static int emToPixels(double em, boolean standard) {
		// One em is 16 dp, so 1.5 em at density 2 gives 48 pixels.
		return (int) (em * scale(16));
	}

	public static float parseFloat(String value, float defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static double parseDouble(String value, double defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** How a background image fills its box: 0 stretch, 1 tile, 2 center, 3 fit. */
	public static int parseFillMode(String mode, int defaultValue) {
		// Matched case-insensitively, with "repeat" as another name for tile; mode must not be
		// null.
		if (mode.equalsIgnoreCase("stretch")) {
			return 0;
		} else if (mode.equalsIgnoreCase("tile") || mode.equalsIgnoreCase("repeat")) {
			return 1;
		} else if (mode.equalsIgnoreCase("center")) {
			return 2;
		} else if (mode.equalsIgnoreCase("fit")) {
			return 3;
		}
		return defaultValue;
	}

	/** <root>/<dir>/<name> */
	public static String buildPath(String dir, String name) {
		// No separator is added between the root path and dir, so getFilePath("cache/icons", n)
		// yields the root path, then "data/cache/icons/", then n.
		return getRootPath() + dir + "/" + name;
	}

	// native apps (detail screen)

	/**
	 * Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing part counts
	 * as 0, a part that is no number is compared as text. Positive when a is newer than b.
	 */
	public static int compareVersion(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i].trim() : "";
			String y = i < pb.length ? pb[i].trim() : "";
			// A missing or empty part counts as 0, so "1.0" equals "1". A part that is no number,
			// or is negative, becomes -1 here.
			long nx = parseLong(x.length() == 0 ? "0" : x, -1);
			long ny = parseLong(y.length() == 0 ? "0" : y, -1);
			// Parts compare as numbers when both parse: "1.10" vs "1.9" compares 10 with 9 and is
			// positive. Otherwise they compare as text, so "1.a" vs "1.2" is positive.
			int c = nx >= 0 && ny >= 0 ? Long.compare(nx, ny) : x.compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/** The package name as the device knows it: trimmed. */
	public static String resolvePackageName(Context context, String packageName) {
		return packageName.trim();
	}

	/** The text as a width x height barcode picture, black on white. */
	public static Bitmap createBarcode(String text, com.google.zxing.BarcodeFormat format, int width,
			int height) throws com.google.zxing.WriterException {
		java.util.Map hints = new java.util.HashMap();
		hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
		com.google.zxing.common.BitMatrix matrix = new com.google.zxing.MultiFormatWriter().encode(text,
				format, width, height, hints);
		// The pixels follow the matrix's own size rather than the requested one.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major order: the point x 1, y 2 in a 3-wide matrix is entry 7.
				pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
