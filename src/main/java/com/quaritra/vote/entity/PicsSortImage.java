/*
 * Pairs an image URL with its description, stored and returned unchanged; PicsSortImages carries a
 * list of these under correspondingVote.
 */
package com.quaritra.vote.entity;

public class PicsSortImage {
    private String itemImageDescription;
    private String itemImageUrl;
	public String getItemImageDescription() {
		return itemImageDescription;
	}
	public void setItemImageDescription(String itemImageDescription) {
		this.itemImageDescription = itemImageDescription;
	}
	public String getItemImageUrl() {
		return itemImageUrl;
	}
	public void setItemImageUrl(String itemImageUrl) {
		this.itemImageUrl = itemImageUrl;
	}
}
