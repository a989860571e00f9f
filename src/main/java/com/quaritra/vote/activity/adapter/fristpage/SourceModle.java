/*
 * Binds a source-type front-page entry into its SourceViewHodler: image, title and participant,
 * like and comment counts, plus an optional line naming the chat friends who took part. That line
 * joins the nicknames, then appends a count hint and a "view all answers" link in three colored
 * spans, and opens the public answer screen when tapped. Tapping the row body opens the detail
 * screen for the question. Both screens are started from the application context with
 * FLAG_ACTIVITY_NEW_TASK, and the activity supplies the slide-in transition.
 */
package com.quaritra.vote.activity.adapter.fristpage;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.PublicAnswerActivity;
import com.quaritra.vote.entity.FristPageListItem;
import com.quaritra.vote.entity.WoChatFriend;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

public class SourceModle extends AbstractModle {
	/**
	 * Intent extra key that carries the entry's showtype to the public answer screen.
	 */
	private final String QUESTION_SHOWTYPE="QUESTION_SHOWTYPE";
	@Override
	View getShowContentView(final SuperViewHolder viewHolder,
			final Activity act, Object object, FristPageAdapter.OperateCallback operateCallback) {
		final FristPageListItem item = (FristPageListItem) object;
		SourceViewHodler sourceViewHodler=(SourceViewHodler) viewHolder;
		String imageurl = item.getQuestionImage();
		String content = item.getQuestion_tietle();
		String canyuCount = item.getQuestion_answer_count();
		String likeCount = item.getIs_love();
		String commenceCount = item.getQuestion_comment_count();
		int peopCount= item.getGetWeixinCanyuListCount();
		String allstr = "查看全部回答>>".trim();
		String nameListStr ="".trim();
		// The trim binds only to the last literal, so it just drops its trailing space before the
		// count is joined in.
		String hintstr="等"+peopCount+"位微信好友也参与了此投票 ".trim();
		ArrayList<WoChatFriend> woChatFriends = item.getGetWeixinCanyuList();

		// 处理微信人名
		if (woChatFriends != null && woChatFriends.size() != 0) {
			for (WoChatFriend wochat : woChatFriends) {
				String nicName = wochat.getCyNikename();
				nameListStr += nicName + "，";
			}
			nameListStr = nameListStr.substring(0, nameListStr.length() - 1);
		} 
		// With a null or empty friend list nameListStr stays empty and the whole line is hidden.
		if(!StringUtil.isEmpty(nameListStr)){
			nameListStr=nameListStr + hintstr + allstr;
			SpannableString s1 = new SpannableString(nameListStr);
			// The spans are measured from the end: with names "A，B" (3 chars), a hint of h chars
			// and the 8-char link, names color [0,3), the hint [3,3+h) and the link [3+h,3+h+8).
			s1.setSpan(new ForegroundColorSpan(act.getResources().getColor(R.color.text_bule)), 0, nameListStr.length()-hintstr.length()-allstr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s1.setSpan(new ForegroundColorSpan(act.getResources().getColor(R.color.commence_content)),nameListStr.length()-hintstr.length()-allstr.length(),nameListStr.length()-allstr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s1.setSpan(new ForegroundColorSpan(act.getResources().getColor(R.color.text_bule)), nameListStr.length()-allstr.length(),nameListStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sourceViewHodler.nameListText.setVisibility(View.VISIBLE);
			sourceViewHodler.nameListText.setText(s1);
			sourceViewHodler.nameListText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(act.getApplicationContext(),PublicAnswerActivity.class);
					// Starting an activity from the application context rather than an activity
					// requires FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("votetitile",item.getQuestion_tietle());// 标题
					// The question id is parsed to an int here, so a non-numeric id throws
					// NumberFormatException on tap; the body click below passes it as a string
					// instead.
					intent.putExtra("questionID",Integer.parseInt(item.getQuestion_id()));// ID
					intent.putExtra(QUESTION_SHOWTYPE, String.valueOf(item.getShowtype()));// 类型
					act.getApplicationContext().startActivity(intent);
					act.overridePendingTransition(R.anim.push_right_in, R.anim.stay);
				}
			});
		}else{
			sourceViewHodler.nameListText.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(imageurl)) {
			// Loads the image asynchronously by joining the fixed host with the entry's relative
			// path; an empty path shows the default drawable instead.
			ImageLoader.getInstance().displayImage("http://www.media-host.example/"+ imageurl,sourceViewHodler.image);
		} else {
			sourceViewHodler.image.setImageResource(R.drawable.moren);
		}
		// An empty value clears whatever text the view already holds.
		if (!StringUtil.isEmpty(content)) {
			// Each text field is reset when its value is empty so a recycled row doesn't keep the
			// previous entry's text.
			sourceViewHodler.content.setText(content);
		} else {
			sourceViewHodler.content.setText("");
		}
		if (!StringUtil.isEmpty(canyuCount)) {
			sourceViewHodler.peopleCount.setText(canyuCount + "人参与");
		} else {
			sourceViewHodler.peopleCount.setText("");
		}
		if (!StringUtil.isEmpty(likeCount)) {
			sourceViewHodler.likeCount.setText("喜欢" + likeCount);
		} else {
			sourceViewHodler.likeCount.setText("");
		}
		if (!StringUtil.isEmpty(commenceCount)) {
			sourceViewHodler.commenceCount.setText("评论" + commenceCount);
		} else {
			sourceViewHodler.commenceCount.setText("");
		}
		sourceViewHodler.body_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(act.getApplicationContext(),DetailsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("questionId", String.valueOf(item.getQuestion_id()));
				act.getApplicationContext().startActivity(intent);
				act.overridePendingTransition(R.anim.push_right_in, R.anim.stay);
			}
		});
		// Returns the holder's own row view, so the adapter's recycling stays intact.
		return viewHolder.convertView;
	}
}
