/*
 * Caches the child views of one expand_item row so AnalysisAnswerListAdapter looks them up once
 * per inflated view and reuses them through the view tag.
 */
package com.quaritra.vote.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	ImageView colorImg;
	TextView descripTV;
	ImageView head1,head2,head3,head4,head5;
	RelativeLayout foot;
	View more;
	View line;
	//好友答案布局
	LinearLayout friendlayout;
	ImageView itemImage;
	TextView indexTv;
}
