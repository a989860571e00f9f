/*
 * Lets the user pick movies from two tabbed lists and hands the picks back to the calling
 * activity. A pick arrives either from a fragment's select callback or from onActivityResult, and
 * both paths call addAndDecreseView. That method adds or removes a thumbnail in the horizontal
 * result strip and records the item in one of two maps, one per tab, keyed by the item's adapter
 * position. The strip's child count is the running total shown as "n/limit", and onActivityResult
 * checks it against the caller's limit. Submit flattens both maps into a list of MovieItem2 under
 * the result extra, while close and Back return a cancel result.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.PullToRefrehAdapter;
import com.quaritra.vote.activity.view.LineProgressBar;
import com.quaritra.vote.activity.view.SuperAwesomeCardFragment;
import com.quaritra.vote.entity.MovieItem;
import com.quaritra.vote.entity.MovieItem2;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SelectMoviesActivity extends FragmentActivity {
	/**
	 * These are shared through static fields; onActivityResult reads them and skips a tab whose
	 * adapter is still null.
	 */
	public static PullToRefrehAdapter adapter1;// 正在上映的
	public static PullToRefrehAdapter adapter2;// 即将上映的
	/**
	 * Copied from the strip's child count after each add or remove; onPause resets it to 0.
	 */
	public static int selectReultCount = 0;// 当前选择了多少成员
	public static final int MAX_MOVIE_COUNT = 9;// 最大可选中
	// 可选择的电影数量
	public static int canInput = 0;
	private final String HINT_STR = "亲，最多只能添加9个选项哦！";
	private final String HINT_STR_NOT_EMPTY = "亲还没没有选择电影呢";
	/**
	 * Intent extra key holding the selection limit read in setUpView; a missing extra gives a
	 * limit of 0.
	 */
	private final String NAME = "canInputMoviesCount";
	/**
	 * Result extra key under which submit returns the ArrayList of MovieItem2.
	 */
	private final String VAKUE_NAME = "RESLUT";
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	/**
	 * ARGB colour of the tab indicator.
	 */
	private int currentColor = 0xFFFEA200;
	/**
	 * Holds one inflated thumbnail per pick; its child count is what the counter and the limit
	 * checks use.
	 */
	private LinearLayout selectResultView;
	private HorizontalScrollView horizontalScrollView;
	private TextView showSelectCount;// 选择多少个
	private int selectPostion = -1;// 当前是第几个

	// 存储选中
	private LinkedHashMap<Integer, MovieItem> showingViews = new LinkedHashMap<Integer, MovieItem>();
	/**
	 * Picks from tab 1, keyed like showingViews (tab 0) by adapter position, in insertion order so
	 * submit keeps the order of selection.
	 */
	private LinkedHashMap<Integer, MovieItem> showingRightNowViews = new LinkedHashMap<Integer, MovieItem>();
	private TextView submitbtn;// 提交
	private LineProgressBar lineProgressBar;
	private View closeBtn;// 退出

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_movies_layout);
		setUpView();
		setOnClickLisener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The static count is reset whenever the activity pauses, whatever the strip still holds.
		selectReultCount = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply carries a pick; other result codes are ignored. The extra
		// "position" names the tab and "index" the item, so they are passed to addAndDecreseView
		// in swapped order.
		switch (resultCode) {
		case RESULT_OK:
			int postion = data.getIntExtra("position", -1);
			int index = data.getIntExtra("index", -1);
			boolean isSelect = data.getBooleanExtra("isSelected", false);
			if (postion == 0 && adapter1 != null) {
				// 按下选中
				if (selectResultView.getChildCount() < canInput) {
					// Below the limit both selecting and deselecting go through; at the limit only
					// a deselect is allowed, so with canInput 3 and three thumbnails a further
					// select shows the toast.
					MovieItem item = (MovieItem) adapter1.getItem(index);
					item.setSelected(isSelect);
					adapter1.notifyDataSetChanged();
					addAndDecreseView(adapter1, index, postion, isSelect);
				} else if (selectResultView.getChildCount() == canInput && !isSelect) {
					// 按下去掉
					MovieItem item = (MovieItem) adapter1.getItem(index);
					item.setSelected(isSelect);
					adapter1.notifyDataSetChanged();
					addAndDecreseView(adapter1, index, postion, isSelect);
				} else {
					Toast.makeText(getApplicationContext(), "最多只能添加" + canInput + "个选项", Toast.LENGTH_LONG).show();
				}
			}
			if (postion == 1 && adapter2 != null) {
				// 按下确定
				if (selectResultView.getChildCount() < canInput) {
					MovieItem item = (MovieItem) adapter2.getItem(index);
					item.setSelected(isSelect);
					adapter2.notifyDataSetChanged();
					addAndDecreseView(adapter2, index, postion, isSelect);
				} else if (selectResultView.getChildCount() == canInput && !isSelect) {
					MovieItem item = (MovieItem) adapter2.getItem(index);
					item.setSelected(isSelect);
					// 按下取消
					adapter2.notifyDataSetChanged();
					addAndDecreseView(adapter2, index, postion, isSelect);
				} else {
					Toast.makeText(getApplicationContext(), "最多只能添加" + canInput + "个选项", Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/** 回调 */
	private void setOnClickLisener() {
		submitbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty strip means there is nothing to return, so the user gets a hint and the
				// activity stays open.
				if (selectResultView.getChildCount() != 0) {
					LinkedHashMap<Integer, MovieItem> sumDataMap = new LinkedHashMap<Integer, MovieItem>();
					ArrayList<MovieItem2> sumList = new ArrayList<MovieItem2>();
					Integer keyCount = 0;
					// Tab-0 picks are renumbered from 0, then tab-1 picks continue the numbering;
					// e.g. {5:A, 2:B} and {0:C} become {0:A, 1:B, 2:C}.
					for (Integer key : showingViews.keySet()) {
						MovieItem value = showingViews.get(key);
						sumDataMap.put(keyCount, value);
						keyCount++;
					}
					for (Integer key : showingRightNowViews.keySet()) {
						MovieItem value = showingRightNowViews.get(key);
						sumDataMap.put(keyCount, value);
						keyCount++;
					}
					// 将数据填充到容器当中
					for (Map.Entry<Integer, MovieItem> item : sumDataMap.entrySet()) {
						// Only the selected flag, background, name and id are copied into
						// MovieItem2; the attached thumbnail view is not carried over.
						MovieItem2 movieItem2 = new MovieItem2();
						movieItem2.setSelected(item.getValue().isSelected());
						movieItem2.setBackground(item.getValue().getBackground());
						movieItem2.setName(item.getValue().getName());
						movieItem2.setId(item.getValue().getId());
						sumList.add(movieItem2);
					}
					Intent data = new Intent();
					data.putExtra(VAKUE_NAME, sumList);
					setResult(RESULT_OK, data);
					SelectMoviesActivity.this.finish();
				} else {
					// 没有就提醒
					Toast.makeText(getApplicationContext(), HINT_STR_NOT_EMPTY, Toast.LENGTH_LONG).show();
				}
			}
		});

		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				// Close returns RESULT_CANCELED with an empty intent, so the caller gets no list.
				setResult(RESULT_CANCELED, data);
				SelectMoviesActivity.this.finish();
			}
		});
	}

	/** 返回键取消 **/
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

		// Back finishes with a cancel result, but the event still goes on to the superclass and
		// its return value is passed back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			setResult(RESULT_CANCELED, data);
			SelectMoviesActivity.this.finish();
		}

		return super.onKeyDown(keyCode, event);
	};

	private void setUpView() {
		// 配置可支持添加几个选项
		canInput = this.getIntent().getIntExtra(NAME, 0);
		lineProgressBar = (LineProgressBar) this.findViewById(R.id.linprogress);
		lineProgressBar.setPerColor(0xFFFEA000);
		// The bar keeps running until a fragment reports loadFinish.
		lineProgressBar.start();
		submitbtn = (TextView) this.findViewById(R.id.submit_btn);
		closeBtn = this.findViewById(R.id.imageView2);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		selectResultView = (LinearLayout) this.findViewById(R.id.image_container);
		horizontalScrollView = (HorizontalScrollView) this.findViewById(R.id.horizontalScrollView);
		showSelectCount = (TextView) this.findViewById(R.id.textView2);
		// The counter starts at 0 out of the limit.
		showSelectCount.setText("0" + "/" + canInput);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// 4dp converted to pixels for the current screen, e.g. 8px at density 2.0; the same
		// conversion sets the indicator height below.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
				.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabs.setViewPager(pager);
		tabs.setIndicatorColor(currentColor);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		tabs.setIndicatorHeight(height);
	}

	/**
	 * Two pages, tab 0 and tab 1; each fragment is created with its page position and its
	 * callbacks report that position back.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] TITLES = { "正在上映", "即将上映" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Each fragment gets a listener that routes picks, load completion and refreshes back
			// into this activity.
			SuperAwesomeCardFragment sf = SuperAwesomeCardFragment.newInstance(position);
			sf.setItemSelectLisner(new SuperAwesomeCardFragment.MovieItemSelectLisner() {

				/** 代表选中了一个图片 */
				@Override
				public void itemSelect(PullToRefrehAdapter baseAdapter, int postion, int index, boolean isselect) {
					Log.i("PullToRefrehAdapter", postion + "");
					// Unlike onActivityResult, this path does not compare the count with canInput
					// before adding.
					addAndDecreseView(baseAdapter, postion, index, isselect);
				}

				@Override
				public void loadFinish() {
					// Ends the progress bar started in setUpView; the logging only shows whether
					// the static adapters are set yet.
					lineProgressBar.finish();
					Log.i("PullToRefrehAdapter", adapter1 + "");
					Log.i("PullToRefrehAdapter", adapter2 + "");
				}

				/** 点击刷新成功的边重置一部分内容 */
				@Override
				public void reFureshSuccess(int pos) {
					// Refreshing tab pos drops every thumbnail and map entry of that tab only,
					// then rebuilds the counter from what remains; e.g. limit 3 with two tab-0
					// picks and one tab-1 pick, refreshing tab 0 leaves "1/3".
					showSelectCount.setText("0" + "/" + canInput);
					if (showingViews != null && pos == 0) {
						Iterator iter = showingViews.keySet().iterator();
						Integer key = 0;
						MovieItem val = null;
						while (iter.hasNext()) {
							key = (Integer) iter.next();
							val = showingViews.get(key);
							selectResultView.removeView(val.getView());
						}
						showingViews.clear();
						selectReultCount = selectResultView.getChildCount();
						showSelectCount.setText(selectResultView.getChildCount() + "" + "/" + canInput);

					}
					// The same clean-up for tab 1.
					if (showingRightNowViews != null && pos == 1) {
						Iterator iter = showingRightNowViews.keySet().iterator();
						Integer key = 0;
						MovieItem val = null;
						while (iter.hasNext()) {
							key = (Integer) iter.next();
							val = showingRightNowViews.get(key);
							selectResultView.removeView(val.getView());
						}
						showingRightNowViews.clear();
						selectReultCount = selectResultView.getChildCount();
						showSelectCount.setText(selectResultView.getChildCount() + "" + "/" + canInput);
						return;
					}
				}
			});
			return sf;
		}
	}

	/**
	 * 
	 * @param baseAdapter
	 * @param postion
	 * @param index
	 *            区分是正在上映还是即将上映(0代表正在上映，1代表即将上映)
	 * @param isselect
	 */
	private void addAndDecreseView(final PullToRefrehAdapter baseAdapter, final int postion, final int index,
			boolean isselect) {
		// 点击一次增加一个View
		if (isselect) {// 是否支持添加了
			// Select path: build a thumbnail, wire its delete button, append it to the strip and
			// record the item in the tab's map.
			final View view = View.inflate(getApplicationContext(), R.layout.movie_selected_result_item, null);
			final ImageView deleteBtn = (ImageView) view.findViewById(R.id.imageView2);
			// Here postion is the item's adapter position and index is the tab, 0 or 1.
			final MovieItem itemout = (MovieItem) baseAdapter.getItem(postion);
			final ImageView imageView = (ImageView) view.findViewById(R.id.movie_icon);
			// The image is loaded only when a background URL is present; otherwise the image view
			// stays as inflated.
			if (!StringUtil.isEmpty(itemout.getBackground())) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(itemout.getBackground(), imageView);
			}
			// The item keeps its thumbnail so the deselect path and the delete button can find and
			// remove it later.
			itemout.setView(view);
			deleteBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// 点击一次删除一个View
					final MovieItem item = (MovieItem) baseAdapter.getItem(postion);
					item.setSelected(false);
					selectResultView.removeView(item.getView());
					horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
					baseAdapter.notifyDataSetChanged();
					if (index == 0) {
						showingViews.remove(postion);
					}
					if (index == 1) {
						showingRightNowViews.remove(postion);
					}
					selectReultCount = selectResultView.getChildCount();
					selectResultView.getChildCount();
					// 当前选择进度文本显示
					showSelectCount.setText(selectReultCount + "" + "/" + canInput);
				}
			});
			// The counter is read from the strip after the add, then the scroll view jumps to its
			// right end so the newest thumbnail is visible.
			selectResultView.addView(view);
			selectReultCount = selectResultView.getChildCount();
			selectResultView.getChildCount();
			// 当前选择进度文本显示
			showSelectCount.setText(selectReultCount + "" + "/" + canInput);
			horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
			if (index == 0) {
				showingViews.put(postion, itemout);
			}
			if (index == 1) {
				showingRightNowViews.put(postion, itemout);
			}
		} else { // 是否支持取消
			// Deselect path: the thumbnail is found through the item stored in the tab's map under
			// its adapter position.
			View view = null;
			if (index == 0) {
				view = showingViews.get(postion).getView();
			}
			if (index == 1) {
				view = showingRightNowViews.get(postion).getView();
			}
			selectResultView.removeView(view);
			if (index == 0) {
				// The map entry is removed by key so the item no longer appears in the submitted
				// list.
				showingViews.remove((Integer) postion);
			}
			if (index == 1) {
				showingRightNowViews.remove((Integer) postion);
			}
			// The counter is rebuilt from the strip after removal, e.g. going from "3/5" to "2/5".
			selectReultCount = selectResultView.getChildCount();
			selectResultView.getChildCount();
			// 当前选择进度文本显示
			showSelectCount.setText(selectReultCount + "" + "/" + canInput);
		}
	}
}
