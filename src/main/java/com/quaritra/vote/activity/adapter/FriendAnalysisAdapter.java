/*
 * Builds one ViewPager page per answer option of a question, showing the option's share of answers
 * as a percentage and wave, its title and image, and three grids of users who picked it, headed by
 * the labels for WeChat shares, contact friends and mutual follows. Option data and each grid's
 * first page are cached in maps keyed by the 1-based option index (position + 1). A page whose
 * data is cached is filled straight from the maps; otherwise async tasks fetch it and their
 * callbacks fill both the page and the cache. Grids load further pages on demand through their
 * "more" control, appending to the grid's own adapter list.
 */
package com.quaritra.vote.activity.adapter;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.FriendAnalysisActivity;
import com.quaritra.vote.activity.view.WaveView3;
import com.quaritra.vote.asyncTasks.GetFriendAnalysisAsynctask;
import com.quaritra.vote.asyncTasks.GetFriendGrid1Asynctask;
import com.quaritra.vote.asyncTasks.GetFriendGrid2Asynctask;
import com.quaritra.vote.asyncTasks.GetFriendGrid3Asynctask;
import com.quaritra.vote.entity.AnalyUser;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.FriendDataItem;
import com.quaritra.vote.entity.WXUser;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * ViewPager适配器
 */
public class FriendAnalysisAdapter extends PagerAdapter  {

	// 按选项序号缓存的选项数据
	private HashMap<Integer, FriendDataItem> mDataItems;

	/**
	 * Exposes the live cache map itself, so callers see and change the same entries this adapter
	 * reads in instantiateItem.
	 */
	public HashMap<Integer, FriendDataItem> getmDataItems() {
		return mDataItems;
	}

	/**
	 * Replaces the whole option cache; pages instantiated afterwards read from the new map, and
	 * pages already shown keep what they rendered.
	 */
	public void setmDataItems(HashMap<Integer, FriendDataItem> mDataItems) {
		this.mDataItems = mDataItems;
	}

	/**
	 * First-page user lists per option index for the three grids, kept so a re-created page
	 * renders its grids without a new request.
	 */
	private HashMap<Integer, ArrayList<WXUser>> mWXUserItems;
	private HashMap<Integer, ArrayList<AnalyUser>> mQUserItems;
	private HashMap<Integer, ArrayList<AnalyUser>> mOtherItems;
	/**
	 * Server-reported totals per option index for each grid; the setXdata methods compare them
	 * with the loaded list size to decide whether the more control appears.
	 */
	private HashMap<Integer, Integer> WXtotal;
	private HashMap<Integer, Integer> Qtotal;
	private HashMap<Integer, Integer> Othertotal;
	private static final String TAG = "FriendAnalysisViewPager";
	/**
	 * Page count reported to the ViewPager, taken once from the first option's item size and never
	 * changed afterwards.
	 */
	private int itemCount;
	private LayoutInflater inflater;
	private String question_title_str;
	private FriendAnalysisActivity context;
	private RelativeLayout zan_layout;
	private String questionId;
	/**
	 * Answer count of the first option's question, stored here; the percentages read the answer
	 * count from each page's own item instead.
	 */
	private int answercount;
	/**
	 * Together with scrollIndex, requests a single automatic scroll past the header on the page
	 * whose option index equals scrollIndex.
	 */
	private int scrollIndex;
	private boolean isscroll;
	private OnClickListener perOnclick;
	private OnClickListener nextOnclick;
	/**
	 * Notified with every option item fetched from the network, before it goes into the cache.
	 */
	private DataFreshListencer dataFreshListencer;


