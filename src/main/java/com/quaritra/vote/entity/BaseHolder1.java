/*
 * Public view references for a row layout that shows labels in a FlowLayout. It has no methods or
 * defaults, so every field is null until a caller assigns it.
 */
package com.quaritra.vote.entity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritra.vote.activity.view.FlowLayout;

import java.util.ArrayList;

public class BaseHolder1 {
	public ImageView msgImg;
	public TextView msgCount;
	public RelativeLayout msgLayout;
	public ImageView favImg;
	public RelativeLayout favLayout;
	public ImageView shareImg;
	public RelativeLayout shareLayout;
	public RelativeLayout bodyLayout;
	public ImageView sexIv;
	public TextView userName_tv;
	public TextView hand;
	public TextView date_tv;
	public TextView title_tv;

	/**
	 * The two lists are independent, and nothing here keeps their lengths matched.
	 */
	public ArrayList<ImageView> friendImages;
	public ArrayList<String> friendNames;
	public FlowLayout labelflowLayout;

	public ImageView userImage_iv;

	public TextView questionDescription;
	public RelativeLayout diver_line;
	public RelativeLayout color_title;

}
