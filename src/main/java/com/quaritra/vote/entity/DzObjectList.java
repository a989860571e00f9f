package com.quaritra.vote.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The restaurants picked on the Dianping page.
 */
public class DzObjectList implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<DzObject> list;

	public ArrayList<DzObject> getList() {
		return list;
	}
}
