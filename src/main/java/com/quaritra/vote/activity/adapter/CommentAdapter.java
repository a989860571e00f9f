/*
 * Binds each Comment to an item_comment row through a Holder. Each row shows an avatar, a name
 * line, content with a blue option prefix, a time string, and a nested list of reply TextViews
 * rebuilt on every bind. Listeners and visibility are set in both branches of each check because
 * rows are recycled. When an input field is supplied through setEditText, tapping a name fills it
 * with an @mention.
 */
package com.quaritra.vote.activity.adapter;

import android.app.Activity;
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
import com.quaritra.vote.listencer.HeadOnClickLisener;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 投票评论列表的适配器：每行一条评论（头像、昵称、内容、时间），下面列出对它的回复
 */
public class CommentAdapter extends BaseAdapter {
	/**
	 * Blue used for the option prefix of a comment and for each replier's name.
	 */
	private static final int NAME_COLOR = 0xff2fa4e2;

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Comment> comments;
	/** 评论输入框：点昵称时在里面填上“@昵称:” */
	private EditText editText;

	/**
	 * comments 为空时用一个空列表，调用方可以直接往 getComments() 里加
	 */
	public CommentAdapter(Context context, ArrayList<Comment> comments) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.comments = comments == null ? new ArrayList<Comment>() : comments;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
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
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment, parent, false);
			holder = new Holder();
			holder.head = (ImageView) convertView.findViewById(R.id.head_img);
			holder.arrow = (ImageView) convertView.findViewById(R.id.imageArrow);
			holder.name = (TextView) convertView.findViewById(R.id.userName);
			holder.content = (TextView) convertView.findViewById(R.id.cotent);
			holder.time = (TextView) convertView.findViewById(R.id.TextView03);
			holder.replies = (LinearLayout) convertView.findViewById(R.id.linearlayout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Comment comment = getItem(position);

		ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(comment.getHeadimage()), holder.head,
				ImageloaderUtil.getCircleHeadrOptions());
		// 趣投票用户（IsWyMember 为 0）的头像可以点进主页
		if (comment.getIsWyMember() == 0 && context instanceof Activity && !StringUtil.isEmpty(comment.getUserId())) {
			holder.head.setOnClickListener(new HeadOnClickLisener((Activity) context, comment.getUserId()));
		} else {
			// Cleared otherwise, because a recycled row may still carry the previous user's
			// listener.
			holder.head.setOnClickListener(null);
		}

		// 有回复对象时显示“昵称 回复 对方昵称”
		String name = comment.getNikename() == null ? "" : comment.getNikename();
		// A null nickname becomes an empty string; with a reply target, e.g. X replying to Y, the
		// line reads "X 回复 Y".
		if (StringUtil.isEmpty(comment.getToNickname())) {
			holder.name.setText(name);
		} else {
			holder.name.setText(name + " 回复 " + comment.getToNickname());
		}
		if (editText != null) {
			// The name is captured per bind, so each row fills its own name; e.g. X gives "@X:"
			// with the cursor at the end, replacing whatever was typed.
			final String atName = name;
			holder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editText.setText("@" + atName + ":");
					editText.setSelection(editText.getText().length());
				}
			});
		} else {
			// setOnClickListener makes a view clickable even when given null, so clickability is
			// switched off explicitly.
			holder.name.setOnClickListener(null);
			holder.name.setClickable(false);
		}

		// 内容前面是蓝色的选项前缀，例如“图1(白开水)//”
		String indexStr = comment.getIndexTitle() == null ? "" : comment.getIndexTitle();
		// The description is wrapped as "(desc)//" only when non-empty; e.g. "图1" + "(白开水)//" +
		// "好喝" colours characters 0 to 9: the 2-character index plus the 7-character description
		// part.
		String descripStr = StringUtil.isEmpty(comment.getItemDescription()) ? "" : "(" + comment.getItemDescription() + ")//";
		String text = comment.getCotent() == null ? "" : comment.getCotent();
		SpannableString s = new SpannableString(indexStr + descripStr + text);
		s.setSpan(new ForegroundColorSpan(NAME_COLOR), 0, indexStr.length() + descripStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.content.setText(s);
		// getAddDate is passed straight to Date, which takes milliseconds since the epoch.
		holder.time.setText(DateUtils.getTimeString(new Date(comment.getAddDate())));

		ArrayList<Comment> children = comment.getVoteChildComments();
		// Old reply views are removed first, because a recycled row still holds the previous
		// comment's replies.
		holder.replies.removeAllViews();
		if (children != null && children.size() > 0) {
			holder.arrow.setVisibility(View.VISIBLE);
			holder.replies.setVisibility(View.VISIBLE);
			for (int i = 0; i < children.size(); i++) {
				Comment child = children.get(i);
				String childName = child.getNikename() == null ? "" : child.getNikename();
				// Each reply reads "name :content" with only the name in blue; e.g. "X :ok"
				// colours character 0 only.
				SpannableString childStr = new SpannableString(childName + " :" + (child.getCotent() == null ? "" : child.getCotent()));
				childStr.setSpan(new ForegroundColorSpan(NAME_COLOR), 0, childName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				TextView tv = new TextView(context);
				tv.setTextColor(0xff555555);
				tv.setText(childStr);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (i != 0) {
					// A 15-pixel gap goes above every reply except the first.
					params.topMargin = 15;
				}
				holder.replies.addView(tv, params);
			}
		} else {
			// The arrow and reply area are hidden when the reply list is null or empty.
			holder.arrow.setVisibility(View.GONE);
			holder.replies.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Views looked up once per inflated row and kept in the row's tag.
	 */
	class Holder {
		ImageView head, arrow;
		TextView name, content, time;
		LinearLayout replies;
	}
}
