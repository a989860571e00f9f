/*
 * The top-level result of a vote-detail request. It bundles the vote's VoteInfo, the current
 * user's MyAnswer, the friends' Publicanswer, the Comments and an int success field. Each part is
 * set separately and stays null until its setter runs.
 */
package com.quaritra.vote.entity.Detail;

public class DetailResult {

	
	/*
	REST response - 问投票详情
	返回参数 	说明
	voteInfo	投票相关信息，见VoteInfo.java
	myanswer	当前用户回复，见MyAnswer.java
	publicanswer	好友回复信息，见Publicanswer.java
	comments	评论信息，见Comments.java
	*/
	private VoteInfo voteInfo;
	private MyAnswer myanswer;
	private Publicanswer publicanswer;
	private Comments comments;
	/**
	 * An int left at 0 unless setIsSuccess is called; this class defines no value that means
	 * success.
	 */
	private int isSuccess;
	
	public VoteInfo getVoteInfo() {
		return voteInfo;
	}
	public void setVoteInfo(VoteInfo voteInfo) {
		this.voteInfo = voteInfo;
	}
	public Publicanswer getPublicanswer() {
		return publicanswer;
	}
	public void setPublicanswer(Publicanswer publicanswer) {
		this.publicanswer = publicanswer;
	}
	public MyAnswer getMyanswer() {
		return myanswer;
	}
	public void setMyanswer(MyAnswer myanswer) {
		this.myanswer = myanswer;
	}
	public Comments getComments() {
		return comments;
	}
	public void setComments(Comments comments) {
		this.comments = comments;
	}
	public int getIsSuccess() {
		return isSuccess;
	}
	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}
	
	
	
}
