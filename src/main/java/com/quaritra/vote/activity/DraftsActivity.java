/*
 * Lists the signed-in user's saved vote drafts from the local model store, reversing the order the
 * query returns. Tapping a row reopens the screen whose package and class names were saved with
 * the draft. Swiping a row away deletes it from both the adapter and the store. A footer pull
 * re-runs the query. When there are no drafts, the screen shows a toast and closes.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.DraftAdapter;
import com.quaritra.vote.activity.view.PullToRefreshView;
import com.quaritra.vote.activity.view.SwipeDismissListViewTouchListener;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteModel;

import java.util.ArrayList;
import java.util.Collections;

public class DraftsActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,SwipeDismissListViewTouchListener.DismissCallbacks {
	private PullToRefreshView pullToRefreshView;
	private ArrayList<VoteModel> list;
	private ListView listview;
	private DraftAdapter draftAdapter;
	private SwipeDismissListViewTouchListener dismissListViewTouchListener;
	private View backbtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.drafts_list_latout);
		// getData must run before setUpView, which checks the loaded list to decide whether to
		// close the screen.
		getData();
		setUpView();
		addOnClilkLisnenner();
	}

	private void getData() {
		// Only drafts whose userID matches the user in the PageState singleton are loaded.
		list = (ArrayList<VoteModel>) VoteModel.where("userID= ?",PageState.getInstance().getUserInfo().getUserId()).find(
				VoteModel.class);
		Collections.reverse(list);
		Log.i("infosize", "" + list.size());
	}

	private void addOnClilkLisnenner() {
		// The intent is built once and reused by the click handler; the on-screen back button
		// opens SetUpVoteActivity, while the hardware back key in onKeyBack only closes this
		// screen.
		final Intent intent = new Intent(getApplicationContext(), SetUpVoteActivity.class);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DraftsActivity.this.startActivity(intent);
				DraftsActivity.this.finish();
				prePage();
			}
		});
	}

	private void setUpView() {
		backbtn = findViewById(R.id.imageView1);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setHeaderFresh(true);
		listview = (ListView) pullToRefreshView.findViewById(R.id.listView);
		dismissListViewTouchListener = new SwipeDismissListViewTouchListener(listview,
				this);
		listview.setOnTouchListener(dismissListViewTouchListener);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// arg2 is the clicked row position, used directly as an index into the list loaded
				// by getData.
				VoteModel vote = list.get(arg2);
				String p = vote.getMpackageName();
				String name = vote.getMclassName();
				intent.setClassName(p,name);
				// The intent carries no extras, so the target screen gets the draft through the
				// PageState singleton.
				PageState.getInstance().setVoteModel(vote);
				startActivity(intent);
				DraftsActivity.this.finish();
				nextPage();
			}
		});

		listview.setOnScrollListener(dismissListViewTouchListener
				.makeScrollListener());
		draftAdapter = new DraftAdapter(getApplicationContext());
		// This check runs after the listeners are wired; on an empty result the adapter is never
		// attached, and the screen shows a "you have no drafts yet" toast and closes.
		if (list == null || list.size() == 0) {
			Toast.makeText(getApplicationContext(), "您还没有草稿", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		draftAdapter.setDraftsList(list);
		listview.setAdapter(draftAdapter);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The store is queried again and the fresh list is handed to the adapter before the footer
		// spinner is stopped.
		getData();
		draftAdapter.setDraftsList(list);
		draftAdapter.notifyDataSetChanged();
		pullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull only ends the refresh animation; nothing is reloaded.
		pullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public boolean canDismiss(int position) {
		// Every row may be swiped away.
		return true;
	}

	@Override
	public void onDismiss(ListView listView, int[] reverseSortedPositions) {
		// Positions come highest first, so removing one does not shift the rows still to be
		// removed; e.g. [5, 2] removes row 5, and row 2 keeps its index.
		for (int position : reverseSortedPositions) {
			// The model is read before the adapter removal so it can still be deleted from the
			// store afterwards.
			VoteModel voteModel = (VoteModel) draftAdapter.getItem(position);
			draftAdapter.remove(position);
			voteModel.delete();
		}
		draftAdapter.notifyDataSetInvalidated();
	}
	
	@Override
	public void onKeyBack() {
		finish();
		prePage();
		
	}
}
