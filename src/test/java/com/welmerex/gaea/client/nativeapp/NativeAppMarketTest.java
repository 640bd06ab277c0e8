/*
 * Tests the native app market against a local PlatformServer that answers from a JSON catalog
 * file, and tests the manager's parsing of app configs and category data. startClient resets the
 * client's global config, builds the launcher, clears the nativeapps folder and nulls the
 * NativeAppManager singleton by reflection, so each test begins with a new manager. setUp then
 * adds one local app, mail@x at version 1.0. Server answers arrive asynchronously, so tests poll
 * with waitFor, which idles the main looper between sleeps. startClient, startServer and waitFor
 * are static because NativeAppDetailTest uses them too.
 */
package com.welmerex.gaea.client.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.config.AppInfo;
import com.welmerex.gaea.client.config.AppStatus;
import com.welmerex.gaea.client.config.DisplayUnit;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.core.page.PageWindow;
import com.welmerex.gaea.client.config.xml.XmlParser;
import com.welmerex.gaea.client.util.BitmapUtil;
import com.welmerex.gaea.client.util.FileHelper;
import com.welmerex.gaea.server.PlatformServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NativeAppMarketTest {

	/**
	 * Two Office apps and one Life app, with mail@x and news@x recommended. The market should show
	 * two categories and two recommended entries.
	 */
	static final String CATALOG = "{\"apps\":["
			+ "{\"id\":\"mail@x\",\"name\":\"Mail\",\"version\":\"2.0\",\"category\":\"Office\",\"recommended\":true,\"size\":2097152},"
			+ "{\"id\":\"cal@x\",\"name\":\"Calendar\",\"version\":\"1.0\",\"category\":\"Office\",\"recommended\":false},"
			+ "{\"id\":\"news@x\",\"name\":\"News\",\"version\":\"3.0\",\"category\":\"Life\",\"recommended\":true}]}";

	Context context;
	PlatformServer server;

	/** The launcher sets the client up; no local apps, and a fresh manager that scans them. */
	static void startClient() throws Exception {
		// These resets come before the launcher is built, because building it sets the client up
		// again.
		GlobalConfig.initDone = false;
		GlobalConfig.rootPath = "";
		GlobalConfig.externalStoragePath = "";
		Robolectric.buildActivity(PageWindow.class).setup();
		AppContext.setCurrentContext(RuntimeEnvironment.getApplication());
		// Removes any local apps left by an earlier test.
		FileHelper.deleteFile(new File(GlobalConfig.getRootPath() + "nativeapps"));
		// NativeAppManager keeps a static instance. Nulling it means the next getInstance call
		// starts from a new manager.
		Field f = NativeAppManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		startClient();
		// one local app under <root>/nativeapps
		String dir = GlobalConfig.getRootPath() + "nativeapps/mail@x/";
		// The local name "My Mail" differs from the catalog's "Mail", so the tests can tell the
		// local entry from the catalog one.
		BitmapUtil.writeText(dir + "config.xml", "<config><appid>mail@x</appid><appname>My Mail</appname>"
				+ "<version>1.0</version></config>");
		BitmapUtil.writeText(dir + "application.apk", "apk");
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/** A server answering from the catalog, at the settings' address. */
	static PlatformServer startServer(String catalog) throws Exception {
		File file = File.createTempFile("catalog", ".json");
		BitmapUtil.writeText(file.getPath(), catalog);
		// The server's actual port, read back with getPort, is stored as the settings' normalPort
		// so the client talks to this server.
		PlatformServer server = PlatformServer.start(0, file);
		GlobalConfig.getSetting().normalPort = server.getPort();
		return server;
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		// Polls up to 200 times with 25 ms sleeps, about five seconds, idling the main looper each
		// round so posted results are delivered. The final assert fails the test on timeout.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}

	NativeAppMarkActivity openMarket() throws Exception {
		NativeAppMarkActivity a = Robolectric.buildActivity(NativeAppMarkActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.exmobi_native_mark_gridview);
		// The category grid fills only after the server's answer is in.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		return a;
	}

	@Test
	public void marketListsRecommendedCategoriesAndLocalApps() throws Exception {
		server = startServer(CATALOG);
		NativeAppMarkActivity a = openMarket();
		GridView grid = (GridView) a.findViewById(R.id.exmobi_native_mark_gridview);
		ListView recommended = (ListView) a.findViewById(R.id.exmobi_native_appmark_list);
		ListView local = (ListView) a.findViewById(R.id.exmobi_native_appmark_list_local);
		assertEquals(2, grid.getAdapter().getCount());
		// Category entries are string arrays with the name first and then the app count. Office
		// has two apps.
		String[] office = (String[]) grid.getAdapter().getItem(0);
		assertEquals("Office", office[0]);
		assertEquals("2", office[1]);
		assertEquals(2, recommended.getAdapter().getCount());
		AppInfo mail = (AppInfo) recommended.getAdapter().getItem(0);
		assertEquals("Mail", mail.appName);
		// found locally: installed
		assertEquals(AppStatus.SETUPED, mail.status);
		// The local list shows the name from the local config.xml.
		assertEquals("My Mail", ((AppInfo) local.getAdapter().getItem(0)).appName);

		// the local tab shows first; the recommended label switches to its list
		ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.exmobi_native_appmark_grid);
		// Displayed child 2 is the local list. The recommended label switches to child 1.
		assertEquals(2, flipper.getDisplayedChild());
		a.findViewById(R.id.exmobi_native_appmark_tuijian).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		a.findViewById(R.id.exmobi_emp_category_taskbar_goback).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void noRecommendedAppsShowsEmptyText() throws Exception {
		// None of this catalog's apps is recommended.
		server = startServer("{\"apps\":[{\"id\":\"cal@x\",\"name\":\"Calendar\",\"category\":\"Office\"}]}");
		NativeAppMarkActivity a = openMarket();
		View empty = a.findViewById(R.id.exmobi_native_appmark_emptylinear1);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No recommended apps",
				((TextView) a.findViewById(R.id.exmobi_native_appmark_emptyinfo1)).getText().toString());
	}

	@Test
	public void categoryTapOpensItsApps() throws Exception {
		server = startServer(CATALOG);
		NativeAppMarkActivity a = openMarket();
		GridView grid = (GridView) a.findViewById(R.id.exmobi_native_mark_gridview);
		// Tapping the first category, Office, starts the category detail screen. Its intent is
		// then used to build that activity.
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NativeCategoryDetailActivity.class.getName(), next.getComponent().getClassName());
		NativeCategoryDetailActivity c = Robolectric.buildActivity(NativeCategoryDetailActivity.class, next)
				.setup().get();
		ListView list = (ListView) c.findViewById(R.id.exmobi_emp_category_detail_list);
		// Office has two apps, and Calendar comes second.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Calendar", ((AppInfo) list.getAdapter().getItem(1)).appName);
		assertEquals("Office", ((TextView) c.findViewById(R.id.exmobi_emp_taskbar_text)).getText().toString());

		// without the extra: the default title
		c = Robolectric.buildActivity(NativeCategoryDetailActivity.class).setup().get();
		assertEquals("App category", ((TextView) c.findViewById(R.id.exmobi_emp_taskbar_text)).getText().toString());
	}

	@Test
	public void appTapOpensDetail() throws Exception {
		server = startServer(CATALOG);
		NativeAppMarkActivity a = openMarket();
		ListView recommended = (ListView) a.findViewById(R.id.exmobi_native_appmark_list);
		// Position 1 of the recommended list. The market hands the same AppInfo object to the
		// detail screen through selectedApp.
		recommended.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("com.welmerex.gaea.client.nativeapp.NativeAppDetialActivity",
				next.getComponent().getClassName());
		assertEquals(NativeAppManager.getInstance().recommendedApps.get(1), NativeAppDetialActivity.selectedApp);
	}

	@Test
	public void parseAppInfoRules() {
		NativeAppManager m = NativeAppManager.getInstance();
		AppInfo a = m.parseAppInfo(XmlParser.parse("<config clientversion=\"4\" defaultunit=\"px\">"
				+ "<appid> Mail@X </appid><icon main=\"res:img/i.png\"/><access orientation=\"land\"/></config>"));
		// The app id is trimmed and lowercased.
		assertEquals("mail@x", a.appId);
		// A res: icon path resolves under the app's own nativeapps folder.
		assertEquals("nativeapps/mail@x/img/i.png", a.icon);
		assertTrue(a.clientV4);
		assertEquals(DisplayUnit.PX, a.unit);
		assertTrue(a.orientationLand);
		// v4 without defaultunit: dp; other client versions: px
		assertEquals(DisplayUnit.DP, m.parseAppInfo(XmlParser.parse("<config clientversion=\"4\"/>")).unit);
		a = m.parseAppInfo(XmlParser.parse("<config clientversion=\"3\" defaultunit=\"dp\"/>"));
		assertFalse(a.clientV4);
		assertEquals(DisplayUnit.PX, a.unit);
		// padland_phoneport: landscape on a pad only
		String xml = "<config><access orientation=\"padland_phoneport\"/></config>";
		assertFalse(m.parseAppInfo(XmlParser.parse(xml)).orientationLand);
		// The device type is forced to pad for this case. The finally block restores both flags,
		// so later tests see a phone.
		AppContext.useFixedDeviceType = true;
		GlobalConfig.isPad = true;
		try {
			assertTrue(m.parseAppInfo(XmlParser.parse(xml)).orientationLand);
		} finally {
			AppContext.useFixedDeviceType = false;
			GlobalConfig.isPad = false;
		}
	}

	@Test
	public void parseCategoryListRules() throws Exception {
		NativeAppManager m = NativeAppManager.getInstance();
		m.parseCategoryList(new JSONObject("{\"applicationcategory\":["
				+ "{\"appcategory\":\"Office\",\"appnumber\":2,\"artworkurl\":\"o.png\"},"
				+ "{\"appcategory\":\"Life\",\"appnumber\":\"1\"}],"
				+ "\"recommendapps\":[{\"appid\":\"mail@x\",\"artworkurl\":\"m.png\"},"
				+ "{\"appid\":\"\",\"artworkurl\":\"e.png\"},{\"appid\":\"b\",\"artworkurl\":\"b.png\"},"
				+ "{\"appid\":\"c\"},{\"appid\":\"d\",\"artworkurl\":\"d.png\"}]}"));
		// Category arrays keep the artwork URL at index 2. appnumber may be given as a number or
		// as a string.
		assertEquals("o.png", ((String[]) m.categories.get(0))[2]);
		// missing artwork: ""
		assertEquals("", ((String[]) m.categories.get(1))[2]);
		// empty id dropped; an app without artwork ends the list
		assertEquals(2, m.recommendedApps.size());
		// Of the five entries, the empty id is skipped, mail@x and b are kept, and c, having no
		// artwork, stops the list before d is read.
		AppInfo mail = (AppInfo) m.recommendedApps.get(0);
		// mail@x exists locally, so it is marked installed. b does not, so its status stays 0.
		assertEquals(AppStatus.SETUPED, mail.status);
		assertEquals("Recommended", mail.categoryList.get(0));
		assertEquals(0, ((AppInfo) m.recommendedApps.get(1)).status);
	}
}
