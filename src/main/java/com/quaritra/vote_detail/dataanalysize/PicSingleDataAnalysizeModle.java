/*
 * Builds one analysis page for a single picture vote item. It fills in the title, option index,
 * supporter count, percentage wave, and item picture, then fetches the supporting friends in a
 * background task. Results go into a DataAnalysizeFrindsAdapter grid. pagenow, questionId,
 * questionIndex, and callBack are shared between setUpSinleAnalysizeModle and onClick, so the page
 * must be set up before "load more" can work. Left and right tap areas move the inherited pager
 * one page back or forward.
 */
package com.quaritra.vote_detail.dataanalysize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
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

public class PicSingleDataAnalysizeModle extends SingleDataAnalysizeModle implements View.OnClickListener{

	private Context context;
	private GetSingleAnalysizeFrinendsList analysizeFrinendsList;
	/**
	 * The friend-list page most recently requested, counted from 1. It goes up on each "load more"
	 * click and back down when a later page fails.
	 */
	private int pagenow=1;
	private int questionId;
	private int questionIndex;
	/**
	 * Created in setUpSinleAnalysizeModle and reused by every "load more" request, so all pages
	 * land in the same adapter and views.
	 */
	private GetSingleAnalysizeFrinendsList.GetSingleAnalysizeFLCallBack callBack;
	private  ScrollView mScrollView;
	private  DataAnalysizeFrindsAdapter analysizeFrindsAdapter;
	
	public PicSingleDataAnalysizeModle(Context context) {
		this.context = context;
		analysizeFrindsAdapter=new DataAnalysizeFrindsAdapter(context,0,0);
	}

