/*
 * Holds the client's process-wide configuration as one lazily created instance plus static paths
 * and flags. init() runs its full setup once per process, guarded by initDone. That setup takes a
 * recent push-stored cookie, resolves the storage root, measures the screen and telephony
 * identity, loads settings, picks audio recording values, creates the working directory tree and
 * starts the image loader. loadSettings chooses between the bundled asset setting.xml (first run
 * or a newer soft version) and the saved copy, and fills the shared SettingsBean. writeSettingsXml
 * serializes that bean back to the same saved path. The URL getters build server addresses from
 * the bean, several of them under a shared lock.
 */
package com.welmerex.gaea.client.config;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.common.SharedPrefsUtil;
import com.welmerex.gaea.client.config.xml.XmlNode;
import com.welmerex.gaea.client.config.xml.XmlParser;
import com.welmerex.gaea.client.core.model.AudioRecordConfig;
import com.welmerex.gaea.client.core.ui.UiEvent;
import com.welmerex.gaea.client.data.SettingsBean;
import com.welmerex.gaea.client.html.activity.ClosePageAnimation;
import com.welmerex.gaea.client.html.activity.OpenPageAnimation;
import com.welmerex.gaea.client.html.activity.PushNotifyManner;
import com.welmerex.gaea.client.model.LanguageSetting;
import com.welmerex.gaea.client.util.AppMetaUtil;
import com.welmerex.gaea.client.util.BitmapUtil;
import com.welmerex.gaea.client.util.FileHelper;
import com.welmerex.gaea.client.util.HostPort;
import com.welmerex.gaea.client.view.ViewManager;
import com.welmerex.init.Bootstrap;
import com.welmerex.xloc.core.LocationService;
import com.welmerex.xloc.core.LocationTask;
import com.welmerex.xpush.core.XPushContext;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.mozilla.javascript.Function;

/**
 * Most values live on the single instance returned by getInstance(); the static fields are shared
 * paths and flags that static helpers such as getRootPath and setSetting read without an instance.
 */
public class GlobalConfig {
	
	public static String appVersion = "";
	public static String externalStoragePath = "";
	public static String channel = "";
	public static String softVersion = "";
	/**
	 * Set true near the end of init's first pass; every later init call only refreshes appContext
	 * and skips the rest.
	 */
	public static boolean initDone = false;
	/**
	 * Cache for getRootPath; a null, empty or blank value makes the next call rebuild the path and
	 * create the directory.
	 */
	public static String rootPath = "";	
	public static String downloadPath = "";
	public static String dbPath = "";
	public static String imgCacheMode = "";
	public static Uri shareUri = null;
	public static int screenCapture = 0;
	public static int shortcutSupport = 0;
	/**
	 * The SettingsBean shared by every reader, replaced with a fresh bean on each loadSettings
	 * call. The URL getters, isNewServer and getCommandUrl read it directly, so loadSettings or
	 * setSetting must have run before them.
	 */
	private static SettingsBean setting;
	public static boolean isPad = false;
	/**
	 * getDeviceType compares screenSize against this; a diagonal of 6.0 or more is reported as a
	 * pad.
	 */
	public static float padSizeThreshold = 6.0f;// pad的尺寸标准，单位为寸

	public static boolean debugEnabled = false;
	public static String userDefinedHome = "";

	/**
	 * Reassigned at the start of every init call; the image loader, location task parsing and
	 * WebView cookie sync all use it.
	 */
	public static Context appContext;

	/**
	 * Created on the first getInstance call; setSetting dereferences it directly, so getInstance
	 * must have run before setSetting.
	 */
	private static GlobalConfig instance;

	public boolean apnName;
	public boolean apnValue;
	public boolean apnUser;
	/** The bottom bar takes its height from the 480-wide design instead of the 240-wide one. */
	public boolean highResLayout;
	/**
	 * Diagonal in inches from loadDisplayMetrics, e.g. 1080x1920 at 480 dpi gives sqrt(1166400 +
	 * 3686400) / 480, about 4.59, which is a phone.
	 */
	public double screenSize;
	public String deviceId;

	public boolean supportTcpPush;
	public String appKey;
	/**
	 * Milliseconds. loadServerSettings derives it from <delaytime> seconds; init assigns 500 after
	 * loading settings.
	 */
	public int delayTime;
	public int apnTime;
	public boolean delayEnabled;
	/**
	 * Both scale fields end up equal to the shorter screen side divided by 240 once initDeviceInfo
	 * finishes, e.g. 720x1280 gives 3.0.
	 */
	public double scaleByHeight;
	public double scaleByWidth;
	public LanguageSetting languageSetting;
	public String locale;
	/**
	 * Raw display height from the metrics; unlike screenHeight it is not changed by
	 * setScreenHeight, so screenSize always uses the full panel height.
	 */
	public int fullHeight;
	public String cacheDays;

	public String fontSize;
	public int textSizePx;

	public boolean fullScreen;
	/**
	 * Set true when the loaded XML lacks densitydpi or devicetype; loadServerSettings never resets
	 * it to false.
	 */
	public boolean hasDefaultSettings;
	public boolean notifEnabled = false;

	public boolean pendingSync;

	public boolean proxyEnable;

	public float proxyPort;

	public boolean registerEc;

	public float density;

	public int densityDpi;

	public float xdpi;
	public float ydpi;
	public final String storageType = "storage";

	public boolean useCloseSwitch;

	public AudioRecordConfig phoneAudioConfig;
	public String pushEnabled;
	/** Address the client is shared under (setting.xml <shareurl>), shown as a QR code. */
	public String shareUrl = "";
	public String pushPath;
	public String pushMode;

	public String phoneModel;
	public String osName;
	public String osRelease;
	public String seriesNum;

	public String userId;

	public String cookie;

	public boolean pushFrequency;
	public boolean pushTimeout;

	/**
	 * Each entry is written to setting.xml as an element named after the header, inside
	 * <httpheader>.
	 */
	public HttpHeaderList httpHeaders;

	public String subscriberId;
	public String phoneNumber;
	public String macAddress;

	public int screenWidth;

	public int screenHeight;

	/**
	 * Registration name and phone read from the old saved setting.xml during a version upgrade,
	 * then copied into the fresh bean so the upgrade keeps them.
	 */
	String registerPhone = "";
	String registerName = "";
	/**
	 * Zero-length array used only as the monitor for the URL getters and isNewServer.
	 */
	private byte[] lock = new byte[0];

	// 为true时使用演示服务器地址
	public boolean useDemoServer;

	/**
	 * Computed by updateLayoutSizes as 35 times scaleByHeight, e.g. 105 at a scale of 3.0.
	 */
	public int titleHeight;
	public HashMap extraParams;
	public String mode;
	public boolean settingsIncomplete;

	/**
	 * Constructor defaults; updateLayoutSizes recomputes both, and init replaces topOffset again
	 * when a usable display height is passed in.
	 */
	public int topOffset;
	public int bottomOffset;
	
	/**
	 * Lowercased application name taken from a <home> value that starts with sys:apps.
	 */
	public String homePage;
	
	/**
	 * Rhino script callbacks; the constructor leaves all five null.
	 */
	public Function onLoadHook;
	public Function onExitHook;
	public Function onPauseHook;
	public Function onResumeHook;
	public Function onCloseHook;

	/**
	 * Only fixed defaults are set here; everything that depends on the device, storage or settings
	 * waits for init.
	 */
	public GlobalConfig() {
		appKey = "YOUR_APP_KEY_HERE";

		this.httpHeaders = new HttpHeaderList();
		this.mode = "";
		this.cacheDays = "";
		this.fontSize = "";
		this.hasDefaultSettings = false;
		this.settingsIncomplete = false;

		pushFrequency = false;
		pushTimeout = false;
		pendingSync = false;
		supportTcpPush = false;
		density = 1.0f;
		proxyPort = 0f;
		proxyEnable = false;

		topOffset = 30;
		bottomOffset = 40;
		homePage = "";
		delayEnabled = false;

		useDemoServer = false;
		userId = "";

		extraParams = new HashMap();
		
		onLoadHook = null;
		onExitHook = null;
		onPauseHook = null;
		onResumeHook = null;
		onCloseHook = null;
	}

	private String getOsName() {
		return "android";
	}
	
	private String getModelName(){
		return Build.MODEL.toLowerCase();
	}
	
	/**
	 * Needs scaleByHeight and screenWidth already set, which is why initDeviceInfo calls it last.
	 * The bottom bar is scaled from a 480-wide design when highResLayout is set, otherwise from
	 * the 240-wide one.
	 */
	private void updateLayoutSizes() {
		this.titleHeight = (int) (35 * this.scaleByHeight);
		if (this.highResLayout) {
			this.bottomOffset = FileHelper.scaleSize(480, 31, this.screenWidth);
		} else {
			this.bottomOffset = FileHelper.scaleSize(240, 30, this.screenWidth);
		}
		this.topOffset = FileHelper.scaleValue(48);
	}

