package com.quaritra.vote.entity;

import java.io.Serializable;

/**
 * A child vote category chosen for a vote: its name, its id and the id of its parent category.
 */
public class ChidCategor implements Serializable {
	private static final long serialVersionUID = 1L;

	private String chidCategory;
	private String chidCategoryId;
	private String categoryId;

	public String getChidCategory() {
		return chidCategory;
	}

	public void setChidCategory(String chidCategory) {
		this.chidCategory = chidCategory;
	}

	public String getChidCategoryId() {
		return chidCategoryId;
	}

	public void setChidCategoryId(String chidCategoryId) {
		this.chidCategoryId = chidCategoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
}
