/*
 * Wraps a list of AdressInfo with no default, so getList returns null until setList is called.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class AdressList {
	public ArrayList<AdressInfo> getList() {
		return list;
	}
	public void setList(ArrayList<AdressInfo> list) {
		this.list = list;
	}
	private ArrayList<AdressInfo> list;
}
