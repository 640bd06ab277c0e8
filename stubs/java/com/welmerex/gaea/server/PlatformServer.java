// Stand-in for the platform server the client talks to (its market part): a small HTTP server
// on 127.0.0.1 answering from a catalog file given at its start.
package com.welmerex.gaea.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * POST /process/c with a JSON body {reqtype, appid, params}:
 *   701  {applicationcategory: [{appcategory, appnumber}], recommendapps: [app]}
 *   702  {applicationInfos: [app]} for params.appcategory
 *   704  {} for a statistics report params {appid, version, source}, kept in reports
 * GET /process/c?appid=ID&file=NAME: the app's package (servePackage).
 * An app is {appid, appname, version, description, size, artworkurl, installed, packagename,
 * source}; installed is
 * true only for apps whose id the client sent in params.applications.
 * The catalog file: {"apps": [{id, name, version, category, recommended, size, description, icon}]}.
 */
public class PlatformServer {

	private HttpServer server;
	private JSONArray apps;

	public PlatformServer(int port, File catalog) throws IOException, JSONException {
		this.apps = new JSONObject(new String(Files.readAllBytes(catalog.toPath()), "UTF-8"))
				.getJSONArray("apps");
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.server.createContext("/process/c", this::handle);
		// WeChat API (api.weixin.qq.com) asked through the client's proxy setting
		this.server.createContext("/sns/", new WeixinApiHandler());
		this.server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "platform-server");
			t.setDaemon(true);
			return t;
		}));
	}

	/** Starts a server on the port (0: any free one) answering from the catalog file. */
	public static PlatformServer start(int port, File catalog) throws IOException, JSONException {
		PlatformServer s = new PlatformServer(port, catalog);
		s.server.start();
		System.out.println("platform server: http://127.0.0.1:" + s.getPort() + " catalog "
				+ catalog.getPath() + " (" + s.apps.length() + " apps)");
		return s;
	}

	public int getPort() {
		return this.server.getAddress().getPort();
	}

	public void stop() {
		this.server.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException {
		if ("GET".equals(exchange.getRequestMethod())) {
			servePackage(exchange);
			return;
		}
		int code = 200;
		String answer;
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			in.transferTo(data);
			JSONObject body = new JSONObject(data.toString("UTF-8"));
			JSONObject result = answer(body.optInt("reqtype"), body.optJSONObject("params"));
			if (result == null) {
				code = 404;
				answer = "{}";
			} else {
				answer = result.toString();
			}
		} catch (JSONException e) {
			code = 400;
			answer = "{}";
		}
		reply(exchange, code, answer);
	}

	/** Sends the JSON answer with its status code. */
	static void reply(HttpExchange exchange, int code, String json) throws IOException {
		byte[] bytes = json.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The request's query parameters, decoded. */
	static HashMap query(HttpExchange exchange) throws IOException {
		HashMap q = new HashMap();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return q;
	}

	/** The answer to one request; null for a request type it does not know. */
	public JSONObject answer(int reqtype, JSONObject params) throws JSONException {
		if (params == null) {
			params = new JSONObject();
		}
		HashSet sent = new HashSet();
		JSONArray clientApps = params.optJSONArray("applications");
		for (int i = 0; clientApps != null && i < clientApps.length(); i++) {
			sent.add(clientApps.getJSONObject(i).optString("appid"));
		}
		JSONObject result = new JSONObject();
		if (reqtype == 701) {
			Map counts = new LinkedHashMap();
			JSONArray recommended = new JSONArray();
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				String category = app.optString("category");
				Integer n = (Integer) counts.get(category);
				counts.put(category, n == null ? 1 : n + 1);
				if (app.optBoolean("recommended")) {
					recommended.put(toClient(app, sent));
				}
			}
			JSONArray categories = new JSONArray();
			for (Object name : counts.keySet()) {
				JSONObject c = new JSONObject();
				c.put("appcategory", name);
				c.put("appnumber", String.valueOf(counts.get(name)));
				categories.put(c);
			}
			result.put("applicationcategory", categories);
			result.put("recommendapps", recommended);
			return result;
		}
		if (reqtype == 704) {
			// statistics report of an app taken from the market
			String report = params.optString("appid") + " " + params.optString("version") + " "
					+ params.optString("source");
			synchronized (reports) {
				reports.add(report);
			}
			System.out.println("platform server: statistics " + report);
			return result;
		}
		if (reqtype == 702) {
			String category = params.optString("appcategory");
			JSONArray list = new JSONArray();
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				if (app.optString("category").equals(category)) {
					list.put(toClient(app, sent));
				}
			}
			result.put("applicationInfos", list);
			return result;
		}
		return null;
	}

	/** A catalog entry under the keys the client reads (FileHelper.jsonToAppInfo). */
	JSONObject toClient(JSONObject app, HashSet sent) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("appid", app.optString("id"));
		o.put("appname", app.optString("name"));
		o.put("version", app.optString("version"));
		o.put("description", app.optString("description"));
		long size = app.optLong("size");
		o.put("size", size < 1024 * 1024 ? String.format(Locale.US, "%.1f KB", size / 1024.0)
				: String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024.0)));
		o.put("artworkurl", app.optString("icon"));
		o.put("installed", sent.contains(app.optString("id")));
		o.put("packagename", packageOf(app));
		o.put("source", app.optString("source", "market"));
		return o;
	}

	// app packages and statistics (detail screen)

	/** Statistics reports received: "appid version source". */
	public final ArrayList reports = new ArrayList();

	/** Android package of a catalog app: its "package", else made from its id. */
	static String packageOf(JSONObject app) {
		String id = app.optString("id");
		int at = id.indexOf('@');
		return app.optString("package", "com.welmerex.app."
				+ (at > 0 ? id.substring(0, at) : id).replaceAll("[^A-Za-z0-9_]", "_"));
	}

	/**
	 * GET /process/c?appid=ID&file=config.xml|application.apk: the app's package, made from its
	 * catalog entry. The apk stands in for a real one: a zip whose AndroidManifest.xml (plain
	 * text) names the package. 404 for an app the catalog lacks.
	 */
	void servePackage(HttpExchange exchange) throws IOException {
		HashMap q = query(exchange);
		JSONObject app = null;
		for (int i = 0; i < apps.length() && app == null; i++) {
			if (apps.optJSONObject(i).optString("id").equals(q.get("appid"))) {
				app = apps.optJSONObject(i);
			}
		}
		byte[] bytes = null;
		if (app != null && "config.xml".equals(q.get("file"))) {
			bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config clientversion=\"4\">\n"
					+ "<appid>" + esc(app.optString("id")) + "</appid>\n"
					+ "<appname>" + esc(app.optString("name")) + "</appname>\n"
					+ "<version>" + esc(app.optString("version")) + "</version>\n"
					+ "<description>" + esc(app.optString("description")) + "</description>\n"
					+ "<filesize>" + app.optLong("size") + "</filesize>\n"
					+ "<packageAndroid>" + esc(packageOf(app)) + "</packageAndroid>\n"
					+ "</config>\n").getBytes("UTF-8");
		} else if (app != null && "application.apk".equals(q.get("file"))) {
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip);
			out.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
			out.write(("<manifest package=\"" + packageOf(app) + "\" versionName=\""
					+ esc(app.optString("version")) + "\"/>\n").getBytes("UTF-8"));
			out.closeEntry();
			out.close();
			bytes = zip.toByteArray();
		}
		System.out.println("platform server: package " + q.get("appid") + " " + q.get("file")
				+ (bytes == null ? " not found" : ""));
		if (bytes == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
