/*
 * Defines the vote set-up type codes as Strings and a color int for each type.
 */
package com.quaritra.vote.entity;

public interface SetUpType {

	public static final String Commom_Type = "0";
	public static final String FunnyVote_Type = "1";
	public static final String GoToEat_Type = "2";
	public static final String SeeMovie_Type = "3";
	public static final String SelectDate_Type = "4";

	/**
	 * Color_COMMOM and Color_FUNNY hold the same value, so those two types cannot be told apart by
	 * color.
	 */
	public static final int Color_COMMOM = 0XFF44B213;
	public static final int Color_FUNNY = 0XFF44B213;
	public static final int Color_GOTO_EAT = 0XFFA33C33;
	public static final int Color_SEE_MOVIE = 0XFFCC67FE;
	public static final int Color_SELECT_DATA = 0XFF3480D6;

}
