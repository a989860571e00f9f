package com.quaritra.vote.entity;

/**
 * The option a point is about; only its image is read.
 */
public class VoteItemInfo {
	private String itemImageUrl;

	public String getItemImageUrl() {
		return itemImageUrl;
	}
}
