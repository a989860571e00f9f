/*
 * Finds every control of one vote card by id once, when the holder is built from an inflated row.
 * It keeps them in public fields, so an adapter can bind a recycled row without repeating the
 * lookups.
 */
package com.quaritra.vote.activity.adapter.fristpage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.HeadSImageView;

/**
 * setupvote_modle_layout(首页类型 1/3/5 的投票卡片)的控件
 */
public class VoteSetUpViewHodler extends SuperViewHolder {
	public HeadSImageView sImageView;// 头像
	public TextView nicknameTexView;// 昵称
	public TextView fromtextview;// 来源
	public TextView timetextview;// 时间
	/**
	 * moreOper, body_layout, viewShare, viewmsg and viewlike are kept as plain View, so they need
	 * no cast.
	 */
	public View moreOper;// 更多操作
	public View body_layout;// 点击进入详情
	public TextView titletextView;// 描述 + @的人
	public View editerRecommende;// 编辑推荐标记
	public ImageView showImage;// 投票图片
	public TextView textContent;// 投票标题
	public TextView scannerCount;// 浏览数
	public TextView partiCount;// 参与人数
	public View viewShare;// 分享
	public TextView shareTextview;
	public View viewmsg;// 评论
	public TextView commeTextView;
	public View viewlike;// 喜欢
	public ImageView icon_fav;
	// text_fav 和 likeTextView 是同一个 TextView(喜欢数)
	public TextView text_fav;
	public TextView likeTextView;

	public VoteSetUpViewHodler(View convertView) {
		// initView 通过 convertView 查找控件，要先赋值
		this.convertView = convertView;
		initView();
	}

	@Override
	public void initView() {
		// Each cast needs the layout's view with that id to be of the cast type, or a
		// ClassCastException is thrown; an id absent from the layout leaves its field null.
		sImageView = (HeadSImageView) convertView.findViewById(R.id.headSImageView1);
		nicknameTexView = (TextView) convertView.findViewById(R.id.nickname_tv);
		fromtextview = (TextView) convertView.findViewById(R.id.from_tv);
		timetextview = (TextView) convertView.findViewById(R.id.time_tv);
		moreOper = convertView.findViewById(R.id.more_oper);
		body_layout = convertView.findViewById(R.id.body_layout);
		titletextView = (TextView) convertView.findViewById(R.id.title_tv);
		editerRecommende = convertView.findViewById(R.id.editer_recommende);
		showImage = (ImageView) convertView.findViewById(R.id.show_image);
		textContent = (TextView) convertView.findViewById(R.id.text_content);
		scannerCount = (TextView) convertView.findViewById(R.id.scanner_count);
		partiCount = (TextView) convertView.findViewById(R.id.parti_count);
		viewShare = convertView.findViewById(R.id.share_layout);
		shareTextview = (TextView) convertView.findViewById(R.id.share_tv);
		viewmsg = convertView.findViewById(R.id.msg_layout);
		commeTextView = (TextView) convertView.findViewById(R.id.comment_tv);
		viewlike = convertView.findViewById(R.id.like_layout);
		icon_fav = (ImageView) convertView.findViewById(R.id.icon_fav);
		text_fav = (TextView) convertView.findViewById(R.id.text_fav);
		likeTextView = text_fav;
	}
}
