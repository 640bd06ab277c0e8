/*
 * Plain data holder for one native app, filled field by field by its readers and written out by
 * toJson. Every string field starts empty rather than null, so a reader can test its length
 * without a null check. unit starts at PX and status at 0, the not-installed state.
 */
package com.welmerex.gaea.client.config;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native app: read from its config.xml (NativeAppManager.parseAppInfo) or from the market
 * server's answer (FileHelper.jsonToAppInfo, same keys as toJson).
 */
public class AppInfo {
	public String appId = "";
	public String appName = "";
	public String version = "";
	public String versionText = "";
	public String description = "";
	public String date = "";
	public String scope = "";
	public boolean isDemo = false;
	public String pushPage = "";
	public String vendor = "";
	public String email = "";
	public String url = "";
	public String homePage = "";
	public String defaultSrc = "";
	/** local icon path under the root folder */
	public String icon = "";
	public String logo = "";
	public String selectedLogo = "";
	/** icon address given by the market server */
	public String artworkUrl = "";
	public String clientVersion = "";
	public boolean clientV4 = false;
	public DisplayUnit unit = DisplayUnit.PX;
	public String theme = "";
	public boolean landscapeAccess = false;
	public boolean orientationLand = false;
	public String appType = "";
	/**
	 * This is the numeric size; toJson sends the display text fileSizeText instead.
	 */
	public int fileSize = 0;
	public String fileSizeText = "";
	public String packageName = "";
	public String activityName = "";
	public String source = "";
	/** the local copy has no application.apk */
	public boolean apkMissing = false;
	/** the app's package is installed on the device */
	public boolean installed = false;
	/** an AppStatus value */
	public int status = 0;
	public ArrayList categoryList = new ArrayList();

	/** The app as sent to and answered by the market server. */
	public JSONObject toJson() throws JSONException {
		// Only eight fields are written; the rest of the app's data does not travel in this
		// object. The "size" key carries fileSizeText, and "installed" is a JSON boolean rather
		// than text.
		JSONObject obj = new JSONObject();
		obj.put("appid", this.appId);
		obj.put("appname", this.appName);
		obj.put("version", this.version);
		obj.put("description", this.description);
		obj.put("size", this.fileSizeText);
		obj.put("packagename", this.packageName);
		obj.put("source", this.source);
		obj.put("installed", this.installed);
		return obj;
	}
}
