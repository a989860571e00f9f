// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served; the served opensdk uses other package names):
// a shared web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements IMediaObject {
	public String webpageUrl;
}
