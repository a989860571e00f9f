package com.quaritra.vote.entity;

import java.util.ArrayList;

/**
 * The data analysis page of a point: template id, description and one DataModle per option.
 */
public class VoteViewSecondPageData {
	private int pictureTemplateId;
	private String description;
	private ArrayList<DataModle> itemInfo;

	public int getPictureTemplateId() {
		return pictureTemplateId;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<DataModle> getItemInfo() {
		return itemInfo;
	}
}
