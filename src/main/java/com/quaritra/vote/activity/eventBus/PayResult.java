/*
 * Event object whose count is fixed at construction and only read back through getCount; it has no
 * setter.
 */
package com.quaritra.vote.activity.eventBus;

/**
 * EventBus 事件：购买高阶功能成功后，带着买到的次数发给发起投票页（SetUpVoteActivity.onEvent）。
 * 支付走微信，这里微信没有安装，支付不会成功，所以目前没有地方发出这个事件。
 */
public class PayResult {
	private int count;

	public PayResult(int count) {
		this.count = count;
	}

	/**
	 * 买到的高阶功能次数
	 */
	public int getCount() {
		return count;
	}
}
