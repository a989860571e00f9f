package com.quaritra.vote.entity;

import org.litepal.crud.DataSupport;

/**
 * One search text a user typed, kept with LitePal for the search history.
 */
public class SearchObj extends DataSupport {
	private String userID;
	private String searchStr;
	private long searchTime;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getSearchStr() {
		return searchStr;
	}

	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}

	public void setSearchTime(long searchTime) {
		this.searchTime = searchTime;
	}
}
