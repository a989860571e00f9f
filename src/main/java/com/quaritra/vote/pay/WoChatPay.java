/*
 * Declares a payment contract: getOrderId takes an order type and a user id, and pay takes no
 * arguments.
 */
package com.quaritra.vote.pay;

public interface WoChatPay {

	public void getOrderId(int type,int userid);
	
	
	public void pay();
}
