/*
 * Shows vote items in a two-column staggered grid, loaded page by page through VoteViewListTask,
 * with a dialog that switches between two sort orders. onCreateView runs setUpView before
 * addOnclickLisener, because the listeners use the recycler, button and adapter that setUpView
 * creates. Each request captures pageNow and orderCondition when it is built, and a successful
 * response passes through addDataBean and then advances pageNow. requestSerial tags requests so
 * that only the newest request's success is applied. Scrolling down near the end asks for the next
 * page, and tapping an item opens the detail screen with that item's ids.
 */
package com.quaritra.vote.activity.view.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.VoteViewDetailsActivity;
import com.quaritra.vote.activity.view.DialogUtil;
import com.quaritra.vote.asyncTasks.VoteViewListTask;
import com.quaritra.vote.entity.VoteViewBeanList;

public class Host_VoteViewFragement2 extends Fragment {
	private RecyclerView recycler;
	private RecyclerViewAdapter recyclerViewAdapter;
	/**
	 * Page number the next request asks for; it is set back to 1 on each sort change and goes up
	 * after each applied success, including an empty one.
	 */
	private int pageNow = 1;
	/**
	 * Incremented for every request; each callback compares its own captured copy with this value,
	 * so a success that arrives after a newer request has started is dropped.
	 */
	private int requestSerial = 0;
	/**
	 * Limits the "no more data" toast to one showing.
	 */
	private boolean hasShowNothingToast = false;
	private TextView sortBtn;
	private View loadingView;

	private final int MOSTNEW_VOTEVIEW = 1;
	private final int MOSTHOT_VOTEVIEW = 2;
	/**
	 * Passed to each new VoteViewListTask as the sort order.
	 */
	private int orderCondition = MOSTNEW_VOTEVIEW;
	private static final String TAG = "recycler";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment's fields can outlive its view, so a recreated view starts again from the
		// first page.
		pageNow = 1;
		View view = infliteContentView();
		setUpView(view);
		getDataFromServer();
		// Hidden again by the success callback, or by the fail callback when an error text is
		// given.
		loadingView.setVisibility(View.VISIBLE);
		addOnclickLisener();
		return view;
	}

	private View infliteContentView() {
		View view = View.inflate(getActivity(), R.layout.vote_view_fragement2,
				null);
		return view;
	}

	private void addOnclickLisener() {
		sortBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil dialogUtil = new DialogUtil(getActivity());
				final Dialog dialog = dialogUtil.makeMoreDialog();
				TextView textView1 = (TextView) dialog.findViewById(R.id.tv1);
				TextView textView2 = (TextView) dialog.findViewById(R.id.tv2);
				TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
				ImageView selectImg1 = (ImageView) dialog
						.findViewById(R.id.selectImg1);
				ImageView selectImg2 = (ImageView) dialog
						.findViewById(R.id.selectImg2);
				selectImg1.setVisibility(View.GONE);
				selectImg2.setVisibility(View.GONE);
				textView1.setText("按最新排序");
				textView2.setText("按最热倒序");
				cancel.setText("取消");
				// Both choices reset to page 1, so addDataBean replaces the list instead of
				// appending the re-sorted results to the old ones.
				textView1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						orderCondition = MOSTNEW_VOTEVIEW;
						dialog.dismiss();
						pageNow = 1;
						getDataFromServer();
					}
				});
				textView2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						orderCondition = MOSTHOT_VOTEVIEW;
						dialog.dismiss();
						pageNow = 1;
						getDataFromServer();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// findLastVisibleItemPositions fills one entry per span, so the array holds two
			// entries for this two-column layout.
			int[] lastPosition = new int[((StaggeredGridLayoutManager) recycler
					.getLayoutManager()).getSpanCount()];

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				Log.i(TAG, "newState: " + newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				((StaggeredGridLayoutManager) recycler.getLayoutManager())
						.findLastVisibleItemPositions(lastPosition);
				// Uses the furthest visible position across the columns; for example, spans
				// reporting 9 and 10 give p = 10, and with 12 items 10 >= 12 - 2 starts a load.
				int p = max(lastPosition);
				Log.i(TAG, "lastPosition: " + p);
				int itemCount = recyclerViewAdapter.getItemCount();
				// load the next page when scrolling down near the end of the list
				if (dy > 0 && !VoteViewListTask.isRunning() && itemCount > 3) {
					if (p >= itemCount - 2) {
						getDataFromServer();
					}
				}
			}

			// Returns the largest entry; it reads h[0] first, so it relies on the array having at
			// least one span.
			private int max(int[] h) {
				int max = h[0];
				for (int i : h) {
					if (i > max) {
						max = i;
					}
				}
				return max;
			}
		});

		recyclerViewAdapter
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								VoteViewDetailsActivity.class);
						// Both ids are sent as strings under the keys "pointID" and "questionId".
						String pointID = String.valueOf(recyclerViewAdapter
								.getItem(position).getPointId());
						String questionId = String.valueOf(recyclerViewAdapter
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
		recycler = (RecyclerView) rootview.findViewById(R.id.grid_view);
		recycler.setLayoutManager(new StaggeredGridLayoutManager(2,
				StaggeredGridLayoutManager.VERTICAL));
		recycler.setLayoutAnimation(null);
		recyclerViewAdapter = new RecyclerViewAdapter(getActivity());

		recycler.setAdapter(recyclerViewAdapter);
	}

	/**
	 * A null or empty result only shows a toast: "empty" on page 1, "no more" once on later pages.
	 * Page 1 replaces the items and later pages append.
	 */
	private void addDataBean(VoteViewBeanList list) {
		if (list == null || list.getPointList() == null
				|| list.getPointList().size() == 0) {
			if (pageNow == 1) {
				// The toast is skipped if the response arrives after the activity has gone away or
				// is finishing.
				if (getActivity() != null && !getActivity().isFinishing()) {
					Toast.makeText(getActivity(), "数据加载为空",
							Toast.LENGTH_LONG).show();
				}
			} else {
				if (!hasShowNothingToast && getActivity() != null) {
					Toast.makeText(getActivity(), "没有更多数据了",
							Toast.LENGTH_LONG).show();
					hasShowNothingToast = true;
				}
			}
		} else {
			if (pageNow != 1) {
				// getPoints creates an empty list if none has been set, so appending also works
				// when no earlier page has filled the adapter.
				recyclerViewAdapter.getPoints().addAll(list.getPointList());
			} else {
				recyclerViewAdapter.setPoints(list.getPointList());
			}
			recyclerViewAdapter.notifyDataSetChanged();
		}
	}

	private void getDataFromServer() {
		// The serial is captured here so the callback can tell whether a newer request has started
		// since.
		final int serial = ++requestSerial;
		VoteViewListTask listTask = new VoteViewListTask(pageNow,
				orderCondition);
		listTask.setViewLisener(new VoteViewListTask.VoteViewLisener() {

			@Override
			public void proLoad() {

			}

			@Override
			public void success(VoteViewBeanList list) {
				if (serial != requestSerial) {
					return;
				}
				addDataBean(list);
				loadingView.setVisibility(View.GONE);
				// The page advances only after a successful, current response; fail leaves pageNow
				// unchanged, so the next scroll asks for the same page again.
				pageNow++;
			}

			@Override
			public void fail(String error) {
				Activity act = getActivity();
				// This path does not check the serial, so an error from an older request is still
				// shown.
				if (act != null && error != null && loadingView != null) {
					Toast.makeText(getActivity(), error, Toast.LENGTH_LONG)
							.show();
					loadingView.setVisibility(View.GONE);
				}
			}
		});
		listTask.execute();

	}

}
