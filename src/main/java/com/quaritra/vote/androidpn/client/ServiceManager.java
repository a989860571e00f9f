/*
 * Wraps a Context to start and stop NotificationService through the same explicit intent; starting
 * it again while it runs only repeats onStartCommand, which the service ignores while polling.
 */
package com.quaritra.vote.androidpn.client;

import android.content.Context;
import android.util.Log;

/**
 * 推送客户端的管理类：登录后进入主界面时 startService，退出登录时 stopService。
 * 推送服务本身不在本工程里，由 NotificationService 代替（向应用的服务器取排队的通知）。
 */
public class ServiceManager {
	private static final String TAG = "ServiceManager";

	private Context context;

	public ServiceManager(Context context) {
		this.context = context;
	}

	/**
	 * 启动推送服务
	 */
	public void startService() {
		Log.i(TAG, "startService");
		context.startService(NotificationService.getIntent(context));
	}

	/**
	 * 停止推送服务
	 */
	public void stopService() {
		Log.i(TAG, "stopService");
		context.stopService(NotificationService.getIntent(context));
	}
}
