package com.quaritra.vote.entity;

/**
 * A point (editor's article on a vote): title, image, author, date, answers and the share of the
 * picked option.
 */
public class PointInfo {
	private String title;
	private String smallImage;
	private String author;
	private long publishDate;
	private int itemIndexSelectedNum;
	private int answerCount;
	private String itemDesc;

	public String getTitle() {
		return title;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public String getAuthor() {
		return author;
	}

	public long getPublishDate() {
		return publishDate;
	}

	public int getItemIndexSelectedNum() {
		return itemIndexSelectedNum;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public String getItemDesc() {
		return itemDesc;
	}
}
