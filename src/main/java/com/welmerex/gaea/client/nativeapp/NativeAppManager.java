/*
 * Keeps the client's catalogue of native apps: a list of apps found on disk under the nativeapps
 * folder, plus category, recommended and per-category lists filled from server JSON. Each app
 * folder holds a config.xml, which parseAppInfo turns into an AppInfo, and an application.apk,
 * whose path getApkPath builds. The shared instance scans the disk when it is first created.
 * startDownload reloads page 0 and runs AppDownloadThread, and installApp hands the saved package
 * to the system installer. After each JSON parse, page 0's view is refreshed so it redraws from
 * the public lists.
 */
package com.welmerex.gaea.client.nativeapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageInfo;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.common.InstalledAppManager;
import com.welmerex.gaea.client.config.AppInfo;
import com.welmerex.gaea.client.config.AppStatus;
import com.welmerex.gaea.client.config.DisplayUnit;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.config.ThemeConstants;
import com.welmerex.gaea.client.config.xml.XmlNode;
import com.welmerex.gaea.client.config.xml.XmlParser;
import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.core.action.RequestType;
import com.welmerex.gaea.client.core.action.ViewAction;
import com.welmerex.gaea.client.core.page.PageHolder;
import com.welmerex.gaea.client.html.text.HtmlTextUtil;
import com.welmerex.gaea.client.html.view.HtmlPageView;
import com.welmerex.gaea.client.util.BitmapUtil;
import com.welmerex.gaea.client.util.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;

public class NativeAppManager {
	/**
	 * Created by the first getInstance call; construction scans the disk, so that first call does
	 * file I/O.
	 */
	private static NativeAppManager instance;
	/**
	 * AppInfo entries found on disk; filled by initApps, refilled in place by reloadApps and
	 * trimmed by updateApp.
	 */
	private ArrayList apps;

	/**
	 * AppInfo entries from the server's recommendapps array, rebuilt on each parseCategoryList.
	 */
	public ArrayList recommendedApps;
	/**
	 * AppInfo entries for one category, rebuilt on each parseAppList.
	 */
	public ArrayList appInfos;
	/**
	 * Each entry is a String[3] of category name, app count and artwork URL, with the URL empty
	 * when absent.
	 */
	public ArrayList categories;
	
	/**
	 * The JSON-backed lists start empty, and initApps runs last, so apps is filled before the
	 * instance is handed out.
	 */
	public NativeAppManager(){
		recommendedApps = new ArrayList();
		appInfos = new ArrayList();
		categories = new ArrayList();
		initApps();
	}
	public static NativeAppManager getInstance() {
		if (instance == null) {
			instance = new NativeAppManager();
		}
		return instance;
	}

	/**
	 * Deletes only application.apk; the folder and its config.xml stay, so a later scan can list
	 * the app with apkMissing set.
	 */
	public static void deleteApp(String appId) {
		FileHelper.deleteFile(new File(NativeAppManager.getApkPath(appId)));
	}

