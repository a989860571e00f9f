/*
 * Lists users linked to the signed-in user (followed, followers, or mutual), chosen by the id of
 * the button that started the activity. onCreate maps that id to type 1, 2 or 3, titles the
 * screen, and loads the first page through ConnectionUserAsyncTask with the signed-in user's id
 * from PageState; pulling the footer requests the next page with the same callback. The callback
 * appends each non-empty page to ConnectionUserAdapter and only then advances pageNow, so a failed
 * or empty page is asked for again on the next pull. A header pull loads nothing.
 */
package com.quaritra.vote.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.ConnectionUserAdapter;
import com.quaritra.vote.activity.view.PullToRefreshView;
import com.quaritra.vote.asyncTasks.ConnectionUserAsyncTask;
import com.quaritra.vote.entity.BaseUser;
import com.quaritra.vote.entity.ConnectionUser;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.SameViewPerson;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.usu.T;

import java.util.ArrayList;

/**
 * 关注界面，加载我关注的人或者我的粉丝
 * 
 */
public class ConnectionActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener
{
	private int type;
	private PullToRefreshView pullToRefreshView;
	private ListView listView;
	private View back;
	private View more, loading;
	private TextView activityTitle;
	private ConnectionUserAsyncTask.ConnectionUserCallback callback;
	private ConnectionUserAdapter adapter;

	private String userID;

	private int buttonId;
	/**
	 * 1-based; it names the next page to request because it only grows after a non-empty page is
	 * appended.
	 */
	private int pageNow = 1;// 当前页数

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sameview);
		type = getType();
		// Created before setupView, which attaches it to the list, with null as its third
		// argument; pages are later appended to its getConnectionUsers list.
		adapter = new ConnectionUserAdapter(this, type, null);
		setupView(type);
		callback = new ConnectionUserAsyncTask.ConnectionUserCallback()
		{
			@Override
			public void success(ArrayList<ConnectionUser> connectionUsers)
			{
				// Null and empty are told apart: null reports a load failure, empty reports that
				// all data is loaded; in both cases pageNow stays unchanged.
				if (connectionUsers == null || connectionUsers.size() == 0)
				{
					if (connectionUsers == null)
					{
						T.showShort(ConnectionActivity.this, "数据加载失败");
					}
					else if (connectionUsers.size() == 0)
					{
						T.showShort(ConnectionActivity.this, "数据加载完了");
					}
				}
				else
				{
					adapter.getConnectionUsers().addAll(connectionUsers);
					adapter.notifyDataSetChanged();
					pageNow++;
				}
				// The footer refresh is ended after every success, even when nothing was appended.
				if (pullToRefreshView != null)
				{
					pullToRefreshView.onFooterRefreshComplete();
				}
			}

			@Override
			public void failed(String msg)
			{
			}
		};
		// Must follow setupView because loading is assigned there.
		ConnectionUserAsyncTask asyncTask = new ConnectionUserAsyncTask(this,
				PageState.getInstance().getUserInfo().getUserId(), type,
				callback, loading, pageNow);
		asyncTask.execute();

	}

	/**
	 * 根据buttonId载入不同的界面
	 */
	private int getType()
	{
		// A missing or unmatched buttonId leaves type 0, which sets no title in setupView.
		buttonId = getIntent().getIntExtra("buttonId", 0);
		int type = 0;
		switch (Integer.valueOf(buttonId))
		{
			case R.id.attend_layout:
				type = 1;
				break;
			case R.id.funs_layout:
				type = 2;
				break;
			case R.id.each_other_layout:
				type = 3;
				break;
		}
		return type;
	}

	private void setupView(int type)
	{
		activityTitle = (TextView) findViewById(R.id.title);
		switch (type)
		{
			case 1:
				activityTitle.setText("我关注的人");
				break;
			case 2:
				activityTitle.setText("我的粉丝");
				break;
			case 3:
				activityTitle.setText("互相关注的人");
				break;
		}
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pullToRefreshView.setHeaderFresh(false);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);

		back = findViewById(R.id.back_layout);
		// The title bar's finish view is stored as more and hidden.
		more = findViewById(R.id.finish);
		more.setVisibility(View.GONE);
		// The shared title bar's time-scope word belongs to the same-view list.
		findViewById(R.id.more_layout).setVisibility(View.GONE);
		loading = findViewById(R.id.loading);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ConnectionActivity.this.finish();
			}
		});

	}

	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		// A header pull only ends the refresh state; no data is reloaded.
		pullToRefreshView.onHeaderRefreshComplete();

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{

		// Requests page pageNow, which the callback advances on a non-empty result.
		ConnectionUserAsyncTask asyncTask = new ConnectionUserAsyncTask(this,
				PageState.getInstance().getUserInfo().getUserId(), type,
				callback, loading, pageNow);
		asyncTask.execute();

	}

	/**
	 * Adapter over SameViewPerson rows with view-holder reuse; setBaseUser replaces the list and
	 * turns null into an empty list, so getCount never sees null.
	 */
	class SameViewAdapter extends BaseAdapter
	{
		private ArrayList<SameViewPerson> samers = new ArrayList<SameViewPerson>();

		@Override
		public int getCount()
		{
			return samers.size();
		}

		public void setBaseUser(ArrayList<SameViewPerson> samers)
		{
			if (samers != null)
			{
				this.samers = samers;
			}
			else
			{
				this.samers = new ArrayList<SameViewPerson>();
			}
		}

		@Override
		public BaseUser getItem(int position)
		{
			return samers.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Count colors by row: positions 0 to 3 use their own entry and every later row uses the
		 * last one.
		 */
		public final int[] Icolors =
		{ 0xffff6699, 0xff0099cc, 0xffff7449, 0xff999999 };

		class ViewHolder
		{
			ImageView head;
			TextView nickName;
			ImageView sex;
			ImageView linkHeadImg;
			TextView sameCount;
			TextView sameText;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_samer,
						null);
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
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			SameViewPerson samer = samers.get(position);
			// The placeholder is set before the image load so a reused row does not keep the
			// previous user's picture.
			holder.head.setImageResource(R.drawable.head);
			/**
			 * 用于下载图片
			 */
			ImageLoader.getInstance().displayImage(
					samer.getUserImageUrlString(),
					holder.head,
					ImageloaderUtil.getRefHeadOptions());
			holder.nickName.setText(samer.getUserName());
			holder.sex
					.setImageResource(samer.getSex() == 1 ? R.drawable.sex_girl1
							: R.drawable.sex_boy1);
			holder.linkHeadImg.setImageResource(R.drawable.head);
			// Each row's second image is the signed-in user's picture from PageState, the same on
			// every row.
			ImageLoader.getInstance().displayImage(
					PageState.getInstance().getUserInfo()
							.getUserImageUrlString(),
					holder.linkHeadImg,
					ImageloaderUtil.getCircleHeadrOptions());

			holder.sameCount.setText(samer.getSameViewCount() + "个");
			// For example position 2 uses Icolors[2], while position 7 falls back to Icolors[3].
			if (position < Icolors.length)
			{
				holder.sameCount.setTextColor(Icolors[position]);
				holder.sameText.setTextColor(Icolors[position]);
			}
			else
			{
				holder.sameCount.setTextColor(Icolors[Icolors.length - 1]);
				holder.sameText.setTextColor(Icolors[Icolors.length - 1]);
			}

			holder.sameText = (TextView) convertView
					.findViewById(R.id.sameText);
			return convertView;
		}
	}
}
