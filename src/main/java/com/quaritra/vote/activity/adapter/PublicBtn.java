/*
 * Declares a click callback type with three actions: hide a button, show the anonymous state, and
 * show the public state.
 */
package com.quaritra.vote.activity.adapter;

public   class    PublicBtn{
	private PublicBtnClickedCallback callback;
	
// interface  用来处理点击
	public interface  PublicBtnClickedCallback{
		  public  void   hideBtn();
		  public  void   showAnomous();
		  public  void   showPublic();
	}
}
