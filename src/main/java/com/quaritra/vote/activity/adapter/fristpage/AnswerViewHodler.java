/*
 * Holds the views of an answer-style front-page row, looked up once from the inflated row so later
 * binds skip findViewById. The constructor stores the row view in the inherited convertView, then
 * initView fills each field from it.
 */
package com.quaritra.vote.activity.adapter.fristpage;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.activity.view.MyNoScrollGridView;

public class AnswerViewHodler extends SuperViewHolder {
	public static final String TAG = "AnswerViewHodler";
	public TextView sourceTextView;
	public TextView nametextview;
	public ImageView imageView;
	public TextView votetitle;
	public TextView timeTextView;
	public TextView canyuTextView;
	public TextView commenceTextView;
	public TextView likeTextView;
	public TextView sameViewpeosText;
	public TextView sameViewCount;
	public TextView comemceView;
	public RelativeLayout votebody;// 整个view
	public HeadSImageView sImageView;// 头像
	public TextView sameView;
	public TextView agreeTextView;// 赞同
	public MyNoScrollGridView myNoScrollGrideView;// 部分回复
	public LinearLayout comlistView;// 评论列表
	public TextView comsCount;// 评论个数
	public View moreOper;
	
	/**
	 * convertView must be set before initView, since every lookup there searches within it.
	 */
	public AnswerViewHodler(View convertView) {
		super.convertView = convertView;
		initView();
	}
	
	@Override
	public void initView() {
		Log.i("FristPageAdapter", "initView");
		votebody=(RelativeLayout) convertView.findViewById(R.id.vote_body);
		moreOper=convertView.findViewById(R.id.imageView3);
		sImageView=(HeadSImageView) convertView.findViewById(R.id.headSImageView1);
		nametextview=(TextView) convertView.findViewById(R.id.textView1);
		imageView=(ImageView) convertView.findViewById(R.id.imageView2);
		votetitle=(TextView) convertView.findViewById(R.id.textView7);
		canyuTextView=(TextView) convertView.findViewById(R.id.textView322);
		commenceTextView=(TextView) convertView.findViewById(R.id.textView4);
		likeTextView=(TextView) convertView.findViewById(R.id.textView6);
		// sameViewpeosText, sameView and agreeTextView all look up the same id, so they refer to
		// one TextView and setting text through any of them changes the same view.
		sameViewpeosText=(TextView) convertView.findViewById(R.id.textView21);
		sameView=(TextView) convertView.findViewById(R.id.textView21);
		comemceView=(TextView) convertView.findViewById(R.id.btn_mgs);
		myNoScrollGrideView=(MyNoScrollGridView) convertView.findViewById(R.id.myNoScrollGridView1);
		agreeTextView=(TextView) convertView.findViewById(R.id.textView21);
		sameViewCount=(TextView) convertView.findViewById(R.id.textView1sssss);
		comlistView=(LinearLayout) convertView.findViewById(R.id.commence_list);
		timeTextView=(TextView) convertView.findViewById(R.id.textView2);
		sourceTextView=(TextView) convertView.findViewById(R.id.textView3);
	}
	
	
}
