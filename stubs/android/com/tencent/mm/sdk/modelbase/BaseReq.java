// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served; the served opensdk uses other package names):
// a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
