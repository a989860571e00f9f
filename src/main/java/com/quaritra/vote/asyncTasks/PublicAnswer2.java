/*
 * Holds one answer record as Gson builds it from the server's JSON, with one private field per
 * JSON key and a plain getter and setter for each. PublicDetalTopInfoAsyncTask parses its response
 * body straight into this type, reads getResult() to choose between success and failure, and hands
 * the whole object to its callback on success. No field is checked or derived here; each value is
 * whatever the JSON held, or the Java default when the key was absent.
 */
package com.quaritra.vote.asyncTasks;

import com.quaritra.vote.entity.SelectedItem;

import java.util.ArrayList;

public class PublicAnswer2 {


	/**
	 * Gson matches JSON keys to field names by default, so each field name here must stay equal to
	 * the server key, spelling and underscores included; a renamed field is silently left at its
	 * default.
	 */
	private int answer_permission; 
	private String questionIslocaldisplay;

	private long addtime;
	/**
	 * Counts arrive and stay as strings, so callers that need numbers must parse them and handle
	 * null when the key is missing.
	 */
	private String comment_count;
	private String friendID;
	private String friend_count;
	private int from_source;
	
	private String headimage;
	private int is_ask_open;
	private int is_open_answer;
	private int isme;
	/**
	 * Null, not an empty list, when the response carries no item array.
	 */
	private ArrayList<SelectedItem> item;
	private String logID;
	private String nickname;	
	
	private String modelType;
	private String question_image_url;
	
	/**
	 * Two image URL fields exist under different key styles, and each is filled only from its own
	 * key.
	 */
	private String questionImageUrl;
	private String questionTietle;
	private String pictureTemplateId;
	
	/**
	 * Status code read by PublicDetalTopInfoAsyncTask: 1 is success, -1 and 0 are reported as
	 * failures, and any other value produces no callback. When the key is missing it stays 0, so
	 * the caller gets the server-error message.
	 */
	private int result;
	
	
	
	
	public int getAnswer_permission() {
		return answer_permission;
	}
	public void setAnswer_permission(int answer_permission) {
		this.answer_permission = answer_permission;
	}
	
	
	
	public String getQuestionIslocaldisplay() {
		return questionIslocaldisplay;
	}
	public void setQuestionIslocaldisplay(String questionIslocaldisplay) {
		this.questionIslocaldisplay = questionIslocaldisplay;
	}
	public long getAddtime() {
		return addtime;
	}
	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}
	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	public String getFriendID() {
		return friendID;
	}
	public void setFriendID(String friendID) {
		this.friendID = friendID;
	}
	public String getFriend_count() {
		return friend_count;
	}
	public void setFriend_count(String friend_count) {
		this.friend_count = friend_count;
	}
	public int getFrom_source() {
		return from_source;
	}
	public void setFrom_source(int from_source) {
		this.from_source = from_source;
	}
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public int getIs_ask_open() {
		return is_ask_open;
	}
	public void setIs_ask_open(int is_ask_open) {
		this.is_ask_open = is_ask_open;
	}
	public int getIs_open_answer() {
		return is_open_answer;
	}
	public void setIs_open_answer(int is_open_answer) {
		this.is_open_answer = is_open_answer;
	}
	public int getIsme() {
		return isme;
	}
	public void setIsme(int isme) {
		this.isme = isme;
	}
	public ArrayList<SelectedItem> getItem() {
		return item;
	}
	public void setItem(ArrayList<SelectedItem> item) {
		this.item = item;
	}
	public String getLogID() {
		return logID;
	}
	public void setLogID(String logID) {
		this.logID = logID;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}			
	
	public String getModelType() {
		return modelType;
	}
	public void setModelType(String modelType) {
		this.modelType = modelType;
	}
	public String getQuestion_image_url() {
		return question_image_url;
	}
	public void setQuestion_image_url(String question_image_url) {
		this.question_image_url = question_image_url;
	}
	public String getQuestionImageUrl() {
		return questionImageUrl;
	}
	public void setQuestionImageUrl(String questionImageUrl) {
		this.questionImageUrl = questionImageUrl;
	}
	public String getQuestionTietle() {
		return questionTietle;
	}
	public void setQuestionTietle(String questionTietle) {
		this.questionTietle = questionTietle;
	}
	public String getPictureTemplateId() {
		return pictureTemplateId;
	}
	public void setPictureTemplateId(String pictureTemplateId) {
		this.pictureTemplateId = pictureTemplateId;
	}
	
	
	
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	
	
}