	/**
	 * Seeds the option cache with the supplied item under its own index, so that option's page
	 * renders without a fetch; all other caches start empty.
	 */
	@SuppressLint("UseSparseArrays") 
	public FriendAnalysisAdapter(FriendDataItem dataItem, FriendAnalysisActivity context, String questionId, boolean isscroll, int scrollIndex, OnClickListener perOnclick,
			OnClickListener nextOnclick, DataFreshListencer dataFreshListencer) {
		this.dataFreshListencer = dataFreshListencer;
		this.perOnclick = perOnclick;
		this.nextOnclick = nextOnclick;
		this.isscroll = isscroll;
		this.scrollIndex = scrollIndex;
		mDataItems = new HashMap<Integer, FriendDataItem>();
		mWXUserItems = new HashMap<Integer, ArrayList<WXUser>>();
		mQUserItems = new HashMap<Integer, ArrayList<AnalyUser>>();
		mOtherItems = new HashMap<Integer, ArrayList<AnalyUser>>();
		WXtotal = new HashMap<Integer, Integer>();
		Qtotal = new HashMap<Integer, Integer>();
		Othertotal = new HashMap<Integer, Integer>();
		mDataItems.put(dataItem.getItem_index(), dataItem);
		// The first item fixes the page count and question title shared by every page.
		itemCount = dataItem.getItemsize();
		question_title_str = dataItem.getQuestion_tietle();
		answercount = dataItem.getAnswercount();
		this.questionId = questionId;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Pages are added and removed as plain views, so the object returned by instantiateItem is the
	 * view itself.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}
	
