/*
 * Holds one vote item's detail view: the owning question's id and title, the item's position,
 * title and image, its praise, select, vote and comment counts, and lists of friends and comments.
 * Every field is a plain value set and read through a matching accessor, and none is derived from
 * another.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class ViewDetailItem {
	//投票类型
	private int type;
	//赞的状态

	private int praise_status;

	/**
	 * Links the item to its question by number only; together with question_title, this is all the
	 * item holds of the owning question.
	 */
	private int question_id;
	// 投票名称
	private String question_title;
	//投票项序号
	private int item_index;
	// 总投票项
	private int itemcount;
	// 当前投票是什么
	private String item_title;
	// 图片描述
	private String item_image_description;
	//投票图
	private String item_image_url;
	//点赞数
	private int praise_count;
	//选择数
	private int selectcount;
	//总票数
	private int votecount;
	//当前详细项所评论数
	private int commentcount;
	//好友列表
	private ArrayList<BaseUser> fridends;
	//评论列表
	private ArrayList<Comment> comments;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPraise_status(){
		return praise_status;
	}
	public void setPraise_status(int praise_status){
		this.praise_status = praise_status;
	}



	public int getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}

	public String getQuestion_title() {
		return question_title;
	}

	public void setQuestion_title(String question_title) {
		this.question_title = question_title;
	}
	/**
	 * item_index and itemcount are separate ints with no range check, so an index at or beyond
	 * itemcount is accepted as set.
	 */
	public int getItem_index() {
		return item_index;
	}

	public void setItem_index(int item_index) {
		this.item_index = item_index;
	}
	public int getItemcount() {
		return itemcount;
	}

	public void setItemcount(int itemcount) {
		this.itemcount = itemcount;
	}

	public String getItem_title() {
		return item_title;
	}

	public void setItem_title(String item_title) {
		this.item_title = item_title;
	}

	public String getItem_image_description() {
		return item_image_description;
	}

	public void setItem_image_description(String item_image_description) {
		this.item_image_description = item_image_description;
	}

	public String getItem_image_url() {
		return item_image_url;
	}

	public void setItem_image_url(String item_image_url) {
		this.item_image_url = item_image_url;
	}

	public int getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(int praise_count) {
		this.praise_count = praise_count;
	}

	public int getSelectcount() {
		return selectcount;
	}

	public void setSelectcount(int selectcount) {
		this.selectcount = selectcount;
	}

	public int getVotecount() {
		return votecount;
	}

	public void setVotecount(int votecount) {
		this.votecount = votecount;
	}

	/**
	 * Returned as stored and not computed from comments, so after setComments with three entries
	 * this still returns whatever setCommentcount last stored.
	 */
	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	/**
	 * The accessor names keep the field's spelling fridends, so any code that finds the property
	 * by name must use that spelling.
	 */
	public ArrayList<BaseUser> getFridends() {
		return fridends;
	}

	public void setFridends(ArrayList<BaseUser> fridends) {
		this.fridends = fridends;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}
}
