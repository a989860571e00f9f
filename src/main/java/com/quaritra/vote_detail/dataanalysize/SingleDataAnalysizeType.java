/*
 * Codes for the page type that is passed to SingleDataAnalysizeAdapter.setDataAnalysizeType.
 */
package com.quaritra.vote_detail.dataanalysize;

public abstract class SingleDataAnalysizeType
{

	public static final int TEXT =1;
	
	public static final int PICS =2;
	
	public static final int PICS_SORT =3;

}
