/*
 * Contract for building a vote's detail page section by section, each section returned as a View.
 * The set...Logic methods take a view of the kind their paired get...Layout method returns, and
 * the comment methods also receive the comment list and a position.
 */
package com.quaritra.vote.activity.detailpage;

import android.view.View;

import com.quaritra.vote.entity.Comment;
import com.quaritra.vote.entity.VotePublicAnswer;

import java.util.ArrayList;

public interface DetailViewInterface {
	// 获取投票内容界面布局
	public View getVoteBodyLayout();

	// 投票内容界面功能接口，用户需实现该接口来实现具体的逻辑交互
	public void setVoteBodyLogic(View voteBodyLayout);

	// 获取打赏栏界面布局
	public View getRewardLayout();

	// 获取朋友答案布局
	public View getFriendAnswerLayout(VotePublicAnswer votePublicAnswer);

	// 获取好友评论布局
	public View getFriendCommomsLayout(ArrayList<Comment> comments, int position);

	// 好友评论界面功能接口，用户需实现该接口来实现具体的逻辑交互
	public void setFriendCommomsLogic(View friendCommomsLayout, ArrayList<Comment> comments, int position);

	// 获取提醒界面布局
	public View getRemindLayout(VotePublicAnswer votePublicAnswer);


	// 获取二维码界面布局
	public View getQrcodeLayout();

	// 二维码界面功能接口，用户需实现该接口来实现具体的逻辑交互
	public void setQrcodeLayoutLogic(View qrcodeLayout);
}
