/*
 * Shows a swipeable pager of analysis pages for one question, built from the intent extras the
 * previous screen sends. onCreate reads those extras, then setUpView maps the raw analysis type to
 * the adapter's type and fills the shared items list by one of two paths. Mapped type 3 builds a
 * single page from user fields in the intent. Any other type builds one page per option from the
 * vote held statically by DetailDataAnalyizeActivity. The adapter then calls back into proPage and
 * nextPage, which check bounds before moving the pager.
 */
package com.quaritra.vote.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.FixedSpeedScroller;
import com.quaritra.vote.activity.view.NoScrollViewPager;
import com.quaritra.vote.asyncTasks.GetFriendAnalysisAsynctask;
import com.quaritra.vote.entity.FriendDataItem;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote_detail.dataanalysize.SingleDataAnalysizeAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailDataSingleAnalyizeActivity extends BaseActivity implements
		SingleDataAnalysizeAdapter.ViewPagerPosChangeLisener {

	
	private ImageView backBtn;
	private String questionId;
	private String imageurl;
	private SingleDataAnalysizeAdapter singleDataAnalysizeAdapter;
	private NoScrollViewPager viewpager;
	private FixedSpeedScroller mScroller;
	/**
	 * Option count taken from the vote, used as the exclusive upper bound in nextPage; it stays 0
	 * on the single-user path, so nextPage there always shows the toast.
	 */
	private int optionSize;
	private View loadingView;
	private int voteDataAnalysize;
	/**
	 * One-based option position as a string, turned into a zero-based page at the end of
	 * getItemsDeatail.
	 */
	private String index;
	private boolean isscroll;
	private GetFriendAnalysisAsynctask.GetFriendAnalysisCallback callback;
	private int currentIndex;
	/**
	 * The same list object is handed to the adapter up front and filled later by
	 * setUserInfoAndData or getItemsDeatail.
	 */
	private ArrayList<FriendDataItem> items = new ArrayList<FriendDataItem>();
	private HashMap<Integer, FriendDataItem> hasmap = new HashMap<Integer, FriendDataItem>();
	private boolean firstLoad = true;
	private boolean scrollModle_click = false;
	@Override
	public void onKeyBack() {
		super.onKeyBack();
		prePage();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_analysize_single_anylisze_layout);
		getDataFromLastPage();
		setUpView();
		addOnClickLisner();
	}
	
	private void addOnClickLisner() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The back button finishes directly instead of going through onKeyBack, so
				// super.onKeyBack() does not run on this path.
				finish();
				prePage();
			}
		});
		
	}

	private void setUpView(){
		loadingView = findViewById(R.id.loading);
		viewpager = (NoScrollViewPager) findViewById(R.id.viewPager);
		mScroller = new FixedSpeedScroller(getApplicationContext());
		backBtn = (ImageView) findViewById(R.id.back_layout);
		singleDataAnalysizeAdapter = new SingleDataAnalysizeAdapter(getApplicationContext(), 0, 0);
		singleDataAnalysizeAdapter.setDataAnalysizeType(getSingleDataAnalySizeType(voteDataAnalysize));
		singleDataAnalysizeAdapter.setChangeLisener(this);
		singleDataAnalysizeAdapter.setViewPager(viewpager);
		// The list is still empty here; each fill path calls setItems again and only then attaches
		// the adapter to the pager.
		singleDataAnalysizeAdapter.setItems(items);
		singleDataAnalysizeAdapter.setDataAnalysizeType(getSingleDataAnalySizeType(voteDataAnalysize));
		// Mapped type 3 comes only from a raw VoteAnalysizeType of 5; every other value, including
		// the missing-extra default -1, takes the per-option path.
		if(getSingleDataAnalySizeType(voteDataAnalysize) == 3){
			setUserInfoAndData();
		}else{
			getItemsDeatail();
		}
		
		
		
	}
	//设置用户信息还有数据
	private void setUserInfoAndData(){
		String nickname = getIntent().getStringExtra("nickname");
		String headUrl = getIntent().getStringExtra("headimgurl");
		String userid = getIntent().getStringExtra("userid");
		String titile = getIntent().getStringExtra("titile");
		FriendDataItem dataItem = new FriendDataItem();
		dataItem.setItem_title(titile);
		dataItem.setNickname(nickname);
		dataItem.setHeadimgurl(headUrl);
		dataItem.setUserid(userid);
		// Integer.parseInt throws NumberFormatException if the "questionId" extra is missing or
		// not numeric.
		dataItem.setQuestionid(Integer.parseInt(questionId));
		items.add(dataItem);
		singleDataAnalysizeAdapter.setItems(items);
		// No setCurrentItem is needed here because this path always produces exactly one page.
		viewpager.setAdapter(singleDataAnalysizeAdapter);
		loadingView.setVisibility(View.GONE);
	}
	//从上一个activity拿数据
	private void getDataFromLastPage() {
		questionId = getIntent().getStringExtra("questionId");
		index = getIntent().getStringExtra("questionIndex");
		isscroll = getIntent().getBooleanExtra("isscroll", false);
		// -1 marks a missing extra; getSingleDataAnalySizeType turns it into 0.
		voteDataAnalysize = getIntent().getIntExtra("VoteAnalysizeType", -1);
		imageurl = getIntent().getStringExtra("imageUrl");
	}
	//获得单图分析所用参数
	private int getSingleDataAnalySizeType(int voteDataAnalysize) {
		
		int singleDataAnalysize = 0;
		// Raw types 1, 2 and 3 all map to 1, 4 maps to 2, 5 maps to 3, and any other value (e.g.
		// -1) leaves 0.
		switch (voteDataAnalysize) {
		case 1:
		case 2:
		case 3:
			singleDataAnalysize = 1;
			break;
		case 4:
			singleDataAnalysize = 2;
			break;
		case 5:
			singleDataAnalysize = 3;
			break;
		default:
			break;
		}
		return singleDataAnalysize;
	}

	
	private void setUpViewPagerData(){
		
		
	}
	/**
	 * 根据一个位置返回对应的图片地址
	 */
	public static String getVoteItemImagesByPos(int pos, Vote mVote) {
		// Returns "" for a null vote; for the two type codes checked, every position shares the
		// question image, otherwise pos indexes the item list and must be in range.
		return (mVote != null) ? ((mVote.getType() == 1001001 || mVote.getType() == 1001003) ? mVote.getQuestion_image_url() : mVote.getItem().get(pos).getItem_image_url()) : "";
	}
	//滑动加载数据
	private void changePageAddData(FriendDataItem dataItem) {
		
	}
	//获得详情
	private void getItemsDeatail(){
		// Depends on DetailDataAnalyizeActivity having set its static vote first; if it is null or
		// has no items, the method returns early, so no adapter is attached and the loading view
		// stays visible.
		Vote mVote = DetailDataAnalyizeActivity.mVote;
		if (mVote == null || mVote.getItem() == null) {
			return;
		}
		ArrayList<Item> itemss = mVote.getItem();
		optionSize = itemss.size();
		for(int  i = 0; i< itemss.size();i++ ){
			FriendDataItem dataItem = new FriendDataItem();
			// Item indexes are one-based, so 1 is subtracted to get the list position.
			dataItem.setItem_image_url(DetailDataAnalyizeActivity.getVoteItemImagesByPos(itemss.get(i).getItem_index() - 1, mVote));
			dataItem.setItem_index(itemss.get(i).getItem_index());
			dataItem.setItem_title(itemss.get(i).getItem_title());
			dataItem.setItemsize(optionSize);
			dataItem.setQuestion_tietle(mVote.getQuestion_title());
			dataItem.setItemImageDes(itemss.get(i).getItem_image_description());
			int item_count = itemss.get(i).getItem_count();
			// Integer percentage of answers that chose this option, truncated; it is 0 when either
			// count is 0, which also avoids dividing by zero. Example: 7 of 30 answers gives 700 /
			// 30 = 23.
			int percentage = (itemss.get(i).getQuestion_answer_count() * item_count)==0? 0 : (itemss.get(i).getItem_count() * 100/itemss.get(i).getQuestion_answer_count());
			dataItem.setAnswercount(itemss.get(i).getQuestion_answer_count());
			dataItem.setPercentage(percentage);
			dataItem.setQuestionid(Integer.parseInt(questionId));
			items.add(dataItem);
		}
		singleDataAnalysizeAdapter.setItems(items);
		viewpager.setAdapter(singleDataAnalysizeAdapter);
		// Opens on the option the previous screen chose, e.g. questionIndex "3" opens page 2; a
		// missing extra makes parseInt throw.
		viewpager.setCurrentItem(Integer.parseInt(index) - 1);
		loadingView.setVisibility(View.GONE);
		
	}
	
	@Override
	public void proPage(int destIndex) {
		scrollModle_click = true;
		// Negative targets show a "this is already the first page" toast and leave the pager where
		// it is.
		if (destIndex < 0) {
			Toast.makeText(getApplicationContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
		} else {
			viewpager.setCurrentItem(destIndex);
		}
	}
	@Override
	public void nextPage(int destIndex) {
		scrollModle_click = true;
		// Targets at or past the option count show a "no more" toast; with 4 options, destIndex 4
		// is rejected and 3 is accepted.
		if (destIndex >= optionSize) {
			Toast.makeText(getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT).show();
		} else {
			viewpager.setCurrentItem(destIndex);
		}
	}
	

}
