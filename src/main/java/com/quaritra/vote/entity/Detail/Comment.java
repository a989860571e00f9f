/*
 * A plain data holder for one comment in a vote's detail response. It holds an int id, the
 * commenter's nickname and avatar, the comment's date and text as strings, an int source field,
 * and a list of ChildComment entries. Getters return exactly what the setters stored.
 */
package com.quaritra.vote.entity.Detail;

import java.util.ArrayList;

public class Comment {
	private int commentID;
	private String nikename;
	private String headimage;
	private String add_date;
	private String content;
	/**
	 * An int with no values defined in this class; it stays 0 unless set.
	 */
	private int byCommentSource;
	/**
	 * Null until setChildcomments is called. ChildComment declares no members, so entries carry no
	 * data of their own.
	 */
	private ArrayList<ChildComment> childcomments;
	
	public int getCommentID() {
		return commentID;
	}
	public void setCommentID(int commentID) {
		this.commentID = commentID;
	}
	public String getNikename() {
		return nikename;
	}
	public void setNikename(String nikename) {
		this.nikename = nikename;
	}
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public String getAdd_date() {
		return add_date;
	}
	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getByCommentSource() {
		return byCommentSource;
	}
	public void setByCommentSource(int byCommentSource) {
		this.byCommentSource = byCommentSource;
	}
	public ArrayList<ChildComment> getChildcomments() {
		return childcomments;
	}
	public void setChildcomments(ArrayList<ChildComment> childcomments) {
		this.childcomments = childcomments;
	}

}
