/*
 * Public view references for a row that shows a poster, message and praise counts, question images
 * in two ImageViews and a GridView, and seven selected-person images. The class has no methods,
 * and each field is null until assigned.
 */
package com.quaritra.vote.entity;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseHolder2 {
	public ImageView headImage;
	public TextView who_tv;
	public TextView who_qst_tv;
	public TextView time_tv;
	public ImageView msg_img;
	public TextView msg_tv;
	public TextView msgCountTV;
	public RelativeLayout msg_layout;
	public TextView praiseCountTV;
	public RelativeLayout zanLayout;
	public ImageView zan_img;

	public TextView fav_tv;
	public ImageView question_desc_img1;
	public ImageView question_desc_img2;
	public GridView question_desc_img_grid;
	public TextView question_title;
	public TextView select_title;
	/**
	 * Seven fixed fields rather than a list, so showing more people would mean adding fields.
	 */
	public ImageView select_person1;
	public ImageView select_person2;
	public ImageView select_person3;
	public ImageView select_person4;
	public ImageView select_person5;
	public ImageView select_person6;
	public ImageView select_person7;
	public TextView select_item_percent_tv;
	public TextView same_count_tv;
	public LinearLayout sameview_layout;
	public LinearLayout vote_content_layout;

}
