// Stand-in for the WeChat SDK (com.tencent.mm.sdk): image content of a message.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;
	public String imageUrl;

	public WXImageObject() {
	}

	public WXImageObject(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
		this.imageData = out.toByteArray();
	}

	public boolean checkArgs() {
		return (imageData != null && imageData.length > 0) || (imageUrl != null && imageUrl.length() > 0);
	}
}
