// Stand-in for the WeChat SDK (com.tencent.mm.sdk): text content of a message.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
