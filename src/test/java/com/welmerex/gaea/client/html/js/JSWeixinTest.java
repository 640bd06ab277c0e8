package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Message;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAppStandIn;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.core.net.HttpRequest;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.wxapi.WXEntryActivity;
import com.welmerex.gaea.server.PlatformServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JSWeixinTest {

	/**
	 * Each callback invocation appends its first argument, so the tests check both the order and
	 * the content of answers.
	 */
	ArrayList calls = new ArrayList();
	Function callback = new Function() {
		public Object call(Object[] args) {
			calls.add(args[0]);
			return null;
		}
	};
	Application app;
	JSWindowValue glob;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		HtmlPage page = new HtmlPage();
		page.context = app;
		page.appPath = app.getFilesDir().getAbsolutePath();
		glob = new JSWindowValue(page);
		GlobalConfig.initDone = false;
		GlobalConfig.getInstance().init(app, 0, false);
		// lastReq and requestCode are static, so they are cleared here to keep one test's request
		// out of the next.
		WXAppStandIn.lastReq = null;
		WXEntryActivity.requestCode = -1;
	}

	/** The device's part: runs the main looper and starts the activity the WeChat app asked for. */
	private boolean deliver() {
		// Runs the main looper's pending work first, so any activity start the send posted is
		// recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null) {
			return false;
		}
		assertEquals(WXEntryActivity.class.getName(), next.getComponent().getClassName());
		// setup runs onCreate, which hands the intent to the SDK and so calls onResp on
		// WXEntryActivity.
		Robolectric.buildActivity(WXEntryActivity.class, next).setup();
		return true;
	}

	/** Waits for the network channel's answer to reach a callback. */
	private Object awaitCall(int count) throws Exception {
		// Polls at most 200 times at 25 ms each, about five seconds, running the main looper each
		// time so answers posted there are delivered.
		for (int i = 0; i < 200 && calls.size() < count; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, calls.size());
		return calls.get(count - 1);
	}

	@Test
	public void sendTextCallsTextCallbackWithResult() {
		JSWeixinInfo info = new JSWeixinInfo(glob, null);
		assertEquals("wx5c0ffee1a2b3c4d5", JSWeixinInfo.APPID);
		info.jsSet_textcallback(callback);
		info.jsFunction_sendText(new Object[] { "hello" });
		assertTrue(deliver());
		assertEquals(1, calls.size());
		// The text callback receives the JSWeixinInfo itself, and its result is the answer's
		// errCode, 0 here.
		assertEquals(info, calls.get(0));
		assertEquals(0, info.jsGet_result());
	}

	@Test
	public void sendWebPageSendsSmallThumbnail() throws Exception {
		Bitmap big = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		big.eraseColor(0xff3366cc);
		// The image is saved under the page's appPath, where sendWebPage resolves the relative
		// imgPath.
		FileOutputStream out = new FileOutputStream(new File(glob.page_.appPath, "share.png"));
		big.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		JSWeixinInfo info = new JSWeixinInfo(glob, null);
		info.jsSet_webPageCallback(callback);
		info.jsFunction_sendWebPage(new Object[] { new NativeJson(
				"{\"title\":\"T\",\"description\":\"D\",\"url\":\"http://example.com/\",\"imgPath\":\"share.png\"}") });
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAppStandIn.lastReq;
		assertEquals("T", req.message.title);
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		// A 400 by 300 picture arrives as a thumbnail no larger than 150 by 150 on either side.
		assertTrue(thumb.getWidth() <= 150 && thumb.getHeight() <= 150);
		assertTrue(deliver());
		assertEquals(info, calls.get(0));
	}

	@Test
	public void signInChainThroughServer() throws Exception {
		// Port 0 is passed, and the test reads the port actually used back with getPort for the
		// proxy setting.
		PlatformServer server = PlatformServer.start(0, new File("stubs/server-data/catalog.json"));
		try {
			// setting.xml's proxy turned on, moved to the port of this server
			GlobalConfig.getSetting().proxyEnable = true;
			GlobalConfig.getSetting().proxyPort = server.getPort();
			JSWeixinUtil util = new JSWeixinUtil(glob);
			util.jsFunction_getAuthCode(new Object[] { new NativeJson("{\"scope\":\"snsapi_userinfo\",\"state\":\"s1\"}"), callback });
			assertTrue(deliver());
			// The auth answer is JSON that echoes the state "s1" given with the request.
			JSONObject auth = new JSONObject(calls.get(0).toString());
			assertEquals("s1", auth.getString("state"));
			// Each step's answer is passed on as the next step's argument; the token and user info
			// arrive through the network channel, hence awaitCall.
			util.jsFunction_getAccessToken(new Object[] { calls.get(0), callback });
			JSONObject token = new JSONObject(awaitCall(2).toString());
			assertTrue(token.getString("access_token").length() > 0);
			util.jsFunction_getUserInfo(new Object[] { calls.get(1), callback });
			JSONObject user = new JSONObject(awaitCall(3).toString());
			// The user info is for the same openid that the token answer named.
			assertEquals(token.getString("openid"), user.getString("openid"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void handlerTrimsAnswerToJsonObject() {
		JSWeixinUtil.getUserInfoCallBackFun = callback;
		HttpRequest req = new HttpRequest(604);
		req.response = "callback( {\"openid\":\"o1\"} );";
		// Message code 604 goes to getUserInfoCallBackFun; the text around the outer braces is
		// stripped, leaving just the JSON object.
		JSWeixinUtil.handler.handleMessage(Message.obtain(JSWeixinUtil.handler, 604, req));
		assertEquals("{\"openid\":\"o1\"}", calls.get(0).toString());
		// no answer: the callback still gets the placeholder, so the page is not left waiting
		req.response = null;
		// With no response body, the callback receives "$!" instead of JSON.
		JSWeixinUtil.handler.handleMessage(Message.obtain(JSWeixinUtil.handler, 604, req));
		assertEquals("$!", calls.get(1).toString());
	}

	@Test
	public void emptyArgumentsOrMissingImageSendNothing() {
		JSWeixinInfo info = new JSWeixinInfo(glob, null);
		info.jsSet_textcallback(callback);
		// Empty text, no image argument, an image file that does not exist, and empty web page
		// data each return without sending.
		info.jsFunction_sendText(new Object[] { "" });
		info.jsFunction_sendImage(new Object[0]);
		info.jsFunction_sendImage(new Object[] { "missing.png" });
		info.jsFunction_sendWebPage(new Object[] { "" });
		JSWeixinUtil util = new JSWeixinUtil(glob);
		JSWeixinUtil.getAccessTokenCallBackFun = null;
		// An empty scope stops the auth request before anything is sent.
		util.jsFunction_getAuthCode(new Object[] { "{\"scope\":\"\",\"state\":\"s\"}", callback });
		// Given only a callback and no auth answer, getAccessToken leaves
		// getAccessTokenCallBackFun unset.
		util.jsFunction_getAccessToken(new Object[] { callback });
		assertNull(JSWeixinUtil.getAccessTokenCallBackFun);
		assertNull(WXAppStandIn.lastReq);
		// No activity was started, so no callback ran and calls stays empty.
		assertTrue(!deliver());
		assertEquals(0, calls.size());
	}
}
