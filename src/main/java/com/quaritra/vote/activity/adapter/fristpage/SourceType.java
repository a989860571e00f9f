/*
 * Source codes for where a front-page entry comes from, with display and share labels; some labels
 * share identical text.
 */
package com.quaritra.vote.activity.adapter.fristpage;

public interface SourceType {

	// 来源的类型 
	public static  final int FROM_QUARITRA=0,FROM_APP_SETUP=2,FROM_WOCHAT=5;
	//来源的标记
	public final static String STR_WOCHAT="微信发起",STR_QUARITRA="来自趣投票",STR_QUARITRA_ANSWER="趣投票回答",STR_APP_SETUP="趣投票发起",STR_WOCHAT_ANSWER="微信回答",STR_APP_ANSWER="趣投票回答";
	public static final String SHARE_QUARITRA = "趣投票分享",SHARE_WOCAHT = "微信分享",SHARE_APP = "趣投票分享";
	
}
