/*
 * Lets the user pick a subset of the friends who share their view on a question and return that
 * subset to the calling screen. The question and friend ids from the intent feed an async lookup.
 * Its success callback maps the people to GroupMemberBean rows, tags each row with a sort letter,
 * builds the views, and shows an alphabetic list with a side index and a search box. Tapping rows,
 * or the select-all toggle, adds or removes head thumbnails in a horizontal strip. The strip is
 * tracked in bottomviews by list position, while the adapter's static isSelected map holds each
 * row's checked state. Submitting returns the tagged beans and stores their ids in PageState.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.SortGroupMemberAdapter;
import com.quaritra.vote.activity.view.ClearEditText;
import com.quaritra.vote.activity.view.SideBar;
import com.quaritra.vote.activity.view.SideBar.OnTouchingLetterChangedListener;
import com.quaritra.vote.asyncTasks.AnswerDetailSameViewAsyncTask;
import com.quaritra.vote.entity.FriendsInfo;
import com.quaritra.vote.entity.FriendsList;
import com.quaritra.vote.entity.GroupMemberBean;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.SameViewPeople;
import com.quaritra.vote.entity.SameViewPeopleList;
import com.quaritra.vote.util.PinyinComparator;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SameViewFriendsSelectActivity extends BaseActivity implements
		SectionIndexer {

	private TextView shownumber;
	private LinearLayout contentlayout;

	private SideBar sideBar;
	private TextView dialog;
	private SortGroupMemberAdapter adapter;
	private ClearEditText mClearEditText;

	private LinearLayout titleLayout;
	private TextView title;
	private TextView tvNofriends;
	/**
	 * Full, sorted list of candidates. The counter total and this class's section lookups use it
	 * even while a search filter narrows what the adapter shows.
	 */
	private List<GroupMemberBean> SourceDateList;

	private View searchlayout;
	private View cancleBtn;
	private TextView searchhint;
	private TextView topselectall;

	private HorizontalScrollView scrollView;

	/**
	 * Selected thumbnails, keyed by the adapter position they were picked at (a boxed Integer).
	 * Its size is the selected count, and each thumbnail's head image view carries the chosen bean
	 * as its tag.
	 */
	private Map<Object, View> bottomviews = new HashMap<Object, View>();

	private final int SELECT_ALL = 1;
	private final int DELET_ALL = 2;
	/**
	 * Which action the top toggle performs next. It flips between SELECT_ALL and DELET_ALL on each
	 * press, and the label text is switched to match.
	 */
	private int current_select = SELECT_ALL;
	private String friendsid;
	private String questionid;
	private View submitbtn;
	/**
	 * Sent back as the result code by the submit button.
	 */
	private final int SELECT_FRIENDS_REQUEST_CODE = 100;
	private Handler mHandler = new Handler();
	private ListView sortListView;
	private int lastFirstVisibleItem = -1;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser = CharacterParser.getInstance();

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator = new PinyinComparator();

	/**
	 * The lookup is started before the layout is set. initViews, reached only from the lookup's
	 * success callback, looks up views in this layout, so the layout must be in place before the
	 * callback runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which comes a few lines below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getIntentData();
		getFriendList(questionid, friendsid);
		setContentView(R.layout.activity_add_friends_search);

		cancleBtn = findViewById(R.id.textView24);
		cancleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void getIntentData() {
		questionid = getIntent().getStringExtra("questionid");
		friendsid = getIntent().getStringExtra("friendsid");
	}

	/**
	 * Collects the beans tagged on each thumbnail's head image and, if there are any, saves their
	 * ids joined by commas into the vote model. For example, ids 7 and 12 build "7,12,", which is
	 * trimmed to "7,12". The order follows HashMap iteration, not selection order.
	 */
	private ArrayList<GroupMemberBean> getSelectPeopleResult(
			Map<Object, View> bottomviews) {

		ArrayList<GroupMemberBean> list = new ArrayList<GroupMemberBean>();
		StringBuffer stringBuffer = new StringBuffer();
		for (Iterator<Object> iter = bottomviews.keySet().iterator(); iter.hasNext();) {
			Object key = iter.next();
			ImageView imageview = (ImageView) bottomviews.get(key).findViewById(
					R.id.imageView4);
			GroupMemberBean bean = (GroupMemberBean) imageview.getTag();
			if (bean != null) {
				list.add(bean);
				stringBuffer.append(bean.getFriends_id() + ",");
			}

		}
		String rsult = stringBuffer.toString();
		// This guard keeps substring from running when there is no trailing comma to trim.
		if (!"".equals(rsult)) {
			PageState
					.getInstance()
					.getVoteModel()
					.setFriendsidList(
							rsult.substring(0, rsult.length() - 1));
		}
		return list;
	}

	/**
	 * Builds and runs the lookup for people who share the user's view. The list UI is built only
	 * on success; fail does nothing, which leaves just the bare layout and its cancel button.
	 */
	private void getFriendList(String questionid, String friendsid) {
		AnswerDetailSameViewAsyncTask SameViewAsyncTask = new AnswerDetailSameViewAsyncTask(
				this.getApplicationContext(), questionid + "", friendsid);

		AnswerDetailSameViewAsyncTask.SameViewResultCallBack SameViewResultCallBack = new AnswerDetailSameViewAsyncTask.SameViewResultCallBack() {

			@Override
			public void proExecute() {
			}

			@Override
			public void success(SameViewPeopleList result) {
				// No one was returned, so the user is told and the screen is left.
				if(result==null || result.getPersonList()==null||result.getPersonList().size()==0){
					Toast.makeText(
							getApplicationContext(),
							"亲，没有与您观点相同的好友",
							1000).show();
					finish();
					prePage();
					
				}else{
					FriendsList list = new FriendsList();
					ArrayList<FriendsInfo> friend = new ArrayList<FriendsInfo>();
					
					ArrayList<SameViewPeople> personList = result.getPersonList();
					
					for (SameViewPeople s : personList) {
						// && binds tighter than ||, so a person is skipped when the nickname
						// equals either of these two labels.
						if(!StringUtil.isEmpty(s.getNickname()) && s.getNickname().equals("匿名好友") || "我".equals(s.getNickname())){
							continue;
						}
						FriendsInfo info = new FriendsInfo();
						info.setFriends_id(s.getSameuserid());
						info.setHeadimage(s.getHeadimage());
						info.setNikename(s.getNickname());
						info.setIsopenanswer(s.getIsopenanswer());
						friend.add(info);
					}
					// Everyone may have been skipped above, which ends the screen the same way as
					// an empty result.
					if(friend.size()==0){
						Toast.makeText(
								getApplicationContext(),
								"亲，没有与您观点相同的好友",
								1000).show();
						finish();
						prePage();
					}else{
						list.setFriend(friend);
						// SourceDateList must be set before initViews, which sorts it and hands it
						// to the adapter, and before the counter is refreshed, which reads its
						// size.
						SourceDateList = filledData(list);
						initViews();
						refrushShowSelectNum();
					}
					
				}
			}

			@Override
			public void fail(String msg) {

			}
		};
		SameViewAsyncTask.setResultCallBack(SameViewResultCallBack);

		SameViewAsyncTask.execute("");
	}

	private void initViews() {
		scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		submitbtn = findViewById(R.id.submitbtn);
		submitbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// With nothing selected the intent carries no extra, so the caller gets result
				// code 100 without PeopleSelect.
				if (bottomviews.size() != 0) {
					intent.putExtra(
							"PeopleSelect",
							getSelectPeopleResult(SameViewFriendsSelectActivity.this.bottomviews));
				}
				setResult(SELECT_FRIENDS_REQUEST_CODE, intent);
				finish();
			}
		});

		shownumber = (TextView) findViewById(R.id.show_number);
		contentlayout = (LinearLayout) findViewById(R.id.content_pics);

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		title = (TextView) this.findViewById(R.id.title_layout_catalog);
		tvNofriends = (TextView) this
				.findViewById(R.id.title_layout_no_friends);

		searchlayout = (RelativeLayout) findViewById(R.id.toplayout);
		searchhint = (TextView) findViewById(R.id.textView3);

		// Hides the hint on touch. Returning false lets the edit text still handle the touch
		// itself.
		mClearEditText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				searchhint.setVisibility(View.GONE);

				return false;
			}
		});

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {

				// Jumps the list to the first row under the touched letter. A result of -1 means
				// no row has that letter, and the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setItemsCanFocus(false);
		sortListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		sortListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(getApplication(),
						((GroupMemberBean) adapter.getItem(position)).getName(),
						Toast.LENGTH_SHORT).show();
				Log.i("info------", "" + ((GroupMemberBean)adapter.getItem(position)).getName());
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.checkBox1);
				// Toggles based on the adapter's stored state for this position rather than on the
				// checkbox, then writes the checkbox's new state back to that map.
				if (SortGroupMemberAdapter.isSelected.get(position)) {
					checkBox.setChecked(false);
					deletHeadImageToLayout(contentlayout, position, checkBox);
				} else {
					checkBox.setChecked(true);
					addHeadImageToLayout(contentlayout, position, checkBox);
				}
				SortGroupMemberAdapter.isSelected.put(position,
						checkBox.isChecked());
				refrushShowSelectNum();
			}
		});

		// Sorted before the adapter is created, so the positions stored in bottomviews and
		// isSelected refer to this sorted order while no filter is active.
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortGroupMemberAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);

		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当在搜索框中输入内容时，隐藏首字母栏
				titleLayout.setVisibility(View.GONE);
				// 根据输入框中的值来过滤数据并更新ListView
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		topselectall = (TextView) findViewById(R.id.textView2);
		topselectall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Presses alternate: the first selects every row, the next clears them all.
				if (current_select == SELECT_ALL) {
					selectAllAndInsert(SELECT_ALL, sortListView, bottomviews,
							contentlayout);
					topselectall.setText("全部删除");
					current_select = DELET_ALL;
				} else {
					selectAllAndInsert(DELET_ALL, sortListView, bottomviews,
							contentlayout);
					topselectall.setText("全部选择");
					current_select = SELECT_ALL;
				}

			}
		});

	}

	/**
	 * Dispatches the toggle's mode to addAll or deletAll; any other value does nothing.
	 */
	private void selectAllAndInsert(int modle, ListView listview,
			Map<Object, View> bottomviews, LinearLayout contentlayout) {
		switch (modle) {
		case SELECT_ALL:
			addAll(listview, adapter, bottomviews, contentlayout);
			break;
		case DELET_ALL:
			deletAll(listview, adapter, bottomviews, contentlayout);
			break;

		default:
			break;
		}
	}

	/**
	 * 去除全部选择
	 * 
	 * @param listview
	 * @param adapter
	 * @param bottomviews
	 * @param contentlayout
	 */
	private void deletAll(ListView listview, SortGroupMemberAdapter adapter,
			Map<Object, View> bottomviews, LinearLayout contentlayout) {
		// Unchecks and clears the stored state for every row, then empties the thumbnail map and
		// strip and redraws the list, which leaves the counter at 0/total.
		int count = listview.getCount();
		for (int i = 0; i < count; i++) {
			View view = adapter.getView(i, null, null);
			Log.i("position", ""+i);
			CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.checkBox1);
			checkBox.setChecked(false);
			SortGroupMemberAdapter.isSelected.put(i, false);
		}
		bottomviews.clear();
		contentlayout.removeAllViews();
		adapter.notifyDataSetChanged();
		refrushShowSelectNum();
	}

	/**
	 * 选择全部
	 * 
	 * @param listview
	 * @param adapter
	 * @param bottomviews
	 * @param contentlayout
	 */
	private void addAll(ListView listview, SortGroupMemberAdapter adapter,
			Map<Object, View> bottomviews, LinearLayout contentlayout) {
		// Clearing first keeps rows that were already picked from being added twice, since the
		// loop below adds a thumbnail for every row.
		bottomviews.clear();
		contentlayout.removeAllViews();
		// Covers listview.getCount() rows, which is the count of the adapter currently attached.
		int count = listview.getCount();
		for (int i = 0; i < count; i++) {
			View view = adapter.getView(i, null, null);
			Log.i("position", ""+i);
			CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.checkBox1);
			checkBox.setChecked(true);
			SortGroupMemberAdapter.isSelected.put(i, true);
			addHeadImageToLayout(contentlayout, i, checkBox);
		}
		adapter.notifyDataSetChanged();
		refrushShowSelectNum();
	}

	/**
	 * Shows selected over total. For example, three thumbnails out of ten candidates gives "3/10".
	 */
	private void refrushShowSelectNum() {
		int selectcount = bottomviews.size();
		int sum = SourceDateList.size();
		String showstr = selectcount + "/" + sum;
		shownumber.setText(showstr);
	}

	/**
	 * Inflates one thumbnail for the row at position, loads its head image, tags it with the bean,
	 * and appends it to the strip. Its delete button undoes the selection and unchecks the row
	 * checkbox it was given.
	 */
	private void addHeadImageToLayout(LinearLayout content, final int position,
			final CheckBox checkBox) {
		View child = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.add_votefriends_item, null);
		bottomviews.put(position, child);
		ImageView head = (ImageView) child.findViewById(R.id.imageView4);
		ImageView imageView = (ImageView) child.findViewById(R.id.imageView5);
		ImageLoader imageLoader = ImageLoader.getInstance();
		GroupMemberBean bean = (GroupMemberBean) adapter.getItem(position);
		imageLoader.displayImage(bean.getHeadimage(),
				head);
		head.setTag(bean);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deletHeadImageToLayout(contentlayout, position, checkBox);
				checkBox.setChecked(false);
				SortGroupMemberAdapter.isSelected.put(position,
						checkBox.isChecked());
				SameViewFriendsSelectActivity.this.bottomviews
						.remove(position);
				refrushShowSelectNum();
			}
		});
		content.addView(child);
		// Posted so the scroll runs after the new child has been added, bringing the newest
		// thumbnail into view at the right end.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		});
	}

	/**
	 * Removes the thumbnail stored for position from both the strip and the map, then scrolls the
	 * strip back toward its start.
	 */
	private void deletHeadImageToLayout(LinearLayout content, int position,
			CheckBox checkBox) {
		// 按记录的位置直接删除
		View child = bottomviews.get(position);
		content.removeView(child);
		bottomviews.remove(position);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_BACKWARD);
			}
		});
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 * @return
	 */
	private List<GroupMemberBean> filledData(FriendsList list) {

		// turn2UsefulDate maps friends one-to-one, so this size matches mSortList's size.
		List<GroupMemberBean> mSortList = turn2UsefulDate(list);
		int size = list.getFriend().size();
		for (int i = 0; i < size; i++) {
			GroupMemberBean sortModel = mSortList.get(i);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(sortModel.getName());
			// The sort letter is the upper-cased first letter of the pinyin. For example, a pinyin
			// of "wang" gives "W", and anything outside A–Z, such as a digit, is grouped under
			// "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
		}
		return mSortList;

	}

	/**
	 * 将好友列表转换成自己想要的对象
	 * 
	 * @param list
	 * @return
	 */
	private List<GroupMemberBean> turn2UsefulDate(FriendsList list) {
		// Copies only the id, the nickname as name, the head image and the sex; other FriendsInfo
		// fields are not carried over.
		List<GroupMemberBean> SourceDateList = new ArrayList<GroupMemberBean>();
		ArrayList<FriendsInfo> friend = list.getFriend();
		int size = friend.size();
		for (int i = 0; i < size; i++) {
			FriendsInfo info = friend.get(i);
			GroupMemberBean bean = new GroupMemberBean();
			bean.setFriends_id(info.getFriends_id());
			bean.setName(info.getNikename());
			bean.setHeadimage(info.getHeadimage());
			bean.setSex(info.getSex());
			SourceDateList.add(bean);
		}
		return SourceDateList;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<GroupMemberBean> filterDateList = new ArrayList<GroupMemberBean>();

		// An empty query restores the full list. The sort below then reorders SourceDateList
		// itself, since it is the same object.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
			tvNofriends.setVisibility(View.GONE);
		} else {
			filterDateList.clear();
			for (GroupMemberBean sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A row matches if the query occurs anywhere in the name or begins its pinyin, so
				// "li" matches a name whose pinyin is "liming". Both checks are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);

		// The no-friends label shows only when the filter leaves no rows.
		if (filterDateList.size() == 0) {
			tvNofriends.setVisibility(View.VISIBLE);
		} else {
			tvNofriends.setVisibility(View.GONE);
		}
	}

	/**
	 * No section labels are supplied; the side bar uses the adapter's own position lookup instead.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * The section is the char code of the sort letter, so 'B' gives 66. It is read from
	 * SourceDateList regardless of any filter.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return SourceDateList.get(position).getSortLetters().charAt(0);
	}

	/**
	 * A linear scan that returns the first row whose upper-cased sort letter equals section, or -1
	 * when there is none.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < SourceDateList.size(); i++) {
			String sortStr = SourceDateList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Back leaves the screen without setting a result, unlike the submit button.
	 */
	@Override
	public void onKeyBack() {
		finish();
		prePage();
	}

}
