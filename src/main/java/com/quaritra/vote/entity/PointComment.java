package com.quaritra.vote.entity;

import java.util.ArrayList;

/**
 * One page of comments on a point and the total number of comments.
 */
public class PointComment {
	private int commentCount;
	private ArrayList<Comment> pointCommentList;

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public ArrayList<Comment> getPointCommentList() {
		return pointCommentList;
	}
}
