/*
 * Callback that receives the raw reply body of an add or accept request.
 */
package com.quaritra.vote.activity;

interface AddFriendOrAgreeResultLisenner {
	public void result(String result);
}
