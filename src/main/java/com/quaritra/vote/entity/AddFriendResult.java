package com.quaritra.vote.entity;

/**
 * Reply to a friend request or acceptance: isSuccess is "1" when it was sent, "2" when it failed.
 */
public class AddFriendResult {
	private String isSuccess;

	public String getIsSuccess() {
		return isSuccess;
	}
}
