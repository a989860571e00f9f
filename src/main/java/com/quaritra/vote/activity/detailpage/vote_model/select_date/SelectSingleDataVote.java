/*
 * Builds the choose-day vote body on the Text_SingleVote base, matching SelectMultiDataVote except
 * in how picks are handled. setVoteBodyLogic fills the header from the inherited vote and attaches
 * a ChooseDayAdapter, but always hides the confirm button. For type 1000001 a pick acts at once:
 * it goes to chooseRightAnswerListener when selectJCVote is set, and is otherwise sent through
 * VoteAsyncTask, whose success calls voteSuccessdCallback.dataChanged. The friend-answer and
 * comment sections are delegated to inherited builders.
 */
package com.quaritra.vote.activity.detailpage.vote_model.select_date;

import android.content.Context;
import android.graphics.Color;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.DetailsActivity.VoteSuccessdCallback;
import com.quaritra.vote.activity.adapter.DetailActivityList.ChooseDayAdapter;
import com.quaritra.vote.activity.adapter.DetailActivityList.ChooseDayAdapter.SelectedListencer;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.vote_model.Text_SingleVote;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.asyncTasks.VoteAsyncTask;
import com.quaritra.vote.entity.Comment;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.entity.VoteResult;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.Spanny;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

/**
 * Declares no state beyond two colour constants; the vote, callbacks, selectJCVote and listener it
 * uses come from the superclass.
 */
public class SelectSingleDataVote extends Text_SingleVote {
	private static final String TAG="SelectSingleDataVote";
	public SelectSingleDataVote(Context context, Vote vote,
			VoteSuccessdCallback voteSuccessdCallback, LoaddingCallback loaddingCallback) {
		super(context, vote, voteSuccessdCallback, loaddingCallback);
	}

	@Override
	public int getQrcodeBgResource() {
		return R.drawable.xrz_btn_bg;
	}

