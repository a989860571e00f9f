/*
 * Shows server-loaded votes as a pull-to-refresh list so the user can pick one, which is handed
 * back to the calling screen as an activity result. GetVoteAbstuctListAsyncTask loads pages of 20
 * into SelectVoteAdapter, and the first load and every pull-down insert an empty VoteEntity at
 * index 0 that renders as a "create vote" row. Pull-down reloads page 1 and pull-up appends the
 * page counted by pageNow. Tapping a vote's select button returns it at once. Tapping the row body
 * opens its details for a result, and tapping the first row opens a dialog whose choices start a
 * vote editor and close this screen.
 */
package com.quaritra.vote.activity.guessingvote;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.EditeEatWhereVoteActivity;
import com.quaritra.vote.activity.EditeSeeMovieVoteActivity;
import com.quaritra.vote.activity.EditeSelectDateActivity;
import com.quaritra.vote.activity.EditeTextVoteActivity;
import com.quaritra.vote.activity.fqvote.MakePicVoteActivity;
import com.quaritra.vote.activity.view.LineProgressBar;
import com.quaritra.vote.activity.view.SelectJCVoteModleDialog;
import com.quaritra.vote.activity.view.SelectJCVoteModleDialog.CancleBtnLisener;
import com.quaritra.vote.asyncTasks.GetVoteAbstuctListAsyncTask;
import com.quaritra.vote.asyncTasks.GetVoteAbstuctListAsyncTask.VoteAbstuctListResultLisener;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteEntity;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

/**
 * 选择投票页
 */
