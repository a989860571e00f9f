/*
 * Lets the user pick friends and share a question or a viewpoint with them. onCreate reads the
 * intent extras and starts FriendsListAsyncTask. Once friends arrive they become GroupMemberBean
 * items with a sort letter, are sorted and shown with a side bar index, a pinned section header
 * and a search filter. Tapping a row, select-all or a head's remove button updates the adapter's
 * static isSelected map and the bottom strip of head images; both are keyed by the friend's index
 * in SourceDateList, so that list's order must stay fixed after setup. Submit joins the strip's
 * friend ids and runs the question or viewpoint share task.
 */
package com.quaritra.vote.activity;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.AbsListView;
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
import com.quaritra.vote.activity.view.SideBar;
import com.quaritra.vote.asyncTasks.FriendsListAsyncTask;
import com.quaritra.vote.asyncTasks.FriendsListAsyncTask.FriendsListResultLisener;
import com.quaritra.vote.asyncTasks.ShareToFriendsAsycTask;
import com.quaritra.vote.asyncTasks.ShareVPToFriendsAsycTask;
import com.quaritra.vote.entity.FriendsInfo;
import com.quaritra.vote.entity.FriendsList;
import com.quaritra.vote.entity.GroupMemberBean;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.PinyinComparator;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShareFriendActivity extends BaseActivity implements SectionIndexer {
	private ListView sortListView; //所有用户的列表
	private List<GroupMemberBean> SourceDateList; //用户的数据
	private SideBar sideBar;
	private TextView dialog; //弹出框。
	private SortGroupMemberAdapter adapter;
	private com.quaritra.vote.activity.view.ClearEditText mClearEditText;
	private HorizontalScrollView scrollView; //选中的人头像列表
	private LinearLayout contentlayout; //列表放置层
	private String userid;
	/**
	 * Head-image views in the bottom strip, keyed by the friend's Integer index in SourceDateList;
	 * its size is the selected count that refrushShowSelectNum shows, and the tags of its views
	 * give the friends sent on submit.
	 */
	private Map<Object, View> bottomviews = new HashMap<Object, View>();
	final private int SELECT_ALL = 1;
	final private int DELET_ALL = 2;
	/**
	 * Flips between SELECT_ALL and DELET_ALL on each tap of the top label, so it always holds the
	 * action the next tap performs.
	 */
	private int current_select = 1; // 1 代表选择，2 ，代表删除
	private TextView shownumber; //显示已经选择和总共的状态
	final private int SELECT_FRIENDS_REQUEST_CODE = 100;
	private Handler mHandler = new Handler();
	private String questionDisplayUserid;
	private String questionID;
	private View cancleBtn;
	private boolean fromPointView = false;
	private String pointID;
	/**
	 * Intent extra key; when the boolean is true the viewpoint share task is used instead of the
	 * question share task.
	 */
	final private String IS_FROM_PIONTVIEW = "fromViewPoiont";
	private TextView searchhint;
	private View searchlayout;
	private TextView title;
	private LinearLayout titleLayout;
	private TextView tvNofriends;
	/**
	 * Starts at -1, which no firstVisibleItem can equal, so the first onScroll call always sets
	 * the pinned header's text.
	 */
	private int lastFirstVisibleItem = -1;
	private TextView topselectall;
	private View submitbtn;
	private View loadingview;
	private final String POINTID = "pointID";
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser = CharacterParser.getInstance();
	
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator = new PinyinComparator();
	
	private final String ID = "QESTION_ID";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature can only be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_to_friends_layout);
		// Runs after setContentView because getIntentData looks up the cancel button; the rest of
		// the views are wired only in initViews, once the friend list has arrived.
		getIntentData();
		getFriendList();
	}
	
	private void getIntentData() {
		questionID =  getIntent().getStringExtra(ID);
		cancleBtn = findViewById(R.id.textView24);
		cancleBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// Defaults to false, so without the extra the question share is used.
		fromPointView = getIntent().getBooleanExtra(IS_FROM_PIONTVIEW, false);
		pointID = getIntent().getStringExtra(POINTID);
	}
	
	/**
	 * Collects the friends whose head images are in the bottom strip and stores their ids in the
	 * vote model, joined by "#wyfgf#". For ids "a" and "b" the buffer is "a#wyfgf#b#wyfgf#", and
	 * the trailing separator is cut to give "a#wyfgf#b". With no id the model gets "".
	 */
	private ArrayList<GroupMemberBean> getSelectPeopleResult(Map<Object, View> bottomviews) {
		ArrayList<GroupMemberBean> list = new ArrayList<GroupMemberBean>();
		StringBuffer stringBuffer = new StringBuffer();
		for(Iterator<Object> iter = bottomviews.keySet().iterator(); iter.hasNext();) {
			Object key = iter.next();
			View view = bottomviews.get(key);
			GroupMemberBean bean = (GroupMemberBean) view.findViewById(R.id.imageView4).getTag();
			if(bean != null) {
				list.add(bean);
				stringBuffer.append(bean.getFriends_id() + "#wyfgf#");
			}
		}
		String rsult = stringBuffer.toString();
		// 去掉末尾的分隔符; with nobody chosen the list is emptied, so an earlier share's friends are not sent again
		PageState.getInstance().getVoteModel().setFriendsidList("".equals(rsult) ? "" : rsult.substring(0, rsult.length() - "#wyfgf#".length()));
		return list;
	}
	private void getFriendList() {
		// The friend list is requested for the logged-in user whose id is held in PageState.
		FriendsListAsyncTask friendsListAsyncTask = new FriendsListAsyncTask(PageState.getInstance().getUserInfo().getUserId());
		friendsListAsyncTask.setListResultLisener(new FriendsListResultLisener() {
			
			@Override
			public void result(FriendsList list) {
				// A null list, a null friend array or zero friends all end the screen with a
				// toast, so initViews never runs without data.
				if(list == null || list.getFriend() == null || list.getFriend().size() == 0) {
					Toast.makeText(getApplicationContext(), "亲，您还没有好友", 1000).show();
					finish();
				} else {
					// SourceDateList must be filled before initViews, which sorts it and builds
					// the adapter on it; refrushShowSelectNum must follow initViews, which finds
					// the shownumber view it writes to.
					SourceDateList = filledData(list);
					initViews();
					refrushShowSelectNum();
				}
			}
		});
		friendsListAsyncTask.execute("");
	}

	@SuppressLint("ClickableViewAccessibility") private void initViews() {
		loadingview = findViewById(R.id.setup_layout);
		scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		submitbtn = findViewById(R.id.submitbtn);
		submitbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Called for its side effect: it writes the joined ids into the vote model, which
				// the next line reads back.
				getSelectPeopleResult(bottomviews);
				questionDisplayUserid = PageState.getInstance().getVoteModel().getFriendsidList();
				// An empty selection yields "" and stops here, as does a missing question id; the
				// check comes before the branch, so it applies to the viewpoint share as well.
				if (StringUtil.isEmpty(questionDisplayUserid) || StringUtil.isEmpty(questionID)) {
					Toast.makeText(getApplicationContext(), "参数不能为空", 1000).show();
					return;
				}
				if (!fromPointView) {
					ShareToFriendsAsycTask asycTask = new ShareToFriendsAsycTask(questionID, questionDisplayUserid);
					// preDone shows the loading overlay, and success and fail both hide it; on
					// success a "fristpagefrash" broadcast is sent before the screen finishes, so
					// receivers of that action can refresh.
					ShareToFriendsAsycTask.CallBack callBack = new ShareToFriendsAsycTask.CallBack() {
						
						@Override
						public void success() {
							loadingview.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "分享到好友成功", 1000).show();
							Intent myIntent = new Intent();
							myIntent.setAction("fristpagefrash");
							sendBroadcast(myIntent);
							finish();
						}
						
						@Override
						public void preDone() {
							loadingview.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void fail(String msg) {
							loadingview.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), msg, 1000).show();
						}
					};
					asycTask.setCallBack(callBack);
					asycTask.execute("");
				} else {
					// Same callback flow as the question share, but the viewpoint is identified by
					// pointID.
					ShareVPToFriendsAsycTask asycTask = new ShareVPToFriendsAsycTask(pointID, questionDisplayUserid);
					asycTask.setCallBack(new ShareVPToFriendsAsycTask.CallBack() {
						
						@Override
						public void success() {
							loadingview.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "分享到好友成功", 1000).show();
							Intent myIntent = new Intent();
							myIntent.setAction("fristpagefrash");
							sendBroadcast(myIntent);
							finish();
						}
						
						@Override
						public void preDone() {
							loadingview.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void fail(String msg) {
							loadingview.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), msg, 1000).show();
						}
					});
					asycTask.execute("");
				}
			}
		});
		shownumber = (TextView) findViewById(R.id.show_number);
		contentlayout = (LinearLayout) findViewById(R.id.content_pics);
		mClearEditText = (com.quaritra.vote.activity.view.ClearEditText) findViewById(R.id.filter_edit);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		title = (TextView) findViewById(R.id.title_layout_catalog);
		tvNofriends = (TextView) findViewById(R.id.title_layout_no_friends);
		searchlayout = (RelativeLayout) findViewById(R.id.toplayout);
		searchhint = (TextView) findViewById(R.id.textView3);
		// Touching the search box hides the hint; returning false lets the edit text still handle
		// the touch itself.
		mClearEditText.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				searchhint.setVisibility(View.GONE);
				return false;
			}
		});
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no friend has that letter, so the list is left where it is.
				if(position != -1){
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
					int row, long id) {
				// The row is a position in the shown (maybe filtered) list; the selection is kept by
				// the friend's position in SourceDateList.
				final int position = SourceDateList.indexOf(adapter.getItem(row));
				Log.i("info------", "" + ((GroupMemberBean)adapter.getItem(row)).getName());
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
				// Selection state lives in the adapter's isSelected map keyed by that position, and
				// a click toggles it.
				if(SortGroupMemberAdapter.isSelected.get(position)) {
					checkBox.setChecked(false);
					deletHeadImageToLayout(contentlayout, position, checkBox);
				} else {
					checkBox.setChecked(true);
					addHeadImageToLayout(contentlayout, position, checkBox);
				}
				// The map is written after the branch from the checkbox's new state, keeping
				// isSelected, the checkbox and the strip in step.
				SortGroupMemberAdapter.isSelected.put(position, checkBox.isChecked());
				refrushShowSelectNum();
			}
		});
		
		// Sorted once, before the adapter is built; the indices used as keys in isSelected and
		// bottomviews depend on this order.
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortGroupMemberAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Sections are sort-letter character codes: if rows 4 and 5 hold 'A' and 'B',
				// section is 65, nextSection is 66, and nextSecPosition is the first row with 'B',
				// here 5.
				int section = getSectionForPosition(firstVisibleItem);
				int nextSection = getSectionForPosition(firstVisibleItem + 1);
				int nextSecPosition = getPositionForSection(+nextSection);
				// The header text is only reset when the first visible row changes, and the reset
				// also clears any push offset.
				if (firstVisibleItem != lastFirstVisibleItem) {
					MarginLayoutParams params = (MarginLayoutParams) titleLayout
							.getLayoutParams();
					params.topMargin = 0;
					titleLayout.setLayoutParams(params);
					title.setText(SourceDateList.get(
							getPositionForSection(section)).getSortLetters());
				}
				// When the next row starts a new section, the header is pushed up by how far the
				// first row's bottom lies above the header's height: height 40 and bottom 25 give
				// a topMargin of -15.
				if (nextSecPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						MarginLayoutParams params = (MarginLayoutParams) titleLayout
								.getLayoutParams();
						if (bottom < titleHeight) {
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(params);
						} else {
							// setLayoutParams is only called when the margin is not already 0.
							if (params.topMargin != 0) {
								params.topMargin = 0;
								titleLayout.setLayoutParams(params);
							}
						}
					}
				}
				lastFirstVisibleItem = firstVisibleItem;
			}
		});
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any text change, including clearing the box, hides the pinned header.
				titleLayout.setVisibility(View.GONE);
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
			public void onClick(View v) {
				// The label text and current_select flip together, so the next tap undoes this
				// one.
				if(current_select == SELECT_ALL) {
					selectAllAndInsert(SELECT_ALL, sortListView, bottomviews, contentlayout);
					topselectall.setText("全部删除");
					current_select = DELET_ALL;
				} else {
					selectAllAndInsert(DELET_ALL, sortListView, bottomviews,contentlayout);
					topselectall.setText("全部选择");
					current_select = SELECT_ALL;
				}
			}
		});
	}
	
	/**
	 * Any modle other than SELECT_ALL or DELET_ALL does nothing.
	 */
	private void selectAllAndInsert(int modle, ListView listview, Map<Object, View> bottomviews, LinearLayout contentlayout) {
		switch(modle) {
		case SELECT_ALL:
			addAll(listview, adapter, bottomviews, contentlayout);
			break;
		case DELET_ALL :
			deletAll(listview, adapter, bottomviews, contentlayout);
			break;
		}
	}
	
	private void deletAll(ListView listview, SortGroupMemberAdapter adapter, Map<Object, View> bottomviews, LinearLayout contentlayout) {
		// getCount covers only the rows the adapter shows, so during a search only the matching
		// friends are walked here; the loop over bottomviews below then clears every selected
		// friend.
		int count = listview.getCount();
		for(int i = 0;i < count;i++) {
			View view = adapter.getView(i, null, null);
			Log.i("position", ""+i);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
			checkBox.setChecked(false);
			// Each row's item is mapped back to its index in SourceDateList, the key isSelected
			// uses.
			SortGroupMemberAdapter.isSelected.put(SourceDateList.indexOf(adapter.getItem(i)), false);
		}
		// Also clears friends selected outside the current filter, since bottomviews holds every
		// selected friend.
		for (Object key : bottomviews.keySet()) {
			SortGroupMemberAdapter.isSelected.put((Integer) key, false);
		}
		bottomviews.clear();
		contentlayout.removeAllViews();
		adapter.notifyDataSetChanged();
		refrushShowSelectNum();
	}
	
	private void addAll(ListView listview, SortGroupMemberAdapter adapter, Map<Object, View> bottomviews, LinearLayout contentlayout) {
		// Friends already in the strip are skipped; otherwise their head images would be added to
		// the layout a second time.
		int count = listview.getCount();
		for(int i = 0;i < count;i++) {
			View view = adapter.getView(i, null, null);
			Log.i("position", ""+i);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
			checkBox.setChecked(true);
			// The index in SourceDateList, not the row number, so the key matches what onItemClick
			// and the strip use.
			int index = SourceDateList.indexOf(adapter.getItem(i));
			SortGroupMemberAdapter.isSelected.put(index, true);
			if (!bottomviews.containsKey(index)) {
				addHeadImageToLayout(contentlayout, index, checkBox);
			}
		}
		adapter.notifyDataSetChanged();
		refrushShowSelectNum();
	}
	
	private void refrushShowSelectNum() {
		// For example, three head images among 20 friends shows "3/20".
		int selectcount = bottomviews.size();
		int sum = SourceDateList.size();
		String showstr = selectcount + "/" + sum;
		shownumber.setText(showstr);
	}
	
	private void addHeadImageToLayout(LinearLayout content, final int position, final CheckBox checkBox) {
		// Inflated with a null parent, so the root layout_ attributes from the item's XML are not
		// applied.
		View child = LayoutInflater.from(getApplicationContext()).inflate(R.layout.add_votefriends_item, null);
		// The int index is autoboxed to an Integer key, matching the Integer lookups and casts
		// used elsewhere.
		bottomviews.put(position, child);
		ImageView head = (ImageView) child.findViewById(R.id.imageView4);
		ImageView imageView = (ImageView) child.findViewById(R.id.imageView5);
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(SourceDateList.get(position).getHeadimage(), head, ImageloaderUtil.getCircleHeadrOptions());
		// getSelectPeopleResult reads this tag to find the friend's bean and id.
		head.setTag(SourceDateList.get(position));
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Undoes the selection from the strip side: it drops the head image, unchecks the
				// captured checkbox and clears the isSelected flag.
				deletHeadImageToLayout(contentlayout, position, checkBox);
				checkBox.setChecked(false);
				SortGroupMemberAdapter.isSelected.put(position, checkBox.isChecked());
				bottomviews.remove(position);
				refrushShowSelectNum();
			}
		});
		content.addView(child);
		// Posted to run later on the main thread, after the new child has been added, so the strip
		// scrolls to show the newest head at its right end.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	private void deletHeadImageToLayout(LinearLayout content, int position, CheckBox checkBox) {
		View child = bottomviews.get(position);
		content.removeView(child);
		bottomviews.remove(position);
		// Scrolls back toward the start after a removal, also posted so it runs after this change.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_BACKWARD);
			}
		});
	}
	
	private List<GroupMemberBean> filledData(FriendsList list){
		// turn2UsefulDate makes one bean per friend in the same order, so the loop over
		// list.getFriend().size() stays within mSortList.
		List<GroupMemberBean> mSortList = turn2UsefulDate(list);
		int size = list.getFriend().size();
		for(int i =0;i < size;i++){
			GroupMemberBean sortModel = mSortList.get(i);
			// The sort letter is the upper-cased first character of getSelling's result for the
			// name; anything outside A–Z, such as a digit, becomes "#".
			String sortString = characterParser.getSelling(sortModel.getName()).substring(0, 1).toUpperCase();
		    if (sortString.matches("[A-Z]")) {
		    	sortModel.setSortLetters(sortString.toUpperCase());
		    } else {
		    	sortModel.setSortLetters("#");
		    }
		}
		return mSortList;
	}
	
	private List<GroupMemberBean> turn2UsefulDate(FriendsList list) {
		// Only id, nickname, head image and sex are copied; filledData sets the sort letter
		// afterwards.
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

	private void filterData(String filterStr){
		List<GroupMemberBean> filterDateList = new ArrayList<GroupMemberBean>();
		// An empty filter shows SourceDateList itself; sorting it again below keeps its order,
		// because Collections.sort is stable and the list is already sorted by the same
		// comparator, so the stored indices stay valid.
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = SourceDateList;
			tvNofriends.setVisibility(View.GONE);
		}else{
			filterDateList.clear();
			for(GroupMemberBean sortModel : SourceDateList){
				String name = sortModel.getName();
				// A friend matches if the name contains the typed text or the getSelling spelling
				// starts with it; both tests are case-sensitive.
				if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
					filterDateList.add(sortModel);
				}
			}
		}
		// Only filterDateList is sorted; when it is a new list, SourceDateList and its indices are
		// untouched.
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
		// The no-friends label is shown only while the filtered list is empty.
		if (filterDateList.size() == 0) {
			tvNofriends.setVisibility(View.VISIBLE);
		} else {
			tvNofriends.setVisibility(View.GONE);
		}
	}
	
	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the sort letter's character code, so 'B' gives 66; a position past the end, such
		// as firstVisibleItem + 1 on the last row, gives 0.
		if (position >= SourceDateList.size()) {
			return 0;
		}
		GroupMemberBean mContent = SourceDateList.get(position);
		if(mContent != null) {
			return mContent.getSortLetters().charAt(0);
		}
		return 0;
	}

	@Override
	public int getPositionForSection(int section) {
		// A linear scan for the first friend whose upper-cased sort letter equals the code: for
		// letters [A, B, B], section 66 gives 1, while 0 or a letter no friend has gives -1.
		for (int i = 0; i < SourceDateList.size(); i++) {
			String sortStr = SourceDateList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
}
