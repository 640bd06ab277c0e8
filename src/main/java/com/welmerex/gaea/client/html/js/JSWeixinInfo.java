/*
 * Lets page scripts share text, a single image, a web page link or an image with a URL through the
 * WeChat SDK. The constructor resets the fields, takes the app id from the global setting when one
 * is set, builds an IWXAPI for the page context or the application context, and registers it. Each
 * send method first records sendType and puts this instance in the static weiXinInfo. It then
 * checks its arguments, builds a WXMediaMessage, picks the scene from mType and calls sendReq.
 * executeSendCallback later reads sendType to choose which script callback gets weiXinInfo, so it
 * reports on the latest send from any instance.
 */
package com.welmerex.gaea.client.html.js;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.config.GlobalConfig;
import com.welmerex.gaea.client.util.FileHelper;
import com.welmerex.gaea.client.util.BitmapUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * 宿主和外部程序 数据交互
 * 
 */
public class JSWeixinInfo extends ScriptableObject {

	/**
	 * Static, so the value a constructor reads from the settings is shared by every instance and
	 * used by later createWXAPI and registerApp calls.
	 */
	public static String APPID = "YOUR_WEIXIN_APP_ID"; //APPID
	public IWXAPI api;
	/**
	 * Only 1 selects the timeline scene; any other value, such as 2 or -1, sends to a chat
	 * session.
	 */
	public int mType=0; // 0-分享给微信朋友, 1-分享给朋友圈
	private String mContent = "";// 文本信息
	/**
	 * Static holder of the instance that most recently started a send; it is the only argument
	 * passed to every send callback.
	 */
	public static JSWeixinInfo weiXinInfo = null;
	public Function onTextcallback = null; // 发送文本消息
	public Function onimagecallback = null; // 发送图片
	public Function multipleImageCallback = null; // 发送多图文
	public Function webPageCallback = null; // 发送网页
	/**
	 * Scripts read it through jsGet_result; initWeiXinInfo resets it to 0.
	 */
	public int result = 0; // 发送的结果
	/**
	 * 0 is text, 1 multiple image, 2 image, 3 web page; the starting value -1 matches no branch,
	 * so executeSendCallback does nothing before the first send.
	 */
	public int sendType = -1; //发送的类型
	/**
	 * Thumbnails are scaled to a fixed 150 by 150 square whatever the source aspect ratio.
	 */
	private static final int THUMB_SIZE = 150; //缩略图
	
	/**
	 * APPID is replaced only when the setting exists and has a non-empty weixinKey; otherwise the
	 * previous static value stays in force.
	 */
	private void initWeiXinInfo(){
		api = null;
		mContent = ""; 
		mType = 0;
		result = 0;
		sendType = -1;
		weiXinInfo = null;
		onTextcallback = null;
		onimagecallback = null;
		if(null != GlobalConfig.getSetting()&&null != GlobalConfig.getSetting().weixinKey && GlobalConfig.getSetting().weixinKey.length() > 0){
			APPID = GlobalConfig.getSetting().weixinKey; //从Setting中获取设置的APPID
		}
	}

	/**
	 * initWeiXinInfo must run first so that createWXAPI and registerApp use the current APPID; the
	 * page context is preferred only when both page_ and its context exist.
	 */
	public JSWeixinInfo(JSWindowValue glob_, Object[] parameter) {
		initWeiXinInfo();
		this.glob_ = glob_;
		if (this.glob_.page_ != null &&this.glob_.page_.context != null) {
			api = WXAPIFactory.createWXAPI(this.glob_.page_.context, APPID, false);
		} else {
			api = WXAPIFactory.createWXAPI(AppContext.getContext(), APPID, false);
		}
		registerApp();
	}

	public int jsGet_result() {
		return result;
	}

	/**
	 * Leaves api and glob_ unset; jsFunction_isWeixinInstalled then returns false.
	 */
	public JSWeixinInfo() {
	}

