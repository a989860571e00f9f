// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served; the served opensdk uses other package names):
// WeChat's answer to a request; errCode 0 means success.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
}
