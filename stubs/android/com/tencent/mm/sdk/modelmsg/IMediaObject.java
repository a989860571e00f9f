// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served; the served opensdk uses other package names):
// what a WXMediaMessage carries.
package com.tencent.mm.sdk.modelmsg;

public interface IMediaObject {
}
