/*
 * Shows a paged, staggered grid of vote viewpoints that can be sorted by newest or hottest and
 * opened for details. getDataFromServer requests page pageNow with the current orderCondition, and
 * its success handler passes the result to addDataBean and then advances pageNow. The grid's
 * loadMore callback asks for the next page, while mHasRequestedMore blocks overlapping requests. A
 * sort change increments orderVersion, returns to page 1, clears the adapter and reloads; each
 * request keeps the version it started with, so answers for an older order are dropped.
 * WaterFallAdapter gives each position a fixed random height ratio for the waterfall layout.
 */
package com.quaritra.vote.activity.view.host;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;
import com.etsy.android.grid.util.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.VoteViewDetailsActivity;
import com.quaritra.vote.activity.view.DialogUtil;
import com.quaritra.vote.asyncTasks.VoteViewListTask;
import com.quaritra.vote.entity.VoteViewBean;
import com.quaritra.vote.entity.VoteViewBeanList;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Random;

public class Host_VoteViewFragement extends Fragment {

	private String TAG = Host_VoteViewFragement.class.getSimpleName();
	/**
	 * The next page to request. It starts at 1 and only advances after a successful response for
	 * the current sort order.
	 */
	private int pageNow = 1;
	private StaggeredGridView grideView;
	private WaterFallAdapter waterFallAdapter;
	private TextView sortBtn;
	private View loadingView;
	/**
	 * Set after the first "no more data" toast and never cleared in this class, so that toast
	 * appears at most once per fragment instance.
	 */
	private boolean hasShowNothingToast = false;

	/**
	 * 1为按最新排序，2为按最热倒序
	 */
	private final int MOSTNEW_VOTEVIEW = 1;
	private final int MOSTHOT_VOTEVIEW = 2;
	private int orderCondition = MOSTNEW_VOTEVIEW;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = infliteContentView();
		setUpView(view);
		// setUpView always creates a new adapter, so this block runs on every view creation and
		// restarts paging at page 1 before the first request.
		if (waterFallAdapter != null) {
			if (pageNow != 1) {
				pageNow = 1;
			}
			waterFallAdapter.clear();
		}

