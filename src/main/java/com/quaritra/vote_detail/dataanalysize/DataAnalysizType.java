/*
 * Integer codes for the five vote item kinds; DataAnalysizeItemAdapter switches on them to pick an
 * analysis view.
 */
package com.quaritra.vote_detail.dataanalysize;

public abstract class DataAnalysizType {

	public static  final  int TEXT=1;
	public static  final  int SINGLE_PIC=2;
	public static  final  int STARS=3;
	public static  final  int PICS =4;
	public static  final  int PICS_SORT =5;
}
