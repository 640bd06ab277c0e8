// Stand-in for the WeChat SDK (com.tencent.mm.sdk): web page content of a message.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
