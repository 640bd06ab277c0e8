/*
 * Robolectric tests of GlobalConfig covering settings loading, saving and upgrade, server address
 * building, font size, cookies and port parsing. setUp clears the static fields that init checks,
 * then runs init, so each test starts as a first run. On that first run, the settings shipped as
 * an asset are written under the root path.
 */
package com.welmerex.gaea.client.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.CookieManager;

import com.welmerex.gaea.client.common.SharedPrefsUtil;
import com.welmerex.gaea.client.config.xml.XmlParser;
import com.welmerex.gaea.client.data.SettingsBean;
import com.welmerex.gaea.client.util.BitmapUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigTest {

	private Context context;
	private GlobalConfig config;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// init skips its work while initDone is true, so the flag and the paths are cleared to
		// force a full first-run init.
		GlobalConfig.initDone = false;
		GlobalConfig.rootPath = "";
		GlobalConfig.externalStoragePath = "";
		GlobalConfig.softVersion = "";
		config = GlobalConfig.getInstance();
		config.init(context, 0, false);
	}

	@Test
	public void settingsRoundTrip() {
		// first run: asset settings, written back under the root folder with its folder tree
		String saved = GlobalConfig.getRootPath() + "data/sys/setting.xml";
		assertTrue(BitmapUtil.readText(saved, context).contains("<ip>127.0.0.1</ip>"));
		assertTrue(new File(GlobalConfig.getRootPath() + "data/db").isDirectory());
		assertTrue(new File(GlobalConfig.getRootPath() + ".nomedia").exists());
		// 8880 is the normal port in the shipped settings.
		assertEquals(8880, GlobalConfig.getSetting().normalPort);

		SettingsBean s = GlobalConfig.getSetting();
		s.normalPort = 9001;
		// setSetting saves the settings, so the following loadSettings reads 9001 from the saved
		// file rather than 8880 from the asset.
		GlobalConfig.setSetting(s);
		// later run: the saved copy is read, not the asset
		config.loadSettings(context);
		assertEquals(9001, GlobalConfig.getSetting().normalPort);
		assertEquals("127.0.0.1", GlobalConfig.getSetting().serverIp);
	}

	@Test
	public void upgradeReadsTheShippedSettingsAgain() {
		SettingsBean s = GlobalConfig.getSetting();
		s.normalPort = 9001;
		GlobalConfig.setSetting(s);
		// an older version ran before: the first start of this one takes the asset settings
		SharedPrefsUtil.putValue(context, "softversion", "0.9");
		GlobalConfig.softVersion = "";
		GlobalConfig.initDone = false;
		config.init(context, 0, false);
		assertEquals(8880, GlobalConfig.getSetting().normalPort);
		assertEquals("1.0", SharedPrefsUtil.getString(context, "softversion", ""));
	}

	@Test
	public void serverAddressRules() {
		SettingsBean s = GlobalConfig.getSetting();
		// Plain http uses the normal port and the /process/c path; command 7 gets the same address
		// while isNewServer is off.
		assertEquals("http://127.0.0.1:8880/process/c", config.getServerUrl());
		assertEquals(config.getServerUrl(), config.getCommandUrl(7));
		assertEquals("http://127.0.0.1:8880/process/filepreview", config.getFilePreviewUrl());

		s.isHttps = true;
		// With https, both addresses switch to the SSL port 8443.
		assertEquals("https://127.0.0.1:8443/process/c", config.getServerUrl());
		assertEquals("https://127.0.0.1:8443/process/filepreview", config.getFilePreviewUrl());

		// new server: commands other than the listed ones go to the base address
		s.isHttps = false;
		s.isNewServer = true;
		s.baseUrl = "http://base.example:9090/process/c";
		assertEquals(s.baseUrl, config.getCommandUrl(7));
		// Command 4 is one of the listed commands, so it still goes to the server address; command
		// 7 goes to baseUrl.
		assertEquals(config.getServerUrl(), config.getCommandUrl(4));
		// The preview address takes its host and port from baseUrl, keeping the
		// /process/filepreview path.
		assertEquals("http://base.example:9090/process/filepreview", config.getFilePreviewUrl());
	}

	@Test
	public void savedFontSizeIsTheTextSize() {
		String saved = GlobalConfig.getRootPath() + "data/sys/setting.xml";
		// Adds a fontsize element to the saved settings; after a fresh init, textSizePx is 28
		// exactly, with no scaling.
		BitmapUtil.writeText(saved, BitmapUtil.readText(saved, context).replace("</setting>", "<fontsize>28</fontsize></setting>"));
		GlobalConfig.initDone = false;
		config.init(context, 0, false);
		assertEquals(28, config.textSizePx);
	}

	@Test
	public void newCookieReachesTheWebViewCookies() {
		config.setCookie("sid=42");
		// setCookie stores the cookie in the WebView CookieManager under the server's http
		// address.
		assertEquals("sid=42", CookieManager.getInstance().getCookie("http://127.0.0.1:8880"));
	}

	@Test
	public void nonNumericNormalPortFallsBack() {
		SettingsBean s = new SettingsBean();
		config.loadServerSettings(s, XmlParser.parse("<setting><ip>h</ip><port ishttps=\"false\">"
				+ "<normalport>abc</normalport><sslport>8443</sslport></port></setting>"), context);
		// "abc" cannot be read as a port, so the normal port falls back to 8001, and the push port
		// follows the normal port.
		assertEquals(8001, s.normalPort);
		assertEquals(8001, s.pushPort);
	}
}
