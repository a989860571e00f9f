/*
 * Pairs a PointInfo with a VoteItemInfo in one object, each held and replaced through its own
 * getter and setter.
 */
package com.quaritra.vote.entity;

public class ViewFirstInfo {
	private PointInfo pointInfo;
	private VoteItemInfo voteItemInfo;

	public PointInfo getPointInfo() {
		return pointInfo;
	}

	public void setPointInfo(PointInfo pointInfo) {
		this.pointInfo = pointInfo;
	}

	public VoteItemInfo getVoteItemInfo() {
		return voteItemInfo;
	}

	public void setVoteItemInfo(VoteItemInfo voteItemInfo) {
		this.voteItemInfo = voteItemInfo;
	}
}
