/*
 * Lets the user pick a vote category from three grids that a background request fills, then
 * submits that choice for one question. onCreate starts the list request, inflates the layout and
 * binds the views. The request's listener fills each grid from one entry of the parsed category
 * list. Item clicks write the chosen parent and child IDs into the VoteModel held by PageState,
 * and the share button reads them back, checks them and runs the share task. Back, by button or
 * key, returns result code 100 with an empty ChidCategor and finishes.
 */
package com.quaritra.vote.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.GrideViewAdapter;
import com.quaritra.vote.asyncTasks.ShareToQuariTraAsnycTask;
import com.quaritra.vote.asyncTasks.VoteTypeListsAsnycTask;
import com.quaritra.vote.entity.CatagoryList;
import com.quaritra.vote.entity.ChidCategor;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.entity.VoteTypeLists;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

public class VoteTypeSelectActivity extends BaseActivity{

	 /**
	  * Grid containers, made visible only after the category data has loaded.
	  */
	 private View view1;
	 private View view2;
	 private View view3;
	 private ImageView backbtn;
	 private GridView type1gride;
	 private GridView type2gride;
	 private GridView type3gride;
	 /**
	  * Created bare in setUpView, then replaced by fresh adapters holding data in the list
	  * request's listener.
	  */
	 private GrideViewAdapter adapter1;
	 private GrideViewAdapter adapter2;
	 private GrideViewAdapter adapter3;
	 /**
	  * Entries 0, 1 and 2 of the loaded category list; item clicks index into their child lists by
	  * grid position.
	  */
	 private CatagoryList catagoryList1;
	 private CatagoryList catagoryList2;
	 private CatagoryList catagoryList3;
	 private View shareViewContent;
	 private TextView shareRightNowbtn;
	 private TextView suplyKeyWordsbtn;
	 /**
	  * Read from the launching intent under ID, and forwarded both to the share task and to the
	  * keyword editor.
	  */
	 private String questionID;
	 private View loadingView;
	 /**
	  * TextViews already clicked, which refrushViewBackGroud walks to recolor; only the first
	  * grid's listener adds to its list.
	  */
	 private ArrayList<TextView> views1=new ArrayList<TextView>();
	 private ArrayList<TextView> views2=new ArrayList<TextView>();
	 private ArrayList<TextView> views3=new ArrayList<TextView>();
	 /**
	  * Extra key used both to read the question ID and to pass it on to KeyWordsEditeActivity.
	  */
	 private final String ID = "QESTION_ID";
	 /**
	  * Static handle to the live screen, assigned in getVoteTypeListData.
	  */
	 public static Activity instance;
	 
	 /**
	  * Any grid click reveals the share panel; the grid and position arguments are not used here.
	  */
	 private OnCliclCallBack callBack = new OnCliclCallBack(){

	 	 @Override
		 public void voteItemSelect(int gridelocation,int location){
		    shareViewContent.setVisibility(View.VISIBLE);
		 }
	 };
	 