	/**
	 * Uses UiEvent.cacheDirPath as the disk cache directory. Placeholder and failure images are
	 * looked up by resource name through FileHelper. RGB_565 stores two bytes per pixel instead of
	 * four. The memory cache keeps decoded images at no more than 480x800, and the disk limits are
	 * 50 * 1024 * 1024 = 52,428,800 bytes and 100 files.
	 */
	private void initImageLoader(){
		File cacheDir = new File(UiEvent.cacheDirPath);  	

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()  
		      .showImageOnLoading(FileHelper.getResourceId(appContext,"R.color.exmobi_transparent_background")) // resource or drawable  
		      .showImageForEmptyUri(FileHelper.getResourceId(appContext, "R.drawable.exmobi_base_big_img_clickload")) // resource or drawable  
		      .showImageOnFail(FileHelper.getResourceId(appContext, "R.drawable.exmobi_base_big_img_clickload")) // resource or drawable  
		      .cacheInMemory(true)  
		      .bitmapConfig( Bitmap.Config.RGB_565)  
		      .cacheOnDisk(true)  
		      .build();  
		
		   ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)  
		      .memoryCacheExtraOptions(480, 800)
		      .defaultDisplayImageOptions(defaultOptions)
		      .diskCache(new UnlimitedDiskCache(cacheDir))  
		      .diskCacheSize(50 * 1024 * 1024)   
		      .diskCacheFileCount(100)   
		      
		      .writeDebugLogs()
		      .build();
		   