	/**
	 * A missing callback or an unknown sendType does nothing, and any exception thrown by a script
	 * callback is printed and swallowed so the caller goes on.
	 */
	public void executeSendCallback() {
		try {
			if (sendType == 0) {
				if(onTextcallback != null){
					Object[] o = new Object[]{weiXinInfo};
					onTextcallback.call(o);
				}
			} else if (sendType == 1) {
				if (multipleImageCallback != null) {
					Object[] o = new Object[]{weiXinInfo};
					multipleImageCallback.call(o);
				}
			} else if (sendType == 2) {
				if (onimagecallback != null) {
					Object[] o = new Object[]{weiXinInfo};
					onimagecallback.call(o);
				}
			} else if (sendType == 3) {
				if (webPageCallback != null) {
					if (webPageCallback != null) {
						Object[] o = new Object[]{weiXinInfo};
						webPageCallback.call(o);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Function jsGet_textcallback() {
		return onTextcallback;
	}

	public void jsSet_textcallback(Function onTextcallback) {
		this.onTextcallback = onTextcallback;
	}
	
	public Function jsGet_imagecallback() {
		return onimagecallback;
	}

	public void jsSet_imagecallback(Function onimagecallback) {
		this.onimagecallback = onimagecallback;
	}

	public Function jsGet_multipleImageCallback() {
		return multipleImageCallback;
	}

	public void jsSet_multipleImageCallback(Function multipleImageCallback) {
		this.multipleImageCallback = multipleImageCallback;
	}

	public void jsSet_webPageCallback(Function callback) {
		this.webPageCallback = callback;
	}

	public String jsGet_content() {
		return mContent;
	}

	public void jsSet_content(String content) {
		this.mContent = content; 
	}

	/**
	 * 生成唯一的标识
	 * @param type
	 * @return
	 */
	private String buildTransaction(final String type) {
		// Appends the current milliseconds to the type, e.g. "img" at 1234 ms gives "img1234"; two
		// calls in the same millisecond give the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	public int jsGet_type() {
		return mType;
	}
	public void jsSet_type(int type){
		this.mType = type;
	}
	/**
	 * Always returns the empty string, whatever the parameters.
	 */
	public String jsFunction_getAppstoreInstallUrl(Object[] params){
		return "";
	}
	
	public boolean jsFunction_isWeixinInstalled(Object[] params){
		if(null == api){
			return false;
		}else{
			return api.isWXAppInstalled();
		}
	}
	
	/**
	 * sendType and weiXinInfo are set before validation, so even a call with no usable text
	 * changes which callback executeSendCallback fires.
	 */
	public void jsFunction_sendText(Object[] params) {
		sendType = 0;
		weiXinInfo = this;
		if(null == params   || params.length<=0){
			return ;
		}
				
		// Context.toString turns any script value into a string; empty text returns without
		// sending.
		String content = Context.toString(params[0]);
		
		if (content ==null || content.length() == 0) {
			return;
		}

		
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = content;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The same text fills both the text object and the message description.
		msg.description = content; 

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); 
		req.message = msg;
		req.scene = (mType == 1) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	public void jsFunction_sendImage(Object[] params) {
		sendType = 2;
		weiXinInfo = this;
		if(null == params  || params.length<=0){
			return ;
		}
		
		String srcPath = Context.toString(params[0]);

		if (srcPath == null || srcPath.length() == 0) {
			return;
		}

		// Relative image paths resolve against the page's appPath; without a page context the base
		// is empty.
		String basePath =
			(glob_.page_ != null && glob_.page_.context != null) ? glob_.page_.appPath : "";
		String filePath = FileHelper.resolvePath(basePath, srcPath, "");

		// If the bitmap cannot be loaded, the method returns and no request is sent.
		Bitmap bmp = BitmapUtil.loadBitmap(filePath, AppContext.getContext());
		if (bmp == null) {
			return;
		}

		WXImageObject imgObj = new WXImageObject(bmp );

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// The image object and the thumbnail are both made from bmp before it is recycled, so this
		// order must be kept; recycling is skipped when createScaledBitmap hands back the same
		// object, which keeps the thumbnail usable.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		
		if(null != bmp && !bmp.isRecycled() && bmp != thumbBmp){
			bmp.recycle();
		}
		// 实际应用中可以进行百分比压缩
		msg.thumbData = FileHelper.bitmapToBytes(thumbBmp, true, srcPath);
		if(null != thumbBmp && !thumbBmp.isRecycled()){
			thumbBmp.recycle();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = (mType == 1) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Expects a JSON object with imgPath, title, description and url; a missing key only prints
	 * the error and leaves that value empty, while JSON that does not parse returns without
	 * sending.
	 */
	public void jsFunction_sendWebPage(Object[] params) {
		sendType = 3;
		weiXinInfo = this;
		if(null == params   || params.length<=0){
			return ;
		}
		
		String basePath =
			(glob_.page_ != null && glob_.page_.context != null) ? glob_.page_.appPath : "";

		// Context.jsonToString serializes the script argument into JSON text, which is then parsed
		// with org.json.
		String input = Context.jsonToString(params[0]);
		if(null == input || input.length() <= 0){
			return;
		}
		
		JSONObject jsonObj = null;
		String imgPath = "";
		String title = "";
		String description = "";
		String urlStr = "";
		try {
			jsonObj = new JSONObject(input);
			try {
				imgPath = jsonObj.getString("imgPath");
			} catch(JSONException e) {
				e.printStackTrace();
			}
			try {
				title = jsonObj.getString("title");
			} catch(JSONException e) {
				e.printStackTrace();
			}
			try {
				description = jsonObj.getString("description");
			} catch(JSONException e) {
				e.printStackTrace();
			}
			try {
				urlStr = jsonObj.getString("url");
			} catch(JSONException e) {
				e.printStackTrace();
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = urlStr;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		
		// An empty title or description leaves the message's own value in place.
		if(title != null && title.length() > 0) {
			msg.title = title;
		}
		if(description.length() > 0) {
			msg.description = description;
		}
		
		// Only a non-empty resolved path is decoded, and decodeFile reads local files only, so
		// without a readable image the link is sent with no thumbnail.
		imgPath = FileHelper.resolvePath(basePath, imgPath, "");
		if(imgPath != null && imgPath.length() > 0) {
			Bitmap bmp = BitmapFactory.decodeFile(imgPath);
			if(null != bmp) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
				if (bmp != thumbBmp) {
					bmp.recycle();
				}
				// 实际应用中可以进行百分比压缩
				msg.thumbData = FileHelper.bitmapToBytes(thumbBmp, true, imgPath);
				if(null != thumbBmp && !thumbBmp.isRecycled()){
					thumbBmp.recycle();
				}
			}
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The web page request also uses the "img" transaction prefix.
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = (mType == 1) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	/**
	 * Reads thumImgPath, realImgPath, imageUrl, title and description from a JSON argument. It
	 * builds an image message from realImgPath loaded either locally or over the network, attaches
	 * imageUrl and adds an optional local thumbnail.
	 */
	public void jsFunction_sendMultipleImage(Object[] params) {
		sendType = 1;
		weiXinInfo = this;
		if(null == params  || params.length<=0){
			return ;
		}
		
		String basePath =
			(glob_.page_ != null && glob_.page_.context != null) ? glob_.page_.appPath : "";
		// json字符串
		String input = Context.jsonToString(params[0]);
		
		if(null == input || input.length() <= 0){
			return;
		}
		JSONObject jsonObj = null;
		String thumImgPath = "";
		String realImgPath = "";
		String imageUrl = "";
		String title = "";
		String description = "";
		
		try {
			jsonObj = new JSONObject(input);
			try {
				thumImgPath = jsonObj.getString("thumImgPath");
			} catch(JSONException e) {
				e.printStackTrace();
			}
			
			try {
				realImgPath = jsonObj.getString("realImgPath");
			} catch(JSONException e) {
				e.printStackTrace();
			}
			
			try {
				imageUrl = jsonObj.getString("imageUrl");
			} catch(JSONException e) {
				e.printStackTrace();
			}
			
			try {
				title = jsonObj.getString("title");
			} catch(JSONException e) {
				e.printStackTrace();
			}
			
			try {
				description = jsonObj.getString("description");
			} catch(JSONException e) {
				e.printStackTrace();
			}
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}
		
		//构造msg，有无realImgPath都要构造
		String realImagePath = FileHelper.resolvePath(basePath, realImgPath, "");
		Bitmap bmpRealImage = null;
		if(realImagePath != null && realImagePath.length() > 0) {
			boolean match = !realImagePath.startsWith("http") && !realImagePath.startsWith("ftp://") && !realImagePath.startsWith("sftp://") &&
				!realImagePath.startsWith("cache@") && !realImagePath.startsWith("directurl:");
			
			if (match) {
				// Not url.
				bmpRealImage = BitmapUtil.loadBitmap(realImagePath,AppContext.getContext());
			}
			else {
				// The download runs on the calling thread; if new URL or the stream fails, the
				// exception is printed and the bitmap stays null.
				try {
					URL url = new URL(realImagePath);
					InputStream is = url.openStream();
					bmpRealImage = BitmapFactory.decodeStream(is);
					is.close();
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}
		
		// Without a bitmap an empty WXImageObject still carries imageUrl, so the message is built
		// and sent in either case.
		WXImageObject imgObj = null;
		if (bmpRealImage != null) {
			imgObj = new WXImageObject(bmpRealImage);
		} else {
			imgObj = new WXImageObject();
		}
		imgObj.imageUrl = imageUrl;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		
		if(title != null && title.length() > 0) {
			msg.title = title;
		}
		if(description != null && description.length() > 0) {
			msg.description = description;
		}
		
		// The thumbnail is read only from a file path, never downloaded, and follows the same
		// scale-then-recycle order as the other send methods.
		String thumImagePath = FileHelper.resolvePath(basePath, thumImgPath, "");
		// 缩略图处理
		if(thumImagePath != null && thumImagePath.length() > 0) {
			Bitmap bmpThumeImage = BitmapFactory.decodeFile(thumImagePath);
			if(bmpThumeImage != null) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmpThumeImage, THUMB_SIZE, THUMB_SIZE, true);
				if (bmpThumeImage != thumbBmp) {
					bmpThumeImage.recycle();
				}
				msg.thumbData =  FileHelper.bitmapToBytes(thumbBmp, true, thumImagePath);
				if(null != thumbBmp && !thumbBmp.isRecycled()){
					thumbBmp.recycle();
				}
			}
		} 
				
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = (mType == 1) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Registers with the current static APPID, which may have been changed by any later
	 * constructor.
	 */
	public void registerApp(){
		if(api != null)
			api.registerApp(APPID);
	}
	public void unRegisterApp(){
		if(api != null)
			api.unregisterApp();
	}
	/**
	 * Scripts see this fixed name, separate from the class name returned by getClassName.
	 */
	public String jsGet_objName(){
		return "weixininfo";
	}
	@Override
	public String getClassName() {
		return "WeixinInfo";
	}
}
