/*
 * Holds one int, pkNum, given at construction and changeable by its setter.
 */
package com.quaritra.vote.entity;

public class PKnum {

	public PKnum(int pkNum){
		this.pkNum = pkNum;
	}
	private int pkNum;

	public int getPkNum() {
		return pkNum;
	}

	public void setPkNum(int pkNum) {
		this.pkNum = pkNum;
	}
	
}
