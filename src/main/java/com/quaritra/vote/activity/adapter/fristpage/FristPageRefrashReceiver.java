/*
 * Broadcast receiver that passes each broadcast it gets to the OnFristPageFrash callback given at
 * construction, without reading the intent, so the front-page list can reload.
 */
package com.quaritra.vote.activity.adapter.fristpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 首页刷新广播接收器
 * */
public class FristPageRefrashReceiver extends BroadcastReceiver {
	private static final String TAG = "FristPageRefrashReceiver";
	private OnFristPageFrash onFristPageFrash;	//刷新的回调
	
	public FristPageRefrashReceiver(OnFristPageFrash onFristPageFrash) {
		this.onFristPageFrash = onFristPageFrash;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "刷新列表");
		onFristPageFrash.onFristPageFrash();
	}
	
	public interface OnFristPageFrash {
		
		public void onFristPageFrash();
		
	}

}
