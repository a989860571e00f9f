/*
 * Shows the analysis screen for one vote. It reads the question id and vote type from the intent,
 * then starts two async requests one after the other: one for the vote's per-item statistics and
 * one for the first page of friends who voted, with no ordering between their callbacks. The vote
 * type is mapped to an analysis type that decides the item grid's columns, the header text and
 * image, and where taps on items and friends lead. Friends are paged through pagenow, which the
 * load-more button advances, and each later page is appended to the friends grid.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.NoScrollGridView;
import com.quaritra.vote.activity.view.RoundImageView;
import com.quaritra.vote.asyncTasks.GetAnalysizeFrinendsList;
import com.quaritra.vote.asyncTasks.GetVoteItemAnalysisAsyncTask;
import com.quaritra.vote.entity.FriendInfo2;
import com.quaritra.vote.entity.FriendsList2;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote_detail.dataanalysize.DataAnalysizeFrindsAdapter;
import com.quaritra.vote_detail.dataanalysize.DataAnalysizeItemAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * @Description: 数据分析入口
 */
public class DetailDataAnalyizeActivity extends BaseActivity{
		/**
		 * A friends page with fewer entries than this is taken as the last one and hides the
		 * load-more button.
		 */
		private final static int PAGE_SIZE=20;
		/**
		 * Set on every successful vote load and shared by all instances, because it is static; the
		 * item click handler reads the title from it.
		 */
		public static Vote mVote;
		private NoScrollGridView itemsListview;
		private ImageView backbtn;
		private View loadMoreBtn;
		private LinearLayout viewContent;
		private View loadingView;
		private TextView votetitltTextView,itemPercentageTextView,itemTitleTextView,friendsCountTextView;
		private RoundImageView itemImageView;
		private View topViewContent,centerViewContent;
		private DataAnalysizeItemAdapter voteItemAdapter;
		private DataAnalysizeFrindsAdapter analysizeFrindsAdapter;
		private NoScrollGridView friendsGrideView2;
		/**
		 * One-based page number sent with each friends request; only the load-more button changes
		 * it, by adding one before the request.
		 */
		private int pagenow=1;
		private ScrollView scrollView;
		private GetAnalysizeFrinendsList.GetAnalysizeFLCallBack callback;
		private TextView fdCountTextView;
		private boolean firndsListisBusy = false;
		/**
		 * Per-instance copy of the loaded vote; it stays null until the vote request succeeds, and
		 * the friend click handler checks for that.
		 */
		private Vote currentVote;
		
		/**
		 * Both values come from the intent and are -1 when the extra is absent.
		 */
		private int questionid;
		private int mVoteType;
		@Override
		public void onKeyBack() {
			super.onKeyBack();
			prePage();
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// setUpView must run before both requests, because their callbacks write into the
			// adapters and views it creates; the intent data must be read first, since both
			// requests use questionid.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.detail_data_analsyze_layout);
			
			getIntentData();
				
			setUpView();
			
			getVoteAnalyseData();
			
			getVoteFrineds();
			
			loadMoreOnClick();
			
			
			setonOnClick();
		}
		
