/*
 * Declares the String-based isShow and showDetail checks that ShowBtnStratergy implements.
 */
package com.quaritra.vote.showstratergy;

public interface Stratergy {

	public boolean isShow(String isme,String Aopen, String Bopen);
	
	
	public int showDetail(String isme,String Aopen, String Bopen);
	
	
	
}
