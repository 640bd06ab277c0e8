/*
 * Plain holder of every client setting, grouped as server, push, client behaviour, registration
 * and protection, network access and third-party keys. Every field is public and starts at a fixed
 * default: strings start empty, ports start at 8001, 8443 and 80, and push frequency and timeout
 * start at 30 and 5. openPageManner and closePageManner are the only fields that start null.
 */
package com.welmerex.gaea.client.data;

import com.welmerex.gaea.client.html.activity.ClosePageAnimation;
import com.welmerex.gaea.client.html.activity.OpenPageAnimation;
import com.welmerex.gaea.client.html.activity.PushNotifyManner;

/**
 * The client settings of data/sys/setting.xml.
 */
public class SettingsBean {

	// server
	public String serverIp = "";
	public boolean isHttps = false;
	public int normalPort = 8001;
	public int sslPort = 8443;
	public String baseUrl = "";
	public String baseSslUrl = "";
	public boolean isNewServer = false;
	public String serverVersion = "";
	public boolean printLog = false;

	// push
	public String pnsTcpUrl = "";
	public String pnsUrl = "";
	public String pnsSslUrl = "";
	public String pushIp = "";
	public int pushPort = 8001;
	/**
	 * Document id is kept as text and starts at "0" rather than empty.
	 */
	public String pushDocId = "0";
	public String xpushNotificationStyle = "1";
	public boolean isUsePush = false;
	public boolean isSupportTcpPush = false;
	public boolean isUsePushNightMode = false;
	public int pushFrequency = 30;
	public int pushTimeout = 5;
	/**
	 * The pushRing true and pushVibrate false defaults agree with this default of Ring.
	 */
	public PushNotifyManner pushNotiManner = PushNotifyManner.Ring;
	public boolean pushRing = true;
	public boolean pushVibrate = false;
	public String newPushParam = "";
	public String newPushHost = "";
	public int newPushPort = 0;
	public String newPushPath = "";
	public boolean isNewPush = false;
	public String pushType = "";
	public boolean isPushSubscribe = false;
	public boolean isPushRegister = false;
	public int maxDocId = 0;

	// client
	public String title = "";
	public String apn = "";
	public String home = "";
	public String language = "";
	public String delayTime = "";
	public String apnTime = "";
	public String imgCacheMode = "";
	public String fontSize = "";
	public String saveCacheDays = "";
	/**
	 * Full screen and shortcut support start on; every other client flag starts off.
	 */
	public boolean isFullScreen = true;
	public boolean isOrientation = false;
	public boolean useCustomCamera = false;
	public boolean saveAlbum = false;
	public boolean isUseOpenSwitch = false;
	/**
	 * Null until set, unlike pushNotiManner, so readers must allow for a missing animation.
	 */
	public OpenPageAnimation openPageManner;
	public boolean isUseCloseSwitch = false;
	public ClosePageAnimation closePageManner;
	public boolean supportShortcut = true;
	public boolean supportScreenCapture = false;
	public boolean isOpenLbs = false;
	public boolean prohibitScreenshot = false;
	public String rootActivity = "";
	public int pageDataCacheDay = 0;

	// register and protection
	public String registerName = "";
	public String registerPhone = "";
	public String registerEc = "";
	public String pin = "";
	public boolean isProtectShow = false;
	public String protectPassword = "";

	// network access
	public String apnSettingType = "";
	public String apnName = "";
	public String apnValue = "";
	public String apnUser = "";
	public String apnPassword = "";
	public String vpnIp = "";
	public String vpnPort = "";
	public String vpnAuthName = "";
	public String vpnAuthPassword = "";
	public String vpnCertFile = "";
	public String vpnCertPassword = "";
	public boolean apnTypeShow = false;
	public boolean proxyEnable = false;
	public String proxyIp = "";
	/**
	 * Defaults to port 80, but proxyEnable starts false, so the proxy is off until enabled.
	 */
	public int proxyPort = 80;

	// third-party keys
	public String weixinKey = "";
	public String weixinAppSecret = "";
	public String sinaWeiboAppKey = "";
	public String sinaWeiboRedirectUrl = "";
	public String tencentWeiboAppKey = "";
	public String tencentWeiboAppSecret = "";
	public String tencentWeiboRedirectUrl = "";
}