		/**
		 * For types 1001001 and 1001003 every item shares the question image; otherwise the image
		 * of the item at pos is returned, so pos must be a valid index. A null vote gives an empty
		 * string.
		 */
		public static String getVoteItemImagesByPos(int pos,Vote mVote){
			if(mVote!=null){
				if(mVote.getType() == 1001001||mVote.getType() == 1001003){
					return mVote.getQuestion_image_url();
				}else{
					return mVote.getItem().get(pos).getItem_image_url();
				}
			}
			return "";
		}
		@Override
		protected void onPause() {
			super.onPause();
			// Pausing keeps the current page, so the next friends request continues from it and
			// appends to the list.
		}
		private void getVoteFrineds(){
			// A new task and callback are built on each call, using the page number current at
			// that moment.
			GetAnalysizeFrinendsList getAnalysizeFrinendsList = new GetAnalysizeFrinendsList(questionid,pagenow);
			callback = new GetAnalysizeFrinendsList.GetAnalysizeFLCallBack(){
		
				@Override
				public void perExe() {
				}

				@Override
				public void fail(String message) {
					// A failure on any page, including a load-more page, hides the loading dialog
					// and closes the screen.
					hideLoaddingNotCancel();
					finish();
				}

				@Override
				public void Success(FriendsList2 data) {
					hideLoaddingNotCancel();
					addFrindsListData2List(data);
					viewContent.setVisibility(View.VISIBLE);
					friendsCountTextView.setVisibility(View.VISIBLE);
					friendsCountTextView.setText(getResources().getString(R.string.detail_data_analysize_text_hint_fcount, data.getCount()));
					// Only the first page scrolls back to the top, so that appending a later page
					// keeps the user's scroll position.
					if(pagenow == 1){
						//滑动到顶部
						scrollView.smoothScrollTo(0, 0);
					}
				}
				
			};
			getAnalysizeFrinendsList.setAnalysizeFLCallBack(callback);
			getAnalysizeFrinendsList.execute("");
		}
	
		
		/**
		 * Page 1 replaces the adapter contents; later pages copy the existing entries, append the
		 * new ones and re-add the whole list. For example, pages of 20 and then 7 friends leave 27
		 * entries and hide the load-more button. An empty response only shows a toast and leaves
		 * the list unchanged.
		 */
		private void addFrindsListData2List(FriendsList2 data){
	
			//如果第一页
			if(pagenow==1){
				if(data == null || data.getFriendList()== null || data.getFriendList().size() == 0){
					
					//统一为无数据！
					Toast.makeText(getApplicationContext(), "还未有好友投票", Toast.LENGTH_SHORT).show();
				}else{
					
					analysizeFrindsAdapter.clear();
					analysizeFrindsAdapter.addAll(data.getFriendList());
					//如果没有达到最大pagesize，则隐藏加载更多按钮
					if(data.getFriendList().size() < PAGE_SIZE){
						loadMoreBtn.setVisibility(View.GONE);
					}
				}
				
			}else{
				if(data == null || data.getFriendList()== null || data.getFriendList().size() == 0){
					
					//统一为无数据！
					Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
				}else{
					ArrayList<FriendInfo2> fl = new ArrayList<FriendInfo2>();
					
					// The current entries are copied out before clear, because clear empties the
					// adapter they are read from.
					int lenth = analysizeFrindsAdapter.getCount();
					for(int i=0;i<lenth;i++){
						FriendInfo2 f = analysizeFrindsAdapter.getItem(i);
						fl.add(f);
					}
					fl.addAll(data.getFriendList());
					
					analysizeFrindsAdapter.clear();
					analysizeFrindsAdapter.addAll(fl);
					//如果没有达到最大pagesize，则隐藏加载更多按钮
					if(data.getFriendList().size() < PAGE_SIZE){
						loadMoreBtn.setVisibility(View.GONE);
					}
				}
			
			}
		}
		private void getIntentData(){
			questionid = getIntent().getIntExtra("questionId", -1);
			mVoteType = getIntent().getIntExtra("voteType", -1);
		}
		
