/*
 * Integer codes for how a comment is displayed, as listed below.
 */
package com.quaritra.vote.activity.adapter.fristpage;

public interface ComenceType {
	/** 显示评论的类型   评论的类型    TYPE_AT_COMMENCE：匿名评论____TYPE_USUAL_COMMENCE：普通评论______TYPE_FRIEND_COMMENCE：好友评论*/
	public static final int TYPE_AT_COMMENCE=0,TYPE_USUAL_COMMENCE=1,TYPE_FRIEND_COMMENCE=2;
}
