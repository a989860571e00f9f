/*
 * Shows a list of connected users, each row with their avatar, nickname, sex icon, the current
 * user's avatar, a colored shared-view count and a follow button. getView binds each
 * ConnectionUser into a recycled row held by a ViewHolder. A tap on the follow button works out
 * the next status and runs ChangedAttendStatusAsyncTask. Its callback hides the button behind a
 * progress bar while loading, then stores the new status and redraws the icon through
 * setActionImg. Taps on the count or its label open SamePointPersonAboutActivity for that user.
 */
package com.quaritra.vote.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.SamePointPersonAboutActivity;
import com.quaritra.vote.asyncTasks.ChangedAttendStatusAsyncTask;
import com.quaritra.vote.entity.ConnectionUser;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.listencer.HeadOnClickLisener;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.T;

import java.util.ArrayList;

public class ConnectionUserAdapter extends BaseAdapter {

	/**
	 * Text colors for the shared-view count, picked by row position: rows 0 to 2 each get their
	 * own entry, and every later row reuses the last one.
	 */
	public final int[] Icolors = { 0xffff6699, 0xff0099cc, 0xffff7449,
			0xff999999 };

	private ArrayList<ConnectionUser> connectionUsers = new ArrayList<ConnectionUser>();

	private Activity activity;
	/**
	 * Selects the icon set that setActionImg draws; only the values 1, 2 and 3 have cases there,
	 * and the click handler's own field of the same name shadows this one.
	 */
	private int type;

	private LayoutInflater inflater;

	public ConnectionUserAdapter(Activity activity, int type,
			ArrayList<ConnectionUser> connectionUser) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.type = type;
		setConnectionUsers(connectionUser);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Never returns null; the list returned is the adapter's own, so changes to it show after
	 * notifyDataSetChanged.
	 */
	public ArrayList<ConnectionUser> getConnectionUsers() {
		if (connectionUsers == null) {
			connectionUsers = new ArrayList<ConnectionUser>();
		}
		return connectionUsers;
	}

	/**
	 * A null argument becomes an empty list so getItem and getCount need no null checks; otherwise
	 * the caller's list is held by reference, not copied.
	 */
	public void setConnectionUsers(ArrayList<ConnectionUser> connectionUsers) {
		if (connectionUsers == null) {
			this.connectionUsers = new ArrayList<ConnectionUser>();
		} else {
			this.connectionUsers = connectionUsers;
		}
	}

	@Override
	public int getCount() {
		return connectionUsers == null ? 0 : connectionUsers.size();
	}