public class SelectVoteActivity extends BaseActivity implements
		OnRefreshListener2<ListView> {

	/**
	 * Distinct from the adapter's own list: onActivityResult walks this list to set selection
	 * flags but reads the returned entity from the adapter.
	 */
	private ArrayList<VoteEntity> votelist = new ArrayList<VoteEntity>();
	private SelectVoteAdapter adpter;
	private View backViewBtn;

	private PullToRefreshListView refreshListView;

	private LineProgressBar lineProgressBar;

	/**
	 * Extra key under which the question id is passed, as a string, to DetailsActivity.
	 */
	private String TURN_TO_DETAIL_PAR_NAME = "questionId";

	/**
	 * Extra key under which the chosen VoteEntity goes back to the caller with RESULT_OK.
	 */
	private String SELECT_VOTE_RESLUT = "selcted_vote";

	/**
	 * Request code for the details screen; onActivityResult branches on the result code, not on
	 * this value.
	 */
	private int SELECT_VOTE_ANSWER = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_vote_layout);

		// Views must be bound first, because the load below starts lineProgressBar and its
		// callbacks use adpter and refreshListView.
		setUpView();

		getDateFromnet();

		addOnclickLisner();

	}

	/**
	 * Number of the last page loaded; it starts at 1 to match the first load, which always asks
	 * for page 1.
	 */
	private int pageNow = 1;

	/**
	 * First load of page 1 with 20 items; the adapter is attached to the list only when it
	 * succeeds.
	 */
	private void getDateFromnet() {
		lineProgressBar.start();
		GetVoteAbstuctListAsyncTask tsak = new GetVoteAbstuctListAsyncTask(
				getApplicationContext(), 20, 1);
		tsak.setAbstuctListResultLisener(new VoteAbstuctListResultLisener() {

			@Override
			public void success(ArrayList<VoteEntity> resultList) {
				// The empty entity at index 0 becomes the create row, so real votes occupy
				// positions 1 and up.
				resultList.add(0, new VoteEntity());
				adpter.setVotelist(resultList);
				refreshListView.setAdapter(adpter);
				lineProgressBar.finish();
			}

			@Override
			public void fail(String msg) {
				// On failure no adapter is attached, so the list stays blank until a pull-down
				// succeeds.
				Toast.makeText(getApplicationContext(), msg,
						Toast.LENGTH_LONG).show();
				lineProgressBar.finish();
			}
		});
		tsak.execute("");
	}

	private void addOnclickLisner() {

		// Leaving by the back button reports RESULT_CANCELED, so the caller gets no entity.
		backViewBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	public void onKeyBack() {
		setResult(RESULT_CANCELED);
		finish();
	}

	private void setUpView() {

		refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		adpter = new SelectVoteAdapter(getApplicationContext());
		// BOTH enables pull-down and pull-up, routed to onPullDownToRefresh and onPullUpToRefresh
		// below.
		refreshListView.setMode(Mode.BOTH);
		refreshListView.setOnRefreshListener(this);

		backViewBtn = findViewById(R.id.imageView2);
		lineProgressBar = (LineProgressBar) findViewById(R.id.linprogress);
		// Opaque green in ARGB form, as the leading 0xff alpha byte shows.
		lineProgressBar.setPerColor(0xff52c014);

	}

	/**
	 * 投票列表的适配器，第一项为新建投票入口<br>
	 */
	class SelectVoteAdapter extends BaseAdapter {

		/**
		 * Replaced wholesale by setVotelist; pull-up instead appends to the instance returned by
		 * getVotelist.
		 */
		private ArrayList<VoteEntity> votelist = new ArrayList<VoteEntity>();
		private Context context;

		public SelectVoteAdapter(Context context) {
			this.context = context;
		}

		public ArrayList<VoteEntity> getVotelist() {
			return votelist;
		}

		/**
		 * Stores the reference and does not notify, so callers either re-attach the adapter or
		 * call notifyDataSetChanged.
		 */
		public void setVotelist(ArrayList<VoteEntity> votelist) {
			this.votelist = votelist;
		}

		@Override
		public int getCount() {
			return votelist.size();
		}

		@Override
		public Object getItem(int position) {
			return votelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is ignored and a fresh row is inflated on every call. Position 0 gets only a
		 * row click; other rows also get a select button and their vote's image, title and
		 * description.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final VoteEntity entity = votelist.get(position);

			View view = null;
			if (position == 0) {
				view = View.inflate(context,
						R.layout.select_vote_frist_item_layout, null);
			} else {
				view = View.inflate(context, R.layout.select_vote_item_layout,
						null);
				final TextView textView = (TextView) view
						.findViewById(R.id.textView1);
				final ImageView imageView = (ImageView) view
						.findViewById(R.id.imageView1);
				final TextView titileTextView = (TextView) view
						.findViewById(R.id.textView2);
				final TextView desGTextView = (TextView) view
						.findViewById(R.id.textView3);

				String imageUrl = entity.getQuestionImage();
				String titile = entity.getQuestionTietle();
				String desStr = entity.getQuestionDescription().trim();

				// An empty image path falls back to the default drawable instead of loading.
				if (!StringUtil.isEmpty(imageUrl)) {
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(StringUtil.getImageUrl(imageUrl),
							imageView, ImageloaderUtil
									.getImageloaderOptions2());
				} else {
					imageView.setBackgroundResource(R.drawable.moren);
				}

				// Title is set only when present, while the description is always written, as an
				// empty string when missing.
				if (!StringUtil.isEmpty(titile)) {
					titileTextView.setText(titile);
				}
				if (!StringUtil.isEmpty(desStr)) {
					desGTextView.setText(desStr);
				} else {
					desGTextView.setText("");
				}
				// The selected entry shows a green button with white text, the others grey with
				// dark text.
				if (entity.isSelect()) {
					textView
							.setBackgroundResource(R.drawable.background_view_rounded_green3);

					textView.setTextColor(getResources()
							.getColor(R.color.white));
				} else {
					textView
							.setBackgroundResource(R.drawable.background_view_rounded_grey3);

					textView.setTextColor(0xff333333);
				}
				// This text view is the per-row select button.
				textView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						handleSingleSlect(position);
					}
				});
			}
			// Row body click: the create dialog for position 0, details for any other.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handleItemOnClick(position, entity);
				}
			});

			return view;
		}

		/**
		 * 点击单选事件<br>
		 * 
		 * @param position
		 */
		private void handleSingleSlect(int position) {
			// Marks only the tapped entry as selected, then returns it with RESULT_OK and closes;
			// e.g. tapping position 3 sets 3 to true and all the others to false.
			for (int i = 0; i < votelist.size(); i++) {

				VoteEntity entity = votelist.get(i);
				if (i == position) {
					entity.setSelect(true);
				} else {
					entity.setSelect(false);
				}
			}

			notifyDataSetChanged();
			Intent intent = new Intent();
			VoteEntity entity = votelist.get(position);
			intent.putExtra(SELECT_VOTE_RESLUT, entity);
			setResult(RESULT_OK, intent);
			finish();
		}

		/**
		 * 点击item<br>
		 * 
		 * @param pos
		 * @param entity
		 */
		private void handleItemOnClick(int pos, VoteEntity entity) {
			// The dialog takes six listeners: the first only dismisses, and each of the other five
			// starts one editor, sets the vote model flag, calls prePage and finishes this screen.
			if (pos == 0) {
				SelectJCVoteModleDialog.BuildeDialog(SelectVoteActivity.this,
						new CancleBtnLisener() {

							@Override
							public void OnCancleBtnOncliclk(Dialog dialog) {
								dialog.dismiss();
							}
						}, new CancleBtnLisener() {

							@Override
							public void OnCancleBtnOncliclk(Dialog dialog) {
								dialog.dismiss();
								Intent intent = new Intent(
										getApplicationContext(),
										EditeTextVoteActivity.class);
								startActivity(intent);
								// fromJCsetUp is set on the vote model held by the PageState
								// singleton, state that outlives this screen.
								PageState.getInstance().getVoteModel()
										.setFromJCsetUp(true);
								prePage();
								finish();
							}
						}, new CancleBtnLisener() {

							@Override
							public void OnCancleBtnOncliclk(Dialog dialog) {
								dialog.dismiss();
								Intent intent = new Intent(
										getApplicationContext(),
										MakePicVoteActivity.class);
								startActivity(intent);
								PageState.getInstance().getVoteModel()
										.setFromJCsetUp(true);
								prePage();
								finish();
							}
						}, new CancleBtnLisener() {

							@Override
							public void OnCancleBtnOncliclk(Dialog dialog) {
								dialog.dismiss();
								Intent intent = new Intent(
										getApplicationContext(),
										EditeEatWhereVoteActivity.class);
								startActivity(intent);
								PageState.getInstance().getVoteModel()
										.setFromJCsetUp(true);
								prePage();
								finish();
							}
						}, new CancleBtnLisener() {

							@Override
							public void OnCancleBtnOncliclk(Dialog dialog) {
								dialog.dismiss();

								Intent intent = new Intent(
										getApplicationContext(),
										EditeSelectDateActivity.class);
								startActivity(intent);
								PageState.getInstance().getVoteModel()
										.setFromJCsetUp(true);
								prePage();
								finish();
							}
						}, new CancleBtnLisener() {

							@Override
							public void OnCancleBtnOncliclk(Dialog dialog) {
								dialog.dismiss();
								Intent intent = new Intent(
										getApplicationContext(),
										EditeSeeMovieVoteActivity.class);
								startActivity(intent);
								PageState.getInstance().getVoteModel()
										.setFromJCsetUp(true);
								prePage();
								finish();
							}
						}).show();
			} else {
				// Other rows open details for a result, passing the row position so it comes back
				// with the result.
				Intent intent = new Intent(getApplicationContext(),
						DetailsActivity.class);
				intent.putExtra(TURN_TO_DETAIL_PAR_NAME,
						String.valueOf(entity.getQuestionId()));
				intent.putExtra("fromCjItemPostion", pos);
				startActivityForResult(intent, SELECT_VOTE_ANSWER);
			}
		}

	}

	/**
	 * Appends size unselected empty entities to the given list and hands that list to the adapter.
	 */
	private void setUpData(ArrayList<VoteEntity> votelist,
			SelectVoteAdapter adpter, int size) {

		for (int i = 0; i < size; i++) {
			VoteEntity entity = new VoteEntity();
			entity.setSelect(false);
			votelist.add(entity);
		}

		adpter.setVotelist(votelist);
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		lineProgressBar.start();
		GetVoteAbstuctListAsyncTask tsak = new GetVoteAbstuctListAsyncTask(
				getApplicationContext(), 20, 1);
		tsak.setAbstuctListResultLisener(new VoteAbstuctListResultLisener() {

			@Override
			public void success(ArrayList<VoteEntity> resultList) {
				// Pull-down always reloads page 1 and replaces the whole list, re-adding the
				// placeholder at index 0 so position 0 stays the create row. The next pull-up
				// then asks for page 2.
				pageNow = 1;
				resultList.add(0, new VoteEntity());
				adpter.setVotelist(resultList);
				refreshListView.setAdapter(adpter);
				// Both branches complete the refresh so the pull indicator stops even when the
				// load fails.
				refreshView.onRefreshComplete();
				lineProgressBar.finish();

			}

			@Override
			public void fail(String msg) {
				Toast.makeText(getApplicationContext(), msg,
						Toast.LENGTH_LONG).show();
				refreshView.onRefreshComplete();
				lineProgressBar.finish();
			}
		});
		tsak.execute("");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
		lineProgressBar.start();

		// Each pull-up requests the next page of 20.
		pageNow++;
		GetVoteAbstuctListAsyncTask tsak = new GetVoteAbstuctListAsyncTask(
				getApplicationContext(), 20, pageNow);
		tsak.setAbstuctListResultLisener(new VoteAbstuctListResultLisener() {

			@Override
			public void success(ArrayList<VoteEntity> resultList) {
				// An empty or null page means the server has no more votes, so the next pull-up
				// asks for the same page again.
				if (resultList == null || resultList.size() == 0) {
					pageNow--;
					Toast.makeText(getApplicationContext(), "没有更多数据",
							Toast.LENGTH_LONG).show();
				} else {
					// Appending in place keeps the placeholder and earlier positions; e.g. after
					// 21 rows (placeholder plus 20), page 2 fills positions 21 to 40.
					adpter.getVotelist().addAll(resultList);
					// No re-attach happens here, so the change must be announced.
					adpter.notifyDataSetChanged();
				}
				lineProgressBar.finish();
				refreshView.onRefreshComplete();
			}

			@Override
			public void fail(String msg) {
				// The page was not loaded, so the next pull-up asks for it again.
				pageNow--;
				Toast.makeText(getApplicationContext(), msg,
						Toast.LENGTH_LONG).show();
				lineProgressBar.finish();
				refreshView.onRefreshComplete();
			}
		});
		tsak.execute("");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child result with RESULT_OK is handled, whatever the request code.
		switch (resultCode) {

		case RESULT_OK:

			// -1 is the default when no position extra was sent, and then nothing is returned.
			int pos = data.getIntExtra("fromCjItemPostion", -1);
			if (pos != -1) {
				// 选中条目
				for (int i = 0; i < votelist.size(); i++) {

					VoteEntity entity = votelist.get(i);
					if (i == pos) {
						entity.setSelect(true);
					} else {
						entity.setSelect(false);
					}
				}

				adpter.notifyDataSetChanged();
				Intent intent = new Intent();
				// The entity comes from the adapter at the position the details screen echoed
				// back, the same index that was tapped.
				VoteEntity entity = (VoteEntity) adpter.getItem(pos);
				intent.putExtra(SELECT_VOTE_RESLUT, entity);
				setResult(RESULT_OK, intent);
				finish();

			}

			break;

		default:
			break;
		}

	}

}
