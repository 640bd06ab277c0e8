/*
 * Keeps Robolectric's package manager in step with the install and uninstall intents the client
 * starts, and saves the package names so that later starts restore them. Unlike Android, an
 * install asks for no confirmation and checks no signature. The package name is also matched as
 * text in the manifest, which Android reads as compiled binary XML.
 */
package com.welmerex.gaea.runner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.welmerex.gaea.server.PlatformServer;

/**
 * Stand-in for the device's package installer and uninstaller (and the platform server the
 * device reaches), for the start command. An install (ACTION_VIEW / INSTALL_PACKAGE of an apk)
 * reads the package name from the apk's AndroidManifest.xml, adds the package and sends
 * PACKAGE_ADDED; an uninstall (ACTION_DELETE / UNINSTALL_PACKAGE of package:NAME) removes it and
 * sends PACKAGE_REMOVED, as Android does. Installed packages are kept in target/device/packages.
 */
public class DevicePackages {

	static File list;

	/** Restores the packages installed by earlier starts; starts the platform server if none runs. */
	static void start(File device) throws Exception {
		list = new File(device, "packages");
		if (list.isFile()) {
			for (String name : Files.readAllLines(list.toPath())) {
				if (name.trim().length() > 0) {
					add(name.trim());
				}
			}
		}
		String setting = new String(Files.readAllBytes(new File("src/main/assets/data/sys/setting.xml").toPath()), "UTF-8");
		Matcher m = Pattern.compile("<normalport>(\\d+)</normalport>").matcher(setting);
		int port = m.find() ? Integer.parseInt(m.group(1)) : 8880;
		try {
			PlatformServer.start(port, new File("stubs/server-data/catalog.json"));
		} catch (java.net.BindException e) {
			System.out.println("platform server: port " + port + " already in use (" + e.getMessage() + ")");
		}
	}

	/** Does the device's part of a started intent; false when it is not the installer's. */
	static boolean handle(Intent intent) throws Exception {
		String action = intent.getAction();
		Uri data = intent.getData();
		if (data == null) {
			return false;
		}
		if ((Intent.ACTION_VIEW.equals(action) || Intent.ACTION_INSTALL_PACKAGE.equals(action))
				&& ("application/vnd.android.package-archive".equals(intent.getType())
						|| data.getPath() != null && data.getPath().endsWith(".apk"))) {
			String name = readPackage(new File(data.getPath()));
			if (name == null) {
				System.out.println("device: " + data.getPath() + " is no package");
				return true;
			}
			add(name);
			save();
			System.out.println("device: installed " + name);
			broadcast(Intent.ACTION_PACKAGE_ADDED, name);
			return true;
		}
		if ((Intent.ACTION_DELETE.equals(action) || Intent.ACTION_UNINSTALL_PACKAGE.equals(action))
				&& "package".equals(data.getScheme())) {
			String name = data.getSchemeSpecificPart();
			Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(name);
			save();
			System.out.println("device: uninstalled " + name);
			broadcast(Intent.ACTION_PACKAGE_REMOVED, name);
			return true;
		}
		return false;
	}

	/** package attribute of the apk's manifest; null when it has none. */
	static String readPackage(File apk) {
		try (ZipFile zip = new ZipFile(apk)) {
			ZipEntry entry = zip.getEntry("AndroidManifest.xml");
			if (entry == null) {
				return null;
			}
			InputStream in = zip.getInputStream(entry);
			Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), "UTF-8"));
			return m.find() ? m.group(1) : null;
		} catch (Exception e) {
			return null;
		}
	}

	static void add(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Keeps the names of the packages installed that are not the client. */
	static void save() throws Exception {
		ArrayList names = new ArrayList();
		for (PackageInfo p : RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(0)) {
			if (!p.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
				names.add(p.packageName);
			}
		}
		Files.write(list.toPath(), names);
	}

	static void broadcast(String action, String name) {
		// The broadcast carries only the package: URI, without the EXTRA_UID extra that Android
		// adds to these intents.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.fromParts("package", name, null)));
	}
}