	@Override
	public ConnectionUser getItem(int position) {
		return connectionUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// The first use of a row inflates item_samer and caches its views in a ViewHolder tag, so
		// later recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_samer, null);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.nickName = (TextView) convertView.findViewById(R.id.nickname);
			holder.sex = (ImageView) convertView.findViewById(R.id.sex);
			holder.linkHeadImg = (ImageView) convertView
					.findViewById(R.id.linkHeadImg);
			holder.sameCount = (TextView) convertView
					.findViewById(R.id.sameCount);
			holder.sameText = (TextView) convertView.findViewById(R.id.sameText);
			holder.actionImg = (ImageView) convertView.findViewById(R.id.action_img);
			holder.action_bar = (ProgressBar) convertView.findViewById(R.id.action_bar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Captured as final so the async callback below can toggle this row's progress bar after
		// getView has returned.
		final ProgressBar bar = holder.action_bar;
		final ConnectionUser connectionUser = getItem(position);
		setActionImg(connectionUser.getStatus(), holder.actionImg);
		holder.actionImg.setOnClickListener(new View.OnClickListener() {
			
			int type=0;//事件类型  0、取消关注，1、关注;
			
			@Override
			public void onClick(final View v) {
				// The status flips in pairs: 0 becomes 1 and 1 becomes 0, 2 becomes 3 and 3
				// becomes 2. For any other status, type keeps its value from an earlier click on
				// this row, or 0 on the first click.
				switch (connectionUser.getStatus()) {
				case 0:
					type = 1;
					break;
				case 2:
					type = 3;
					break;
				case 1:
					type = 0;
					break;
				case 3:
					type = 2;
					break;
				}
				ChangedAttendStatusAsyncTask.AttendCallback attendCallback = new ChangedAttendStatusAsyncTask.AttendCallback() {
					
					@Override
					public void success(int status) {
						// Saves the status worked out at click time on the entity and redraws the
						// tapped button with it, then brings the button back in place of the
						// progress bar.
						connectionUser.setStatus(type);
						setActionImg(type, (ImageView) v);
						v.setVisibility(View.VISIBLE);
						bar.setVisibility(View.GONE);
					}
					
					@Override
					public void failed(String msg) {
						T.showShort(activity, msg);
						v.setVisibility(View.VISIBLE);
						bar.setVisibility(View.GONE);
					}

					// Called before the request runs: the button goes INVISIBLE, not GONE, so the
					// row layout keeps its space while the bar shows.
					@Override
					public void perloading() {
						v.setVisibility(View.INVISIBLE);
						bar.setVisibility(View.VISIBLE);
					}
				};
				try {
					// The second argument is 1 when the new status is 1 or 3 and 0 when it is 0 or
					// 2. For example, status 2 gives type 3 and sends 1.
					ChangedAttendStatusAsyncTask asyncTask = new ChangedAttendStatusAsyncTask(
							activity, connectionUser.getUser_id(),
							type == 0 || type == 2 ? 0 : 1, attendCallback);
					asyncTask.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 设置普通头像
		holder.head.setImageResource(R.drawable.head_ref);
		// The placeholder set just above keeps a recycled row from showing the previous user's
		// picture until the loader finishes. Tapping the avatar goes to HeadOnClickLisener with
		// this row's user id.
		holder.head.setOnClickListener(new HeadOnClickLisener(activity,
				connectionUser.getUser_id()));
		// 设置头像
		String imageUrl = StringUtil.getImageUrl(connectionUser.getHeadimage());
		if (!StringUtil.isEmpty(imageUrl)) {
			ImageLoader.getInstance().displayImage(imageUrl, holder.head,
					ImageloaderUtil.getRefHeadOptions());
		}

		// 设置昵称
		holder.nickName.setText(connectionUser.getNickname());

		//设置性别
		int sex = connectionUser.getSex();
		// Only sex 1 gets the girl icon; every other value, 0 included, gets the boy icon.
		holder.sex.setImageResource(sex == 1 ? R.drawable.sex_girl1
				: R.drawable.sex_boy1);

		holder.linkHeadImg.setImageResource(R.drawable.head);
		// The second avatar is always the logged-in user's image from PageState, not the row
		// user's, and it falls back to the head drawable set above when that URL is empty.
		if (!StringUtil.isEmpty(PageState.getInstance().getUserInfo()
				.getUserImageUrlString())) {
			ImageLoader.getInstance().displayImage(
					PageState.getInstance().getUserInfo()
							.getUserImageUrlString(), holder.linkHeadImg,
					ImageloaderUtil.getCircleHeadrOptions());
		}
		holder.sameCount.setText(connectionUser.getSameViewCount() + "个");
		// For example, position 1 uses Icolors[1], while position 7 falls through to Icolors[3].
		if (position < Icolors.length) {
			holder.sameCount.setTextColor(Icolors[position]);
			holder.sameText.setTextColor(Icolors[position]);
		} else {
			holder.sameCount.setTextColor(Icolors[Icolors.length - 1]);
			holder.sameText.setTextColor(Icolors[Icolors.length - 1]);
		}
		holder.sameText = (TextView) convertView.findViewById(R.id.sameText);
		// Built once per bind and shared by both listeners below, so tapping either the count or
		// its label opens the same user's page.
		final Intent intent = new Intent(activity.getApplicationContext(),
				SamePointPersonAboutActivity.class); 
		intent.putExtra("otherUserID", connectionUser.getUser_id());
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		};
		holder.sameCount.setOnClickListener(l);
		holder.sameText.setOnClickListener(l);
		return convertView;
	}
	/**
	 * Types 1 and 2 draw the same icons: statuses 0 and 2 get jgz, and 1 and 3 get ygz. Type 3
	 * differs only for status 3, which gets hxgz. Any other type or status leaves the image as it
	 * was, which on a recycled row is whatever the previous row showed.
	 */
	private void setActionImg (int status, ImageView img) {
		if (type == 1) {
			// 一键关注图标
			switch (status) {
			case 0:
				img.setImageResource(R.drawable.jgz);
				break;
			case 1:
				img.setImageResource(R.drawable.ygz);
				break;
			case 2:
				img.setImageResource(R.drawable.jgz);
				break;
			case 3:
				img.setImageResource(R.drawable.ygz);
				break;
			}
		}else if(type == 2){
			// 已关注图标
			switch (status) {
			case 0:
				img.setImageResource(R.drawable.jgz);
				break;
			case 1:
				img.setImageResource(R.drawable.ygz);
				break;
			case 2:
				img.setImageResource(R.drawable.jgz);
				break;
			case 3:
				img.setImageResource(R.drawable.ygz);
				break;
			}
		}else if(type == 3){
			// 被关注图标
			switch (status) {
			case 0:
				img.setImageResource(R.drawable.jgz);
				break;
			case 1:
				img.setImageResource(R.drawable.ygz);
				break;
			case 2:
				img.setImageResource(R.drawable.jgz);
				break;
			case 3:
				img.setImageResource(R.drawable.hxgz);
				break;
			}
		}
	}
	/**
	 * Caches the row's child views on the row's tag so getView looks them up only once per
	 * inflated row.
	 */
	class ViewHolder {
		ImageView head;
		TextView nickName;
		ImageView sex;
		ImageView linkHeadImg;
		TextView sameCount;
		TextView sameText;
		ImageView actionImg;
		ProgressBar action_bar;
	}
}