		private void setUpView(){
			itemsListview = (NoScrollGridView)findViewById(R.id.data_analysize_item_listview);
			// Both adapters start empty; only the request callbacks fill them.
			voteItemAdapter = new DataAnalysizeItemAdapter(getApplicationContext(), 0, 0);
			itemsListview.setAdapter(voteItemAdapter);
			
			friendsGrideView2 = (NoScrollGridView)findViewById(R.id.noScrollGridView1);
			analysizeFrindsAdapter = new DataAnalysizeFrindsAdapter(getApplicationContext(), 0, 0);
			friendsGrideView2.setAdapter(analysizeFrindsAdapter);
			
			loadMoreBtn = findViewById(R.id.loadmore_friends);
			
			votetitltTextView = (TextView)findViewById(R.id.textView_vote_titile);
			itemPercentageTextView = (TextView)findViewById(R.id.textView1_vote_percentage);
			itemTitleTextView = (TextView)findViewById(R.id.textView3);
			itemImageView = (RoundImageView)findViewById(R.id.imageView1);
			friendsCountTextView = (TextView)findViewById(R.id.textview_count_hint);
			
			backbtn = (ImageView)findViewById(R.id.back_layout);	
			viewContent = (LinearLayout)findViewById(R.id.friends_layout);
			
			loadingView = findViewById(R.id.loading);
			
			topViewContent = findViewById(R.id.top_vote_struct);
			centerViewContent = findViewById(R.id.center_data_layout);
			scrollView = (ScrollView)findViewById(R.id.ScrollView_content);
		}
		/**
		 * Maps vote type codes to analysis types. 1000001 and 1000002 give 1; 1001001 and 1001003
		 * give 2; 1002001 gives 3; 1003001, 1003002 and 1003004 give 4; 1003003 gives 5. Any other
		 * code, including -1 for a missing extra, gives 0.
		 */
		private int getVoteDataAnlysizeType(){
			int votetype = mVoteType;
			 int anlysizeType=0;
			 Log.i("getVoteDataAnlysizeType", ""+votetype);
			 switch (votetype) {
				case 1000001:
			
					anlysizeType=1;
					break;
					
				case 1000002:
					
					anlysizeType=1;
					break;	
				case 1001001:
				
					anlysizeType=2;
					break;		
				case 1001003:
					
					anlysizeType=2;
					break;			
				case 1002001:
					
					anlysizeType=3;
					break;
					
				case 1003001:
					
					anlysizeType=4;
					break;		
				case 1003002:
					
					anlysizeType=4;
					break;	
				case 1003003:
					
					anlysizeType=5;
					break;		
				case 1003004:
					
					anlysizeType=4;
					break;
			}
			return anlysizeType;
			
		}
		private void loadMoreOnClick(){
			loadMoreBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showLoaddingNotCancel();
					// The page number is raised before the request, so it asks for the next page;
					// the non-cancelable loading dialog stays until a callback hides it.
					pagenow++;
					getVoteFrineds();
				}
			});
		}
		
		private void setonOnClick(){
			itemsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int postion, long arg3) {
					// Items cannot be opened for analysis type 5. For every other type, a tap
					// opens the single-item analysis with the item's index, its image and the
					// title from the static vote.
					if(getVoteDataAnlysizeType()!=5){
						Intent intent=new Intent(DetailDataAnalyizeActivity.this,DetailDataSingleAnalyizeActivity.class);
						
						intent.putExtra("questionId", String.valueOf(questionid));
						intent.putExtra("questionIndex",String.valueOf(voteItemAdapter.getItem(postion).getItem_index()));
						intent.putExtra("titile", mVote.getQuestion_title());
						intent.putExtra("imageUrl", voteItemAdapter.getItem(postion).getItem_image_url());
						intent.putExtra("VoteAnalysizeType", getVoteDataAnlysizeType());
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					}
			
				}
			});
			
			backbtn.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
					// The activity is finished first and prePage then runs.
					finish();
					prePage();
				}
			});
			
			friendsGrideView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int postion, long arg3) {
					// For analysis type 5, tapping a friend opens that friend's analysis, but only
					// after the vote has loaded, because the title comes from currentVote. For
					// every other type, the tap opens the friend's home page.
					if(getVoteDataAnlysizeType()==5){
						if(currentVote == null){
							return;
						}
						Intent intent = new Intent(DetailDataAnalyizeActivity.this,DetailDataSingleAnalyizeActivity.class);
						intent.putExtra("VoteAnalysizeType", getVoteDataAnlysizeType());
						intent.putExtra("questionId", String.valueOf(questionid));
						intent.putExtra("userid", String.valueOf(analysizeFrindsAdapter.getItem(postion).getUserid()));
						intent.putExtra("nickname", String.valueOf(analysizeFrindsAdapter.getItem(postion).getNickname()));
						intent.putExtra("headimgurl", String.valueOf(analysizeFrindsAdapter.getItem(postion).getHeadimgurl()));
						intent.putExtra("titile", currentVote.getQuestion_title());
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					}else{
						Intent intent = new Intent(getApplicationContext(),OtherHomepageActivity.class);
						intent.putExtra("OtherUserID", String.valueOf(analysizeFrindsAdapter.getItem(postion).getUserid()));
						intent.putExtra("nickName", analysizeFrindsAdapter.getItem(postion).getNickname());
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					}
					
				}
			});
	}
		/**
		 * On success the vote is stored in both fields, and then the grid columns, the header and
		 * the item grid are built in that order. A null vote or a failed request shows a toast and
		 * closes the screen; the loading view is hidden in every case.
		 */
		private void getVoteAnalyseData(){
			GetVoteItemAnalysisAsyncTask.GetVoteItemInfoCallback callBack = new GetVoteItemAnalysisAsyncTask.GetVoteItemInfoCallback() {
				
				@Override
				public void voteInfofailed(String message) {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					loadingView.setVisibility(View.GONE);
					finish();
				}
				
				@Override
				public void voteInfoSuccess(Vote vote) {
					if(vote!=null){
						mVote = vote;
						currentVote = vote;
						setItemsColums(vote);
						setUpVoteInfo(vote);
						setUpVoteitems(vote);
					}else{
						Toast.makeText(getApplicationContext(), "数据加载有误", Toast.LENGTH_SHORT).show();
						finish();
					}
					loadingView.setVisibility(View.GONE);
				}
			};
			GetVoteItemAnalysisAsyncTask getVoteItemInfoAsyncTask = new GetVoteItemAnalysisAsyncTask(String.valueOf(questionid), null, callBack, getApplicationContext());
			getVoteItemInfoAsyncTask.execute("");
		}
		/**
		 * Fills the header from the option with the highest share. One StringBuffer is reused and
		 * cleared with setLength(0) between texts. Type 5 shows a fixed sort hint. Type 4 formats
		 * the title together with the image description when there is one. Other types show the
		 * plain title. Types 4 and 5 show the leading option's image, falling back to the default
		 * icon when its URL is empty; all other types always use the default icon.
		 */
		private void setUpVoteInfo(final Vote vote){
			topViewContent.setVisibility(View.VISIBLE);
			StringBuffer buffer = new StringBuffer();
			Item item  = getMostSelectedOption(vote);
			
			votetitltTextView.setText(buffer.append(vote.getQuestion_title()));
			buffer.setLength(0);
			itemPercentageTextView.setText(buffer.append(getItemSelectedPercentage(item)).append("%"));
			buffer.setLength(0);
			if(getVoteDataAnlysizeType()==5){
				itemTitleTextView.setText(getResources().getString(R.string.detail_data_analysize_pic_sort_hint));
			}else if(getVoteDataAnlysizeType()==4){
				if(!StringUtil.isEmpty(item.getItem_image_description())){
					itemTitleTextView.setText(getResources().getString(R.string.detail_data_analysize_pic_hint,item.getItem_title(),item.getItem_image_description()));
				}else{
					itemTitleTextView.setText(getResources().getString(R.string.detail_data_analysize_pic_hint_2,item.getItem_title()));
				}
			}else{
				itemTitleTextView.setText(buffer.append(item.getItem_title()));
			}
			buffer.setLength(0);
			ImageLoader imageLoader = ImageLoader.getInstance();
			if(getVoteDataAnlysizeType() !=4 && getVoteDataAnlysizeType() !=5){
				itemImageView.setImageResource(R.drawable.sjfx_icon_3x);
			}else{
				String url = getMostSelectedOption(mVote).getItemImageUrl();
				if(!StringUtil.isEmpty(url)){
					imageLoader.displayImage(StringUtil.getImageUrl(url), itemImageView);	
				}else{
					itemImageView.setImageResource(R.drawable.sjfx_icon_3x);
				}
			}
			
		}
		/**
		 * Integer percentage, truncated. For example, 7 of 30 answers gives 700/30 = 23. A zero
		 * product covers both a zero item count and a zero answer count, so there is never a
		 * division by zero.
		 */
		private int getItemSelectedPercentage(Item item){
			if(item.getItem_count()*item.getQuestion_answer_count() == 0){
				return 0;
			}else{
				return item.getItem_count()*100/item.getQuestion_answer_count();
			}
		}
		/**
		 * Copies the items into a new list, so sorting does not reorder the vote's own list, which
		 * the item grid shows in its original order. The list is sorted by descending percentage
		 * and the first entry is returned. Collections.sort is stable, so on a tie the earlier
		 * item wins. For example, 12/40 (30) and 15/40 (37) give the second item.
		 */
		private Item getMostSelectedOption(Vote vote){
			ArrayList<Item> items = new ArrayList<Item>();
			if(vote != null&& vote.getItem() != null){
				for(int i =0;i<vote.getItem().size();i++){
					items.add(vote.getItem().get(i));
				}
			}
			Collections.sort(items, new Comparator<Item>() {

				@Override
				public int compare(Item lhs, Item rhs) {
					int lhs_percent,rhs_percent;
					//获取lhs百分比
					if(lhs.getItem_count()* lhs.getQuestion_answer_count()==0){
						lhs_percent = 0; 
					}else{
						lhs_percent = lhs.getItem_count()*100/lhs.getQuestion_answer_count();
					}
					
					//获取rhs百分比
					if(rhs.getItem_count()* rhs.getQuestion_answer_count()==0){
						rhs_percent = 0; 
					}else{
						rhs_percent = rhs.getItem_count()*100/rhs.getQuestion_answer_count();
					}
					// Subtracting left from right sorts higher percentages first.
					return rhs_percent - lhs_percent;
				}
			});
			return items.get(0);	
		}
		private void setUpVoteitems(Vote vote){
			ArrayList<Item> items = vote.getItem();
			centerViewContent.setVisibility(View.VISIBLE);
			// The analysis type is set before the items are added, so the adapter renders them for
			// that type.
			voteItemAdapter.setMyvoteType(getVoteDataAnlysizeType());
			voteItemAdapter.addAll(items);
		}
		private void setItemsColums(Vote vote){
			// Analysis type 5 lays the items out in three columns; every other type uses one
			// column.
			if(getVoteDataAnlysizeType()==5){
				itemsListview.setNumColumns(3);
			}else{
				itemsListview.setNumColumns(1);
			}
		}
	}