		// Runs last in init, after appContext and the cache path are available.
		ImageLoader.getInstance().init(config);  
		
	}
	
	public static SettingsBean getSetting() {
		return setting;
	}

	/**
	 * Replacing the bean saves it to setting.xml right away, but only when its serverIp is
	 * non-empty.
	 */
	public static void setSetting(SettingsBean setting) {
		GlobalConfig.setting = setting;
		instance.saveSettingsIfValid();
	}

	/**
	 * Builds the root as external storage path + file separator + the ClientInfo root directory
	 * name + "/". Backslashes are turned into forward slashes so later string joins stay uniform.
	 * If mkdirs fails, the failure is only logged and the path is still cached and returned.
	 */
	public static String getRootPath() {
		if (rootPath == null || rootPath.trim().length() == 0) {
			Log.e("Global", "getfileRootPath(): ." + rootPath);
			rootPath = getExternalStoragePath()
					+ System.getProperty("file.separator")+ClientInfo.getRootDirName(appContext) + "/";
			rootPath = rootPath.replace("\\", "/");
			File fRoot = new File(rootPath);
			if(!fRoot.exists()){
				if(!fRoot.mkdirs()){
					Log.e("Global", "getfileRootPath(): Can NOT make dirtory.");
				}
			}
			Log.e("Global", "getfileRootPath(): ." + rootPath);
		}
		return rootPath;
	}
	
	/**
	 * The first non-empty result is cached in externalStoragePath for later calls.
	 */
	public static String getExternalStoragePath(){
		if (externalStoragePath != null && externalStoragePath.length() > 0) {
			return externalStoragePath;
		}
		File path = Environment.getExternalStorageDirectory();
		externalStoragePath = path.getAbsolutePath();
		// When the default directory is empty or unreadable, its siblings that pass
		// StorageDirFilter are scanned and the first readable one wins. If none is readable, the
		// unreadable default path is kept. An empty default yields a null parent, so no scan
		// happens.
		if(TextUtils.isEmpty(externalStoragePath) || !new File(externalStoragePath).canRead()){
			// 默认外部存储不可读时，在同级目录中查找可读的存储
			path = new File(externalStoragePath).getParentFile();
			File[] tmpSdcards = path == null ? null : path.listFiles(new StorageDirFilter());
			if (tmpSdcards != null) {
				for (File f:tmpSdcards){
					String absolutePath = f.getAbsolutePath();
					if(absolutePath != null && !TextUtils.isEmpty(absolutePath) && f.canRead()){
						externalStoragePath = absolutePath;
						break;
					}
				}
			}
		}
		return externalStoragePath;
	}

	public static String getOsRelease() {
		return Build.VERSION.RELEASE;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	/**
	 * The first call creates the instance; every later call returns the same object.
	 */
	public static GlobalConfig getInstance() {
		if (instance == null) {
			instance = new GlobalConfig();
		}

		return instance;
	}

	/**
	 * Called only from the upgrade branch of loadSettings. If the asset locationtask.xml cannot be
	 * opened or parsed, nothing is started.
	 */
	private void initLocationTask(Context context) {
		LocationService.init(context);
		InputStream is = BitmapUtil.openStream("assets:/data/sys/locationtask.xml",
				context);
		if (is != null) {
			LocationTask lt = LocationTask.parse(appContext, is);
			if (lt != null) {
				lt.start();
			}
		}
	}

	/**
	 * Order matters: display metrics come first so that screenWidth and screenHeight exist before
	 * the scale factors are computed. The device and subscriber IDs set by initTelephony are then
	 * read again through getDeviceId and getSubscriberId.
	 */
	private void initDeviceInfo(Context context) {
		getOsName();
		this.phoneModel = getModelName();
		this.osRelease = getSystemVersion();
		this.seriesNum = context.getString(FileHelper.getResourceId(context,"R.string.exmobi_seriesnum"));

		loadDisplayMetrics(context);
		initTelephony(context);

		this.deviceId = getDeviceId(context);
		this.subscriberId = getSubscriberId(context);
		this.macAddress = getMacAddress(context);
		
		this.screenWidth = updateScaleByWidth();
		this.screenHeight = updateScaleByHeight();

		// 按宽高中较小的一边计算缩放比例
		this.scaleByWidth = Math.min(this.screenWidth, this.screenHeight) / 240.0;
		this.scaleByHeight = this.scaleByWidth;
		
		updateLayoutSizes();
	}

	private void initTelephony(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// An empty or missing telephony ID is replaced by the first 15 characters of the digest of
		// the Wi-Fi MAC address.
		this.deviceId = telephonyManager.getDeviceId();
		if (this.deviceId == null || this.deviceId.length() == 0) {
			this.deviceId = FileHelper.digest(this.getMacAddress(context)).substring(
					0, 15);
		}
		this.phoneNumber = telephonyManager.getLine1Number();
		this.subscriberId = telephonyManager.getSubscriberId();
		if (this.subscriberId == null) {
			this.subscriberId = "";
		}
	}

	private int updateScaleByWidth() {
		this.scaleByWidth = this.screenWidth / 240.0;
		return this.screenWidth;
	}

	private int updateScaleByHeight() {
		this.scaleByHeight = this.screenHeight / 320.0;
		return this.screenHeight;
	}

	/**
	 * The non-Chinese path measures a default TextView's text size and rounds it by adding 0.5
	 * before truncating, e.g. 31.5f becomes 32. The Chinese path fixes the size at 20 px. init
	 * always passes true.
	 */
	public int measureTextSize(Context context, boolean isChinese, String str) {
		if (!isChinese) {
			TextView tview = new TextView(context);
			tview.setText("Exmobi");
			this.textSizePx = (int) (tview.getTextSize() + 0.5);
		} else {
			this.textSizePx = 20;
		}
		return textSizePx;
	}

	/**
	 * Non-positive heights are ignored, and the scale factors are not recomputed here.
	 */
	public void setScreenHeight(int height) {
		if (height > 0) {
			this.screenHeight = height;
		}
	}

	/**
	 * Reads settings either from the bundled asset (first run or a newer version) or from the
	 * saved sys/setting.xml, falling back to the asset when the saved file cannot be parsed.
	 */
	public void loadSettings(Context context) {
		String settingPath = FileHelper.getFilePath("sys", "setting.xml");
		// The last installed version comes from shared preferences. If that is empty, a
		// softversion file in the app data directory is tried, and any value found there is copied
		// into the preferences.
		String lastSoftVersion = SharedPrefsUtil.getString(context, "softversion", "");
		if (lastSoftVersion.length() <= 0) {
			String tempDataPath=context.getApplicationInfo().dataDir;
			String savedVersion = BitmapUtil
					.readText(tempDataPath+"/softversion", context);
			if (savedVersion != null && savedVersion.length() > 0) {
				lastSoftVersion = savedVersion;
				SharedPrefsUtil.putValue(context, "softversion", savedVersion);
			}
		}

		// A plain String.compareTo, so it is lexicographic: "2.1" against "2.0" is positive, while
		// "1.10" against "1.9" is negative.
		int nVersionExist = getSoftVersion(context).compareTo(lastSoftVersion);
		if (nVersionExist > 0 || lastSoftVersion.length() == 0) {
			initLocationTask(context);
			// Only the registration name and phone are taken from the old saved file before the
			// asset values replace everything else.
			XmlNode node = XmlParser.parse(settingPath, context);
			if (node != null) {
				this.loadRegister(node, context);
			}
			AppContext.newVersionInstalled = true;
			setting = new SettingsBean();

			String assetPath = "assets:/data/sys/setting.xml";
			node = XmlParser.parse(assetPath, context);

			// softVersion here is the static value that getSoftVersion filled at the comparison
			// above.
			this.loadServerSettings(setting, node, context);
			// 设置softversion文件
			String tempDataPath=context.getApplicationInfo().dataDir;
			BitmapUtil.writeText(tempDataPath+"/softversion", softVersion);

			if (setting != null) {
				if (registerPhone != null && registerPhone.length() > 0) {
					setting.registerPhone = registerPhone;
				}

				if (registerName != null && registerName.length() > 0) {
					setting.registerName = registerName;
				}

				// The merged bean goes to sys/setting.xml when serverIp is non-empty, and the new
				// version is recorded so the next start takes the normal path below.
				this.saveSettingsIfValid();
				// 保持软件版本号
				SharedPrefsUtil.putValue(context, "softversion", softVersion);
				return; // 正常返回
			} else {
				SharedPrefsUtil.putValue(context, "softversion", softVersion);
			}
		}

		setting = new SettingsBean();

		XmlNode node = XmlParser.parse(settingPath, context);

		// loadServerSettings returns false only when the parse result is null, so an existing
		// saved file is used as is. Only a missing or unparsable file falls back to the asset, and
		// that result is saved.
		if (!this.loadServerSettings(setting, node, context)) {
			String assetPath = "assets:/data/sys/setting.xml";
			node = XmlParser.parse(assetPath, context);

			this.loadServerSettings(setting, node, context);
			this.saveSettingsIfValid();
		}
	}

	/**
	 * screenHeightD is a display height measured by the caller; isRestored skips cookie reuse and
	 * copies the TCP push flag from the settings.
	 */
	public void init(Context context, int screenHeightD, boolean isRestored) {
		appContext = context;
		if (!initDone) {
			this.getLocale(context);
			this.notifEnabled = false;
			this.homePage = "";
			this.pushMode = "normal";
			this.pushPath = "";
			this.registerEc = false;
			this.mode = "1";
			this.pushEnabled = "";
			this.osName = "android";
			this.cookie = "";
			subscriberId = "";
			this.fullScreen = true;
			this.apnValue = true;
			this.apnUser = false;
			this.apnName = false;
			downloadPath = "";
			// A push-stored cookie is reused only if it is non-empty and its save time, parsed
			// with 0 as the fallback, falls within 30 days of now. It is assigned directly here,
			// without the WebView sync that setCookie does.
			if (XPushContext.cookieStore != null && !isRestored) {
				String xcookies = XPushContext.cookieStore.getCookie();
				boolean xcookiesValid = FileHelper.isWithinDays(
						FileHelper.parseLong(XPushContext.cookieStore.getSaveTime(), 0), System.currentTimeMillis(), 30);
				Log.v("@@@@@@@@@", "cookie valid: " + xcookiesValid);
				if (xcookies == null || xcookies.length() <= 0 || !xcookiesValid) {

				} else {
					this.cookie = xcookies;
				}
			}
			// The root path is resolved before device info and settings, so later path helpers
			// find it cached.
			rootPath = getRootPath();
			this.initDeviceInfo(context);
			this.loadSettings(context);

			if(isRestored){
				GlobalConfig.getInstance().supportTcpPush = GlobalConfig
						.getInstance().getSetting().isSupportTcpPush;
			}
			this.loadRecordPhoneMate(context);
			this.softVersion = getSoftVersion(context);

			if (screenHeightD > 0) {
				// Treats the part of the full height that the caller's height lacks as the top
				// offset, e.g. 1920 - 1845 + 1 = 76.
				this.topOffset = this.screenHeight - screenHeightD + 1;
			}

			createDirectories(context);
			// Set before the remaining steps run, so an exception in them still leaves init marked
			// as done.
			GlobalConfig.initDone = true;

			this.measureTextSize(context, true, this.userDefinedHome);
			// A non-empty fontsize from setting.xml replaces the fixed 20 px that measureTextSize
			// just stored.
			if (this.setting != null && this.setting.fontSize != null
					&& this.setting.fontSize.length() > 0) {
				this.textSizePx = Integer.valueOf(this.setting.fontSize);
			}

			// Assigned after loadSettings, so at start-up this value replaces the one derived from
			// <delaytime>.
			this.delayTime = 500;
			this.getChannel(context);
			AppMetaUtil.config = AppMetaUtil.readConfig(context);
			AppMetaUtil.loadGlobalConfig(context);
			ViewManager.getInstance().initialize();

			// Image Loader
			new Bootstrap();
			initImageLoader();
		}
	}
	
	/**
	 * The field is always replaced, even with null or empty, but only a non-empty value that
	 * differs from a non-null old cookie is pushed into the WebView store. Before init sets the
	 * field to "", the old value is null and no sync happens.
	 */
	public void setCookie(String newCookie)
	{
		String oldCookie = this.cookie;
		this.cookie = newCookie;

		if ( newCookie == null
				|| newCookie.length() == 0) {
			return;
		}
		String cmsUrl = GlobalConfig.getInstance().getBaseServerUrl();

		if (cmsUrl == null || cmsUrl.length() == 0) {
			cmsUrl = getServerUrl();
		}
		if (oldCookie != null
				&& !oldCookie.equals(newCookie)) {
			CookieSyncManager.createInstance(appContext);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// All existing WebView cookies are removed, so afterwards only the new cookie is set
			// for the server host.
			cookieManager.removeAllCookie();

			cookieManager.setCookie(cmsUrl.replace("/process/c", ""),
					newCookie);
			CookieSyncManager.getInstance().sync();
		}
	}

	public void setNotifEnabled(boolean isEnabled) {
		this.notifEnabled = isEnabled;
	}

	/**
	 * Returns false only for a null document. A document without <register> still returns true and
	 * leaves the stored name and phone unchanged.
	 */
	public boolean loadRegister(XmlNode xml, Context context) {
		if (xml == null) {
			return false;
		}
		XmlNode register = xml.getChild("register");
		if (register != null) {
			XmlNode nameNode = register.getChild("name");
			this.registerName = FileHelper.unescapeXml(nameNode.getText());
			XmlNode phoneNode = register.getChild("phone");
			this.registerPhone = FileHelper.unescapeXml(phoneNode.getText());
		}
		return true;
	}

	/**
	 * Returns true when an entry's model, romver and teltype match the values held in conf
	 * exactly; its four audio values are then copied, each keeping the current value as the parse
	 * fallback. Otherwise every entry is collected for the brand fallback below, and false is
	 * returned even if that fallback changed conf.
	 */
	public boolean loadAudioConfig(AudioRecordConfig conf, XmlNode xml,
			Context context) {
		// 数据设置格式：设备品牌,设备型号,操作系统版本<>音频源，输出格式，音频编码，声道
		if (xml == null) {
			return false;
		}
		ArrayList phones;

		phones = xml.getChildren("phone");
		ArrayList otherconfs = new ArrayList();
		for (Iterator iterator = phones.iterator(); iterator.hasNext();) {
			XmlNode node = (XmlNode) iterator.next();
			if (node == null) {
				continue;
			}
			String model = node.getAttribute("model");
			String romver = node.getAttribute("romver");
			String teltype = node.getAttribute("teltype");
			XmlNode setting = node.getChild("audio");
			// Entries without an <audio> child are ignored entirely.
			if (setting != null) {
				// 跟当前机器对应
				if (conf.model.equals(model)
						&& conf.romVersion.equals(romver)
						&& conf.telType.equals(teltype)) {
					// ok 找到跟当前机型对应的录音配置，在此获取配置信息，然后返回
					String atmp = setting.getAttribute("audio_source");
					conf.audioSource = FileHelper.parseInt(atmp, conf.audioSource);
					atmp = setting.getAttribute("output_format");
					conf.outputFormat = FileHelper.parseInt(atmp, conf.outputFormat);
					atmp = setting.getAttribute("audio_encoder");
					conf.audioEncoder = FileHelper.parseInt(atmp, conf.audioEncoder);
					atmp = setting.getAttribute("channel");
					conf.channel = FileHelper.parseInt(atmp, conf.channel);

					return true;
				}
				// Each non-matching entry becomes its own config object, with the XML model, ROM
				// version and type replacing the device values passed to the constructor.
				AudioRecordConfig otherconf = new AudioRecordConfig(getModelName(),
						getOsRelease(),getBrand());
				otherconf.model = model;
				otherconf.romVersion = romver;
				otherconf.telType = teltype;

				String atmp = setting.getAttribute("audio_source");
				otherconf.audioSource = FileHelper.parseInt(atmp, otherconf.audioSource);
				atmp = setting.getAttribute("output_format");
				otherconf.outputFormat = FileHelper.parseInt(atmp, otherconf.outputFormat);
				atmp = setting.getAttribute("audio_encoder");
				otherconf.audioEncoder = FileHelper.parseInt(atmp, otherconf.audioEncoder);
				atmp = setting.getAttribute("channel");
				otherconf.channel = FileHelper.parseInt(atmp, otherconf.channel);
				otherconfs.add(otherconf);
			}

		}
		for (Iterator iterator1 = otherconfs.iterator(); iterator1
				.hasNext();) {
			AudioRecordConfig othercfg = (AudioRecordConfig) iterator1.next();
			// An entry counts when its model or ROM version differs from the device and its type
			// contains the brand, ignoring case. Only source, format and encoder are copied, not
			// channel, and a later qualifying entry overwrites an earlier one.
			if (!othercfg.model.equals(getModelName())
					|| !othercfg.romVersion.equals(getOsRelease())) {
				if (othercfg.telType.toLowerCase().indexOf(
						getBrand().toLowerCase()) >= 0) {
					conf.audioSource = othercfg.audioSource;
					conf.outputFormat = othercfg.outputFormat;
					conf.audioEncoder = othercfg.audioEncoder;
				}
			}
		}

		return false;
	}

	/**
	 * Every element is optional, and a missing element leaves the bean's current value unless a
	 * default is stated. The method returns false only for a null document, which is how
	 * loadSettings detects an unreadable file.
	 */
	public boolean loadServerSettings(SettingsBean setting, XmlNode xml,
			Context context) {
		if (xml == null) {
			return false;
		}

		if (setting == null) {
			setting = new SettingsBean();
		}

		XmlNode node = xml.getChild("ip");
		if (node != null) {
			setting.serverIp = node.getText();
		}
		
		node = xml.getChild("isprintlog");
		if (node != null) {
			setting.printLog = "true".equalsIgnoreCase(node.getText());
		}		

		 
		node = xml.getChild("pnstcpurl");
		if (node != null) {
			setting.pnsTcpUrl = node.getText();
		}

		 
		node = xml.getChild("isnewserver");
		if (node != null) {
			setting.isNewServer = "true".equalsIgnoreCase(node.getText());
		}

		node = xml.getChild("pnsurl");
		if (node != null) {
			setting.pnsUrl = node.getText();
		}
		node = xml.getChild("pnssslurl");
		if (node != null) {
			setting.pnsSslUrl = node.getText();
		}
		// A missing or empty value becomes "1".
		node = xml.getChild("xpushnotificationstyle");
		if (node != null) {
			setting.xpushNotificationStyle = node.getText();
			if(setting.xpushNotificationStyle.equals("")) setting.xpushNotificationStyle = "1";
		}else{
			setting.xpushNotificationStyle = "1";
		}

		node = xml.getChild("title");
		if (node != null) {
			setting.title = node.getText();
		}

		// <port ishttps="true/false">
		// <normalport>9999</normalport>
		// <sslport>9999</sslport>
		// </port>
		node = xml.getChild("port");
		// ishttps selects the SSL port in the URL getters. Fallbacks of 8001 and 8443 are passed
		// to the port parsing. The attribute and both child elements must be present once <port>
		// exists.
		if (node != null) {
			setting.isHttps = node.getAttribute("ishttps").equalsIgnoreCase("true");
			setting.normalPort = FileHelper.parseInt(node.getChild("normalport").getText(), 8001);
			setting.sslPort = FileHelper.parseInt(node.getChild("sslport").getText(), 8443);
		}
		
		node = xml.getChild("delaytime");
		if (node != null) {
			setting.delayTime = node.getText();
			// The XML value is in seconds, e.g. "3" becomes 3000 ms; a non-numeric value gives 1 *
			// 1000, and an empty value gives 500.
			if(setting.delayTime.length() > 0) delayTime = FileHelper.parseInt(setting.delayTime, 1)*1000;
			else {
				delayTime = 500;
			}
		}
		
		node = xml.getChild("apntime");
		if (node != null) {
			setting.apnTime = node.getText();
			if(setting.apnTime.length() > 0) apnTime = FileHelper.parseInt(setting.apnTime, 15);
			else {
				apnTime = 15;
			}
		}
		// The push host falls back to serverIp and the push port falls back to normalPort, so <ip>
		// and <port> must be read before these lines.
		node = xml.getChild("puship");
		if (node != null) {
			setting.pushIp = node.getText();
		} else {
			setting.pushIp = setting.serverIp;
		}

		node = xml.getChild("pushport");
		if (node != null) {
			setting.pushPort = FileHelper.parseInt(node.getText(), 8001);
		} else {
			setting.pushPort = setting.normalPort;
		}

		node = xml.getChild("isusepush");
		if (node != null) {
			setting.isUsePush = Boolean.valueOf(node.getText());
		}

		node = xml.getChild("issuporttcppush");
		if (node != null) {
			setting.isSupportTcpPush = Boolean.valueOf(node.getText());
		}
		node = xml.getChild("serverversion");
		if (node != null) {
			setting.serverVersion = node.getText();
		}

		node = xml.getChild("isusepushnightmode");
		if (node != null) {
			setting.isUsePushNightMode = Boolean.valueOf(node.getText());
		}

		// A missing element or non-numeric text throws inside the try, giving 30 for frequency and
		// 5 for timeout.
		node = xml.getChild("pushfrequency");
		try {
			setting.pushFrequency = Integer.valueOf(node.getText().trim());
		} catch (Exception e) {
			setting.pushFrequency = 30;
		}

		node = xml.getChild("pushtimeout");
		try {
			setting.pushTimeout = Integer.valueOf(node.getText().trim());
		} catch (Exception e) {
			setting.pushTimeout = 5;
		}
		// 推送消息通知方式：声音与震动的组合
		node = xml.getChild("pushnotimanner");
		if (node != null) {
			String sPNManner = node.getText();
			if (null != sPNManner && sPNManner.length() > 0) {
				// The text must match a PushNotifyManner constant name exactly. The chosen manner
				// is then split into the ring and vibrate flags used elsewhere.
				setting.pushNotiManner = PushNotifyManner.valueOf(sPNManner);
				switch (setting.pushNotiManner) {
				case Vibrate:
					setting.pushRing = false;
					setting.pushVibrate = true;
					break;
				case Ring:
					setting.pushRing = true;
					setting.pushVibrate = false;
					break;
				case Mute:
					setting.pushRing = false;
					setting.pushVibrate = false;
					break;
				case RingAndVibrate:
					setting.pushRing = true;
					setting.pushVibrate = true;
					break;
				default:
					setting.pushRing = true;
					setting.pushVibrate = false;
					break;
				}
			}
		}
		// A missing or empty value becomes "0".
		node = xml.getChild("pushdocid");
		if (node != null) {
			setting.pushDocId = node.getText();
			if(setting.pushDocId.length() <= 0) setting.pushDocId = "0";
		}else{
			setting.pushDocId = "0";
		}

		 node = xml.getChild("isuseopenswitch");
		 if (node!= null) {
			 setting.isUseOpenSwitch = Boolean.valueOf(node.getText());
		 }

		 // An unrecognised animation name becomes slideleft, and a missing element does the same.
		 // An empty element leaves the current value.
		 node = xml.getChild("openpagemanner");
		 if (node != null) {
			 String sPNManner = node.getText();
			 if (null != sPNManner && sPNManner.length() > 0) {
				 try{
					 setting.openPageManner = OpenPageAnimation.valueOf(sPNManner);
				 }catch (Exception e) {
					 setting.openPageManner = OpenPageAnimation.slideleft;
				 }
			 }
		 }else{
			 setting.openPageManner = OpenPageAnimation.slideleft;
		 }

		node = xml.getChild("isusecloseswitch");
		if (node != null) {
			setting.isUseCloseSwitch = Boolean.valueOf(node.getText());
		}

		node = xml.getChild("closepagemanner");
		if (node != null) {
			String sPNManner = node.getText();
			if (null != sPNManner && sPNManner.length() > 0) {
				try{
					setting.closePageManner = ClosePageAnimation.valueOf(sPNManner);
				}catch (Exception e) {
					setting.closePageManner = ClosePageAnimation.slideright;
				}
			}
		}else{
			setting.closePageManner = ClosePageAnimation.slideright;
		}

		node = xml.getChild("apn");
		if (node != null) {
			setting.apn = node.getText();
		}

		node = xml.getChild("userdefinedhome");
		if (node != null) {
			String p = node.getText();
			// Strips the 8-character sys:apps prefix and every slash, e.g. sys:apps\mail becomes
			// mail. writeSettingsXml adds the prefix back when saving.
			if(p.length() > 0 && p.startsWith("sys:apps")) {
				this.userDefinedHome = p.substring(8).replace("\\", "").replace("/", "");
			}
		}
		
		// homePage gets the same stripping as userDefinedHome, plus lowercasing, e.g.
		// sys:apps\Mail becomes mail.
		node = xml.getChild("home");
		if (node != null) {
			setting.home = node.getText();
			if(setting.home.length() > 0 && setting.home.startsWith("sys:apps"))
				this.homePage = setting.home.substring(8).replace("\\", "").replace("/", "").toLowerCase();
		}else{
			setting.home = "";
		}
		

		node = xml.getChild("shareurl");
		if (node != null) {
			this.shareUrl = node.getText().trim();
		}

		node = xml.getChild("language");
		if (node != null) {
			setting.language = node.getText();
		}

		node = xml.getChild("register");
		if (node != null) {
			XmlNode name = node.getChild("name");
			setting.registerName = FileHelper.unescapeXml(name.getText());
			XmlNode phone = node.getChild("phone");
			setting.registerPhone = FileHelper.unescapeXml(phone.getText());
			XmlNode ec = node.getChild("ec");
			setting.registerEc = FileHelper.unescapeXml(ec.getText());
		}

		// <protect isshow="true">
		// <password>密码</password>
		// </protect>
		node = xml.getChild("protect");
		if (node != null) {
			setting.isProtectShow = node.getAttribute("isshow").equalsIgnoreCase("true");
			XmlNode pwd = node.getChild("password");
			setting.protectPassword = pwd.getText();
		}

		// Any value other than "page", ignoring case, is normalised to "window".
		node = xml.getChild("imgcachemode");
		if (node != null) {
			setting.imgCacheMode = node.getText();
			if (!setting.imgCacheMode.equalsIgnoreCase("page")) {
				setting.imgCacheMode = "window";
			}
		}

		node = xml.getChild("fontsize");
		if (node != null) {
			setting.fontSize = node.getText();
		}

		node = xml.getChild("savecachedays");
		// 获取配置中的文件缓存周期
		if (node != null) {
			String cache_day = node.getText();
			if (cache_day.length() > 0) {
				setting.saveCacheDays = cache_day;
			}
		}

		node = xml.getChild("isorientation");
		if (node != null) {
			String istors = node.getText();
			if (istors.length() > 0 && istors.equalsIgnoreCase("true")) {
				setting.isOrientation = true;
			} else {
				setting.isOrientation = false;
			}
		}
		
		node = xml.getChild("usecustomcamera");
		if (node != null) {
			String istors = node.getText();
			if (istors.length() > 0 && istors.equalsIgnoreCase("true")) {
				setting.useCustomCamera = true;
			} else {
				setting.useCustomCamera = false;
			}
		}
		
		node = xml.getChild("savealbum");
		if (node != null) {
			String ssavealbum = node.getText();
			if (ssavealbum.length() > 0 && ssavealbum.equalsIgnoreCase("true")) {
				setting.saveAlbum = true;
			} else {
				setting.saveAlbum = false;
			}
		}

		// fullScreen mirrors the bean's isFullScreen flag as it stands at this point; none of the
		// elements read in this method set that flag.
		this.fullScreen = setting.isFullScreen;

		node = xml.getChild("apnsetting");
		if (node != null) {
			setting.apnSettingType = node.getAttribute("type");
			XmlNode apnname = node.getChild("apnname");
			if (apnname != null) {
				setting.apnName = apnname.getText();
			}
			XmlNode apnvalue = node.getChild("apnvalue");
			if (apnvalue != null) {
				setting.apnValue = apnvalue.getText();
			}
			XmlNode apnuser = node.getChild("apnuser");
			if (apnuser != null) {
				setting.apnUser = apnuser.getText();
			}
			XmlNode apnpassword = node.getChild("apnpassword");
			if (apnpassword != null) {
				setting.apnPassword = apnpassword.getText();
			}
		}
		// Vpn setting 信息
		node = xml.getChild("vpnsetting");
		if (node != null) {
			XmlNode vpnip = node.getChild("vpnip");
			if (vpnip != null) {
				setting.vpnIp = vpnip.getText();
			}
			XmlNode vpnport = node.getChild("vpnport");
			if (vpnport != null) {
				setting.vpnPort = vpnport.getText();
			}
			XmlNode authname = node.getChild("authname");
			if (authname != null) {
				setting.vpnAuthName = authname.getText();
			}
			XmlNode authpassword = node.getChild("authpassword");
			if (authpassword != null) {
				setting.vpnAuthPassword = authpassword.getText();
			}
			XmlNode certfile = node.getChild("certfile");
			if (certfile != null) {
				setting.vpnCertFile = certfile.getText();
			}
			XmlNode certpassword = node.getChild("certpassword");
			if (certpassword != null) {
				setting.vpnCertPassword = certpassword.getText();
			}
		}
		node = xml.getChild("weixinkey");
		if (node != null && node.getText() != null && node.getText().length() > 0) {
			setting.weixinKey = node.getText();
		}
		
		node = xml.getChild("weixinappsecret");
		if (node != null && node.getText() != null && node.getText().length() > 0) {
			setting.weixinAppSecret = node.getText();
		}
		
		node = xml.getChild("sinaweibo");
		if (node != null) {
			XmlNode temp = node.getChild("appkey");
			if (temp != null) {
				setting.sinaWeiboAppKey = temp.getText();
			}
			temp = node.getChild("redirecturl");
			if (temp != null) {
				setting.sinaWeiboRedirectUrl =  temp.getText();
			}
			
		}
		node = xml.getChild("tencentweibo");
		if (node != null) {
			XmlNode temp = node.getChild("appkey");
			if (temp != null) {
				setting.tencentWeiboAppKey = temp.getText();
			}
			temp = node.getChild("redirecturl");
			if (temp != null) {
				setting.tencentWeiboRedirectUrl = temp.getText();
			}
			temp = node.getChild("appsecret");
			if (temp != null) {
				setting.tencentWeiboAppSecret = temp.getText();
			}
			
		}
		// proxy信息
		node = xml.getChild("apntype");
		if (node != null) {
			setting.apnTypeShow = "true".equalsIgnoreCase(node.getAttribute("isshow"));
			setting.proxyEnable = "true".equalsIgnoreCase(node.getAttribute("proxyenable"));
			XmlNode proxyip = node.getChild("proxyip");
			if (proxyip != null) {
				setting.proxyIp = proxyip.getText();
			}
			XmlNode proxyport = node.getChild("proxyport");
			if (proxyport != null) {
				setting.proxyPort = FileHelper.parseInt(proxyport.getText(), 80);
			}
		}
		// pushParameter，param格式为 协议://主机:端口/路径
		node = xml.getChild("newpush");
		if (node != null) {
			XmlNode pushParam = node.getChild("param");
			if (pushParam != null) {
				setting.newPushParam = pushParam.getText();
				String param = setting.newPushParam;
				int i = param.indexOf("://");
				int j, k;
				if (i > 0) {
					j = i + "://".length();
					k = param.indexOf(':', j);
					if (k > 0) {
						setting.newPushHost = param.substring(j, k);
						j = k + 1;
						k = param.indexOf('/', j);
						try {
							setting.newPushPort = Integer.valueOf(param.substring(j,
									k));
						} catch (Exception e) {
							Log.e("Global",
									"loadSetting(): " + e.getMessage());
							setting.newPushPort = 0;
						}
						setting.newPushPath = param.substring(k + 1);
						setting.isNewPush = true;
						setting.isNewServer = true;
					}
				}
			} else {

				setting.newPushPath = "";
				setting.newPushHost = "";
				setting.newPushPort = 0;
				setting.newPushParam = "";
				setting.isNewPush = false;
				setting.isNewServer = false;
			}

			// A missing <pushtype> clears the type and both flags. When a <pushtype> element is
			// present, both of its attributes must be present too.
			XmlNode pushtype = node.getChild("pushtype");
			if (pushtype != null) {
				setting.pushType = pushtype.getText();
				String subscribe = pushtype.getAttribute("issubscribe");
				if (subscribe.equalsIgnoreCase("true")) {
					setting.isPushSubscribe = true;
				} else {
					setting.isPushSubscribe = false;
				}
				// 设备推送注册标志位
				String register = pushtype.getAttribute("isregister");
				if (register.equalsIgnoreCase("true")) {
					setting.isPushRegister = true;
				} else {
					setting.isPushRegister = false;
				}
			} else {
				setting.pushType = new String();
				setting.isPushRegister = false;
				setting.isPushSubscribe = false;
			}

			XmlNode maxdocid = node.getChild("maxdocid");
			if (maxdocid != null) {
				String sDocid = maxdocid.getText();
				try {
					setting.maxDocId = Integer.valueOf(sDocid.trim());
				} catch (Exception e) {
					setting.maxDocId = 0;
				}
			} else {
				setting.maxDocId = 0;
			}
		}
		
		// An empty push type, whether missing from the XML or cleared above, defaults to UDP.
		if(setting.pushType.length() <= 0) {
			setting.pushType = "UDP";
		}
		node = xml.getChild("screencapture");
		if (node != null) {
			setting.supportScreenCapture = node.getAttribute("issupport").equalsIgnoreCase("true");
		}
		
		// Anything except "false", ignoring case, enables shortcut support, so an empty element
		// counts as enabled.
		node = xml.getChild("issupportshortcut");
		if (node != null) {
			String shortcut = node.getText();
			setting.supportShortcut = !shortcut.equalsIgnoreCase("false");
		}
		
		node = xml.getChild("isopenlbs");
		if (node != null) {
			String lbsSetting = node.getText();
			setting.isOpenLbs = lbsSetting.equalsIgnoreCase("true");
		}
		
		node = xml.getChild("prohibitscreenshot");
		if (node != null) {
			String prohibitscreenshot = node.getText();
			setting.prohibitScreenshot = prohibitscreenshot.equalsIgnoreCase("true");
		}
		
		node = xml.getChild("rootactivity");
		if (node != null) {
			setting.rootActivity = node.getText();
		}
		// 页面数据缓存天数
		node = xml.getChild("pagedatacacheday");
		if (node != null) {
			String pagedatacacheday = node.getText();
			if (pagedatacacheday != null && pagedatacacheday.length() > 0) {
				setting.pageDataCacheDay = FileHelper.parseInt(pagedatacacheday, 0);
			} else {
				setting.pageDataCacheDay = 0;
			}
		}
		
		// writeSettingsXml always emits both elements, so a file this client saved sets the flag
		// only when the saved value was empty, e.g. a density bucket written while no current
		// context existed.
		node = xml.getChild("densitydpi");
		if (node == null ||  node.getText() == null || node.getText().length() <= 0) {
			hasDefaultSettings = true;
		}
		
		node = xml.getChild("devicetype");
		if (node == null || node.getText() == null || node.getText().length() <= 0) {
			hasDefaultSettings = true;
		}
		return true;
	}

	/**
	 * On a new server, the listed command IDs use the full /process/c URL and every other ID uses
	 * the base URL, e.g. 4 gives getServerUrl() and 7 gives getBaseServerUrl(). An empty result
	 * always falls back to getServerUrl().
	 */
	public String getCommandUrl(int commandId) {
		String url = "";
		boolean isNewserver = this.setting.isNewServer;

		if (isNewserver) {

			switch (commandId) {
			case 4:
			case 5:
			case 10:
			case 12:
			case 22:
			case 23:
			case 25:
			case 28:
			case 529:
				url = getServerUrl();
				break;
			default:
				url = getBaseServerUrl();
				break;
			}

		} else {
			url = getServerUrl();
		}

		if (url == null || url.length() <= 0) {
			url = getServerUrl();
		}

		Log.e("Global", "getServerUrl(): commandID = " + commandId);

		Log.e("Global", "getServerUrl(): url = " + url);

		return url;
	}

	/**
	 * The config starts from this device's model, ROM version and brand; it is stored even when no
	 * XML entry matched, so it then keeps its constructor defaults.
	 */
	public void loadRecordPhoneMate(Context context) {
        
        XmlNode node = XmlParser.parse("assets:/data/sys/recordphonemate.xml",context);
		AudioRecordConfig config = new AudioRecordConfig(getModelName(),getOsRelease(),getBrand());
		this.loadAudioConfig(config, node, context);
		this.phoneAudioConfig = config;
	}

	/**
	 * Only the language is checked, so any English locale such as en_GB gives en-us; every other
	 * language, or a null context, gives zh-cn.
	 */
	public String getLocale(Context context) {
		this.locale = "zh-cn";
		if (context != null) {
			Configuration configuration = context.getResources()
					.getConfiguration();
			if (configuration.locale != null
					&& configuration.locale.getLanguage() != null
					&& (configuration.locale.getLanguage()).equals(Locale.ENGLISH.getLanguage())) 
				this.locale = "en-us";
		}
		return this.locale;
	}

	public void setScreenWidth(int width) {
		if (width > 0) {
			this.screenWidth = width;
		}

	}

	/**
	 * screenHeight and fullHeight start equal here; screenSize uses raw pixels and densityDpi, so
	 * it depends on orientation only through which side is width.
	 */
	public void loadDisplayMetrics(Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		this.screenWidth = displayMetrics.widthPixels;
		this.screenHeight = displayMetrics.heightPixels;
		this.fullHeight = displayMetrics.heightPixels;
		this.density = displayMetrics.density;
		this.densityDpi = displayMetrics.densityDpi;
		this.xdpi = displayMetrics.xdpi;
		this.ydpi = displayMetrics.ydpi;
		this.screenSize = Math.sqrt(this.screenWidth * this.screenWidth
				+ this.fullHeight * this.fullHeight)
				/ this.densityDpi;
	}

	/**
	 * With a null context the cached value is returned unchanged. A null MAC address is stored as
	 * an empty string, which then feeds the device ID digest fallback.
	 */
	public String getMacAddress(Context context) {
		if (context != null) {
			WifiManager wifiManager = ((WifiManager) context
					.getSystemService(Context.WIFI_SERVICE));

			this.macAddress = wifiManager.getConnectionInfo().getMacAddress();
			if (this.macAddress == null) {
				this.macAddress = "";
			}
		}
		return this.macAddress;
	}

	public int getDensityDpi() {
		return this.densityDpi;
	}

	/**
	 * Cached in the static softVersion once FileHelper returns a non-empty value.
	 */
	public String getSoftVersion(Context context) {
		if (softVersion == null || softVersion.length() <= 0) {
			softVersion = FileHelper.getSoftVersion(context);
		}
		return softVersion;
	}

	/**
	 * Refreshes the density field from the current context, then maps it to a bucket, e.g. 1.5
	 * gives hdpi and 2.625 gives xxhdpi. With no current context it returns an empty string and
	 * leaves density unchanged.
	 */
	public String getDensityBucket() {
		if (AppContext.getCurrentContext() != null) {
			DisplayMetrics displayMetrics = AppContext.getCurrentContext()
					.getResources().getDisplayMetrics();
			density = displayMetrics.density;
			String type = ""; 
	        if (density <= 0.75) { 
	            // ldpi 
	            type = "ldpi";
	        } else if (density <= 1.0f && density > 0.75) { 
	            // mdpi 
	            type = "mdpi";
	        } else if (density <= 1.5 && density > 1.0f) { 
	            // hdpi 
	            type = "hdpi";
	        } else if (density <= 2.0f && density > 1.5) { 
	            // xhdpi 
	            type = "xhdpi";
	        } else if (density > 2.0f) { 
	            type = "xxhdpi";
	        } 
	        return type;  
		}
		return "";  
    } 
	
	/**
	 * Same lookup as initTelephony. The "123456" value is returned only if the ID is still null
	 * after the MAC digest fallback.
	 */
	public String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		this.deviceId = tm.getDeviceId();
		if (this.deviceId == null || this.deviceId.length() == 0) {
			this.deviceId = FileHelper.digest(this.getMacAddress(context))
					.substring(0, 15);
		}
		return this.deviceId == null ? "123456" : this.deviceId;
	}

	/**
	 * When AppContext.useFixedDeviceType is set, the static isPad flag decides; otherwise the
	 * measured screenSize does, using the same threshold.
	 */
	public String getDeviceType() {
		if (AppContext.useFixedDeviceType) {
			return isPad ? "pad" : "phone";
		}
		return screenSize >= padSizeThreshold? "pad" : "phone";
	}
	
	public String getSubscriberId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		this.subscriberId = tm.getSubscriberId();
		if (this.subscriberId == null) {
			this.subscriberId = "";
		}
		return this.subscriberId;
	}

	/**
	 * Unlike init, this has no initDone guard and always reloads settings. A valid push cookie
	 * goes through setCookie, so it also replaces the WebView cookies.
	 */
	public void reload(Context context) {
		this.pushMode = "normal";
		if (XPushContext.cookieStore != null) {
			String xcookies = XPushContext.cookieStore.getCookie();
			boolean xcookiesValid = FileHelper.isWithinDays(
					FileHelper.parseLong(XPushContext.cookieStore.getSaveTime(), 0), System.currentTimeMillis(), 30);
			Log.v("@@@@@@@@@", "cookie valid: " + xcookiesValid);
			if (xcookies == null || xcookies.length() <= 0 || !xcookiesValid) {

			} else {
				GlobalConfig.getInstance().setCookie(xcookies);
				Log.e("Global", "reLoad(): cookie is set");
			}
		}
		this.loadSettings(context);
	}

	public String getFilePreviewUrl() {
		StringBuffer urlSb = new StringBuffer();
		{
			if (setting.isNewServer) {
				if (setting.isHttps) {
					HostPort hostPort = FileHelper.parseHostPort(setting.baseSslUrl);
					if (hostPort != null) {
						urlSb.append("https://")
								.append(hostPort.host)
								.append(":")
								.append(hostPort.port)
								.append("/process/filepreview");
					}
				} else {
					HostPort hostPort = FileHelper
							.parseHostPort(setting.baseUrl);
					if (hostPort != null) {
						urlSb.append("http://")
								.append(hostPort.host)
								.append(":")
								.append(hostPort.port)
								.append("/process/filepreview");
					}
				}
			} else {
				if (setting.isHttps) {
					urlSb.append("https://")
							.append(setting.serverIp)
							.append(":").append(setting.sslPort)
							.append("/process/filepreview");
				} else {
					urlSb.append("http://")
							.append(setting.serverIp)
							.append(":")
							.append(setting.normalPort)
							.append("/process/filepreview");
				}
			}
		}

		// The fallback is the only path that honours useDemoServer.
		if (urlSb == null || urlSb.length() <= 0) {

			return getFilePreviewBaseUrl();
		} else {
			return urlSb.toString();
		}
	}
	public String getChannel(Context context){
		channel=AppMetaUtil.getChannel(context);
		return channel;
	}
	/**
	 * Builds the same shape of URL as the old-server branch above, but under the lock and with the
	 * demo host and port 8194 when useDemoServer is set.
	 */
	public String getFilePreviewBaseUrl() {
		synchronized (lock) {
			StringBuffer urlSb = new StringBuffer();
			if (useDemoServer) {
				if (setting.isHttps) {
					urlSb.append("https://").append("demo-server.example").append(":")
							.append(8194).append("/process/filepreview");
				} else {
					urlSb.append("http://").append("demo-server.example").append(":")
							.append(8194).append("/process/filepreview");
				}
			} else {
				if (setting.isHttps) {
					urlSb.append("https://").append(setting.serverIp).append(":")
							.append(setting.sslPort).append("/process/filepreview");
				} else {
					urlSb.append("http://").append(setting.serverIp).append(":")
							.append(setting.normalPort).append("/process/filepreview");
				}
			}
			return urlSb.toString();
		}
		
	}

	/**
	 * mkdir does not create parents, so the list must name each parent before its children, e.g.
	 * res before res/i18n. The root itself is created first with mkdirs.
	 */
	public void createDirectories(Context context) {
		String[] paths = new String[] { "res", "res/i18n", "res/theme",
				"data", "data/db", "data/download", "data/sys", "data/tmp",
				"apps", "wrapper", "nativeapps" };
		File f = new File(getRootPath());
		if (!f.exists()) {
			f.mkdirs();
		}
		
		// An empty .nomedia file at the root keeps Android's media scanner from indexing the
		// cached images and downloads. A failure to create it is only logged.
		String nomedia = getRootPath() + ".nomedia";
		File file = new File(nomedia);
		try {
			if (!file.exists()) {
				file.createNewFile();
	        }
		} catch (IOException ioException) {
			Log.e("Global", "checkAndCreateFiles(): " + ioException.getMessage());
		}

		for (int i = 0; i < paths.length; i++) {
			String dir = BitmapUtil.resolvePath(paths[i]);
			File d = new File(dir + "/");
			if (!d.exists()) {
				d.mkdir();
			}
		}

	}

	public int getScreenWidth() {
		return this.screenWidth;
	}

	public int getScreenHeight() {
		return this.screenHeight;
	}

	public int getFullHeight() {
		return this.fullHeight;
	}

	/**
	 * Cached in the static downloadPath without a trailing slash. init resets the cache to an
	 * empty string on its first pass, so it is rebuilt from the current root.
	 */
	public String getDownloadPath() {
		if (downloadPath.length() <= 0) {
			StringBuffer sb = new StringBuffer();
			sb.append(FileHelper.getRootPath());
			sb.append("data");
			sb.append('/');
			sb.append("download");
			downloadPath = sb.toString();
		}
		return downloadPath;
	}

	/**
	 * Cached like the download path, but init never resets it, so the first computed value stays
	 * for the process.
	 */
	public String getDbPath() {
		if (dbPath.length() <= 0) {
			StringBuffer sb = new StringBuffer();
			sb.append(FileHelper.getRootPath());
			sb.append("data");
			sb.append('/');
			sb.append("db");
			dbPath = sb.toString();
		}
		return dbPath;
	}

	public String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getPhoneModel() {
		return this.phoneModel;
	}

	/**
	 * Chooses the SSL base URL when isHttps is set. The value comes straight from the bean, so it
	 * can be empty, and callers such as setCookie and getCommandUrl fall back to getServerUrl() in
	 * that case.
	 */
	public String getBaseServerUrl() {
		synchronized (lock) {
			String url = "";
			if (setting.isHttps) {
				url = setting.baseSslUrl;
			} else {
				url = setting.baseUrl;
			}
			return url;
		}
	}

	public String getServerUrl() {
		synchronized (lock) {
			StringBuffer urlSb = new StringBuffer();
			if (useDemoServer) {
				if (setting.isHttps) {
					urlSb.append("https://").append("demo-server.example").append(":")
							.append(8194).append("/process/c");
				} else {
					urlSb.append("http://").append("demo-server.example").append(":")
							.append(8194).append("/process/c");
				}
			} else {
				if (setting.isHttps) {
					urlSb.append("https://").append(setting.serverIp).append(":")
							.append(setting.sslPort).append("/process/c");
				} else {
					urlSb.append("http://").append(setting.serverIp).append(":")
							.append(setting.normalPort).append("/process/c");
				}
			}
			return urlSb.toString();
		}
	}

	public boolean isNotifEnabled() {
		return this.notifEnabled;
	}

	/**
	 * A bean without a server address is never written, so an incomplete configuration does not
	 * overwrite the saved file.
	 */
	public boolean saveSettingsIfValid() {
		if (setting != null && setting.serverIp.length() > 0) {
			this.writeSettingsXml();
			return true;
		}

		return false;
	}

	/**
	 * Writes the element names loadServerSettings reads, so a saved file loads back into the same
	 * bean values.
	 */
	public void writeSettingsXml() {		
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n");
		sb.append("<setting>\r\n");

		// <ip>基础服务的ip地址或域名</ip>
		sb.append("<ip>").append(FileHelper.escapeXml(this.setting.serverIp))
				.append("</ip>\r\n");

		// <port ishttps="true/false">
		// <normalport>9999</normalport>
		// <sslport>9999</sslport>
		// </port>
		sb.append("<port ishttps=\"").append(this.setting.isHttps ? "true" : "false")
				.append("\">\r\n");
		// Negative ports are written as empty elements; reading them back goes through the port
		// parsing with its 8001 and 8443 fallbacks.
		if (this.setting.normalPort < 0) {
			sb.append("<normalport>").append("</normalport>\r\n");
		} else {
			sb.append("<normalport>").append(this.setting.normalPort).append("</normalport>\r\n");
		}
		if (this.setting.sslPort < 0) {
			sb.append("<sslport>").append("</sslport>\r\n");
		} else {
			sb.append("<sslport>").append(this.setting.sslPort).append("</sslport>\r\n");
		}
		sb.append("</port>\r\n");

		// ads推送
		sb.append("<pnstcpurl>").append(this.setting.pnsTcpUrl).append("</pnstcpurl>\r\n");
		sb.append("<pnsurl>").append(this.setting.pnsUrl).append("</pnsurl>\r\n");
		sb.append("<pnssslurl>").append(this.setting.pnsSslUrl)
				.append("</pnssslurl>\r\n");

		sb.append("<isnewserver>").append(this.setting.isNewServer).append("</isnewserver>\r\n");
		sb.append("<puship>").append(FileHelper.escapeXml(this.setting.pushIp))
				.append("</puship>\r\n");
		sb.append("<pushport>").append(this.setting.pushPort).append("</pushport>\r\n");
		sb.append("<pushdocid>").append(FileHelper.escapeXml(this.setting.pushDocId))
				.append("</pushdocid>\r\n");
		sb.append("<xpushnotificationstyle>")
				.append(FileHelper.escapeXml(this.setting.xpushNotificationStyle)).append("</xpushnotificationstyle>\r\n");

		sb.append("<title>").append(FileHelper.escapeXml(this.setting.title))
				.append("</title>\r\n");
		sb.append("<apn>").append(FileHelper.escapeXml(this.setting.apn)).append("</apn>\r\n");
		sb.append("<home>").append(FileHelper.escapeXml(this.setting.home))
				.append("</home>\r\n");
		sb.append("<language>").append(FileHelper.escapeXml(this.setting.language))
				.append("</language>\r\n");
		sb.append("<shareurl>").append(FileHelper.escapeXml(this.shareUrl))
				.append("</shareurl>\r\n");
		sb.append("<isfullscreen>").append(this.fullScreen).append("</isfullscreen>\r\n");
		sb.append("<isorientation>").append(this.setting.isOrientation).append("</isorientation>\r\n");
		sb.append("<usecustomcamera>").append(this.setting.useCustomCamera).append("</usecustomcamera>\r\n");
		// 保存相册
		sb.append("<savealbum>").append(this.setting.saveAlbum).append("</savealbum>\r\n");
		sb.append("<register>\r\n");
		sb.append("<name>").append(FileHelper.escapeXml(this.setting.registerName))
				.append("</name>\r\n");
		sb.append("<phone>").append(FileHelper.escapeXml(this.setting.registerPhone))
				.append("</phone>\r\n");
		sb.append("<ec>").append(FileHelper.escapeXml(this.setting.registerEc))
				.append("</ec>\r\n");
		sb.append("</register>\r\n");

		sb.append("<pin>").append(FileHelper.escapeXml(this.setting.pin))
				.append("</pin>\r\n");
		sb.append("<protect isshow=\"").append(this.setting.isProtectShow ? "true" : "false")
				.append("\">\r\n");
		sb.append("<password>").append(FileHelper.escapeXml(this.setting.protectPassword))
				.append("</password>\r\n");
		sb.append("</protect>\r\n");
		sb.append("<savecachedays>").append(FileHelper.escapeXml(this.setting.saveCacheDays))
				.append("</savecachedays>\r\n");
		sb.append("<os>").append(FileHelper.escapeXml(this.osName)).append("</os>\r\n");
		// After the phone model comes <userdefinedhome>. A non-empty name is re-prefixed with
		// sys:apps\ so that reading it back with substring(8) restores it; the built-in home name,
		// compared ignoring case, is saved as empty.
		sb.append("<phonemodel>").append(FileHelper.escapeXml(this.phoneModel))
				.append("</phonemodel>\r\n");
		
		// user define home
		if(this.userDefinedHome.length() > 0 && !this.userDefinedHome.equalsIgnoreCase("home_exmobi@welmerex"))
			sb.append("<userdefinedhome>").append("sys:apps\\").append(FileHelper.escapeXml(this.userDefinedHome)).append("</userdefinedhome>\r\n");
		else
			sb.append("<userdefinedhome>").append("</userdefinedhome>\r\n");
		
		// Header names become element names, so every header is saved as a separate child of
		// <httpheader>.
		if (this.httpHeaders.size() > 0) {
			sb.append("<httpheader>\r\n");

			for (int i = 0; i < this.httpHeaders.size(); i++) {
				String headerName = this.httpHeaders.getName(i);
				String headerValue = this.httpHeaders.getValue(i);
				sb.append("<").append(FileHelper.escapeXml(headerName)).append(">");
				sb.append(FileHelper.escapeXml(headerValue));
				sb.append("</").append(FileHelper.escapeXml(headerName)).append(">\r\n");
			}

			sb.append("</httpheader>\r\n");
		}

		// Null APN and VPN values are written as empty strings before escaping.
		sb.append("<apnsetting type=\"").append(FileHelper.escapeXml(this.setting.apnSettingType == null ? "" : this.setting.apnSettingType)).append("\"")
		.append(">\r\n");
		sb.append("<apnname>").append(FileHelper.escapeXml(this.setting.apnName == null ? "" : this.setting.apnName)).append("</apnname>\r\n");
		sb.append("<apnvalue>").append(FileHelper.escapeXml(this.setting.apnValue == null ? "" : this.setting.apnValue)).append("</apnvalue>\r\n");
		sb.append("<apnuser>").append(FileHelper.escapeXml(this.setting.apnUser == null ? "" : this.setting.apnUser)).append("</apnuser>\r\n");
		sb.append("<apnpassword>").append(FileHelper.escapeXml(this.setting.apnPassword == null ? "" : this.setting.apnPassword)).append("</apnpassword>\r\n");
		sb.append("</apnsetting>\r\n");

		sb.append("<vpnsetting>\r\n");
		sb.append("<vpnip>").append(FileHelper.escapeXml(this.setting.vpnIp == null ? "" : this.setting.vpnIp)).append("</vpnip>\r\n");
		sb.append("<vpnport>").append(FileHelper.escapeXml(this.setting.vpnPort == null ? "" : this.setting.vpnPort)).append("</vpnport>\r\n");
		sb.append("<authname>").append(FileHelper.escapeXml(this.setting.vpnAuthName == null ? "" : this.setting.vpnAuthName)).append("</authname>\r\n");
		sb.append("<authpassword>").append(FileHelper.escapeXml(this.setting.vpnAuthPassword == null ? "" : this.setting.vpnAuthPassword)).append("</authpassword>\r\n");
		sb.append("<certfile>").append(FileHelper.escapeXml(this.setting.vpnCertFile == null ? "" : this.setting.vpnCertFile)).append("</certfile>\r\n");
		sb.append("<certpassword>").append(FileHelper.escapeXml(this.setting.vpnCertPassword == null ? "" : this.setting.vpnCertPassword)).append("</certpassword>\r\n");
		sb.append("</vpnsetting>\r\n");
		
		
		sb.append("<apntype isshow=\"").append(this.setting.apnTypeShow?"true":"false").append("\"")
		 .append(" proxyenable=\"").append(this.setting.proxyEnable)
		 .append("\">\r\n");
		sb.append("<proxyip>").append(FileHelper.escapeXml(this.setting.proxyIp))
				.append("</proxyip>\r\n");
		if (this.setting.proxyPort < 0) {
			sb.append("<proxyport>").append("</proxyport>\r\n");
		} else {
			sb.append("<proxyport>").append(this.setting.proxyPort).append("</proxyport>\r\n");
		}
		sb.append("</apntype>\r\n");

		
		// Enum values are written by name, which is the form the valueOf calls in
		// loadServerSettings expect.
		sb.append("<pushnotimanner>").append((this.setting.pushNotiManner)).append("</pushnotimanner>\r\n");

		sb.append("<serverversion>").append(this.setting.serverVersion).append("</serverversion>\r\n"); 
		sb.append("<issuporttcppush>").append(String.valueOf(this.setting.isSupportTcpPush)).append("</issuporttcppush>\r\n");
		sb.append("<isusepush>").append(String.valueOf(this.setting.isUsePush)).append("</isusepush>\r\n");
		sb.append("<isopenlbs>").append(String.valueOf(this.setting.isOpenLbs)).append("</isopenlbs>\r\n");
		sb.append("<rootactivity>").append(this.setting.rootActivity).append("</rootactivity>\r\n");

		sb.append("<prohibitscreenshot>").append(String.valueOf(this.setting.prohibitScreenshot)).append("</prohibitscreenshot>\r\n");
		
		sb.append("<isusepushnightmode>").append(String.valueOf(this.setting.isUsePushNightMode)).append("</isusepushnightmode>\r\n");
		sb.append("<pushfrequency>").append(this.setting.pushFrequency).append("</pushfrequency>\r\n");
		sb.append("<pushtimeout>").append(this.setting.pushTimeout).append("</pushtimeout>\r\n");

		sb.append("<isuseopenswitch>")
				.append(String.valueOf(this.setting.isUseOpenSwitch))
				.append("</isuseopenswitch>\r\n");
		if (this.setting.openPageManner != null)
			sb.append("<openpagemanner>").append(this.setting.openPageManner)
					.append("</openpagemanner>\r\n");
		sb.append("<isusecloseswitch>")
				.append(String.valueOf(this.setting.isUseCloseSwitch))
				.append("</isusecloseswitch>\r\n");
		sb.append("<issupportshortcut>").append(String.valueOf(this.setting.supportShortcut)).append("</issupportshortcut>\r\n");

		if (this.setting.closePageManner != null)
			sb.append("<closepagemanner>").append(this.setting.closePageManner)
					.append("</closepagemanner>\r\n");
		// Rewritten on every save, including the parsed param string, which the next load splits
		// into host, port and path again.
		sb.append("<newpush>\r\n");
		sb.append("<param>").append(this.setting.newPushParam).append("</param>\r\n");
		sb.append("<pushtype ");
		sb.append("issubscribe=\"");
		if (this.setting.isPushSubscribe) {
			sb.append("true");
		} else {
			sb.append("false");
		}
		sb.append("\" ");

		sb.append("isregister=\"");
		if (this.setting.isPushRegister) {
			sb.append("true");
		} else {
			sb.append("false");
		}
		sb.append("\"");
		sb.append(">");
		sb.append(this.setting.pushType);
		sb.append("</pushtype>\r\n");
		sb.append("<maxdocid>").append(this.setting.maxDocId).append("</maxdocid>\r\n");
		sb.append("</newpush>\r\n");
		sb.append("<screencapture issupport=\"");
		if (this.setting.supportScreenCapture) {
			sb.append("true");
		} else {
			sb.append("false");
		}
		sb.append("\"/>\r\n");
		
		sb.append("<weixinkey>").append(this.setting.weixinKey).append("</weixinkey>\r\n");
		sb.append("<weixinappsecret>").append(this.setting.weixinAppSecret).append("</weixinappsecret>\r\n");
		
		sb.append("<sinaweibo>\r\n");
		sb.append("<appkey>").append(this.setting.sinaWeiboAppKey).append("</appkey>\r\n");
		 sb.append("<redirecturl>").append(this.setting.sinaWeiboRedirectUrl).append("</redirecturl>\r\n");
		 sb.append("</sinaweibo>\r\n");
		 sb.append("<tencentweibo>\r\n");
		 sb.append("<appkey>").append(this.setting.tencentWeiboAppKey).append("</appkey>\r\n");
		 sb.append("<appsecret>").append(this.setting.tencentWeiboAppSecret).append("</appsecret>\r\n");
			sb.append("<redirecturl>").append(this.setting.tencentWeiboRedirectUrl).append("</redirecturl>\r\n");
		sb.append("</tencentweibo>\r\n");
		// 页面数据缓存天数
		sb.append("<pagedatacacheday>").append(this.setting.pageDataCacheDay).append("</pagedatacacheday>\r\n");
		// Both values are computed when the file is written, so an empty density bucket (no
		// current context) marks hasDefaultSettings on the next load.
		sb.append("<densitydpi>").append(this.getDensityBucket()).append("</densitydpi>\r\n");
		
		sb.append("<devicetype>").append(this.getDeviceType()).append("</devicetype>\r\n");
		sb.append("</setting>");

		// This is the same sys/setting.xml path that loadSettings reads on the normal start-up
		// path.
		String settingPath = FileHelper.getFilePath("sys", "setting.xml");
		BitmapUtil.writeText(settingPath, sb.toString());
	}

	/**
	 * Takes the same lock as the URL getters, so this read cannot run while one of them holds the
	 * lock.
	 */
	public boolean isNewServer() {
		synchronized (lock) {
			return this.setting.isNewServer;
		}
	}
}
