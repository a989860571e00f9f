package com.quaritra.vote.androidpn.client;

import android.content.Context;
import android.util.Log;

/**
 * 推送客户端的管理类（退出登录时调用 stopService）。
 * 推送服务本身（NotificationService、XmppManager 等）不在本工程里，也没有地方启动它，
 * 所以 stopService 没有正在运行的服务可停，只记一条日志。
 */
public class ServiceManager
{
	private static final String TAG = "ServiceManager";

	private Context context;

	public ServiceManager(Context context)
	{
		this.context = context;
	}

	/**
	 * 停止推送服务：推送服务不存在，没有可停的
	 */
	public void stopService()
	{
		Log.i(TAG, "stopService: no push service is running (" + context.getPackageName() + ")");
	}
}
