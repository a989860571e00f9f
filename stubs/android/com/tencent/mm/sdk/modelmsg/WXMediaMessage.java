// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served; the served opensdk uses other package names):
// a shared message: title, description, thumbnail and the media object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