	@Override
	public int getCount() {
		return itemCount;
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public Object instantiateItem(View contentView, final int position) {
		Log.i(TAG, "position: " + position);
		// Each page inflates a fresh layout; only the maps persist between instantiations, which
		// is why every section reads the caches first.
		final View v = inflater.inflate(R.layout.detail_analysis_item, null);
		final View loading = v.findViewById(R.id.loading);
		// Option indices are 1-based, so page 0 shows option 1.
		final FriendDataItem dataItem = mDataItems.get(position + 1);
		// The option section and the three grids are set up independently; each either fills from
		// cache or starts its own request, so they may finish in any order.
		InitDataLayout(position, v, loading, dataItem);

		WXLayoutInit(position, v);

		QLayoutInit(position, v);

		OtherLayoutInit(position, v);
		((ViewPager) contentView).addView(v, 0);
		// Returning the view lets isViewFromObject match it by identity.
		return v;
	}

	// 网络部分
	private void InitDataLayout(final int position, final View v, final View loading, FriendDataItem dataItem) {
		// 数据异步任务
		if (dataItem == null) {
			// The callback captures this page's view and loading indicator, so a late result still
			// fills the page it was started for, even if that page has since been destroyed.
			GetFriendAnalysisAsynctask.GetFriendAnalysisCallback callback = new GetFriendAnalysisAsynctask.GetFriendAnalysisCallback() {
				@Override
				public void getDataSuccess(FriendDataItem dataItem) {
					// The listener hears of the fetched item first, then the page is drawn, then
					// the cache is updated so later instantiations skip the request.
					dataFreshListencer.DataFresh(dataItem);
					loading.setVisibility(View.GONE);
					setData(v, dataItem, position);
					// Either branch leaves exactly one entry per option index, holding the latest
					// fetched item.
					if(!mDataItems.containsKey(dataItem.getItem_index())){
						mDataItems.put(dataItem.getItem_index() ,dataItem);
					}else{
						mDataItems.remove(dataItem.getItem_index());
						mDataItems.put(dataItem.getItem_index() ,dataItem);
					}
				}

				@Override
				public void getDataFailed(String msg) {
					loading.setVisibility(View.GONE);
					// A failure starts the same request again with this same callback, repeating
					// until it succeeds or the activity is finishing.
					if (!context.isFinishing()) {
						GetFriendAnalysisAsynctask asynctask = new GetFriendAnalysisAsynctask(this, context, questionId, String.valueOf(position + 1)); 
						asynctask.execute();
					}
				}

				@Override
				public void getDataPreExecute() {
					loading.setVisibility(View.VISIBLE);
				}
			};
			GetFriendAnalysisAsynctask asynctask = new GetFriendAnalysisAsynctask(callback, context, questionId, String.valueOf(position + 1)); 
			asynctask.execute();
		} else {
			setData(v, dataItem, position);
			// Only a cached item can trigger the auto scroll, and clearing isscroll makes it
			// happen at most once for the adapter's lifetime.
			if(isscroll&&dataItem.getItem_index()==scrollIndex){
				isscroll = false;
				final ScrollView scrollView = (ScrollView) v.findViewById(R.id.scrollView);
				final View data_head_layout = v.findViewById(R.id.data_head_layout);
				// The delay gives the page time to be laid out; before layout the header's
				// measured height is 0 and the scroll would not move.
				scrollView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						scrollView.scrollTo(0, data_head_layout.getMeasuredHeight());
					}
				}, 500);
			}
		}
	}

	private void QLayoutInit(final int position, final View v) {
		// A null list means this option's contact grid has not been fetched yet, so page 1 is
		// requested.
		ArrayList<AnalyUser>  AnalyUserItems = mQUserItems.get(position + 1);
		if (AnalyUserItems == null) {
			GetFriendGrid2Asynctask.GetFriendGrid2Callback friendGrid2Callback = new GetFriendGrid2Asynctask.GetFriendGrid2Callback() {
				@Override
				public void getDataFailed(String msg) {
					// A failed first page is requested again, still page 1, when the user taps
					// the more control.
					final GetFriendGrid2Asynctask.GetFriendGrid2Callback self = this;
					View bar = v.findViewById(R.id.grid2_bar);
					View tv = v.findViewById(R.id.more2_tv);
					bar.setVisibility(View.INVISIBLE);
					tv.setVisibility(View.VISIBLE);
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							GetFriendGrid2Asynctask asynctask = new GetFriendGrid2Asynctask(self, context, questionId, String.valueOf(position + 1), 1);
							asynctask.execute();
						}
					});
				}
				@Override
				public void getDataSuccess(ArrayList<AnalyUser> AnalyUsers, int itemIndex, int total) {
					TextView Qcount = (TextView) v.findViewById(R.id.count2);
					Qcount.setText("投票圈公开回答 (" + total + ")");
					// Totals are stored before setQdata runs because it reads Qtotal for this
					// index to decide whether more pages exist.
					if(Qtotal.containsKey(itemIndex))
						Qtotal.remove(itemIndex);
					Qtotal.put(itemIndex, total);
					if(!mQUserItems.containsKey(itemIndex)){
						mQUserItems.put(itemIndex, AnalyUsers);
					}else{
						mQUserItems.remove(itemIndex);
						mQUserItems.put(itemIndex, AnalyUsers);
					}
					// The list passed on is the one just cached, so the grid adapter and the cache
					// share one list and later appended pages also show up in the cache.
					setQdata(v, mQUserItems.get(itemIndex), total, itemIndex);
				}

				@Override
				public void perGet() {
					View bar = v.findViewById(R.id.grid2_bar);
					View tv = v.findViewById(R.id.more2_tv);
					bar.setVisibility(View.VISIBLE);
					tv.setVisibility(View.INVISIBLE);
				}
			};
			GetFriendGrid2Asynctask asynctask = new GetFriendGrid2Asynctask(friendGrid2Callback, context, questionId, String.valueOf(position + 1), 1);
			asynctask.execute();
		} else {
			// With a cached list but no stored total the count shown is 0, which hides the section
			// title.
			int total = 0;
			if(Qtotal.containsKey(position + 1))
				total = Qtotal.get(position + 1);
			setQdata(v, AnalyUserItems, total, position + 1);
		}
	}

	private void WXLayoutInit(final int position, final View v) {
		// Same flow as the contact grid: fetch page 1 when nothing is cached, otherwise render
		// from WXtotal and the cached list.
		ArrayList<WXUser> WXUserItems = mWXUserItems.get(position + 1);
		if (WXUserItems == null) {
			GetFriendGrid1Asynctask.GetFriendGrid1Callback friendGrid1Callback = new GetFriendGrid1Asynctask.GetFriendGrid1Callback() {
				@Override
				public void getDataFailed(String msg) {
					final GetFriendGrid1Asynctask.GetFriendGrid1Callback self = this;
					View bar = v.findViewById(R.id.grid1_bar);
					View tv = v.findViewById(R.id.more1_tv);
					bar.setVisibility(View.INVISIBLE);
					tv.setVisibility(View.VISIBLE);
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							GetFriendGrid1Asynctask asynctask = new GetFriendGrid1Asynctask(self, context, questionId, String.valueOf(position + 1), 1);
							asynctask.execute();
						}
					});
				}

				@Override
				public void getDataSuccess(ArrayList<WXUser> WXUsers, int itemIndex, int total) {
					TextView WXCount = (TextView) v.findViewById(R.id.WXCount);
					// setWXdata, called below, replaces this label with its own text and the same
					// total.
					WXCount.setText("微信公开回答 (" + total + ")");
					if(WXtotal.containsKey(itemIndex))
						WXtotal.remove(itemIndex);
					// Stored before setWXdata because that method reads WXtotal.get(itemIndex) and
					// unboxes it.
					WXtotal.put(itemIndex, total);
					if(!mWXUserItems.containsKey(itemIndex)){
						mWXUserItems.put(itemIndex, WXUsers);
					}else{
						mWXUserItems.remove(itemIndex);
						mWXUserItems.put(itemIndex, WXUsers);
					}
					setWXdata(v, mWXUserItems.get(itemIndex), total, itemIndex);
				}

				@Override
				public void perGet() {
					View bar = v.findViewById(R.id.grid1_bar);
					View tv = v.findViewById(R.id.more1_tv);
					bar.setVisibility(View.VISIBLE);
					tv.setVisibility(View.INVISIBLE);
				}
			};
			GetFriendGrid1Asynctask asynctask = new GetFriendGrid1Asynctask(friendGrid1Callback, context, questionId, String.valueOf(position + 1), 1);
			asynctask.execute();
		} else {
			int total = 0;
			if(WXtotal.containsKey(position + 1))
				total = WXtotal.get(position + 1);
			setWXdata(v, WXUserItems, total, position + 1);
		}
	}

	/**
	 * 关注Layout
	 */
	private void OtherLayoutInit(final int position, final View v) {
		// Same flow as the other two grids, using Othertotal and mOtherItems for the mutual-follow
		// grid.
		ArrayList<AnalyUser> AnalyUserItems = mOtherItems.get(position + 1);
		if (AnalyUserItems == null) {
			GetFriendGrid3Asynctask.GetFriendGrid3Callback friendGrid3Callback = new GetFriendGrid3Asynctask.GetFriendGrid3Callback() {
				@Override
				public void getDataFailed(String msg) {
					final GetFriendGrid3Asynctask.GetFriendGrid3Callback self = this;
					View bar = v.findViewById(R.id.grid3_bar);
					View tv = v.findViewById(R.id.more3_tv);
					bar.setVisibility(View.INVISIBLE);
					tv.setVisibility(View.VISIBLE);
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							GetFriendGrid3Asynctask asynctask = new GetFriendGrid3Asynctask(self, context, questionId, String.valueOf(position + 1), 1);
							asynctask.execute();
						}
					});
				}

				@Override
				public void getDataSuccess(ArrayList<AnalyUser> AnalyUsers, int itemIndex, int total) {
					TextView Othercount = (TextView) v.findViewById(R.id.count3);
					Othercount.setText("来自互相关注 (" + total + ")");
					if(Othertotal.containsKey(itemIndex))
						Othertotal.remove(itemIndex);
					Othertotal.put(itemIndex, total);
					if(!mOtherItems.containsKey(itemIndex)){
						mOtherItems.put(itemIndex, AnalyUsers);
					}else{
						mOtherItems.remove(itemIndex);
						mOtherItems.put(itemIndex, AnalyUsers);
					}
					setOtherdata(v, mOtherItems.get(itemIndex), total, itemIndex);
				}

				@Override
				public void perGet() {
					View bar = v.findViewById(R.id.grid3_bar);
					View tv = v.findViewById(R.id.more3_tv);
					bar.setVisibility(View.VISIBLE);
					tv.setVisibility(View.INVISIBLE);
				}
			};
			GetFriendGrid3Asynctask asynctask = new GetFriendGrid3Asynctask(friendGrid3Callback, context, questionId, String.valueOf(position + 1), 1);
			asynctask.execute();
		} else {
			int total = 0;
			if(Othertotal.containsKey(position + 1))
				total = Othertotal.get(position + 1);
			setOtherdata(v, AnalyUserItems, total, position + 1);
		}
	}

	/**
	 * Fills the WeChat grid from the given list and wires its more control; later pages are
	 * appended to this adapter's list rather than replacing it.
	 */
	protected void setWXdata(final View v, ArrayList<WXUser> arrayList, int totel, final int itemIndex) {
		final GridView gridView = (GridView) v.findViewById(R.id.grid1);
		final WXFriendListAdapter adapter = new WXFriendListAdapter(context, arrayList);
		gridView.setAdapter(adapter);
		final TextView WXCount = (TextView) v.findViewById(R.id.WXCount);
		final View more1_layout = v.findViewById(R.id.more1_layout);
		final View bar = v.findViewById(R.id.grid1_bar);
		final View tv = v.findViewById(R.id.more1_tv);
		final View wxtitle_layout = v.findViewById(R.id.wxtitle_layout);
		// A total of 0 hides the whole section header, leaving only the grid, which is then empty.
		if(totel==0)
			wxtitle_layout.setVisibility(View.GONE);
		else
			wxtitle_layout.setVisibility(View.VISIBLE);
		WXCount.setText("来自你的微信分享(" + totel + ")");
		// For example 12 loaded users against a total of 30 shows the more text; when the list
		// already holds the total, the more row is hidden.
		if(arrayList.size() < WXtotal.get(itemIndex))
		{
			bar.setVisibility(View.INVISIBLE);
			tv.setVisibility(View.VISIBLE);
		}else{
			more1_layout.setVisibility(View.GONE);
		}
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Each tap builds a new callback bound to this grid's adapter and views, so
					// results are appended to the page where the tap happened.
					GetFriendGrid1Asynctask.GetFriendGrid1Callback callback = new GetFriendGrid1Asynctask.GetFriendGrid1Callback() {
						@Override
						public void perGet() {
							more1_layout.setVisibility(View.VISIBLE);
							bar.setVisibility(View.VISIBLE);
							tv.setVisibility(View.INVISIBLE);
						}

						@Override
						public void getDataSuccess(ArrayList<WXUser> WXUsers, int itemIndex, int total) {
							// The new page is appended to the adapter's list and the grid
							// refreshed; once the loaded count reaches the total, the more row is
							// hidden.
							adapter.getArrayList().addAll(WXUsers);
							adapter.notifyDataSetChanged();
							if(adapter.getCount()>=total)
							{
								more1_layout.setVisibility(View.GONE);
								bar.setVisibility(View.VISIBLE);
								tv.setVisibility(View.INVISIBLE);
							}else {
								more1_layout.setVisibility(View.VISIBLE);
								bar.setVisibility(View.INVISIBLE);
								tv.setVisibility(View.VISIBLE);	
							}
						}
						@Override
						public void getDataFailed(String msg) {
							// On failure the more text comes back so the user can tap again for
							// the same page.
							more1_layout.setVisibility(View.VISIBLE);
							bar.setVisibility(View.INVISIBLE);
							tv.setVisibility(View.VISIBLE);	
						}
					};
					// The next page number is derived from how many users the adapter holds: if
					// pageSize were 10, 20 loaded users would request page 3.
					int pageNow = 0;
					if(adapter.getCount()%GetFriendGrid1Asynctask.pageSize==0)
						pageNow = adapter.getCount() / GetFriendGrid1Asynctask.pageSize + 1;
					GetFriendGrid1Asynctask asynctask = new GetFriendGrid1Asynctask(callback, context, questionId, String.valueOf(itemIndex), pageNow); 
					asynctask.execute();
			}
		});

	}

	/**
	 * Fills the contact-friends grid exactly as setWXdata does for WeChat, reading Qtotal and
	 * GetFriendGrid2Asynctask's page size.
	 */
	protected void setQdata(final View v, ArrayList<AnalyUser> arrayList, int totel, final int itemIndex) {
		final GridView gridView = (GridView) v.findViewById(R.id.grid2);
		final AnalysisListAdapter adapter = new AnalysisListAdapter(context, arrayList);
		gridView.setAdapter(adapter);
		final TextView QCount = (TextView) v.findViewById(R.id.count2);
		final View more2_layout = v.findViewById(R.id.more2_layout);
		final View bar = v.findViewById(R.id.grid2_bar);
		final View tv = v.findViewById(R.id.more2_tv);
		final View txltitle_layout = v.findViewById(R.id.txltitle_layout);
		if(totel==0)
			txltitle_layout.setVisibility(View.GONE);
		else
			txltitle_layout.setVisibility(View.VISIBLE);
		QCount.setText("来自通讯录好友 (" + totel + ")");
		// Qtotal must hold this index before the call, since its value is unboxed here for the
		// comparison.
		if(arrayList.size() < Qtotal.get(itemIndex))
		{
			bar.setVisibility(View.INVISIBLE);
			tv.setVisibility(View.VISIBLE);
		}else{
			more2_layout.setVisibility(View.GONE);
		}
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					GetFriendGrid2Asynctask.GetFriendGrid2Callback callback = new GetFriendGrid2Asynctask.GetFriendGrid2Callback() {
						@Override
						public void perGet() {
							more2_layout.setVisibility(View.VISIBLE);
							bar.setVisibility(View.VISIBLE);
							tv.setVisibility(View.INVISIBLE);
						}

						@Override
						public void getDataSuccess(ArrayList<AnalyUser> AnalyUsers, int itemIndex, int total) {
							// Appending into the adapter's list also extends the cached list
							// passed in by QLayoutInit, so a rebuilt page shows the extra users
							// too.
							adapter.getArrayList().addAll(AnalyUsers);
							adapter.notifyDataSetChanged();
							if(adapter.getCount()>=total)
							{
								more2_layout.setVisibility(View.GONE);
								bar.setVisibility(View.VISIBLE);
								tv.setVisibility(View.INVISIBLE);
							}else {
								more2_layout.setVisibility(View.VISIBLE);
								bar.setVisibility(View.INVISIBLE);
								tv.setVisibility(View.VISIBLE);	
							}
						}
						@Override
						public void getDataFailed(String msg) {
							more2_layout.setVisibility(View.VISIBLE);
							bar.setVisibility(View.INVISIBLE);
							tv.setVisibility(View.VISIBLE);	
						}
					};
					// Same page derivation as the WeChat grid, based on
					// GetFriendGrid2Asynctask.pageSize.
					int pageNow = 0;
					if(adapter.getCount()%GetFriendGrid2Asynctask.pageSize==0)
						pageNow = adapter.getCount() / GetFriendGrid2Asynctask.pageSize + 1;
					GetFriendGrid2Asynctask asynctask = new GetFriendGrid2Asynctask(callback, context, questionId, String.valueOf(itemIndex), pageNow); 
					asynctask.execute();
			}
		});

	}

	/**
	 * Fills the mutual-follow grid in the same way as setQdata, reading Othertotal and
	 * GetFriendGrid3Asynctask's page size.
	 */
	protected void setOtherdata(final View v, ArrayList<AnalyUser> arrayList, int totel, final int itemIndex) {
		final GridView gridView = (GridView) v.findViewById(R.id.grid3);
		final AnalysisListAdapter adapter = new AnalysisListAdapter(context, arrayList);
		gridView.setAdapter(adapter);
		final TextView QCount = (TextView) v.findViewById(R.id.count3);
		final View more3_layout = v.findViewById(R.id.more3_layout);
		final View bar = v.findViewById(R.id.grid3_bar);
		final View tv = v.findViewById(R.id.more3_tv);
		final View atttitle_layout = v.findViewById(R.id.atttitle_layout);
		if(totel==0)
			atttitle_layout.setVisibility(View.GONE);
		else
			atttitle_layout.setVisibility(View.VISIBLE);
		QCount.setText("投票圈公开回答(" + totel + ")");
		// Othertotal is filled by the callback or checked in OtherLayoutInit before this runs.
		if(arrayList.size() < Othertotal.get(itemIndex))
		{
			bar.setVisibility(View.INVISIBLE);
			tv.setVisibility(View.VISIBLE);
		}else{
			more3_layout.setVisibility(View.GONE);
		}
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					GetFriendGrid3Asynctask.GetFriendGrid3Callback callback = new GetFriendGrid3Asynctask.GetFriendGrid3Callback() {
						@Override
						public void perGet() {
							more3_layout.setVisibility(View.VISIBLE);
							bar.setVisibility(View.VISIBLE);
							tv.setVisibility(View.INVISIBLE);
						}

						@Override
						public void getDataSuccess(ArrayList<AnalyUser> AnalyUsers, int itemIndex, int total) {
							// New users are appended to the same list the grid shows, and the more
							// row is hidden once the loaded count reaches the server total.
							adapter.getArrayList().addAll(AnalyUsers);
							adapter.notifyDataSetChanged();
							if(adapter.getCount()>=total)
							{
								more3_layout.setVisibility(View.GONE);
								bar.setVisibility(View.VISIBLE);
								tv.setVisibility(View.INVISIBLE);
							}else {
								more3_layout.setVisibility(View.VISIBLE);
								bar.setVisibility(View.INVISIBLE);
								tv.setVisibility(View.VISIBLE);	
							}
						}
						@Override
						public void getDataFailed(String msg) {
							more3_layout.setVisibility(View.VISIBLE);
							bar.setVisibility(View.INVISIBLE);
							tv.setVisibility(View.VISIBLE);	
						}
					};
					// Same page derivation as the other grids, based on
					// GetFriendGrid3Asynctask.pageSize.
					int pageNow = 0;
					if(adapter.getCount()%GetFriendGrid3Asynctask.pageSize==0)
						pageNow = adapter.getCount() / GetFriendGrid3Asynctask.pageSize + 1;
					GetFriendGrid3Asynctask asynctask = new GetFriendGrid3Asynctask(callback, context, questionId, String.valueOf(itemIndex), pageNow); 
					asynctask.execute();
			}
		});

	}

	// 控件共用部分
	protected void setData(View v, FriendDataItem dataItem, int position) {
		// Draws the option section from one item: title, percentage split over two text views, an
		// "index/count" label, wave colour and progress, and an optional image.
		TextView question_title = (TextView) v.findViewById(R.id.question_title);
		ImageView img_desc = (ImageView) v.findViewById(R.id.itemimg);
		WaveView3 waveView = (WaveView3) v.findViewById(R.id.wave_view);
		TextView per_tv1 = (TextView) v.findViewById(R.id.per_tv1);
		TextView per_tv2 = (TextView) v.findViewById(R.id.per_tv2);
		TextView TextView02 = (TextView) v.findViewById(R.id.TextView02);
		View per_layout = v.findViewById(R.id.per_layout);
		View next_layout = v.findViewById(R.id.next_layout);
		// Previous and next controls reuse the listeners passed to the constructor on every page,
		// so paging logic stays with the caller.
		per_layout.setOnClickListener(perOnclick);
		next_layout.setOnClickListener(nextOnclick);
		TextView tv1 = (TextView) v.findViewById(R.id.tv1);
		tv1.setText(dataItem.getItem_title());
		// The share is item count times 100 over the item's answer count; for example 3 of 8
		// answers gives 37.5.
		float per = (float) (dataItem.getItemcount() * 100)
				/ dataItem.getAnswercount();
		// Always two decimals, so 37.5 formats as "37.50".
		DecimalFormat fnum = new DecimalFormat("##0.00");
		String percentText = fnum.format(per);
		// The text is split before the last two digits: "37.50" puts "37." in the first view and
		// "50%" in the second.
		per_tv1.setText(percentText.substring(0, percentText.length() - 2));
		per_tv2.setText(percentText.substring(percentText.length() - 2) + "%");
		Log.i(TAG, percentText);
		// Shows the option's own index against the page count, for example "3/5".
		TextView02.setText(dataItem.getItem_index() + "/" + getCount());
		// The colour index starts at position + 1 and wraps by subtraction; if Consts.Colors held
		// 5 entries, position 6 gives 7 and then 2.
		int colorIndex = Integer.valueOf(position+1);
		while(colorIndex >= Consts.Colors.length) {
			colorIndex -= Consts.Colors.length;
		}
		waveView.setAboveWaveColor(Consts.Colors[colorIndex]);
		waveView.setBackgroundColor(0xFF403E49);
		// Progress takes the percentage truncated to an int, so 37.5 becomes 37.
		waveView.setProgress((int) per);
		question_title.setText(question_title_str);
		// A null or empty image URL hides the image view; otherwise the URL goes through
		// StringUtil.getImageUrl before loading.
		if(dataItem.getItem_image_url() == null || dataItem.getItem_image_url().equals("")) {
			img_desc.setVisibility(View.GONE);
		} else {
			img_desc.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					StringUtil.getImageUrl(dataItem.getItem_image_url()), img_desc,
					ImageloaderUtil.getImageloaderOptions());
		}

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	
	// 回调更新ViewPager数据
	public interface DataFreshListencer {
		/**
		 * Called with each option item fetched in InitDataLayout, before the page is drawn and the
		 * item cached.
		 */
		public void DataFresh(FriendDataItem dataItem);
	}


}