	/** Hands the app's downloaded package to the system's package installer. */
	public static void installApp(String appId) {
		// Uses the context AppContext holds as current, not one from the caller, so an activity
		// must have set it first.
		Context context = AppContext.getCurrentContext();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The Android package MIME type is what routes this VIEW intent to the package installer.
		intent.setDataAndType(Uri.fromFile(new File(NativeAppManager.getApkPath(appId))),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * The root is joined to nativeapps with no separator added: for appId abc and a root of
	 * /sdcard/app/ the result is /sdcard/app/nativeapps/abc/application.apk.
	 */
	public static String getApkPath(String appId) {
		String path = GlobalConfig.getRootPath() + "nativeapps";
		path += "/" + appId + "/" + "application.apk";
		return path;
	}

	/**
	 * Absent child elements leave their AppInfo fields untouched, and res: references are
	 * rewritten as paths inside the app's own folder.
	 */
	public AppInfo parseAppInfo(XmlNode node) {
		AppInfo app = new AppInfo();
		app.scope = node.getAttribute("scope");
		// Only the text true, in any case, marks a demo app.
		if (node.getAttribute("isdemo").equalsIgnoreCase("true")) {
			app.isDemo = true;
		} else {
			app.isDemo = false;
		}

		XmlNode child = node.getChild("appid");
		if (child != null) {
			// Ids are stored trimmed and lower-cased, and findApp compares ignoring case.
			app.appId = child.getText().trim().toLowerCase();
		}

		XmlNode pushPageNode = node.getChild("pushpage");
		if (pushPageNode != null) {
			app.pushPage = pushPageNode.getAttribute("src");
			// substring(4) cuts the res: prefix: for appid abc and src res:push.html, the page
			// becomes apps plus buildResPath(abc, push.html).
			if (app.pushPage.startsWith("res:")) {
				app.pushPage = "apps"
						+ FileHelper.buildResPath(app.appId,
								app.pushPage.substring(4));
			}
		}
		child = node.getChild("version");
		if (child != null) {
			app.versionText = child.getText();
			// Both start as the element text, but disk scans later blank versionText and keep
			// version.
			app.version = app.versionText;
		}
		child = node.getChild("date");
		if (child != null) {
			app.date = child.getText();
		}
		child = node.getChild("description");
		if (child != null) {
			app.description = child.getText();
			// The description is stored after conversion by HtmlTextUtil.convert.
			app.description = HtmlTextUtil.convert(app.description);
		}
		child = node.getChild("appname");
		if (child != null) {
			app.appName = child.getText();
		}
		child = node.getChild("vendor");
		if (child != null) {
			app.vendor = child.getText();
			app.email = child.getAttribute("email");
			app.url = child.getAttribute("url");
		}
		child = node.getChild("homepage");
		if (child != null) {
			app.homePage = child.getAttribute("src");
			app.defaultSrc = child.getAttribute("defaultsrc");
		}
		child = node.getChild("icon");
		if (child != null) {
			app.icon = child.getAttribute("main");
			// The main icon, logo and selected logo get the same res: rewrite, each under
			// nativeapps and the app id.
			if (app.icon.startsWith("res:")) {
				app.icon = "nativeapps"
						+ FileHelper.buildResPath(app.appId,
								app.icon.substring(4));
			}
			app.logo = child.getAttribute("logo");
			if (app.logo.startsWith("res:")) {
				app.logo = "nativeapps"
						+ FileHelper.buildResPath(app.appId,
								app.logo.substring(4));
			}
			app.selectedLogo = child.getAttribute("selectedlogo");
			if (app.selectedLogo.startsWith("res:")) {
				app.selectedLogo = "nativeapps"
						+ FileHelper.buildResPath(app.appId,
								app.selectedLogo.substring(4));
			}
		}
		String attribute = node.getAttribute("clientversion");
		if (attribute != null) {
			app.clientVersion = node.getAttribute("clientversion");
			// clientversion 4 sets clientV4, and the unit is then chosen from defaultunit below;
			// any other value forces px.
			if (attribute.equalsIgnoreCase("4")) {
				app.clientV4 = true;
			} else {
				app.clientV4 = false;
				app.unit = DisplayUnit.PX;
			}
		}
		// A v4 app uses px only when defaultunit is px and dp for any other value; every app that
		// is not v4 uses px.
		if (app.clientV4) {
			attribute = node.getAttribute("defaultunit");
			if (attribute.equalsIgnoreCase("px")) {
				app.unit = DisplayUnit.PX;
			} else {
				app.unit = DisplayUnit.DP;
			}
		} else {
			app.unit = DisplayUnit.PX;
		}
		app.theme = node.getAttribute("theme");

		child = node.getChild("access");
		if (child != null) {
			String value = child.getAttribute("land");
			// The literal is the receiver, so a missing land attribute counts as false and throws
			// nothing.
			if ("true".equalsIgnoreCase(value)) {
				app.landscapeAccess = true;
			} else {
				app.landscapeAccess = false;
			}
			value = child.getAttribute("orientation");
			// On a pad, padland_phoneport or land gives landscape; on a phone, padport_phoneland
			// or land does. So padland_phoneport is landscape on a pad and portrait on a phone.
			if (value != null) {
				if (GlobalConfig.getInstance().getDeviceType()
						.equalsIgnoreCase("pad")) {
					if (value.equalsIgnoreCase("padland_phoneport")) {
						app.orientationLand = true;
					} else if (value.equalsIgnoreCase("land")) {
						app.orientationLand = true;
					} else {
						app.orientationLand = false;
					}
				} else {
					if (value.equalsIgnoreCase("padport_phoneland")) {
						app.orientationLand = true;
					} else if (value.equalsIgnoreCase("land")) {
						app.orientationLand = true;
					} else {
						app.orientationLand = false;
					}
				}
			}
		}
		child = node.getChild("apptype");
		if (child != null) {
			app.appType = child.getText();
		}
		child = node.getChild("filesize");
		if (child != null) {
			// Non-numeric text makes Integer.parseInt throw NumberFormatException, which leaves
			// this method; fileSizeText keeps the formatted size for display.
			app.fileSize = Integer.parseInt(child.getText());
			app.fileSizeText = FileHelper.formatFileSize(app.fileSize);
		}
		child = node.getChild("packageAndroid");
		if (child != null) {
			// This Android package name is what containsPackage matches against the device's
			// installed packages.
			app.packageName = child.getText().trim();
		}
		child = node.getChild("activity");
		if (child != null) {
			app.activityName = child.getText();
		}
		return app;
	}

	/**
	 * Linear search ignoring case; returns the first match, or null when none matches or apps is
	 * empty.
	 */
	public AppInfo findApp(String appID) {
		if (this.apps.size() > 0) {
			int i = 0;
			while (true) {
				if (i >= this.apps.size()) {
					break;
				}
				AppInfo app = (AppInfo) this.apps.get(i);
				if (app.appId.equalsIgnoreCase(appID)) {
					return app;
				}
				i++;
			}
		}
		return null;

	}

	/**
	 * Only the first match is removed, and the download starts even when no entry matched.
	 */
	public void updateApp(String appID, String version, Context context) {
		int length = this.apps.size();
		int i = 0;
		while (i < length) {
			AppInfo app = (AppInfo) this.apps.get(i);
			if (app.appId.equalsIgnoreCase(appID)) {
				this.apps.remove(i);
				break;
			}
			i += 1;
		}
		startDownload(appID, version, context, null);
	}

	/**
	 * When page 0 has a view, it is reset and reloaded in remove-app mode with scrolling off. The
	 * app is then fetched on a new AppDownloadThread, which posts its result to
	 * FileHelper.handler.
	 */
	public void startDownload(String appId, String version, Context context,
			Function callback) {
		
		PageHolder pageHolder = ActionDispatcher.getInstance()
				.getPage(0);
		// When page 0 has no view, only the background download runs.
		if (pageHolder.view != null) {
			
			HtmlPageView view = pageHolder.view;
			view.reset();
			pageHolder.mode = ViewAction.ShowNcView;
			view.scrollPos = -99999;
			view.scrollEnabled = false;
			view.forceReload = true;
			view.actionMode = ViewAction.showRemoveApp;
			view.load(0, 0, RequestType.ConnectServer, context);
		}

		AppDownloadThread thread = new AppDownloadThread(this, appId, context);
		thread.start();
	}

	public void parseCategoryList(JSONObject data) {

		// Both lists are cleared first, so after a failed parse they hold only what was read
		// before the error.
		categories.clear();
		recommendedApps.clear();
		try {
			JSONArray categoryAry = data
					.getJSONArray("applicationcategory");
			for (int i = 0; i < categoryAry.length(); i++) {

				JSONObject obj = categoryAry.getJSONObject(i);

				if (obj != null) {

					String cat = obj.getString("appcategory");
					String nums = obj.getString("appnumber");
					String url = "";
					// artworkurl is optional for a category; any exception from getString leaves
					// the empty string.
					try {
						url = obj.getString("artworkurl");
					} catch (Exception e) {
					}; // can be missing
					String[] catUrl = new String[] { cat, nums, url };
					categories.add(catUrl);
				}
			}

			JSONArray recommandAry = data.getJSONArray("recommendapps");
			for (int i = 0; i < recommandAry.length(); i++) {
				JSONObject obj = recommandAry.getJSONObject(i);
				AppInfo ai = FileHelper.jsonToAppInfo(obj);
				ai.categoryList.add(ThemeConstants.getString(
						"exmobi_nativeappmanager_appcategory",
						AppContext.getContext()));
				// Here artworkurl is required: when it is missing, JSONException ends the whole
				// parse at the catch below, and the apps already added are kept.
				ai.artworkUrl = obj.getString("artworkurl");

				// Apps with an empty id are dropped. The rest are marked SETUPED when an installed
				// app has exactly the same id, compared case-sensitively.
				if (ai.appId.length() > 0) {

			
					ArrayList apps = InstalledAppManager.getInstance()
							.getInstalledApps();
					for (int j = 0; j < apps.size(); j++) {
						AppInfo installedApp = (AppInfo) apps.get(j);
						if (installedApp.appId.equals(ai.appId)) {
							ai.status = AppStatus.SETUPED;
							break;
						}
					}

					recommendedApps.add(ai);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// This runs after the catch, so page 0 refreshes even when parsing stopped early.
		PageHolder pageHolder = ActionDispatcher.getInstance()
				.getPage(0);
		if (pageHolder.view != null) {
			pageHolder.view.refresh();
		}
	}

	/**
	 * Tags each app with categroyName, and applies the same id, artwork and install-status rules
	 * as parseCategoryList.
	 */
	public void parseAppList(JSONObject data, String categroyName) {
		if (appInfos != null && appInfos.size() > 0) {
			appInfos.clear();
		}
		try {
			JSONArray appsArray = data
					.getJSONArray("applicationInfos");

			for (int i = 0; i < appsArray.length(); i++) {

				JSONObject obj = appsArray.getJSONObject(i);
				AppInfo ai = FileHelper.jsonToAppInfo(obj);
				ai.categoryList.add(categroyName);
				ai.artworkUrl = obj.getString("artworkurl");

				if (ai.appId.length() > 0) {


					ArrayList apps = InstalledAppManager.getInstance()
							.getInstalledApps();
					for (int j = 0; j < apps.size(); j++) {
						AppInfo installedApp = (AppInfo) apps.get(j);
						if (installedApp.appId.equals(ai.appId)) {
							ai.status = AppStatus.SETUPED;
							break;
						}
					}

					appInfos.add(ai);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		PageHolder pageHolder = ActionDispatcher.getInstance()
				.getPage(0);
		if (pageHolder.view != null) {
			pageHolder.view.refresh();
		}
	}

	/**
	 * Returns true at the first PackageInfo whose packageName equals the argument, and false for
	 * an empty list; packageName must be non-null because equals is called on it.
	 */
	boolean containsPackage(List installedList, String packageName) {
		final Iterator iterator = installedList.iterator();
		PackageInfo info;
		do {
			if (!iterator.hasNext()) {
				return false;
			}

			info = (PackageInfo) iterator.next();
		} while (!packageName.equals(info.packageName));

		return true;
	}

	/**
	 * Called from the constructor; it replaces apps with a newly scanned list.
	 */
	void initApps() {
		this.apps = scanInstalledApps();
	}

	/**
	 * Returns the live list, not a copy, so changes from reloadApps and updateApp show through it.
	 */
	public ArrayList getApps() {
		return this.apps;
	}


	public void clearLists() {
		categories.clear();
		recommendedApps.clear();
		appInfos.clear();
		
	}
	/**
	 * Clears apps in place and refills it from disk with the same keep rule as scanInstalledApps,
	 * but it does not set installed.
	 */
	public void reloadApps() {
		this.apps.clear();
		String appsPath = GlobalConfig.getRootPath() + "nativeapps";
		File[] files = new File(appsPath).listFiles();
		int len = files.length;
		for (int i = 0; i < len; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				String path = file.getPath();
				// Folder paths that end in a dot are skipped.
				if (!path.endsWith(".")) {
					String apkPath = path + "/" + "application.apk";
					String configPath = path + "/" + "config.xml";
					String configText = BitmapUtil.readText(configPath, null);
					if (configText != null && configText.length() > 0) {
						XmlNode root = XmlParser.parse(configText);
						if (root != null) {
							AppInfo app = this.parseAppInfo(root);
							if (!new File(apkPath).exists()) {
								app.apkMissing = true;
							}
							// The parsed tree is released once the AppInfo holds its values.
							root.release();

							// Apps found on disk are marked LOCALSETUPED and their versionText is
							// blanked.
							app.status = AppStatus.LOCALSETUPED;
							app.versionText = "";
							List installedPackages = AppContext.getContext()
									.getPackageManager()
									.getInstalledPackages(0);
							// Keeps apps with a non-empty id other than the one hard-coded home
							// id; an app whose apk is missing is kept only when its package is
							// installed on the device.
							if (app != null && app.appId.length() > 0
									&& !app.appId.equals("home_exmobi@welmerex")) {
								if (app.apkMissing) {
									if (this.containsPackage(installedPackages,
											app.packageName)) {
										this.apps.add(app);
									}
								} else {
									this.apps.add(app);
								}
							}
						}
					}
				}
			}
		}

	}
	
	/**
	 * Returns a new list, empty when the nativeapps folder does not exist. A folder counts only
	 * when its config.xml is non-empty and parses: for example, a folder with config.xml but no
	 * application.apk is left out unless its package is installed.
	 */
	public ArrayList scanInstalledApps() {
		ArrayList result = new ArrayList(0);
		String appsPath = GlobalConfig.getRootPath() + "nativeapps";
		File resFile = new File(appsPath);
		if (resFile.exists() && resFile.isDirectory()) {
			final File[] files = resFile.listFiles();
			int len = files.length;

			for (int i = 0; i < len; i++) {
				File file = files[i];
				if (file.isDirectory()) {
					String path = file.getPath();
					if (!path.endsWith(".")) {
						String apkPath = path + "/" + "application.apk";
						String configPath = path + "/" + "config.xml";
						String configText = BitmapUtil.readText(configPath, null);
						if (configText != null && configText.length() > 0) {
							XmlNode root = XmlParser.parse(configText);
							if (root != null) {
								AppInfo app = this.parseAppInfo(root);
								if (!new File(apkPath).exists()) {
									app.apkMissing = true;
								}

								root.release();

								app.status = AppStatus.LOCALSETUPED;
								app.versionText = "";

								// The device's package list is fetched once per app folder, and it
								// serves both installed and the keep rule below.
								List installedPackages = AppContext.getContext()
										.getPackageManager()
										.getInstalledPackages(0);
								// installed: the device has the app's package
								app.installed = this.containsPackage(installedPackages, app.packageName);
								if (app != null && app.appId.length() > 0
										&& !app.appId.equals("home_exmobi@welmerex")) {
									if (app.apkMissing) {
										if (this.containsPackage(installedPackages,
												app.packageName)) {
											result.add(app);
										}
									} else {
										result.add(app);
									}
								}
							}
						}
					}
				}
			}
		}

		return result;
	}
}
