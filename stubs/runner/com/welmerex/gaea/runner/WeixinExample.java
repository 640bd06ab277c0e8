/*
 * Calls jsFunction_NAME by reflection on JSWeixinInfo, and falls back to JSWeixinUtil with a
 * printing callback as the second argument. After each call it lets Main.settle run the looper,
 * then reports the request the WeChat app received and whether any callback came. Unlike the
 * script engine, it builds the host objects directly.
 */
package com.welmerex.gaea.runner;

import java.net.BindException;
import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAppStandIn;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.core.page.PageWindow;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSWeixinInfo;
import com.welmerex.gaea.client.html.js.JSWeixinUtil;
import com.welmerex.gaea.client.html.js.JSWindowValue;
import com.welmerex.gaea.server.PlatformServer;

/**
 * The script engine's part for the WeChat objects: `-Dstart.args="weixin CALL:ARG CALL:ARG ..."`.
 * Opens the main window, makes WeixinInfo and JSWeixinUtil for its page with callbacks that print
 * what they get, then makes each call. ARG: a text (sendText, sendImage; empty after the colon),
 * k=v,k=v for a script object, or - for the last object a callback got.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeixinExample {

	Object last;
	int called;

	public static void main(String[] argv) {
		// the test runs in Robolectric's class loader: the arguments go by a system property
		System.setProperty("weixin.args", String.join("\n", argv));
		Result result = JUnitCore.runClasses(WeixinExample.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** A script callback printing what it gets. */
	Function print(final String name) {
		return new Function() {
			public Object call(Object[] a) {
				called++;
				if (a[0] instanceof JSWeixinInfo) {
					System.out.println(name + "(WeixinInfo result=" + ((JSWeixinInfo) a[0]).jsGet_result() + ")");
				} else {
					last = a[0];
					System.out.println(name + "(" + Context.jsonToString(a[0]) + ")");
				}
				return null;
			}
		};
	}

	@Test
	public void run() throws Exception {
		Main device = new Main();
		Intent intent = new Intent();
		intent.setClassName("com.welmerex.gaea.client", PageWindow.class.getName());
		device.launch(intent);
		PageWindow window = (PageWindow) device.top();
		// the device's network: the settings' proxy on, the platform server stand-in behind it
		GlobalConfig.getSetting().proxyEnable = true;
		System.out.println("proxy: " + GlobalConfig.getSetting().proxyIp + ":" + GlobalConfig.getSetting().proxyPort);
		try {
			PlatformServer.start(GlobalConfig.getSetting().proxyPort, new File("stubs/server-data/catalog.json"));
		} catch (BindException e) {
			System.out.println("platform server already on port " + GlobalConfig.getSetting().proxyPort);
		}
		HtmlPage page = window.getPage();
		if (page == null) {
			page = new HtmlPage();
			page.context = window;
		}
		JSWindowValue glob = new JSWindowValue(page);
		JSWeixinInfo info = new JSWeixinInfo(glob, null);
		info.jsSet_textcallback(print("textcallback"));
		info.jsSet_imagecallback(print("imagecallback"));
		info.jsSet_webPageCallback(print("webPageCallback"));
		info.jsSet_multipleImageCallback(print("multipleImageCallback"));
		JSWeixinUtil util = new JSWeixinUtil(glob);

		String[] args = System.getProperty("weixin.args", "").split("\n", -1);
		for (int i = 1; i < args.length; i++) {
			int colon = args[i].indexOf(':');
			String name = colon < 0 ? args[i] : args[i].substring(0, colon);
			String arg = colon < 0 ? "" : args[i].substring(colon + 1);
			Object value = arg;
			if (arg.equals("-")) {
				value = last;
			} else if (arg.indexOf('=') > 0) {
				// Every value is put as a string, so n=3 gives {"n":"3"}, where a script object
				// literal {n:3} would hold a number.
				JSONObject o = new JSONObject();
				for (String kv : arg.split(",")) {
					String[] p = kv.split("=", 2);
					o.put(p[0], p.length > 1 ? p[1] : "");
				}
				value = new NativeJson(o.toString());
			}
			System.out.println("> " + name + "(" + (value instanceof String ? "\"" + value + "\"" : Context.jsonToString(value)) + ")");
			called = 0;
			WXAppStandIn.lastReq = null;
			Object back;
			try {
				Method m = JSWeixinInfo.class.getMethod("jsFunction_" + name, Object[].class);
				back = m.invoke(info, new Object[] { new Object[] { value } });
			} catch (NoSuchMethodException e) {
				Method m = JSWeixinUtil.class.getMethod("jsFunction_" + name, Object[].class);
				back = m.invoke(util, new Object[] { new Object[] { value, print(name) } });
			}
			if (back != null) {
				System.out.println("returned " + back);
			}
			if (WXAppStandIn.lastReq != null) {
				System.out.println("WeChat app got: " + describe(WXAppStandIn.lastReq));
			}
			device.settle();
			if (called == 0) {
				System.out.println("(no callback)");
			}
		}
	}

	String describe(BaseReq req) {
		if (req instanceof SendAuth.Req) {
			SendAuth.Req a = (SendAuth.Req) req;
			return "sign-in request scope=" + a.scope + " state=" + a.state;
		}
		WXMediaMessage msg = ((SendMessageToWX.Req) req).message;
		String s = "share " + msg.mediaObject.getClass().getSimpleName();
		if (msg.mediaObject instanceof WXTextObject) {
			s += " \"" + ((WXTextObject) msg.mediaObject).text + "\"";
		} else if (msg.mediaObject instanceof WXWebpageObject) {
			s += " " + ((WXWebpageObject) msg.mediaObject).webpageUrl + " title=" + msg.title
					+ " description=" + msg.description;
		}
		if (msg.thumbData != null) {
			Bitmap t = BitmapFactory.decodeByteArray(msg.thumbData, 0, msg.thumbData.length);
			s += " thumbnail " + t.getWidth() + "x" + t.getHeight() + " (" + msg.thumbData.length + " bytes)";
		}
		return s;
	}
}
