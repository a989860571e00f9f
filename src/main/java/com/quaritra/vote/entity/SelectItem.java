/*
 * Holds one selectable item: title, index, image and an image caption, and can be serialized.
 */
package com.quaritra.vote.entity;

import java.io.Serializable;

public class SelectItem implements Serializable {

	/**
	 * Fixed value; Java serialization requires writer and reader to agree on it.
	 */
	private static final long serialVersionUID = 1L;

	private String selectItemTitle;
	private int itemIndex;

	private String itemImage;
	
	private String itemImageDescription;

	public String getItemImageDescription() {
		return itemImageDescription;
	}

	public void setItemImageDescription(String itemImageDescription) {
		this.itemImageDescription = itemImageDescription;
	}

	/**
	 * The only constructor, so title, index and image must be given up front, and no no-argument
	 * constructor exists; itemImageDescription stays null until its setter runs.
	 */
	public SelectItem(String selectItemTitle, int itemIndex, String itemImage) {
		super();
		this.selectItemTitle = selectItemTitle;
		this.itemIndex = itemIndex;
		this.itemImage = itemImage;
	}

	public String getSelectItemTitle() {
		return selectItemTitle;
	}

	public void setSelectItemTitle(String selectItemTitle) {
		this.selectItemTitle = selectItemTitle;
	}

	public int getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public String getItemImage() {
		return itemImage;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}
}
