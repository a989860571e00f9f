/*
 * Shows a pull-to-refresh list of votes loaded from one of four sources, chosen by boolean intent
 * extras: fromseidenav with a categoryID, fromdetail with related votes, formsearch with keywords,
 * or fromShouCang. onCreate binds the views, reads the extras, builds one shared callback, then
 * starts a GetDataAsyncTask whose numeric code (1 to 4) comes back as the callback's "from"
 * argument. Header pulls reset currentpage to 1 and footer pulls advance it, and the callback
 * merges each page into lastvoteList. Code 4 results are converted from collection items into
 * TypeVote entries first. Tapping a row opens DetailsActivity for that vote.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.VoteSearchAdapter;
import com.quaritra.vote.activity.view.PullToRefreshView;
import com.quaritra.vote.asyncTasks.GetDataAsyncTask;
import com.quaritra.vote.entity.CollectionItem;
import com.quaritra.vote.entity.CollectionVoteList;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.TypeVote;
import com.quaritra.vote.entity.TypeVoteList;

import java.util.ArrayList;

public class VoteTypeSearchActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	/**
	 * voteList is what the adapter shows and what row clicks index into; lastvoteList holds every
	 * page gathered so far, and after an append both fields refer to the same object.
	 */
	private TypeVoteList voteList;
	private TypeVoteList lastvoteList;
	private TextView titile;
	private View votelistbackbtn;
	private VoteSearchAdapter adapter;
	//根据分类展示
	private String url = Consts.HOST+"androidapp/vote-search/getCategoryVoteList?";
	//从详情页往上看更多
	private String urlfromdetail = Consts.HOST+"androidapp/vote-detail/getRelateVoteList?";
	// 按关键字搜索
	private String urlkeywordssearch = Consts.HOST+"androidapp/index/searchVoteListByKey?";
	private String shoucangUrl = Consts.HOST+"androidapp/user-info/getScContent";


	private final int SUCCESS = 100;
	private final int FAILE = 200;
	private GetDataAsyncTask.DataCallback dataCallback;
	private String categoryID;
	private boolean fromdetail;
	private boolean fromseidenav;
	private boolean formsearch;
	private String keywords;
	private String questionid;
	private String ownerid;
	public static View setUpVoteLayout;
	/**
	 * Starts at 1; onHeaderRefresh sets it back to 1 and onFooterRefresh raises it before each
	 * request, so the callback can tell a reload from a further page.
	 */
	private int currentpage = 1;
	private int pagesize =2000;
	private View loading;
	private ViewStub viewStub;
	private boolean fromShouCang;
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.votetype_sarch_list_layout);
		
		setUpView();
		addOnCliclLisener();
		getDataFromLastPage();
		setUpCallBack();
		getDataFromNet();
		Log.i("thread_id", Thread.currentThread().getId()+"");
	}

	private void setUpCallBack() {
		dataCallback = new GetDataAsyncTask.DataCallback() {
			
			@Override
			public void success(int from, Object data) {
				int size = 0;
				// Code 4 delivers a CollectionVoteList, so each CollectionItem is copied into a
				// TypeVote to let the merge and adapter below treat every source alike; size is
				// counted from the raw collection.
				if(from==4){
					CollectionVoteList cvlist = (CollectionVoteList) data;
					if(cvlist!=null){
					if(cvlist==null){
						size = 0;
					}else if(cvlist.getScContent()==null){
						size = 0;
					}else{
						size = cvlist.getScContent().size();
					}
					if(cvlist.getScContent()!=null){
						voteList = new TypeVoteList();
						ArrayList<TypeVote> voteListFF = new ArrayList<TypeVote>();
						for(int i = 0;i<cvlist.getScContent().size();i++){
							
							CollectionItem item =cvlist.getScContent().get(i);
							TypeVote vote = new TypeVote();
							// A voteType of "0" or "1" picks one of two template ids; any other
							// value leaves the TypeVote's default in place.
							if(item.getVoteType().equals("0")){
								vote.setPictureTemplateId(1003001);
							}
							if(item.getVoteType().equals("1")){
								vote.setPictureTemplateId(1000001);
							}
							vote.setQuestionDescriptionImg(item.getContentimg());
							vote.setQuestionTietle(item.getTitle());
							vote.setNickname(item.getUser());
							vote.setQuestionId(item.getQuestionId());
							vote.setItemImage(item.getContentimg());
							vote.setItemCount(item.getOptionCount());
							// Integer.parseInt throws NumberFormatException if getIsclose() is not
							// a plain integer, which would abort this callback.
							vote.setQuestionStatus(Integer.parseInt(item.getIsclose()));
							vote.setQuestionPublishDate(item.getPublishdate());
							vote.setQuestionAnswerCount(item.getCount());
							voteListFF.add(vote);
							voteList.setVoteList(voteListFF);
						}
					}
				}
					}else{
					voteList = (TypeVoteList) data;
					if(voteList==null){
						size = 0;
					}else if(voteList.getVoteList()==null){
						size = 0;
					}else{
						size = voteList.getVoteList().size();
						}
				}
				
				
					// An empty first page closes the screen after a toast for codes 1, 2 and 3.
					// Code 4 stays open and shows the blank view, ending the refresh early so the
					// merge below never runs.
					if(from==1){
						if(size==0&&currentpage ==1){
							Toast.makeText(getApplicationContext(),"此分类没有投票", 1000).show();
							VoteTypeSearchActivity.this.finish();
							return;
						}
						
					}else if(from==2){
						if(size==0&&currentpage ==1){
							Toast.makeText(getApplicationContext(),"没有相关投票", 1000).show();
							
							VoteTypeSearchActivity.this.finish();
							return;
						}
					}else if(from==4){
						if(size==0&&currentpage ==1){
							Toast.makeText(getApplicationContext(),"您还没有收藏投票", Toast.LENGTH_SHORT).show();
							// A ViewStub loses its parent once inflated, so this check keeps a
							// second empty result from inflating it again, which would throw.
							if(viewStub.getParent()!=null){
								viewStub.inflate();
							}
							loading.setVisibility(View.GONE);
							mPullToRefreshView.onHeaderRefreshComplete();
							return;
						}
					}else if(from==3){
						if(size==0&&currentpage ==1){
							Toast.makeText(getApplicationContext(),"没有相关内容", Toast.LENGTH_SHORT).show();
							
							VoteTypeSearchActivity.this.finish();
							return;
						}
					}
					
				// The first response, and a page 1 reloaded with data, becomes the accumulated list. On pages after 1, an empty
				// result keeps the accumulated list and shows a "no more data" message. A
				// non-empty result is appended to it, and the combined list is what gets shown.
				if(lastvoteList== null || currentpage == 1 && voteList.getVoteList() != null && voteList.getVoteList().size() != 0){
					lastvoteList= voteList;
				}else if(voteList.getVoteList()==null ||voteList.getVoteList().size()==0){
					if(currentpage !=1){
					voteList = lastvoteList;
					Toast.makeText(getApplicationContext(),"没有更多数据", 1000).show();
				}
				}else if(currentpage !=1){
					// Example: page 1 gave 20 votes and page 2 gives 20 more, so lastvoteList now
					// holds 40 and voteList points at that same list for the adapter.
					lastvoteList.getVoteList().addAll(voteList.getVoteList());
					voteList = lastvoteList;
				}
				
				
				// The first successful response builds the adapter. Later ones swap in the merged
				// list and notify it, so the scroll position is kept.
				if(adapter ==null){
					loading.setVisibility(View.GONE);
	        		adapter = new VoteSearchAdapter(VoteTypeSearchActivity.this,voteList);
					listView.setAdapter(adapter);
					
				}else{
					loading.setVisibility(View.GONE);
					adapter.setVoteList(voteList);
					adapter.notifyDataSetChanged();
				}
				// Both indicators are completed whichever pull started the request, since the
				// callback does not track which one it was.
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
			}
			
			@Override
			public void prExecute() {
				
			}
			
			@Override
			public void fail(String msg) {
				// currentpage is left as it is, so after a failed footer load the next footer pull
				// asks for the page after the one that failed.
				loading.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		};
		
	}
	
	/**
	 * The first true flag wins, in the order fromdetail, fromseidenav, formsearch, fromShouCang.
	 * If none is set no task starts and the loading view stays visible. Each request asks for 20
	 * items of page currentpage.
	 */
	private void getDataFromNet() {
			GetDataAsyncTask task = null;
			if(fromdetail){
				task = new GetDataAsyncTask(VoteTypeSearchActivity.this.getApplication(), 2, categoryID, questionid,
						String.valueOf(20), String.valueOf(currentpage), String.valueOf(""));
			}else if (fromseidenav) {
				task = new GetDataAsyncTask(this.getApplicationContext(), 1,
						categoryID, String.valueOf(""), String.valueOf(20), String.valueOf(currentpage), String.valueOf(""));
			}else if(formsearch){
				task = new GetDataAsyncTask(this.getApplication(), 3,
						String.valueOf(""), String.valueOf(""), String.valueOf(20), String.valueOf(currentpage), keywords);
			}else if(fromShouCang){
				task = new GetDataAsyncTask(this.getApplication(), 4, 
						String.valueOf(""), String.valueOf(""),String.valueOf(20), String.valueOf(currentpage), String.valueOf(""));
			}
			if(task!=null){
			task.setDataCallback(dataCallback);
			task.execute(new String[] { "" });
			}
		}
	@Override
	public void onKeyBack() {
		// prePage runs after the base class has handled the back key.
		super.onKeyBack();
		prePage();
	}
	private void addOnCliclLisener() {
		votelistbackbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// finish() only schedules the close, so prePage still runs in this handler.
				VoteTypeSearchActivity.this.finish();
				prePage();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A single Intent is reused for every tap, so each click overwrites the questionId
			// extra before starting DetailsActivity.
			Intent intent = new Intent(VoteTypeSearchActivity.this.getApplicationContext(),
					DetailsActivity.class);
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position. It indexes voteList, the same list last given to the
				// adapter, so the id matches the tapped row.
				intent.putExtra("questionId", String.valueOf(voteList.getVoteList().get(arg2).getQuestionId()));

				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		
	}
	private void getDataFromLastPage() {
		this.categoryID = this.getIntent().getStringExtra("categoryID");
		this.fromdetail = this.getIntent().getBooleanExtra("fromdetail", false);
		this.fromseidenav = this.getIntent().getBooleanExtra("fromseidenav", false);
		this.formsearch = this.getIntent().getBooleanExtra("formsearch", false);
		this.keywords = this.getIntent().getStringExtra("keywords");
		this.fromShouCang = this.getIntent().getBooleanExtra("fromShouCang", false);
		if(fromdetail){
			// questionid and ownerid are read only for the fromdetail source; questionid is passed
			// only to the code 2 request.
			this.questionid = this.getIntent().getStringExtra("questionID");
			this.ownerid = this.getIntent().getStringExtra("ownerid");
		}
		String title = this.getIntent().getStringExtra("votelisttitle");
		// Concatenating with "" turns a missing title extra into the text "null" instead of
		// passing null to setText.
		titile.setText(""+title);
	}
	private void setUpView() {
		loading =findViewById(R.id.loading);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view_vote_type);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.listView_vote_type);
		titile = (TextView) findViewById(R.id.textView_title);
		votelistbackbtn = findViewById(R.id.back_btn_votelist);
		viewStub = (ViewStub) findViewById(R.id.blank_view_sc);
		
	}
	

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
			
			// A reload with data replaces the gathered pages, because the callback resets
			// lastvoteList when currentpage is 1.
			currentpage = 1;
			getDataFromNet();
		}
		

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// If this page comes back empty, the callback keeps the gathered list and shows a
		// no-more-data toast, but currentpage stays raised.
		currentpage ++;
		getDataFromNet();
		Log.i("thread_id", Thread.currentThread().getId()+"");
		
	}
	
}
