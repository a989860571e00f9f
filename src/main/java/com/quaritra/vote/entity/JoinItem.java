package com.quaritra.vote.entity;

/**
 * One option of a vote in a user's timeline: title, image and its description, index and votes for
 * it.
 */
public class JoinItem {
	private String itemTitle;
	private String itemImageUrl;
	private String itemImageDescription;
	private int itemIndex;
	private int itemCount;

	public String getItemTitle() {
		return itemTitle;
	}

	public String getItemImageUrl() {
		return itemImageUrl;
	}

	public String getItemImageDescription() {
		return itemImageDescription;
	}

	public int getItemIndex() {
		return itemIndex;
	}

	public int getItemCount() {
		return itemCount;
	}
}
