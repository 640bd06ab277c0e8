// Stand-in for the WeChat SDK (com.tencent.mm.sdk): image content of a message.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imageUrl;

	public WXImageObject() {
	}

	/**
	 * The bitmap is dropped here, while the SDK's constructor compresses it into the object's
	 * image data.
	 */
	public WXImageObject(Bitmap bmp) {
	}
}
