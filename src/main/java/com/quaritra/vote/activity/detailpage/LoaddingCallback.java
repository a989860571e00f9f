package com.quaritra.vote.activity.detailpage;

/**
 * 该接口用于监听 网络请求 数据正确解析 后 的回调函数
 */
public interface LoaddingCallback {
	// 网络请求 数据正确解析 后 的回调函数
	public void loaddingHide();

	// 网络请求 的回调函数
	public void loaddingShow();
}
