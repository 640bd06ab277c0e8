// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** What the message carries: text, image, web page. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	/**
	 * Nothing limits thumbData here, whereas the SDK's message check refuses a thumbnail over 32
	 * KB.
	 */
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
