package com.quaritra.vote.entity;

import java.util.ArrayList;

/**
 * One vote category with its child categories.
 */
public class CatagoryList {
	private String categoryId;
	private ArrayList<ChidCategor> chidCategoryList;

	public String getCategoryId() {
		return categoryId;
	}

	public ArrayList<ChidCategor> getChidCategoryList() {
		return chidCategoryList;
	}
}