	@Override
 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call stays ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The request starts before the views are bound, and its listener writes to the grids, so
		// it relies on setUpView having run before the result is delivered.
		getVoteTypeListData();
		setContentView(R.layout.vote_type_select_layout);
		setUpView();
		addOnClikLisenner();
	}

	private void getVoteTypeListData(){
	  instance = this;
	  questionID = getIntent().getStringExtra(ID);
	  VoteTypeListsAsnycTask listsAsnycTask = new VoteTypeListsAsnycTask();
	  listsAsnycTask.setTypeListsLisener(new VoteTypeListsAsnycTask.VoteTypeListsLisener() {
		
		@Override
		public void result(String string) {
			Gson gson = new Gson();
			VoteTypeLists list =gson.fromJson(string, VoteTypeLists.class);
			// Null, missing or empty data falls to the else branch; otherwise the three grids are
			// filled from entries 0, 1 and 2 in that order.
			if(list!= null && list.getCategoryList()!= null && list.getCategoryList().size()!= 0){

				catagoryList1 = list.getCategoryList().get(0);
				adapter1 = new GrideViewAdapter(getApplicationContext());
				adapter1.setList(catagoryList1);
				type1gride.setAdapter(adapter1);
				
				catagoryList2 = list.getCategoryList().get(1);
				adapter2 = new GrideViewAdapter(getApplicationContext());
				adapter2.setList(catagoryList2);
				type2gride.setAdapter(adapter2);
				
				catagoryList3   =	 list.getCategoryList().get(2);
				adapter3 = new GrideViewAdapter(getApplicationContext());
				adapter3.setList(catagoryList3);
				type3gride.setAdapter(adapter3);
				
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				view3.setVisibility(View.VISIBLE);
			}else{
			   // The screen closes and a toast is shown when no categories came back.
			   finish();
			   Toast.makeText(getApplicationContext(), "加载数据失败", 1000).show();
			}
		}
	});
	  // The empty string is the only argument passed to the task.
	  listsAsnycTask.execute("");
	}
	// Re-colors previously selected items of each grid when the chosen child category matches that grid's category
	private void refrushViewBackGroud(int position){
		
		// Each view is recolored only when a non-empty child ID is stored and it numerically
		// equals the first grid's category ID.
		for(TextView v:views1){
			VoteModel voteModel=PageState.getInstance().getVoteModel();
  		if(voteModel != null && (voteModel.getChildCategoryID() != null && !"".equals(voteModel.getChildCategoryID())) ){
  			
  			// Both IDs go through Integer.parseInt, so a non-numeric ID throws; for example child
  			// "12" and category "12" match and give white background with green text.
  			int id = Integer.parseInt(voteModel.getChildCategoryID());
  			int ID = Integer.parseInt(catagoryList1.getCategoryId());
  			if(id == ID){
  				v.setBackgroundColor(0xFFFFFFFF);
					v.setTextColor(0xFF55DB6C);
  			}
  			
  		}
 		}
		// Same check against the second grid's category ID, using blue text.
		for(TextView v:views2){
			  VoteModel voteModel=PageState.getInstance().getVoteModel();
			     if(voteModel != null && (voteModel.getChildCategoryID() != null && !"".equals(voteModel.getChildCategoryID())) ){
  				
  				int id = Integer.parseInt(voteModel.getChildCategoryID());
  				int ID = Integer.parseInt(catagoryList2.getCategoryId());
  				if(id == ID){
  					v.setBackgroundColor(0xFFFFFFFF);
  					 v.setTextColor(0xFF2954E0);
  					
  				}
  			}
		}
		// Same check against the third grid's category ID, also with blue text.
		for(TextView v:views3){
			VoteModel voteModel=PageState.getInstance().getVoteModel();
		     if(voteModel != null && (voteModel.getChildCategoryID() != null && !"".equals(voteModel.getChildCategoryID())) ){
				
				int id = Integer.parseInt(voteModel.getChildCategoryID());
				int ID = Integer.parseInt(catagoryList3.getCategoryId());
				if(id == ID){
					v.setBackgroundColor(0xFFFFFFFF);
					 v.setTextColor(0xFF2954E0);
					
				}
			}

		}
	}
	/**
	 * Sends the chosen category pair with the question ID and the stored keyword; preDone shows
	 * the loading view, and both success and fail hide it again.
	 */
	public void doShare(String categroyID,String childCategoryID){

	 String keyWord = PageState.getInstance().getVoteModel().getKeyWord();
	 ShareToQuariTraAsnycTask asnycTask = new ShareToQuariTraAsnycTask(questionID,categroyID,childCategoryID,keyWord);
		ShareToQuariTraAsnycTask.CallBack callBack = new ShareToQuariTraAsnycTask.CallBack() {
			
			@Override
			public void success(int result) {
			loadingView.setVisibility(View.GONE);
				// Only code 1 clears the VoteModel and closes the screen; 0, -1 and -2 show a
				// toast and stay, and any other code just hides the loading view.
				switch(result){
				case 1:
				Toast.makeText(getApplicationContext(), "分享成功", 1000).show();
				PageState.getInstance().setVoteModel(null);
				finish();
				break;
				
				case 0:
				Toast.makeText(getApplicationContext(), "服务端异常", 1000).show();
				break;
				
				case -1:
				Toast.makeText(getApplicationContext(), "修改投票的分类无效", 1000).show();
				break;
				
				case -2:
				Toast.makeText(getApplicationContext(), "当前登录人不是投票发起人,不能修改投票的分类", 1000).show();
				break;
				}
			}
			
			@Override
			public void preDone() {
			  loadingView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void fail(String msg) {
				loadingView.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), msg, 1000).show();
			}
		};
		asnycTask.setCallBack(callBack);
		asnycTask.execute("");
		
	}
	private void addOnClikLisenner(){
	shareRightNowbtn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Both IDs must be non-empty and not "0"; for example category "3" with child "0"
			// stops at the second check, shows the same toast and does not share.
			String categroyID = PageState.getInstance().getVoteModel().getCategroyID();
			String childCategoryID = PageState.getInstance().getVoteModel().getChildCategoryID();
			if(StringUtil.isEmpty(categroyID)||"0".equals(categroyID)){
				  Toast.makeText(getApplicationContext(), "选择分类不能为空", Toast.LENGTH_LONG).show();
				return;
			}else if(StringUtil.isEmpty(childCategoryID) || "0".equals(childCategoryID)){
				  Toast.makeText(getApplicationContext(), "选择分类不能为空", Toast.LENGTH_LONG).show();
					return;
			}else{
				doShare(categroyID,childCategoryID);
			}

		}
	});
	
	suplyKeyWordsbtn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the keyword editor for the same question, sliding it in from the right while
			// this screen stays.
			Intent intent2 = new Intent(
					getApplicationContext(),
					KeyWordsEditeActivity.class);
			intent2.putExtra(ID,questionID);
			startActivity(intent2);
			overridePendingTransition(R.anim.push_right_in,R.anim.stay);
			
		}
	});
	   
   backbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setReult();
					}
				});
		
		// Order matters: highlight, notify all adapters, recolor remembered views, record this
		// view, then store the selection.
		type1gride.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				callBack.voteItemSelect(0, position);
				
				TextView v = (TextView)view.findViewById(R.id.textview);
				v.setBackgroundColor(0xFF55DB6C);
				v.setTextColor(0xFFFFFFFF);
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
				adapter3.notifyDataSetChanged();
				// Runs before the VoteModel is updated below, so it compares against the
				// previously stored child ID.
				refrushViewBackGroud(position);
				views1.add(v);
				ChidCategor chidCategor =catagoryList1.getChidCategoryList().get(position);
				// Stamps the parent category ID onto the child entry object itself.
				chidCategor.setCategoryId(catagoryList1.getCategoryId());
				
				PageState.getInstance().getVoteModel().setTypename(chidCategor.getChidCategory());
				PageState.getInstance().getVoteModel().setCategroyID(catagoryList1.getCategoryId());
				PageState.getInstance().getVoteModel().setChildCategoryID(chidCategor.getChidCategoryId());
				// The check ID is the child ID parsed to int; setUpView later reads it to decide
				// whether the share panel starts visible.
				PageState.getInstance().getVoteModel().setCheckvoteid(Integer.parseInt(chidCategor.getChidCategoryId()));
				int id1 = PageState.getInstance().getVoteModel().getCheckvoteid();
				int id2 = Integer.parseInt(chidCategor.getChidCategoryId());
				// When the stored check ID equals the clicked child's ID, the highlight is applied
				// again after the adapter notifications.
				if(id1 == id2){
					v.setBackgroundColor(0xFF55DB6C);
					v.setTextColor(0xFFFFFFFF);
				}
			}

		});
		
		type2gride.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the selection like the first grid, but does not recolor or record views
				// for later recoloring.
				callBack.voteItemSelect(1, position);
				TextView v = (TextView)view.findViewById(R.id.textview);
				v.setBackgroundColor(0xFF2954E0);
				v.setTextColor(0xFFFFFFFF);
				Intent intent1 = new Intent();
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
				adapter3.notifyDataSetChanged();
				ChidCategor chidCategor =catagoryList2.getChidCategoryList().get(position);
				
				chidCategor.setCategoryId(catagoryList2.getCategoryId());
				PageState.getInstance().getVoteModel().setTypename(chidCategor.getChidCategory());
				PageState.getInstance().getVoteModel().setCategroyID(catagoryList2.getCategoryId());
				PageState.getInstance().getVoteModel().setChildCategoryID(chidCategor.getChidCategoryId());
				PageState.getInstance().getVoteModel().setTypename(chidCategor.getChidCategory());
				PageState.getInstance().getVoteModel().setCheckvoteid(Integer.parseInt(chidCategor.getChidCategoryId()));
			}

		});
		type3gride.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				callBack.voteItemSelect(2, position);
				TextView  v = (TextView)view.findViewById(R.id.textview);
				
				// The third grid highlights with its own color and stores the selection the same
				// way.
				v.setBackgroundColor(0xFFEB659B);
				v.setTextColor(0xFFFFFFFF);
				Intent intent1 = new Intent();
				ChidCategor chidCategor =catagoryList3.getChidCategoryList().get(position);
				chidCategor.setCategoryId(catagoryList3.getCategoryId());
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
				adapter3.notifyDataSetChanged();				
				
				
				PageState.getInstance().getVoteModel().setTypename(chidCategor.getChidCategory());
				PageState.getInstance().getVoteModel().setCategroyID(catagoryList3.getCategoryId());
				PageState.getInstance().getVoteModel().setChildCategoryID(chidCategor.getChidCategoryId());
				PageState.getInstance().getVoteModel().setCheckvoteid(Integer.parseInt(chidCategor.getChidCategoryId()));
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // The back key finishes through setReult, then the event is still passed on to the
		  // superclass.
		  if(keyCode == KeyEvent.KEYCODE_BACK){
			  setReult();
		  }
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Always returns code 100 with a freshly built ChidCategor under "votetype", whatever was
	 * chosen.
	 */
	private void setReult(){
		Intent intent =  new Intent();
		ChidCategor child = new ChidCategor();
		intent.putExtra("votetype", child);
		setResult(100, intent);
		finish();
	}
	private void  setUpView(){
		view1 = findViewById(R.id.layouty_grideview1);
		view2 = findViewById(R.id.layouty_grideview2);
		view3 = findViewById(R.id.layouty_grideview3);
		backbtn = (ImageView)findViewById(R.id.imageView1);
	  type1gride = (GridView)findViewById(R.id.gridView1);
	  // These adapters are not attached to any grid; the list request's listener replaces them.
	  adapter1 = new  GrideViewAdapter(getApplicationContext());
	  
	  type2gride = (GridView)findViewById(R.id.gridView15566);
	  adapter2 = new  GrideViewAdapter(getApplicationContext());
	  
	  type3gride = (GridView)findViewById(R.id.gridView15566dd000);
	  adapter3= new  GrideViewAdapter(getApplicationContext());
	  
		shareViewContent = findViewById(R.id.view_content_view);
	  shareRightNowbtn = (TextView)findViewById(R.id.textView3);
	  suplyKeyWordsbtn = (TextView)findViewById(R.id.textView4);
	  loadingView = findViewById(R.id.setup_layout);
	    // A nonzero check ID left by an earlier selection shows the share panel immediately; this
	    // line needs PageState to hold a VoteModel.
	    int id = PageState.getInstance().getVoteModel().getCheckvoteid();
	    if(id != 0){
	    	 shareViewContent.setVisibility(View.VISIBLE);
	    }
	 }

	/**
	 * Lets an item click report which grid, by 0-based index, and which position was chosen.
	 */
	public interface OnCliclCallBack{
		public void  voteItemSelect(int gridelocation,int location);
	}
}
