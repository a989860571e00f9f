/*
 * Holds like and unlike tallies for one point, identified by pointId, and the current
 * praiseStatus; nothing here keeps the tallies and the status in step, so callers changing one
 * must update the others.
 */
package com.quaritra.vote.entity;

public class PointPariseInfo {
	
	private int pointId;
	private int likeNum;//赞
	private int unlikeNum;//踩
	private int praiseStatus;//0没做任何操作，1赞、2踩

	
	public int getPraiseStatus() {
		return praiseStatus;
	}
	public void setPraiseStatus(int praiseStatus) {
		this.praiseStatus = praiseStatus;
	}
	public int getLikeNum() {
		return likeNum;
	}
	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}
	public int getPointId() {
		return pointId;
	}
	public void setPointId(int pointId) {
		this.pointId = pointId;
	}
	public int getUnlikeNum() {
		return unlikeNum;
	}
	public void setUnlikeNum(int unlikeNum) {
		this.unlikeNum = unlikeNum;
	}
	
}