		getDataFromServer();
		addOnclickLisener();
		return view;
	}

	private View infliteContentView() {
		View view = View.inflate(getActivity(), R.layout.vote_view_fragement,
				null);
		return view;

	}

	private void addOnclickLisener() {
		sortBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DialogUtil dialogUtil = new DialogUtil(getActivity());
				final Dialog dialog = dialogUtil.makeMoreDialog();
				TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
				TextView tv2 = (TextView) dialog.findViewById(R.id.tv2);
				TextView tvCancel = (TextView) dialog.findViewById(R.id.cancel);

				ImageView selectImg1 = (ImageView) dialog
						.findViewById(R.id.selectImg1);
				ImageView selectImg2 = (ImageView) dialog
						.findViewById(R.id.selectImg2);
				// Both check images are hidden, so neither sort choice is marked as the current
				// one.
				selectImg1.setVisibility(View.GONE);
				selectImg2.setVisibility(View.GONE);

				tv1.setText("按最新排序");
				tv2.setText("按最热倒序");
				tvCancel.setText("取消");

				// 按最新排序
				tv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						orderCondition = MOSTNEW_VOTEVIEW;
						// Incrementing orderVersion makes any request still in flight discard its
						// result. The page and the adapter are then reset so the new order starts
						// from page 1.
						orderVersion++;
						dialog.dismiss();
						pageNow = 1;
						waterFallAdapter.clear();
						getDataFromServer();
					}
				});

				// 按最热倒序
				tv2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						orderCondition = MOSTHOT_VOTEVIEW;
						// Same reset as the newest option, but with order code 2.
						orderVersion++;
						dialog.dismiss();
						pageNow = 1;
						waterFallAdapter.clear();
						getDataFromServer();
					}
				});

				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		grideView.setiOnScrollListener(new StaggeredGridView.IOnScrollListener() {

			@Override
			public void loadMore() {

				// The flag stays set until the request's success or fail handler clears it, so
				// repeated scroll-end callbacks send only one request.
				if (!mHasRequestedMore) {
					mHasRequestedMore = true;
					getDataFromServer();
					Log.i(TAG, pageNow + "count="+waterFallAdapter.getCount());
				}
			}
		});

		// 点击进入星观详情页面
		grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getActivity(),
						VoteViewDetailsActivity.class);
				// Both ids are passed as strings under the keys "pointID" and "questionId".
				String pointID = String.valueOf(waterFallAdapter
						.getItem(position).getPointId());
				String questionId = String.valueOf(waterFallAdapter
						.getItem(position).getQuestionId());
				intent.putExtra("pointID", pointID);
				intent.putExtra("questionId", questionId);
				startActivity(intent);
			}
		});

	}

	private void setUpView(View rootview) {

		loadingView = rootview.findViewById(R.id.setup_layout);
		sortBtn = (TextView) rootview.findViewById(R.id.textView2);
		grideView = (StaggeredGridView) rootview.findViewById(R.id.grid_view);
		grideView.setLayoutAnimation(getAnimationController());

		waterFallAdapter = new WaterFallAdapter(getActivity(), 0);
	}

	protected LayoutAnimationController getAnimationController() {
		// Each child fades from transparent to opaque while it slides down into place from one of
		// its own heights above, over 300 ms.
		int duration = 300;
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		// A delay of 0.5 means each next child starts half a duration, 150 ms, after the previous
		// one, in normal order.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

		return controller;
	}

	/**
	 * getView inflates list_item_sample itself, so the 0 resource id passed to ArrayAdapter is not
	 * used to build rows.
	 */
	class WaterFallAdapter extends ArrayAdapter<VoteViewBean> {
		/**
		 * Caches one height ratio per position, so a card keeps the same height when it is rebuilt
		 * during scrolling.
		 */
		private final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
		private final LayoutInflater mLayoutInflater;
		private final Random mRandom;

		public WaterFallAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			mLayoutInflater = LayoutInflater.from(context);
			mRandom = new Random();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			VoteViewBean bean = getItem(position);
			View view = mLayoutInflater.inflate(R.layout.list_item_sample,
					parent, false);
			TextView textViewPacenteage = (TextView) view
					.findViewById(R.id.txt_line1);
			SelectableRoundedImageView imageView = (SelectableRoundedImageView) view
					.findViewById(R.id.img_line1);
			double positionHeight = getPositionRatio(position);
			imageView.setHeightRatio(positionHeight);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setCornerRadiiDP(4, 4, 0, 0);

			TextView comTextView = (TextView) view
					.findViewById(R.id.textView1);
			TextView gongxianTextView = (TextView) view
					.findViewById(R.id.textView3);
			TextView titiletetxView = (TextView) view
					.findViewById(R.id.content_vote_title_);
			String urlimage = bean.getSmallImage();
			String titile = bean.getItemDesc();
			// The counts are boxed as Double so that the percentage uses floating-point division.
			Double comNum = Double.valueOf(bean.getCommentNum());
			Double ansNum = Double.valueOf(bean.getAnswerCount());
			Double selected = Double.valueOf(bean.getItemIndexSelectedNum());

			NumberFormat formatter = new DecimalFormat("0");
			// Example: 1 selection out of 3 answers gives 33.33..., which the pattern "0" formats
			// as "33". With ansNum 0 the division gives NaN or Infinity, so the branch below shows
			// "0%" instead.
			String percentText = formatter.format(new Double(selected / ansNum) * 100);
			String percentage;
			if (ansNum == 0) {
				percentage = formatter.format(0.0).concat("%");
			} else {
				percentage = String.valueOf(percentText).concat("%");

			}
			textViewPacenteage.setText(percentage);

			if (!StringUtil.isEmpty(urlimage)) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(StringUtil.getImageUrl(urlimage),
						imageView, ImageloaderUtil.getImageloaderOptions());
			}
			if (!StringUtil.isEmpty(titile)) {
				titiletetxView.setText(titile);
			}

			if (bean != null) {
				comTextView.setText(String.valueOf(bean.getCommentNum()));

			} else {
				comTextView.setVisibility(View.INVISIBLE);
			}

			// The answer count is written only when it is nonzero; otherwise the layout's own text
			// stays.
			if (bean != null && bean.getAnswerCount() != 0) {
				gongxianTextView.setText(String.valueOf(bean.getAnswerCount()));

			}

			view.setBackgroundResource(R.drawable.keywords_item_biankuang2);
			return view;
		}

		private double getPositionRatio(final int position) {
			double ratio = sPositionHeightRatios.get(position, 0.0);
			// if not yet done generate and stash the columns height
			if (ratio == 0) {
				ratio = getRandomHeightRatio();
				sPositionHeightRatios.append(position, ratio);
			}
			return ratio;
		}

		private double getRandomHeightRatio() {
			// nextDouble lies in [0, 1), so the ratio lies in [1.0, 1.2); for example, 0.5 gives
			// 1.1.
			return (mRandom.nextDouble() / 5) + 1.0; // height will be 1.0 - 1.2
														// the width
		}
	}

	/**
	 * True while a loadMore request is still outstanding.
	 */
	private boolean mHasRequestedMore;
	/**
	 * Counts sort changes. Each request compares it with the value it captured, so stale answers
	 * are ignored.
	 */
	private int orderVersion;

	private void addDataBean(VoteViewBeanList list) {

		// A null or empty page never changes the items. Page 1 gets a "data empty" toast, and
		// later pages get a one-time "no more data" toast.
		if (list == null || list.getPointList() == null
				|| list.getPointList().size() == 0) {
			if (pageNow == 1) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "数据加载为空", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				if (!hasShowNothingToast && getActivity() != null) {
					Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG)
							.show();
					hasShowNothingToast = true;
				}

			}

		} else {
			ArrayList<VoteViewBean> beans = list.getPointList();
			// Later pages are appended, while page 1 replaces all items, so a sort change never
			// mixes the old and new lists.
			if (pageNow != 1) {
				for (VoteViewBean b : beans) {
					waterFallAdapter.add(b);
				}
			} else {
				waterFallAdapter.clear();
				waterFallAdapter.addAll(list.getPointList());
			}

		}

		// The adapter is attached once, when the first response arrives, even if that response is
		// empty.
		if (grideView.getAdapter() == null) {
			grideView.setAdapter(waterFallAdapter);
		}
		waterFallAdapter.notifyDataSetChanged();

	}

	private void getDataFromServer() {
		VoteViewListTask listTask = new VoteViewListTask(pageNow,
				orderCondition);
		final int version = orderVersion;
		listTask.setViewLisener(new VoteViewListTask.VoteViewLisener() {
			@Override
			public void success(VoteViewBeanList pointlist) {
				// A response for an older sort order is ignored entirely, including the flag and
				// loading-view updates; the newer request's handler resets those.
				if (version != orderVersion) {
					return;
				}
				addDataBean(pointlist);
				mHasRequestedMore = false;
				loadingView.setVisibility(View.GONE);
				// pageNow advances even when the page was empty, so the next loadMore asks for the
				// page after it.
				pageNow++;
			}

			@Override
			public void proLoad() {
				loadingView.setVisibility(View.VISIBLE);

			}

			@Override
			public void fail(String error) {
				// On failure pageNow stays the same, so the next loadMore asks for the same page
				// again.
				if (version != orderVersion) {
					return;
				}
				if (getActivity() != null) {
					Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
				}
				mHasRequestedMore = false;
				loadingView.setVisibility(View.GONE);
			}
		});
		listTask.execute("");
	}

}
