/*
 * Shows the signed-in user's friends as a list grouped by the first pinyin letter of each
 * nickname, and opens a friend's homepage on tap. onCreate wires the list to an empty-view label
 * and a FriendAdapter, then getFriendList starts FriendsListAsyncTask. Its callback runs
 * toSortedMembers, which turns each FriendsInfo into a GroupMemberBean with a sort letter from
 * CharacterParser, sorts them with PinyinComparator and hands the list to the adapter. The adapter
 * shows a letter heading only where a row's letter differs from the row above, so headings appear
 * once per letter only when rows with the same letter sit next to each other.
 */
package com.quaritra.vote.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.asyncTasks.FriendsListAsyncTask;
import com.quaritra.vote.entity.FriendsInfo;
import com.quaritra.vote.entity.FriendsList;
import com.quaritra.vote.entity.GroupMemberBean;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.PinyinComparator;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录：我的好友，按昵称拼音首字母分组排列，点一位好友进入他的主页
 */
public class AdressListActivity extends BaseActivity {
	private ListView listView;
	private TextView nodata;
	private FriendAdapter adapter;
	/**
	 * Shared converter that turns each nickname into pinyin initials, from which the sort letter
	 * is taken.
	 */
	private CharacterParser characterParser = CharacterParser.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adress_list_layout);
		listView = (ListView) findViewById(R.id.listview);
		nodata = (TextView) findViewById(R.id.nodata);
		// nodata takes the list's place whenever the adapter has no rows, both before the result
		// arrives and when the friend list comes back empty.
		listView.setEmptyView(nodata);
		adapter = new FriendAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AdressListActivity.this, OtherHomepageActivity.class);
				// position indexes straight into the adapter's list because this ListView has no
				// header rows.
				intent.putExtra("OtherUserID", adapter.getItem(position).getFriends_id());
				startActivity(intent);
				nextPage();
			}
		});
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				prePage();
			}
		});
		getFriendList();
	}

	/**
	 * 取好友列表；请求失败时任务不回调，列表保持“加载中...”
	 */
	private void getFriendList() {
		FriendsListAsyncTask task = new FriendsListAsyncTask(PageState.getInstance().getUserInfo().getUserId());
		task.setListResultLisener(new FriendsListAsyncTask.FriendsListResultLisener() {
			@Override
			public void result(FriendsList list) {
				List<GroupMemberBean> friends = toSortedMembers(list);
				adapter.setList(friends);
				// The empty-view text changes only once a result has arrived, so an empty list now
				// reads as having no friends rather than as still loading.
				nodata.setText("暂无好友");
			}
		});
		task.execute("");
	}

	/**
	 * 转成带首字母的列表并排序；首字母不是 A-Z 的归到 "#"
	 */
	private List<GroupMemberBean> toSortedMembers(FriendsList list) {
		List<GroupMemberBean> members = new ArrayList<GroupMemberBean>();
		// A null result or a null friend array yields an empty list, which leaves the adapter
		// empty and shows nodata.
		if (list == null || list.getFriend() == null) {
			return members;
		}
		for (FriendsInfo info : list.getFriend()) {
			GroupMemberBean bean = new GroupMemberBean();
			bean.setFriends_id(info.getFriends_id());
			// A null nickname becomes "", so getSelling returns "#" for it and the name row shows
			// blank.
			bean.setName(info.getNikename() == null ? "" : info.getNikename());
			bean.setHeadimage(info.getHeadimage());
			bean.setSex(info.getSex());
			String pinyin = characterParser.getSelling(bean.getName());
			// Only the first character of the initials counts. "Tom" passes through unchanged as
			// "Tom" and gives "T". "7up" gives "7", which fails the [A-Z] test and falls to "#".
			String letter = StringUtil.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
			bean.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
			members.add(bean);
		}
		// Sorting happens after every letter is set, because the adapter's headings depend on rows
		// with equal letters being adjacent.
		Collections.sort(members, new PinyinComparator());
		return members;
	}

	/**
	 * 好友列表：每组第一行带字母标题
	 */
	private static class FriendAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Starts empty, so getCount is 0 and the empty view shows before the first result arrives.
		 * setList swaps in the caller's list object itself.
		 */
		private List<GroupMemberBean> list = new ArrayList<GroupMemberBean>();

		FriendAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		void setList(List<GroupMemberBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public GroupMemberBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_sort_group_member, parent, false);
				// The shared row layout carries a checkbox that this list hides. This is done only
				// on inflate, because a recycled row already has it hidden.
				convertView.findViewById(R.id.checkBox1).setVisibility(View.GONE);
			}
			GroupMemberBean bean = getItem(position);
			TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
			// A row starts a group when it is row 0 or when its letter differs from the row above.
			// For example, letters A, A, B put headings on rows 0 and 2.
			boolean first = position == 0 || !bean.getSortLetters().equals(getItem(position - 1).getSortLetters());
			// Visibility is set on every bind, because a recycled row may have shown a heading for
			// another position.
			catalog.setVisibility(first ? View.VISIBLE : View.GONE);
			catalog.setText(bean.getSortLetters());
			((TextView) convertView.findViewById(R.id.name)).setText(bean.getName());
			ImageView head = (ImageView) convertView.findViewById(R.id.head);
			// Without a head image the default drawable is set explicitly, so a recycled row does
			// not keep another friend's picture.
			if (StringUtil.isEmpty(bean.getHeadimage())) {
				head.setImageResource(R.drawable.head);
			} else {
				ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(bean.getHeadimage()), head,
						ImageloaderUtil.getCircleHeadrOptions());
			}
			return convertView;
		}
	}
}
