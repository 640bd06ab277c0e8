/*
 * Tests the native app detail screen against a local PlatformServer serving a one-app catalog.
 * Before each test, NativeAppMarketTest's helpers reset the client and start the server, and the
 * server is stopped after. Each test sets up the state it needs: a config.xml and an optional
 * package file in the app's folder, and whether the device's package manager holds the package. It
 * then opens the screen through the static selectedApp field. Assertions read the shown texts and
 * the click listener class on the install and delete buttons, because that class shows which
 * action each button would take. Package added and removed broadcasts go through the application,
 * with the main looper idled so the screen reacts. The file also covers version comparison and the
 * share screen's QR code.
 */
package com.welmerex.gaea.client.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.config.AppInfo;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.html.activity.CustomAlertDialog;
import com.welmerex.gaea.client.util.BitmapUtil;
import com.welmerex.gaea.client.util.FileHelper;
import com.welmerex.gaea.server.PlatformServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NativeAppDetailTest {

	static final String CATALOG = "{\"apps\":[{\"id\":\"mail@x\",\"name\":\"Mail\",\"version\":\"2.0\","
			+ "\"category\":\"Office\",\"size\":2097152,\"description\":\"Company mail.\",\"package\":\"com.x.mail\"}]}";

	Application app;
	PlatformServer server;
	String dir;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		NativeAppMarketTest.startClient();
		// The app's folder under the client root. localCopy writes into it, and the delete test
		// checks that it is gone.
		dir = GlobalConfig.getRootPath() + "nativeapps/mail@x/";
		// startClient comes first because it resets GlobalConfig. startServer then stores its port
		// in the settings.
		server = NativeAppMarketTest.startServer(CATALOG);
	}

	@After
	public void tearDown() {
		// Each test starts its own server, so each one is stopped here.
		server.stop();
	}

	/** The catalog's entry of mail@x, as the market hands it to the detail screen. */
	static AppInfo catalogApp(String id) {
		// Filled by hand rather than parsed from the catalog, with source "market". The statistics
		// report in downloadReportsStatisticsToTheServer expects this id, version and source.
		AppInfo a = new AppInfo();
		a.appId = id;
		a.appName = "Mail";
		a.version = "2.0";
		a.versionText = "2.0";
		a.fileSizeText = "2.0 MB";
		a.packageName = "com.x.mail";
		a.source = "market";
		return a;
	}

	/** A local copy of mail@x in the given version, with or without its package file. */
	void localCopy(String version, boolean apk) {
		// Writes config.xml with the given version and the package name. The package file holds
		// only a short text.
		BitmapUtil.writeText(dir + "config.xml", "<config><appid>mail@x</appid><appname>Mail</appname><version>"
				+ version + "</version><packageAndroid>com.x.mail</packageAndroid></config>");
		if (apk) {
			BitmapUtil.writeText(dir + "application.apk", "apk");
		}
	}

	void devicePackage(boolean installed) {
		if (installed) {
			PackageInfo info = new PackageInfo();
			info.packageName = "com.x.mail";
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = "com.x.mail";
			// Registering the package on the shadow package manager makes it appear installed to
			// the code under test.
			shadowOf(app.getPackageManager()).installPackage(info);
		} else {
			shadowOf(app.getPackageManager()).removePackage("com.x.mail");
		}
	}

	NativeAppDetialActivity open(AppInfo selected) {
		// The detail screen takes its app from this static field, so the field is set before the
		// activity is built.
		NativeAppDetialActivity.selectedApp = selected;
		return Robolectric.buildActivity(NativeAppDetialActivity.class).setup().get();
	}

	static Object listener(View v) {
		// Returns the view's current click listener, or null when none is set, so the tests can
		// check its class.
		return shadowOf(v).getOnClickListener();
	}

	static String text(NativeAppDetialActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheCatalogAppWithDownloadOnly() {
		AppInfo mail = catalogApp("mail@x");
		NativeAppDetialActivity a = open(mail);
		assertEquals("Mail", text(a, R.id.exmobi_appdetial_name));
		assertEquals("Version: 2.0", text(a, R.id.exmobi_appdetial_version));
		assertEquals("2.0 MB", text(a, R.id.exmobi_appdetial_size));
		// catalogApp sets no description, so the placeholder text shows.
		assertEquals("No description", text(a, R.id.exmobi_native_detail_appDetail_one));
		assertTrue(((ImageView) a.findViewById(R.id.exmobi_widget_icon)).getDrawable() != null);
		// With no local copy there is nothing to delete, and the install button carries the
		// download listener.
		assertEquals(View.GONE, a.deleteButton.getVisibility());
		assertTrue(listener(a.installButton) instanceof DetailSetupClickListener);
		// no size anywhere: the split line goes
		mail.fileSizeText = "";
		a = open(mail);
		assertEquals(View.GONE, a.findViewById(R.id.exmobi_native_split_line).getVisibility());
	}

	@Test
	public void downloadFetchesThePackageAndOffersInstallAndDelete() throws Exception {
		NativeAppDetialActivity a = open(catalogApp("mail@x"));
		a.installButton.performClick();
		// The download finishes asynchronously. waitFor idles the looper until the delete button
		// appears.
		NativeAppMarketTest.waitFor(() -> a.deleteButton.getVisibility() == View.VISIBLE);
		assertTrue(new File(dir + "application.apk").isFile());
		assertTrue(BitmapUtil.readText(dir + "config.xml", null).contains("<packageAndroid>com.x.mail</packageAndroid>"));
		// After the download, the install button installs the received package instead of
		// downloading again.
		assertTrue(listener(a.installButton) instanceof ReceiverInstallClickListener);
		assertTrue(listener(a.deleteButton) instanceof DeleteClickListener);
		assertEquals("com.x.mail", NativeAppManager.getInstance().findApp("mail@x").packageName);
	}

	@Test
	public void downloadOfAnAppTheServerLacksTellsTheUser() throws Exception {
		// ghost@x is not in the server's catalog.
		NativeAppDetialActivity a = open(catalogApp("ghost@x"));
		a.installButton.performClick();
		NativeAppMarketTest.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Download failed: the server has no such app", ShadowToast.getTextOfLatestToast());
		// A failed download leaves no folder behind for the app.
		assertFalse(new File(GlobalConfig.getRootPath() + "nativeapps/ghost@x").exists());
		assertEquals(View.GONE, a.deleteButton.getVisibility());
	}

	@Test
	public void downloadReportsStatisticsToTheServer() throws Exception {
		NativeAppDetialActivity a = open(catalogApp("mail@x"));
		a.installButton.performClick();
		NativeAppMarketTest.waitFor(() -> server.reports.size() > 0);
		// The report line is the app id, version and source, separated by spaces.
		assertEquals("mail@x 2.0 market", server.reports.get(0));
	}

	@Test
	public void installThenPackageAddedMarksItInstalled() throws Exception {
		// A local copy at the catalog's version, with its package file, gets install offered
		// directly, with no download.
		localCopy("2.0", true);
		NativeAppDetialActivity a = open(catalogApp("mail@x"));
		assertTrue(listener(a.installButton) instanceof InstallClickListener);
		assertTrue(listener(a.deleteButton) instanceof DeleteClickListener);
		a.installButton.performClick();
		// Install starts the system installer with a view intent on the package file's absolute
		// path.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("application/vnd.android.package-archive", started.getType());
		assertEquals(new File(dir + "application.apk").getAbsolutePath(), started.getData().getPath());
		// the device installs it and says so
		devicePackage(true);
		// On the package-added broadcast, the screen marks the app installed, deletes the package
		// file, hides install and switches delete to uninstall.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.x.mail")));
		ShadowLooper.idleMainLooper();
		assertTrue(NativeAppManager.getInstance().findApp("mail@x").installed);
		assertFalse(new File(dir + "application.apk").exists());
		assertEquals(View.GONE, a.installButton.getVisibility());
		assertTrue(listener(a.deleteButton) instanceof UninstallClickListener);
	}

	@Test
	public void newerCatalogVersionOffersUpdateAndDownloadsAgain() throws Exception {
		// A local 1.0 against the catalog's 2.0. Clicking the install button downloads again,
		// after which the manager holds version 2.0.
		localCopy("1.0", true);
		NativeAppDetialActivity a = open(catalogApp("mail@x"));
		assertTrue(listener(a.installButton) instanceof DetailLaunchClickListener);
		a.installButton.performClick();
		NativeAppMarketTest.waitFor(() -> listener(a.installButton) instanceof ReceiverInstallClickListener);
		assertEquals("2.0", NativeAppManager.getInstance().findApp("mail@x").version);
	}

	@Test
	public void deleteAfterConfirmationRemovesTheFolder() {
		localCopy("2.0", true);
		NativeAppDetialActivity a = open(catalogApp("mail@x"));
		a.deleteButton.performClick();
		// Nothing is removed until the dialog's confirm button is clicked.
		CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Delete this app from the device?",
				((TextView) dialog.findViewById(R.id.exmobi_alert_message)).getText().toString());
		assertTrue(new File(dir).exists());
		dialog.findViewById(R.id.exmobi_btn_confirm).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(new File(dir).exists());
		assertNull(NativeAppManager.getInstance().findApp("mail@x"));
		assertEquals(View.GONE, a.deleteButton.getVisibility());
		// With the folder gone, the screen returns to the catalog-only state.
		assertTrue(listener(a.installButton) instanceof DetailActionClickListener);
	}

	@Test
	public void uninstallRemovesTheAppOnPackageRemoved() {
		// A config without a package file, with the package present on the device, counts as
		// installed: install is hidden and delete uninstalls.
		localCopy("2.0", false);
		devicePackage(true);
		NativeAppDetialActivity a = open(catalogApp("mail@x"));
		assertEquals(View.GONE, a.installButton.getVisibility());
		a.deleteButton.performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		// Uninstall starts the system delete intent for the package's package: URI.
		assertEquals(Intent.ACTION_DELETE, started.getAction());
		assertEquals("package:com.x.mail", started.getDataString());
		devicePackage(false);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.x.mail")));
		ShadowLooper.idleMainLooper();
		// The package-removed broadcast drops the app from the manager and restores the download
		// state.
		assertNull(NativeAppManager.getInstance().findApp("mail@x"));
		assertEquals(View.VISIBLE, a.installButton.getVisibility());
		assertEquals(View.GONE, a.deleteButton.getVisibility());
		assertTrue(listener(a.installButton) instanceof DetailActionClickListener);
	}

	@Test
	public void versionsCompareByNumberedParts() {
		// Parts compare as numbers, so 10 > 9 makes 1.10 newer than 1.9, although it sorts lower
		// as text. A missing trailing part matches zero, so 1.0 equals 1.0.0.
		assertTrue(FileHelper.compareVersion("1.10", "1.9") > 0);
		assertEquals(0, FileHelper.compareVersion("1.0", "1.0.0"));
	}

	@Test
	public void shareScreenShowsTheAddressAsQrCode() throws Exception {
		// read from setting.xml <shareurl>
		assertEquals("http://127.0.0.1:8880/share/gaea-client", GlobalConfig.getInstance().shareUrl);
		// The address is set before the activity is built, so the code is generated from this
		// value.
		GlobalConfig.getInstance().shareUrl = "http://share.example/gaea";
		NaiveShareClientActivity a = Robolectric.buildActivity(NaiveShareClientActivity.class).setup().get();
		Bitmap code = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.exmobi_code)).getDrawable()).getBitmap();
		// The bitmap's pixels are fed to the ZXing QR reader, which must decode them back to the
		// same address.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		assertEquals("http://share.example/gaea", decoded);
		a.findViewById(R.id.exmobi_native_share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The share button starts a chooser that wraps a send intent carrying the address as its
		// text.
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://share.example/gaea", send.getStringExtra(Intent.EXTRA_TEXT));
		// The back key finishes the share screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void shareScreenWithoutAddressShowsNoCode() {
		GlobalConfig.getInstance().shareUrl = "";
		NaiveShareClientActivity a = Robolectric.buildActivity(NaiveShareClientActivity.class).setup().get();
		// With an empty address, no code image is set and the share button gets no listener.
		assertNull(((ImageView) a.findViewById(R.id.exmobi_code)).getDrawable());
		assertNull(listener(a.findViewById(R.id.exmobi_native_share)));
		a.findViewById(R.id.exmobi_desktop_taskbar_goback).performClick();
		assertTrue(a.isFinishing());
	}
}
