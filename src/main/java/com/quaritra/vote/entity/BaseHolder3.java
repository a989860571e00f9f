/*
 * Public view references for a row built around a WaveView2 and a HeadSImageView, plus title,
 * option, count, percentage and bottom-action views. The class has no methods, and fields are null
 * until assigned.
 */
package com.quaritra.vote.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.activity.view.WaveView2;

public class BaseHolder3 {

	public TextView votetitile;
	public WaveView2 waveView2;
	public TextView sumvotecount;
	public HeadSImageView headimageview;
	public TextView name;
	public ImageView sex;
	public TextView finishdate;
	/**
	 * Several fields are typed as plain View, so any View subclass fits; callers must cast before
	 * using anything more specific.
	 */
	public View titlelayout;
	public TextView voteopt;
	public ImageView pic;
	public TextView votethisoptioncount;
	public TextView showpacentage;
	public TextView fromfriendscount;
	public TextView fromwochatcount;
	public View buttomlayout1;
	public View buttomlayout2;
	public View shareview;
	public View loveview;
	public View msgview;
	public TextView lovecount;
	public TextView msgcount;
	public TextView hintview1;
	public TextView hintview2;
	public TextView markview1;
	public TextView markview2;
	public View fromfriendsview;
	public View fromwochatview;
}
