/*
 * Stores a purchase count and unit price and starts payment through the IWXAPI held by
 * VoteApplication. The caller first calls getOrderId, which logs the total and signals the
 * Handler. pay() shows a toast and returns when the app is not installed. It shows another toast
 * when orderId is null.
 */
package com.quaritra.vote.pay;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.quaritra.vote.activity.VoteApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 用微信支付购买高阶功能次数（BuyVipRightActivity）。
 * 支付经过微信 SDK（stubs 里的替身）：这里没有安装微信，支付发不出去，订单保持未支付，
 * 也就不会发出 PayResult。代码里没有取订单号的服务器路径，所以 getOrderId 不请求服务器，
 * 只记下数量和单价，然后通知界面去支付。
 */
public class WoChatPayImp implements WoChatPay {
	private static final String TAG = "WoChatPayImp";

	private Context context;
	/** 订单准备好后发消息给它，界面收到后调用 pay() */
	private Handler handler;
	private int count;
	private int unitPrice;
	/** 订单号：没有取订单号的接口，始终为空 */
	private String orderId;

	public WoChatPayImp(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 准备订单：count 为购买次数，unitPrice 为单价（元）
	 */
	@Override
	public void getOrderId(int count, int unitPrice) {
		this.count = count;
		this.unitPrice = unitPrice;
		Log.i(TAG, "order: " + count + " x " + unitPrice + " = " + (count * unitPrice) + " yuan");
		// Sends message what 0 with no data attached, so the count and price stay only in these
		// fields.
		handler.sendEmptyMessage(0);
	}

	/**
	 * 发起微信支付：没有微信或没有订单号时提示并结束，订单保持未支付
	 */
	@Override
	public void pay() {
		IWXAPI api = VoteApplication.api;
		// When the shared API has not been set up, a new one is created from
		// VoteApplication.APP_ID.
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context, VoteApplication.APP_ID, false);
		}
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, "您还没有安装微信，无法支付", Toast.LENGTH_SHORT).show();
			return;
		}
		if (orderId == null) {
			Toast.makeText(context, "获取订单失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}
}
