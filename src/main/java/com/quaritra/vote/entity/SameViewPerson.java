/*
 * Adds a same-view count and a friend status to the fields inherited from BaseUser.
 */
package com.quaritra.vote.entity;

/**
 * @ClassName: SameViewPerson
 * @Description: 相同观点人的实体类，item地下有一个下拉界面显示相同观点人列表
 */
public class SameViewPerson extends BaseUser {
	// "sameViewCount":4 //相同说的数量
	// "friendStatus":1//是身份关注，0代表没有关注，1关注，2相互关注
	private int sameViewCount;
	/**
	 * Keeps whatever int the setter gets, with no check against the values listed above.
	 */
	private int friendStatus;

	public int getSameViewCount() {
		return sameViewCount;
	}

	public void setSameViewCount(int sameViewCount) {
		this.sameViewCount = sameViewCount;
	}

	public int getFriendStatus() {
		return friendStatus;
	}

	public void setFriendStatus(int friendStatus) {
		this.friendStatus = friendStatus;
	}

}
