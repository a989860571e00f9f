/*
 * Shows a paged list of people that SameViewAsyncTask returns for a user, a question and an answer
 * author, and lets the viewer follow them. onCreate reads the three IDs from the Intent, builds
 * the views, then requests page 1. A single callback object is shared by every later request, so
 * pageNow, showType and the adapter's list are the state that carries over from one request to the
 * next. Pulling the footer asks for the next page, and the "more" dialog switches between all
 * people and friends only by resetting pageNow to 1 and starting a new task. Each row can start
 * its own task that changes the follow relation and updates its icon in place.
 */
package com.quaritra.vote.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.DialogUtil;
import com.quaritra.vote.activity.view.PullToRefreshView;
import com.quaritra.vote.asyncTasks.ChangedAttendStatusAsyncTask;
import com.quaritra.vote.asyncTasks.SameViewAsyncTask;
import com.quaritra.vote.entity.BaseUser;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.SameViewPerson;
import com.quaritra.vote.listencer.HeadOnClickLisener;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.T;

import java.util.ArrayList;

public class SameViewActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private static final int SHOW_ALL = 0,SHOW_FRIEND=1;
	/**
	 * Static, so the chosen filter outlives this activity instance and is reused the next time the
	 * screen opens in the same process.
	 */
	private static int showType = SHOW_ALL;
	private SameViewAdapter adapter;
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private View back, more,none_layout;
	private String userID, questionID;
	private int otherUserid;
	private View loading;
	/**
	 * Next page to request; it advances only after a first-page load or a later page that returned
	 * rows.
	 */
	private int pageNow = 1;
	private SameViewAsyncTask asyncTask;
	private SameViewAsyncTask.SameViewCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sameview);
		Intent intent = getIntent();
		userID = intent.getStringExtra("userID");
		questionID = intent.getStringExtra("questionID");
		// Stays -1 when the caller did not supply the answer author.
		otherUserid = intent.getIntExtra("answerUserID", -1);
		setupView();
		callback = new SameViewAsyncTask.SameViewCallback() {
			@Override
			public void failed(String msg) {
				T.showLong(SameViewActivity.this, msg);
				mPullToRefreshView.onFooterRefreshComplete();
				// On failure the rows already loaded stay visible, and the empty layout appears
				// only when nothing has been loaded yet.
				if(adapter==null||adapter.getSamers()==null||adapter.getSamers().size()==0){
					none_layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void success(ArrayList<SameViewPerson> samers) {
				mPullToRefreshView.onFooterRefreshComplete();
				if (adapter == null) {
					adapter = new SameViewAdapter();
				}
				// Page 1 replaces the whole list, which is also how a filter switch clears the old
				// rows. Example: the first load sets the list and pageNow becomes 2; a footer pull
				// then asks for page 2; if page 2 is empty, pageNow stays 2 and the next pull asks
				// for page 2 again.
				if (pageNow == 1) {
					adapter.setBaseUser(samers);
					pageNow++;
					adapter.notifyDataSetChanged();
				} else {
					if (samers == null || samers.size() == 0) {
						T.showShort(SameViewActivity.this, "没有更多内容了");
					} else {
						pageNow++;
						adapter.getSamers().addAll(samers);
						adapter.notifyDataSetChanged();
					}
				}
				// The empty layout follows the final list size, so a page-1 result with no rows
				// shows it.
				if(adapter==null||adapter.getSamers()==null||adapter.getSamers().size()==0){
					none_layout.setVisibility(View.VISIBLE);
				}else{
					none_layout.setVisibility(View.GONE);
				}
			}

			@Override
			public void perloading() {
				none_layout.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
			}
		};
		// The page number and filter are passed by value, so each task keeps the values it was
		// built with even if pageNow or showType change while it runs.
		asyncTask = new SameViewAsyncTask(this, userID, questionID,
				otherUserid, callback, loading, pageNow, showType);
		asyncTask.execute();
	}

	private void setupView() {
		none_layout = findViewById(R.id.none_layout);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		// Header pulls are turned off; onHeaderRefresh only closes the header.
		mPullToRefreshView.setHeaderFresh(false);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		adapter = new SameViewAdapter();
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		back = findViewById(R.id.back_layout);
		more = findViewById(R.id.more_layout);
		loading = findViewById(R.id.loading);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil dialogUtil = new DialogUtil(SameViewActivity.this);
				final Dialog dialog = dialogUtil.makeMoreDialog();
				TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
				TextView tv2 = (TextView) dialog.findViewById(R.id.tv2);
				TextView tvCancel = (TextView) dialog.findViewById(R.id.cancel);
				ImageView selectImg1=(ImageView) dialog.findViewById(R.id.selectImg1);
				ImageView selectImg2=(ImageView) dialog.findViewById(R.id.selectImg2);
				// The check mark shows which filter is active when the dialog opens.
				if(showType==SHOW_ALL){
					selectImg1.setVisibility(View.VISIBLE);
					selectImg2.setVisibility(View.GONE);
				}else{
					selectImg1.setVisibility(View.GONE);
					selectImg2.setVisibility(View.VISIBLE);
				}
				tv1.setText("全部");
				tv2.setText("仅看好友");
				tvCancel.setText("取消");
				tv1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Choosing the filter that is already active does nothing and leaves the
						// dialog open.
						if (showType != SHOW_ALL) {
							dialog.dismiss();
							pageNow = 1;
							showType = SHOW_ALL;
							// cancel(false) does not interrupt a background thread that is already
							// running; pageNow was reset to 1 first, so the new task's result
							// replaces the list.
							asyncTask.cancel(false);
							asyncTask = new SameViewAsyncTask(SameViewActivity.this, userID,
									questionID, otherUserid, callback, loading,
									pageNow, showType);
							asyncTask.execute();
						}
					}
				});
				tv2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same sequence as the "all" option, but it switches to the friends-only
						// filter.
						if(showType!=SHOW_FRIEND){
							dialog.dismiss();
							showType = SHOW_FRIEND;
							pageNow = 1;
							asyncTask.cancel(false);
							asyncTask = new SameViewAsyncTask(SameViewActivity.this, userID,
									questionID, otherUserid, callback, loading,
									pageNow, showType);
							asyncTask.execute();
					}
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
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class SameViewAdapter extends BaseAdapter {

		/**
		 * Text colours by row: positions 0 to 3 each get their own entry, and position 4 and
		 * beyond reuse the last one. For example, position 2 gets 0xffff7449 and position 7 gets
		 * 0xff999999.
		 */
		public final int[] Icolors = new int[] { 0xffff6699, 0xff0099cc,
				0xffff7449, 0xff999999 };
		private ArrayList<SameViewPerson> samers = new ArrayList<SameViewPerson>();

		public ArrayList<SameViewPerson> getSamers() {
			return samers;
		}

		@Override
		public int getCount() {
			return samers.size();
		}

		/**
		 * A null list becomes an empty one so getCount never sees null. The adapter keeps the
		 * given list itself, so later pages are appended to that same list.
		 */
		public void setBaseUser(ArrayList<SameViewPerson> samers) {
			if (samers != null) {
				this.samers = samers;
			} else {
				this.samers = new ArrayList<SameViewPerson>();
			}

		}

		@Override
		public BaseUser getItem(int position) {
			return samers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView action_img;
			ImageView head;
			TextView nickName;
			ImageView sex;
			ImageView linkHeadImg;
			TextView sameCount;
			TextView sameText;
			View progress;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only once, and its child views are cached in the tag so recycled
			// rows skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_samer, null);
				holder.action_img = (ImageView) convertView
						.findViewById(R.id.action_img);
				holder.progress = convertView.findViewById(R.id.action_bar);
				holder.head = (ImageView) convertView.findViewById(R.id.head);
				holder.nickName = (TextView) convertView
						.findViewById(R.id.nickname);
				holder.sex = (ImageView) convertView.findViewById(R.id.sex);
				holder.linkHeadImg = (ImageView) convertView
						.findViewById(R.id.linkHeadImg);
				holder.sameCount = (TextView) convertView
						.findViewById(R.id.sameCount);
				holder.sameText = (TextView) convertView
						.findViewById(R.id.sameText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SameViewPerson samer = samers.get(position);
			// The placeholder is set before the async load so a recycled row does not show the
			// previous person's picture while the new one loads.
			holder.head.setImageResource(R.drawable.head);
			ImageLoader.getInstance().displayImage(
					StringUtil.getImageUrl(samer.getUserImageUrlString()),
					holder.head, ImageloaderUtil.getRefHeadOptions());
			holder.head.setOnClickListener(new HeadOnClickLisener(
					SameViewActivity.this, samer.getUserId()));
			holder.nickName.setText(samer.getUserName());
			holder.sex.setImageResource(samer.getSex() == 1 ? R.drawable.sex_girl1
					: R.drawable.sex_boy1);
			holder.linkHeadImg.setImageResource(R.drawable.head);
			// Every row shows the same second picture, taken from the user info held by PageState
			// and not from the listed person.
			ImageLoader.getInstance().displayImage(
					PageState.getInstance().getUserInfo()
							.getUserImageUrlString(), holder.linkHeadImg,
					ImageloaderUtil.getCircleHeadrOptions());
			holder.sameCount.setText(samer.getSameViewCount() + "个");
			if (position < Icolors.length) {
				holder.sameCount.setTextColor( Icolors[position]);
				holder.sameText .setTextColor( Icolors[position]);
			} else {
				holder.sameCount
						.setTextColor(Icolors[Icolors.length - 1]);
				holder.sameText
				.setTextColor(Icolors[Icolors.length - 1]);
			}
			// Tapping either the count or its label opens the detail screen for this row's user.
			final String otherUserID = samer.getUserId();
			holder.sameCount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SameViewActivity.this,
							SamePointPersonAboutActivity.class);
					intent.putExtra("otherUserID", otherUserID);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			});
			holder.sameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SameViewActivity.this,
							SamePointPersonAboutActivity.class);
					intent.putExtra("otherUserID", otherUserID);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			});
			holder.sameText = (TextView) convertView
					.findViewById(R.id.sameText);

			if (samer.getFriendStatus() == 1) {
				holder.action_img.setImageResource(R.drawable.jgz);
			} else if (samer.getFriendStatus() == 2) {
				holder.action_img.setImageResource(R.drawable.ygz);
			} else if (samer.getFriendStatus() == 3) {
				holder.action_img.setImageResource(R.drawable.hxgz);
			}
			final ImageView action_img = holder.action_img;
			final View action_bar = holder.progress;
			// A recycled row may have been left with its progress indicator showing from an
			// earlier follow request, so it is hidden on every bind.
			action_bar.setVisibility(View.GONE);
			switch (samer.getFriendStatus()) {
			case 1:
				action_img.setImageResource(R.drawable.jgz);
				break;
			case 2:
				action_img.setImageResource(R.drawable.ygz);
				break;
			case 3:
				action_img.setImageResource(R.drawable.hxgz);
				break;
			default:
				break;
			}
			holder.action_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// On success the new status is also written to the SameViewPerson, so the
					// right icon comes back when the row is bound again. The callback changes the
					// views that belonged to this row at the time of the click.
					ChangedAttendStatusAsyncTask.AttendCallback callback = new ChangedAttendStatusAsyncTask.AttendCallback() {
						@Override
						public void success(int changedStatus) {

							samer.setFriendStatus(changedStatus);
							action_img.setVisibility(View.VISIBLE);
							action_bar.setVisibility(View.INVISIBLE);
							switch (changedStatus) {
							case 1:
								action_img.setImageResource(R.drawable.jgz);
								break;
							case 2:
								action_img
										.setImageResource(R.drawable.ygz);
								break;
							case 3:
								action_img
										.setImageResource(R.drawable.hxgz);
								break;
							default:
								break;
							}
						}

						@Override
						public void perloading() {
							action_img.setVisibility(View.INVISIBLE);
							action_bar.setVisibility(View.VISIBLE);
						}

						@Override
						public void failed(String msg) {
							action_img.setVisibility(View.VISIBLE);
							action_bar.setVisibility(View.INVISIBLE);
						}
					};
					try {
						// The second argument is 1 when the current status is 1 and 0 for every
						// other status.
						ChangedAttendStatusAsyncTask changeRelationTask = new ChangedAttendStatusAsyncTask(
								SameViewActivity.this, samer.getUserId(), samer
										.getFriendStatus() == 1 ? 1
										: 0, callback);
						changeRelationTask.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Every exit, including the back layout, calls finish, so all of them play the reverse
		// slide animation.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Requests the page pageNow points to, which the success callback has already advanced
		// past the last loaded page.
		asyncTask = new SameViewAsyncTask(this, userID, questionID,
				otherUserid, callback, loading, pageNow, showType);
		asyncTask.execute();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Header refresh is turned off in setupView, so this only closes the header right away.
		mPullToRefreshView.onHeaderRefreshComplete();
	}
}
