/*
 * Renders each FriendInfo2 as a grid tile showing an avatar and a nickname. Recycled views keep a
 * ViewHodler in their tag, so only new views are inflated and searched for their children. An
 * empty avatar URL falls back to the local head drawable, and an empty nickname falls back to a
 * fixed placeholder text. PicSingleDataAnalysizeModle fills this adapter page by page and reads
 * items back from it when a tile is tapped.
 */
package com.quaritra.vote_detail.dataanalysize;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.entity.FriendInfo2;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

public class DataAnalysizeFrindsAdapter extends ArrayAdapter<FriendInfo2> {
	private Context context;
	public DataAnalysizeFrindsAdapter(Context context, int resource,
			int textViewResourceId) {
		super(context, resource, textViewResourceId);
		this.context = context;
	}
	@Override
	public int getCount() {
		return super.getCount();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		// Inflation and child lookup happen only when the list gives no recycled view; after that
		// the holder is read from the tag.
		if (convertView == null) {
			viewHodler = new ViewHodler();
			// 1.实例化一个转换视图
			convertView = View.inflate(getContext(), R.layout.data_analysize_grideview_item, null);
			// 2.得到控件
			HeadSImageView iv = (HeadSImageView) convertView.findViewById(R.id.imageView1);
			TextView tv = (TextView) convertView.findViewById(R.id.textView1);
			// 3.将控件IMAGEVIEW与TEXTVIEW赋值给VIEWHOLDER类对象VIEWHOLDER
			viewHodler.setHeadImageView(iv);
			viewHodler.setNickNameTextView(tv);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// 4.控件赋值
		// 4.1获得当前位置控件内容
		String nickname=getItem(position).getNickname();
		String headUrl =getItem(position).getHeadimgurl();
		// 4.2控件赋值
		//头像控件赋值
		if(!StringUtil.isEmpty(headUrl)){
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(StringUtil.getImageUrl(headUrl), viewHodler.headImageView, ImageloaderUtil.getHeadCircleOptions3());
		}else {
			viewHodler.headImageView
					.setImageResource(R.drawable.head);
		}
		//昵称控件赋值
		if(!StringUtil.isEmpty(nickname)){
			viewHodler.nickNameTextView.setText(nickname);
		} else {
			viewHodler.nickNameTextView.setText("没有昵称");
		}
		return convertView;
	}
	
	/**
	 * Caches the avatar and nickname views of one tile so that getView does not call findViewById
	 * again on reuse.
	 */
	class ViewHodler {
		public HeadSImageView headImageView;
		public TextView nickNameTextView;
		public HeadSImageView getHeadImageView() {
			return headImageView;
		}
		public void setHeadImageView(HeadSImageView headImageView) {
			this.headImageView = headImageView;
		}
		public TextView getNickNameTextView() {
			return nickNameTextView;
		}
		public void setNickNameTextView(TextView nickNameTextView) {
			this.nickNameTextView = nickNameTextView;
		}
		
	}
}
