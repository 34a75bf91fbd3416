/*
 * Stand-in for the WeChat SDK: a message to share (a web page with title, description and thumb);
 * it keeps the title and description.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

	public String title;
	public String description;

	/**
	 * Drops mediaObject, which the WeChat SDK keeps in its mediaObject field.
	 */
	public WXMediaMessage(WXWebpageObject mediaObject) {
	}

	public void setThumbImage(Bitmap thumb) {
	}
}