	/**
	 * Page 1 replaces the adapter's contents, and an empty page 1 leaves them untouched. A later
	 * page is appended after the existing entries, and an empty later page only shows a toast.
	 */
	private void addFrindsListData2List(FriendsList2 list,View loadMoreBtn){
		
		if (pagenow==1) {
			//空值判断
			if(list ==null||list.getFriendList()==null||list.getFriendList().size()==0){
			}else {
				analysizeFrindsAdapter.clear();
				analysizeFrindsAdapter.addAll(list.getFriendList());
				//设置“更多好友”按钮的显示属性
				if(list.getFriendList().size()<20){
					loadMoreBtn.setVisibility(View.GONE);
				}
			}
		} else {
			if(list ==null||list.getFriendList()==null||list.getFriendList().size()==0){
				Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
			}else {
				// The current entries are copied out first because clear() empties the adapter.
				// The rebuilt list is the old friends followed by the new page.
				ArrayList<FriendInfo2> fl=new ArrayList<FriendInfo2>();
				//1.获得适配器原有的数据
				int count = analysizeFrindsAdapter.getCount();
				for (int i = 0; i < count; i++) {
					fl.add(analysizeFrindsAdapter.getItem(i));
				}
				//2.将原有的数据与这次添加的数据重新组合
				fl.addAll(list.getFriendList());
				//3.为适配器添加新数据
				analysizeFrindsAdapter.clear();
				analysizeFrindsAdapter.addAll(fl);
				
				//4.设置“更多好友”按钮的显示属性
				if(list.getFriendList().size()<20){
					loadMoreBtn.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public View setUpSinleAnalysizeModle(View view,
			Object obj, int pos) {
		FriendDataItem item=(FriendDataItem)obj;
		View childrenView=View.inflate(context, R.layout.single_data_analysize_item, null);
		//图片展示挑选内容
		ViewStub viewSub=(ViewStub)childrenView.findViewById(R.id.viewSub_pics);
		viewSub.inflate();
		View leftView = childrenView.findViewById(R.id.left_viewContent);
		View rightView=childrenView.findViewById(R.id.right_viewContent);
		View frindsLayout=childrenView.findViewById(R.id.friends_layout);
		TextView fdSumCountTextView=(TextView)childrenView.findViewById(R.id.textview_count_hint);
		TextView showProgTextView=(TextView)childrenView.findViewById(R.id.textView5);
		TextView titileTextView=(TextView)childrenView.findViewById(R.id.textView1);
		WaveView3 progress=(WaveView3)childrenView.findViewById(R.id.waveView1);
		
		mScrollView=(ScrollView)childrenView.findViewById(R.id.ScrollView);
		TextView showProgressTextView=(TextView)childrenView.findViewById(R.id.textView4);
		TextView itemtitle=(TextView)childrenView.findViewById(R.id.textView2);
		TextView optionTextView=(TextView)childrenView.findViewById(R.id.textView3);
		NoScrollGridView fdGrideView=(NoScrollGridView)childrenView.findViewById(R.id.noScrollGridView1);
		// Tapping a friend opens that friend's homepage with their user id, as a string, and their
		// nickname taken from the adapter.
		fdGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点击好友进入其主页
				Intent intent = new Intent(context, OtherHomepageActivity.class);
				intent.putExtra("OtherUserID", String.valueOf(analysizeFrindsAdapter.getItem(position).getUserid()));
				intent.putExtra("nickName", analysizeFrindsAdapter.getItem(position).getNickname());
				// Starting an activity from a Context that is not an Activity requires this flag.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}
		});
		//更多好友按钮的初始化
		TextView loadMoreBtn=(TextView)childrenView.findViewById(R.id.loadmore_friends);
		ImageView imageView=(ImageView)childrenView.findViewById(R.id.imageView5);
		TextView view2=(TextView)childrenView.findViewById(R.id.textView4);
		// This object handles clicks for the load-more button and both paging areas; onClick tells
		// them apart by view id.
		loadMoreBtn.setOnClickListener(this);
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		// This is the same view as fdGrideView, because it is found by the same id.
		NoScrollGridView grideview=(NoScrollGridView)childrenView.findViewById(R.id.noScrollGridView1);
		StringBuffer sb=new StringBuffer();
		if(item!=null){
			//将投票题目先接入字符串缓存
			if(!StringUtil.isEmpty(item.getQuestion_tietle())) sb.append(item.getQuestion_tietle());
			//将投票项目标题设置成文字投票视图的标题
			if(!sb.toString().isEmpty()){
				titileTextView.setText(sb);
				Log.i("testSringbuffer", ""+sb.toString());	
			}
			// The buffer is reused: the title is cleared before the option index is built in it.
			sb.setLength(0);
			//item_image_des
			if(!StringUtil.isEmpty(item.getItemImageDes())){
				itemtitle.setText(item.getItemImageDes());
			}else {
				itemtitle.setText("");
				itemtitle.setVisibility(View.GONE);
			}
			//投票项序号
			sb.setLength(0);
			sb.append(String.valueOf(item.getItem_index()));
			if(!StringUtil.isEmpty(sb.toString()))	
				optionTextView.setText(sb.append("/").append(item.getItemsize()));
			//支持人数及百分比
			String fdcountStr = context.getResources().getString(R.string.detail_data_analysize_text_hint_surpported,item.getFriendCount());
			fdSumCountTextView.setText(fdcountStr);
			// The label is 1-based: position 0 shows "图1".
			showProgressTextView.setText("图" + (pos + 1));
			showProgTextView.setText(item.getPercentage()+"%");
			//投票百分比矩形图的绘制
			Integer index=pos+1;
			// Repeated subtraction wraps pos+1 into the colour array. For a 5-entry array, pos 6
			// gives 7, then 2.
			for (; index >= Consts.Colors.length; index = index - Consts.Colors.length);
			progress.setAboveWaveColor(Consts.Colors[index]);
			progress.setBackgroundColor(0xff403e49);;
			progress.setProgress(item.getPercentage());
			String imageUrl = item.getItem_image_url();
			if(!StringUtil.isEmpty(imageUrl)){
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(StringUtil.getImageUrl(imageUrl), imageView);
			}
			
		}
		//设置朋友圈相关数据
		//--好友列表数据准备，显示好友数量
		questionId = item.getQuestionid();
		questionIndex=item.getItem_index();
		// The task is created with pagenow as it is now, normally 1 on first setup.
		analysizeFrinendsList = new GetSingleAnalysizeFrinendsList(questionId,pagenow,questionIndex);
		callBack=new GetSingleAnalysizeFrinendsList.GetSingleAnalysizeFLCallBack() {
			
			@Override
			public void perExe() {
			}
			
			@Override
			public void fail(String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				//设置朋友数据
				setFdCountViewData(null, fdSumCountTextView, frindsLayout);
				// On page 2 the views were not hidden above, because pagenow was still 2 when
				// setFdCountViewData ran. It is then reset to 1, so the next click asks for page 2
				// again.
				if(pagenow>1){
					pagenow=pagenow-1;
				}
			}
			
			@Override
			public void Success(FriendsList2 list) {
				//将好友列表添加到GrideView中
				addFrindsListData2List(list, loadMoreBtn);
				//朋友数量显示设置
				setFdCountViewData(list, fdSumCountTextView, frindsLayout);
				
			}
		};
		//设置回调函数
		analysizeFrinendsList.setAnalysizeFLCallBack(callBack);
		//启动异步任务
		analysizeFrinendsList.execute("");
		// The adapter is attached after the task starts. The callbacks fill it later, and
		// ArrayAdapter changes refresh the grid.
		grideview.setAdapter(analysizeFrindsAdapter);
		return childrenView;
	}

	/**
	 * 用于设置朋友数量显示
	 * @param list 朋友列表数据
	 * @param fdSumCountTextView	朋友数量显示TextView
	 * @param frindsLayout	朋友列表父布局
	 */
	private void setFdCountViewData(FriendsList2 list, TextView fdSumCountTextView, View frindsLayout) {
		// An empty or null list hides the count and the friend area only while still on page 1. On
		// later pages the views stay as they are. A non-empty list shows its total count, not the
		// number of friends on that page.
		if(list ==null||list.getFriendList()==null||list.getFriendList().size()==0){
			//隐藏朋友排行榜视图
			if(pagenow<=1){
				fdSumCountTextView.setVisibility(View.GONE);
				frindsLayout.setVisibility(View.GONE);
			}
		} else {
			int count = list.getCount();
			String strcCount =  context.getResources().getString(R.string.detail_data_analysize_text_hint_surpported,count);
			fdSumCountTextView.setText(strcCount);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each click builds a new task for the next page, because one AsyncTask instance can run
		// only once.
		case R.id.loadmore_friends:
			//利用异步任务重新加载好友列表数据
			pagenow=pagenow+1;
			GetSingleAnalysizeFrinendsList analysizeFrinendsList = new GetSingleAnalysizeFrinendsList(questionId,pagenow,questionIndex);
			//重设回调函数
			analysizeFrinendsList.setAnalysizeFLCallBack(callBack);
			analysizeFrinendsList.execute("");
			break;
		// The paging areas ask the inherited listener for the pager position one less or one more
		// than the current one.
		case R.id.left_viewContent:
			changeLisener.proPage(viewPager.getCurrentItem()-1);
			break;
		case R.id.right_viewContent:
			changeLisener.nextPage(viewPager.getCurrentItem()+1);
			break;
		}
		
	}

	
}
