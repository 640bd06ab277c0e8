// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** What the message carries: text, image, web page. */
	public interface IMediaObject {
		boolean checkArgs();
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** As the SDK: the thumbnail at most 32 KB, an object that passes its own checks. */
	boolean checkArgs() {
		if (thumbData != null && thumbData.length > 32768) {
			return false;
		}
		return mediaObject != null && mediaObject.checkArgs();
	}
}
