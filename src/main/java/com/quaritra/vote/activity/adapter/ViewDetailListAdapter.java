/*
 * Lists the comments on a vote. Each row shows the commenter's head image and nickname, a content
 * line led by a colored item title and description, a relative time, and the replies below it.
 * setComments swaps the list and never leaves it null. Rows are recycled through a Holder in the
 * view tag, so the replies area is rebuilt on every bind.
 */
package com.quaritra.vote.activity.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.entity.Comment;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 显示评论的适配器
 */
public class ViewDetailListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<Comment> comments;
	private Context context;
	/**
	 * Only stored and returned here; getView does not read it.
	 */
	private EditText editText;
	
	public ViewDetailListAdapter(Context context,
			ArrayList<Comment> comments){
		super();
		this.inflater = LayoutInflater.from(context);
		this.context=context;
		setComments(comments);
	}
	
	public EditText getEditText() {
		return editText;
	}
	public void setEditText(EditText editText) {
		this.editText = editText;
	}
	
	public ArrayList<Comment> getComments() {
		return comments;
	}
	
	/**
	 * A null argument becomes a new empty list, so getCount and getItem never see null; a non-null
	 * list is kept by reference.
	 */
	public void setComments(ArrayList<Comment> comments) {
		if(comments==null){
			this.comments = new ArrayList<Comment>();	
		}else{
			this.comments = comments;
		}			
	}	
	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Comment getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_comment, null);
			holder=new Holder();
			holder.head_img=(ImageView)convertView.findViewById(R.id.head_img);
			holder.imageArrow=(ImageView)convertView.findViewById(R.id.imageArrow);
			holder.userName=(TextView)convertView.findViewById(R.id.userName);
			holder.content=(TextView)convertView.findViewById(R.id.cotent);
			holder.TextView03=(TextView)convertView.findViewById(R.id.TextView03);
			holder.linearlayout=(LinearLayout)convertView.findViewById(R.id.linearlayout);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		Comment comment=getItem(position);
		// The stored head image value is turned into a loadable URL by StringUtil.getImageUrl
		// before display.
		String imageStr = StringUtil.getImageUrl(comment.getHeadimage());
		ImageLoader.getInstance()
		 .displayImage(imageStr, holder.head_img,
		 ImageloaderUtil.getRefHeadOptions());
		holder.userName.setText(comment.getNikename());
		String indexStr=comment.getIndexTitle()==null?"":comment.getIndexTitle();//第一张
		// Index title "A" with description "x" gives the prefix "A" + "(x)//", so the span below
		// colors the first 6 characters ahead of the comment text; when both are absent the span
		// is empty.
		String descripStr=StringUtil.isEmpty(comment.getItemDescription())?"":"("+comment.getItemDescription()+")//";//(白开水)
		SpannableString s = new SpannableString(indexStr+descripStr+comment.getCotent());
		s.setSpan(new ForegroundColorSpan(0xff2fa4e2), 0, indexStr.length()+descripStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.content.setText(s);
		// addDate is passed to Date(long), so it is read as milliseconds since the epoch.
		holder.TextView03.setText(DateUtils.getTimeString(new Date(comment.getAddDate())));
		if (comment.getVoteChildComments()!=null&&comment.getVoteChildComments().size()!=0) {
			holder.imageArrow.setVisibility(View.VISIBLE);
			holder.linearlayout.setVisibility(View.VISIBLE);
			// Recycled rows still hold the reply TextViews of their previous comment, so they are
			// cleared before new ones are added.
			holder.linearlayout.removeAllViews();
			for (int i = 0; i < comment.getVoteChildComments().size(); i++) {
				TextView textView=new TextView(context);
				String name=comment.getVoteChildComments().get(i).getNikename();
				String content=" :"+comment.getVoteChildComments().get(i).getCotent();
				SpannableString childStr = new SpannableString(name+content);
				// Only the reply author's name is colored; the " :" and the reply text keep the
				// default color.
				childStr.setSpan(new ForegroundColorSpan(0xff2fa4e2), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(childStr);
				// Replies after the first get a top margin of 15 pixels to space them apart.
				if (i!=0) {
					LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.topMargin=15;
					textView.setLayoutParams(layoutParams);
				}
				holder.linearlayout.addView(textView);				
			}	
		}else {
			holder.imageArrow.setVisibility(View.GONE);
			holder.linearlayout.setVisibility(View.GONE);
		}
		return convertView;
	}		

	class Holder {
		ImageView head_img,imageArrow;
		TextView userName, TextView03,content;
		LinearLayout linearlayout;
	}
}
