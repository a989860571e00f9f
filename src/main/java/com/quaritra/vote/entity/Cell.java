package com.quaritra.vote.entity;

/**
 * One option of a vote in the answer analysis: title, image, friend head images (comma-separated)
 * and index.
 */
public class Cell {
	private String item_title;
	private String item_image_url;
	private String headimgurl;
	private int item_index;

	public String getItem_title() {
		return item_title;
	}

	public String getItem_image_url() {
		return item_image_url;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public int getItem_index() {
		return item_index;
	}
}
