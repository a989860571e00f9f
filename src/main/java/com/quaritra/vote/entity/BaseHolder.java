/*
 * Groups public references to the views of one row layout, with no methods; callers assign and
 * read the fields directly, and each is null until assigned.
 */
package com.quaritra.vote.entity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BaseHolder {
	public ImageView msgImg;
	public TextView msgCount;
	public RelativeLayout msgLayout;
	public ImageView favImg;
	public RelativeLayout favLayout;
	public ImageView shareImg;
	public RelativeLayout shareLayout;
	public RelativeLayout bodyLayout;
	public RelativeLayout friendlist;
	public ImageView sexIv;
	public TextView userName_tv;
	public TextView friendText;
	public TextView hand;
	public TextView handFriendCircle;
	public TextView date_tv;
	public TextView title_tv;
	public TextView kindTv;
	/**
	 * These five image fields exist alongside the friendImages list, and nothing here links the
	 * two.
	 */
	public ImageView friend1;
	public ImageView friend2;
	public ImageView friend3;
	public ImageView friend4;
	public ImageView friend5;

	/**
	 * Separate lists with no default; nothing keeps their lengths equal.
	 */
	public ArrayList<ImageView> friendImages;
	public ArrayList<String> friendNames;

	public ImageView userImage_iv;

	public TextView questionDescription;
}
