/*
 * Listens for the "refresh_page_data" broadcast from onCreate to onDestroy and calls the
 * subclass's refreshData when it arrives. Each instance registers its own RefreshDataReceiver, so
 * several open screens can all react to one broadcast.
 */
package com.quaritra.vote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.quaritra.vote.util.StringUtil;

/**
 * 接受“refresh_page_data”刷新数据广播的基类
 *
 * 响应刷新数据 通过重写refreshData 方法，实现数据刷新逻辑
 */
public abstract class RefreshDataBaseActivity extends BaseActivity {
	private RefreshDataReceiver dataReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataReceiver = new RefreshDataReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refresh_page_data");
		registerReceiver(dataReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(dataReceiver);
	}

	/**
	 * 刷新数据抽象方法 由子类实现刷新数据的具体操作
	 */
	public abstract void refreshData();

	public class RefreshDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 广播指定了页面名称且不是本页面时刷新数据
			String activityName = intent.getStringExtra("activity_name");
			// Compared with the runtime subclass name: a broadcast naming "PublicAnswerActivity"
			// is ignored by that screen but refreshes the others, and one without the extra
			// refreshes none.
			if (!StringUtil.isEmpty(activityName)
					&& !activityName.equals(RefreshDataBaseActivity.this.getClass().getSimpleName())) {
				RefreshDataBaseActivity.this.refreshData();
			}
		}
	}
}
