/*
 * Wraps the list of CatagoryList entries under categoryList; it stays null until setCategoryList
 * is called.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class VoteTypeLists {
	
	private ArrayList<CatagoryList> categoryList;
	
	public ArrayList<CatagoryList> getCategoryList() {
		return categoryList;
	}
	public void setCategoryList(ArrayList<CatagoryList> categoryList) {
		this.categoryList = categoryList;
	}
	

}