	@Override
	public View getVoteBodyLayout() {
		// Inflated with a null parent for the caller to attach; the logic is bound before the view
		// is returned.
		View voteBody = inflater.inflate(R.layout.vote_scan_choose_day_layout, null);
		setVoteBodyLogic(voteBody);
		return voteBody;
	}
	/**
	 * Badge colour, reused for the nick name text and the type label span.
	 */
	private final int TYPE_COLOR=0xFF307ED5;
	/**
	 * Fill colour for the count1 and count2 views; the same value as TYPE_COLOR.
	 */
	private final int TYPE_COUNT_COLOR=0xFF307ED5;
	@Override
	public void setVoteBodyLogic(View voteBody) {
		ImageView type_string_tv = (ImageView)voteBody.findViewById(R.id.type_string_tv);
		type_string_tv.setImageResource(R.drawable.choose_day_string_img);
		// Captured by the vote task, so a vote goes out under the user current at build time.
		final String userId = PageState.getInstance().getUserInfo().getUserId();
		
		ImageView SP_head = (ImageView)voteBody.findViewById(R.id.head);
		TextView SP_nick_name = (TextView)voteBody.findViewById(R.id.nick_name);
		TextView SP_timeTV = (TextView)voteBody.findViewById(R.id.timeTV);
		TextView SP_ticket_count = (TextView)voteBody.findViewById(R.id.ticket_count);
		TextView SP_scan_count = (TextView)voteBody.findViewById(R.id.scan_count);
		final ExpandableTextView SP_vote_description = (ExpandableTextView)voteBody.findViewById(R.id.vote_description);
		TextView SP_choose_type = (TextView)voteBody.findViewById(R.id.choose_type);
		TextView SP_vote_title = (TextView)voteBody.findViewById(R.id.vote_title);
		final TextView SP_sure = (TextView)voteBody.findViewById(R.id.suretv);//蕉新的布局多加了一个确定按钮.
		final GridView SP_gridview = (GridView)voteBody.findViewById(R.id.gridview_day);
		View SP_count1=voteBody.findViewById(R.id.count1);
		View SP_count2=voteBody.findViewById(R.id.count2);
		
		// With no head image, the layout's default stays in place.
		if(!StringUtil.isEmpty(vote.getHeadimage())){
			ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getHeadimage()), SP_head,ImageloaderUtil.getCircleHeadrOptions());
		}
		
		SP_nick_name.setText(vote.getCreateUser());
		SP_timeTV.setText(vote.getEndDate());
		SP_count1.setBackgroundColor(TYPE_COUNT_COLOR);
		SP_count2.setBackgroundColor(TYPE_COUNT_COLOR);
		SP_nick_name.setTextColor(TYPE_COLOR);
		
		SP_ticket_count.setText(String.valueOf(vote.getQuestion_answer_count()));
		SP_scan_count.setText(String.valueOf(vote.getBrowseNum()));
		
		// An empty description is set GONE; otherwise taps toggle it between expanded and
		// collapsed.
		if(!StringUtil.isEmpty(vote.getQuestion_description())){
			SP_vote_description.setText(vote.getQuestion_description());
			SP_vote_description.setVisibility(View.VISIBLE);
			SP_vote_description.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SP_vote_description.toggle();
				}
			});
		}else{
			SP_vote_description.setVisibility(View.GONE);
		}
		
		// Any type code other than the two handled below throws in debug builds, and otherwise
		// shows a toast and finishes the host DetailsActivity.
		if(vote.getType()==1000001){
			SP_choose_type.setText("单选");
		}else if(vote.getType()==1000002){
			SP_choose_type.setText("多选");
		}else{
			if(Consts.DebugModel){
				throw new RuntimeException("选日子,vote.getType() = "+vote.getType());
			}else{
				Toast.makeText(context, "投票数据有错!无法查看", Toast.LENGTH_SHORT).show();
				((DetailsActivity)context).finish();
			}
		}
		
		//设置猜奖和类型.
		if(vote.getWrapperType()==1){//存在wrapper类型.(两个都可能存在)
			// Built from the label set just above, e.g. " 单选 ", a space and " 猜 ", then " 奖 " only
			// when a reward exists.
			Spanny spanny=new Spanny()
				.append(" "+SP_choose_type.getText().toString()+" ",new ForegroundColorSpan(Color.WHITE),new BackgroundColorSpan(TYPE_COLOR))
				.append(" ")
				.append(" 猜 ",new BackgroundColorSpan(0xFF01ADFC),new ForegroundColorSpan(Color.WHITE),new RelativeSizeSpan(1.0f));
			if(vote.getIsReward()==1){//有奖品.
				spanny
				.append(" ")
				.append(" 奖 ",new BackgroundColorSpan(0xFFFC9B01),new ForegroundColorSpan(Color.WHITE),new RelativeSizeSpan(0.95f));
			}
			SP_choose_type.setText(spanny);
		}else{//wrapper type不存在
			// Without the wrapper, the whole label view is coloured instead of using spans.
			SP_choose_type.setBackgroundColor(TYPE_COLOR);
			SP_choose_type.setTextColor(Color.WHITE);
		}
		
		SP_vote_title.setText(vote.getQuestion_title());
		
		// Hidden whether or not the user has voted; single-choice picks act on their own.
		SP_sure.setVisibility(View.GONE);
		SelectedListencer selectedListencer=new SelectedListencer() {
			@Override
			public void hasSelceted(final ArrayList<Item> items, boolean[] selectedList) {
				// The first true flag is used. For example, flags {true,true} over indexes 7,8
				// give "7".
				if(vote.getType()==1000001){
					String itemIndex = null;
					for(int i = 0;i<selectedList.length;i++){
						if(selectedList[i]){
							itemIndex = String.valueOf(items.get(i).getItem_index());
							break;
						}
					}
					// In answer-picking mode, the pick is reported and no vote is sent.
					if(selectJCVote){
						chooseRightAnswerListener.ChooseRightAnswer(itemIndex);
						return;
					}
					// On success, the page is told its data changed so it can refresh.
					new VoteAsyncTask(loaddingCallback, new VoteResultCallBack() {
						@Override
						public void voteSuccess(VoteResult voteResult) {
							voteSuccessdCallback.dataChanged();
						}
						@Override
						public void votePerExecute() {}
					}, context, userId, String.valueOf(vote.getQuestion_id()), ""+itemIndex).execute();
				}else if(vote.getType()==1000002){
					// Builds a comma list; flags {false,true,true} over indexes 1,2,3 give "2,3,",
					// stored on the confirm button's tag.
					StringBuffer result = new StringBuffer();
					for(int i = 0;i<selectedList.length;i++){
						if(selectedList[i]){
							result.append(items.get(i).getItem_index()).append(",");
						}
					}
					SP_sure.setTag(result.toString());
				}else{
					Log.e(TAG, "选日子的 type 不对!");
				}
			}
		};
		
		// The adapter calls the listener above with its items and a parallel array of selected
		// flags, and gets the same selectJCVote flag.
		ChooseDayAdapter adapter = new ChooseDayAdapter(context, vote,selectedListencer);
		adapter.setSelectJCVote(selectJCVote);
		SP_gridview.setAdapter(adapter);
	}

	@Override
	public View getFriendAnswerLayout(VotePublicAnswer publicPerson) {
		// Delegates to the inherited builder, passing the question id as a string.
		return getOldVoteFriendAnswerLayout(publicPerson,String.valueOf(vote.getQuestion_id()));
	}
	@Override
	public View getFriendCommomsLayout(ArrayList<Comment> comments,int commentsTotal) {
		// Delegates the comments section, with its total count, to the inherited builder.
		return getOldFriendCommomsLa(comments, commentsTotal);
	}
}
