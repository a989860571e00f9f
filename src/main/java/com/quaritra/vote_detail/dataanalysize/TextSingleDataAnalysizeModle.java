/*
 * Builds the page view for one answer option of a text question in a data-analysis pager and fills
 * a grid with the friends who chose that option, fetched page by page. setUpSinleAnalysizeModle
 * inflates the view, binds the FriendDataItem and, while the shared adapter is still empty, starts
 * a request for page pagenow. Its callback is kept in a field so that the load-more button in
 * onClick can send later pages through it. On success friends are merged into the adapter and the
 * count is updated; on failure the friend section is hidden for the first page and pagenow steps
 * back. The left and right areas move the pager through listener calls.
 */
package com.quaritra.vote_detail.dataanalysize;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.OtherHomepageActivity;
import com.quaritra.vote.activity.view.NoScrollGridView;
import com.quaritra.vote.activity.view.WaveView3;
import com.quaritra.vote.asyncTasks.GetSingleAnalysizeFrinendsList;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.FriendDataItem;
import com.quaritra.vote.entity.FriendInfo2;
import com.quaritra.vote.entity.FriendsList2;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

public class TextSingleDataAnalysizeModle extends SingleDataAnalysizeModle
		implements View.OnClickListener {
	private Context context;
	/**
	 * Created once in the constructor and set on the grid of every view this object sets up, so
	 * all of those grids show the same friend list.
	 */
	private DataAnalysizeFrindsAdapter analysizeFrindsAdapter;
	private GetSingleAnalysizeFrinendsList analysizeFrinendsList;
	/**
	 * Replaced on each setUpSinleAnalysizeModle call with a non-null item; onClick's load-more
	 * requests report through whichever callback was built last.
	 */
	private GetSingleAnalysizeFrinendsList.GetSingleAnalysizeFLCallBack callBack;
	/**
	 * Starts at 1, is incremented by the load-more button and lowered again when that request
	 * fails. Setting up another page does not reset it.
	 */
	private int pagenow = 1;
	/**
	 * questionId and questionIndex are copied from the last bound item and tell each load-more
	 * request which question and option to fetch.
	 */
	private int questionId;
	private int questionIndex;
	private ScrollView mScrollView;
	public TextSingleDataAnalysizeModle(Context context) {
		super();
		this.context = context;
		//初始化分析好友adapter
		analysizeFrindsAdapter = new DataAnalysizeFrindsAdapter(context, 0, 0);
	}
	
	/**
	 * 将好友列表加入到list 根据当前页面数，加入相应数据
	 * @param frindsLis
	 * @param loadMoreBtn
	 * @param grideview
	 */
	private void addFrindsListData2List(FriendsList2 frindsLis,
			View loadMoreBtn, final NoScrollGridView grideview){
		//如果是第一页
		//数据加入到好友列表中，没有数据或者数据为0  则添加失败
		if(pagenow==1){
			// On the first page a missing or empty list is dropped without a toast, and the
			// adapter keeps what it already had.
			if ((frindsLis == null	)|| frindsLis.getFriendList() == null|| frindsLis.getFriendList().size() == 0 ) {
				return;
			}
			// Clearing before addAll makes a repeated first-page result replace the grid contents
			// instead of duplicating them.
			analysizeFrindsAdapter.clear();
			analysizeFrindsAdapter.addAll(frindsLis.getFriendList());
			// The code treats 20 as the page size: a shorter page is taken as the last one and
			// hides the load-more button. A page of exactly 20 keeps the button, and if nothing
			// follows, the next tap gets the empty-page toast in the else branch.
			if(frindsLis.getFriendList().size()<20){
				loadMoreBtn.setVisibility(View.GONE);
			}
		}else{
			if ((frindsLis == null	)|| frindsLis.getFriendList() == null || frindsLis.getFriendList().size() == 0){
				Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
				return;
			}
			// Copies the current adapter items into a new list and appends the new page, so after
			// clear and addAll the old friends come first, then the new ones in the order
			// received; with 20 shown and 7 received, the grid ends with 27 and the button is
			// hidden.
			ArrayList<FriendInfo2> fl = new ArrayList<FriendInfo2>();
			int count = analysizeFrindsAdapter.getCount();
			for ( int i = 0; i < count; i++) {
				fl.add(analysizeFrindsAdapter.getItem(i));
			}
			fl.addAll(frindsLis.getFriendList());
			analysizeFrindsAdapter.clear();
			analysizeFrindsAdapter.addAll(fl);
			//滑到最底层
			grideview.smoothScrollToPosition(analysizeFrindsAdapter.getCount() - 1);
			if(frindsLis.getFriendList().size()<20){
				loadMoreBtn.setVisibility(View.GONE);
			}
			return;
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
		
	};
	
	
	
	@SuppressWarnings("deprecation")
	@Override
	public View setUpSinleAnalysizeModle(View view, Object obj,int pos) {
		// obj must be a FriendDataItem or null; any other type throws ClassCastException here.
		final FriendDataItem item = (FriendDataItem) obj;
		
		View childrenView = View.inflate(context,
				R.layout.single_data_analysize_item, null);
		// A new item view is inflated on every call, and the text stub is inflated before any of
		// the lookups below run.
		ViewStub viewSub = (ViewStub) childrenView
				.findViewById(R.id.viewSub_text);
		//展示viewstub
		viewSub.inflate();
		
		
		mScrollView = (ScrollView) childrenView.findViewById(R.id.ScrollView);
		//left 激活前一页
		final  View leftView = childrenView.findViewById(R.id.left_viewContent);
		//right 激活下一页
		final  View rightView = childrenView.findViewById(R.id.right_viewContent);
		//得到好友列表部分的控件
		final  View frindsLayout = childrenView
			.findViewById(R.id.friends_layout);
		final  TextView fdSumCountTextView = (TextView) childrenView
			.findViewById(R.id.textview_count_hint);
		// 题目的显示
		final TextView titileTextView = (TextView) childrenView
				.findViewById(R.id.textView1);
		// 结果的进度条
		final WaveView3 progress = (WaveView3) childrenView
				.findViewById(R.id.waveView1);
		// 进度条的百分比显示
		final TextView showProgressTextView = (TextView) childrenView
				.findViewById(R.id.textView4);
		// 结果的标题
		final TextView itemtitle = (TextView) childrenView
				.findViewById(R.id.textView2);
		// 数目的显示
		final TextView optionTextView = (TextView) childrenView
				.findViewById(R.id.textView3);
		final	TextView loadMoreBtn = (TextView)  childrenView.findViewById(R.id.loadmore_friends);
		// All three click targets are handled by this object's onClick, which dispatches on the
		// view id.
		loadMoreBtn.setOnClickListener(this);
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		final NoScrollGridView grideview = (NoScrollGridView) childrenView
				.findViewById(R.id.noScrollGridView1);
		grideview.setAdapter(analysizeFrindsAdapter);
		//对好友头像图标添加点击事件，跳转到他人主页
		grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, OtherHomepageActivity.class);
				// Both extras are read from the adapter at the tapped position: the user id turned
				// into a string, and the nickname.
				intent.putExtra("OtherUserID", String.valueOf(analysizeFrindsAdapter.getItem(position).getUserid()));
				intent.putExtra("nickName", analysizeFrindsAdapter.getItem(position).getNickname());
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}
		});
		//数据
		if (item != null) {
			
			String title = item.getQuestion_tietle();
			if (!StringUtil.isEmpty(title)) {
				// 标题
				titileTextView.setText(title);
			}
			// 内容
			String itemTitle = item.getItem_title();
			if (!StringUtil.isEmpty(itemTitle)) {
				itemtitle.setText(itemTitle);
			}
			// 数目显示
			String indexStr = new String(String.valueOf(item.getItem_index()));
			if (!StringUtil.isEmpty(indexStr)) {
				// Shows the index over the option count; index 2 of 5 items gives 2/5.
				optionTextView.setText(new StringBuffer(indexStr).append("/").append(item.getItemsize()));
			}
			// 几人支持
			 String	fdcountStr = context.getResources().getString(R.string.detail_data_analysize_text_hint_surpported, item.getFriendCount());
			 
			// This first count comes from the item; once a page loads, setFdCountViewData replaces
			// it with the list's total.
			fdSumCountTextView.setText(fdcountStr);
			// 进度条显示
			showProgressTextView.setText(new StringBuilder(String.valueOf(item
					.getPercentage())).append("%"));
			//按位置循环选取颜色
			int colorIndex = 0;
			// The colour index is pos + 1, wrapped into the Consts.Colors range by repeated
			// subtraction; with 5 colours, pos 6 gives 7 and then 2.
			colorIndex = Integer.valueOf(pos + 1);
			 while(colorIndex>=Consts.Colors.length){
				 colorIndex-=Consts.Colors.length;
			 }
			
			progress.setAboveWaveColor(Consts.Colors[colorIndex]);
			progress.setBackgroundColor(0xff403e49);
			progress.setProgress(item.getPercentage());
			questionId =item.getQuestionid();
			questionIndex =	item.getItem_index();
			//请求第一页
			analysizeFrinendsList = new GetSingleAnalysizeFrinendsList(questionId,pagenow,questionIndex);
			callBack = new GetSingleAnalysizeFrinendsList.GetSingleAnalysizeFLCallBack() {
				
				@Override
				public void perExe() {
				
			
				}
				
				@Override
				public void fail(String msg) {
					
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					// setFdCountViewData runs before pagenow is lowered, so a failed first page
					// hides the friend section, while a failed later page leaves it shown.
					setFdCountViewData(null, fdSumCountTextView, frindsLayout);
					if (pagenow > 1) {
						pagenow--;
					}
				}
				
				@Override
				public void Success(FriendsList2 frindsLis) {
					// The list is merged before the count text is refreshed, and both steps read
					// pagenow to tell a first page from a later one.
					addFrindsListData2List(frindsLis, loadMoreBtn, grideview);
					setFdCountViewData(frindsLis, fdSumCountTextView, frindsLayout);
					handler.sendEmptyMessage(0);
				}
			};
			analysizeFrinendsList	.setAnalysizeFLCallBack(callBack);
			// Requests only while the shared adapter is empty and the option has a title, so once
			// friends are loaded, later calls bind the view without fetching.
			if ( analysizeFrindsAdapter.getCount() == 0 && !StringUtil.isEmpty(item.getItem_title())) {
				analysizeFrinendsList.execute("");
			}
			return childrenView;
		}
		return childrenView;
	}
	
	/**
	 * A null or empty list hides the count text and the friend layout only while pagenow is at
	 * most 1, and otherwise changes nothing. A non-empty list sets the text from getCount(), the
	 * list's total, not the size of the page.
	 */
	private void setFdCountViewData(FriendsList2 frindsLis, final TextView fdSumCountTextView, final View frindsLayout) {
		//当好友列表为空
		if((frindsLis == null	)|| frindsLis.getFriendList() == null || frindsLis.getFriendList().size() == 0){
			//如果是第一页设置好友和后续好友的信息不显示
			if(pagenow<=1){
				fdSumCountTextView.setVisibility(View.GONE);
				frindsLayout.setVisibility(View.GONE);
			}
		}else{

			int count = frindsLis.getCount();
			String strcCount =context.getResources().getString(R.string.detail_data_analysize_text_hint_surpported, count);
			fdSumCountTextView.setText(strcCount);

		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_viewContent:
			// The left and right areas ask the listener for the item one before or one after the
			// pager's current item; bounds are left to the listener.
			changeLisener.proPage(viewPager.getCurrentItem()-1);
			break;
		case R.id.right_viewContent:
			changeLisener.nextPage(viewPager.getCurrentItem()+1);
			break;
		case R.id.loadmore_friends:
			// pagenow advances before the request is sent and fail() lowers it again, so each
			// tap asks for the page after the last one loaded.
			pagenow++;
			// A new task is made for each tap; the shared callback sends its result through
			// addFrindsListData2List, which reads the advanced pagenow.
			GetSingleAnalysizeFrinendsList	analysizeFrinendsList=  new GetSingleAnalysizeFrinendsList(questionId, pagenow, questionIndex);
			analysizeFrinendsList.setAnalysizeFLCallBack(callBack);
			analysizeFrinendsList.execute("");
			break;
		default:
			break;
		}
	}
}
