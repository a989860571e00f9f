/*
 * Wraps a single list of ViewDetailItem entries behind a plain getter and setter.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class ViewDetail {
	ArrayList<ViewDetailItem> detailItems;

	public ArrayList<ViewDetailItem> getDetailItems() {
		return detailItems;
	}

	public void setDetailItems(ArrayList<ViewDetailItem> detailItems) {
		this.detailItems = detailItems;
	}
}
