/*
 * Wraps a list of VoteViewBean entries under pointList; the getter returns the stored list itself,
 * which is null until set.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class VoteViewBeanList {

	private ArrayList<VoteViewBean> pointList;

	public ArrayList<VoteViewBean> getPointList() {
		return pointList;
	}

	public void setPointList(ArrayList<VoteViewBean> pointList) {
		this.pointList = pointList;
	}

}
