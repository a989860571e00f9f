/*
 * Read-only holder for one push message: three int codes for its kind, the sender's id, nickname
 * and head image, and the text.
 */
package com.quaritra.vote.entity;

/**
 * One push message: kind (mark, type, showType), sender and text.
 */
public class NotifyData {
	/**
	 * mark, type and showType are plain ints with no named values here, and they are 0 until
	 * filled.
	 */
	private int mark;
	private int type;
	private int showType;
	private String sendUserID;
	private String nikename;
	private String headimage;
	private String content;

	public int getMark() {
		return mark;
	}

	public int getType() {
		return type;
	}

	public int getShowType() {
		return showType;
	}

	public String getSendUserID() {
		return sendUserID;
	}

	public String getNikename() {
		return nikename;
	}

	public String getHeadimage() {
		return headimage;
	}

	public String getContent() {
		return content;
	}
}
