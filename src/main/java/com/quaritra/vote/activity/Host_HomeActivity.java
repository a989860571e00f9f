package com.quaritra.vote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.readystatesoftware.viewbadger.BadgeView;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.host.Host_Message_Fragment;
import com.quaritra.vote.activity.view.host.Host_Mine_Fragment;
import com.quaritra.vote.activity.view.host.Host_Search_Fragment;
import com.quaritra.vote.activity.view.host.Host_VoteViewFragement2;
import com.quaritra.vote.androidpn.client.ServiceManager;
import com.quaritra.vote.asyncTasks.GetUnreadMessageCountAsyncTask;
import com.quaritra.vote.asyncTasks.VoteTypeListsAsnycTask;
import com.quaritra.vote.entity.CatagoryList;
import com.quaritra.vote.entity.ChidCategor;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteTypeLists;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

/**
 * 主界面：底部标签栏切换 发现、观点、消息、我的 四个标签页，中间的按钮进入发起投票；
 * 左侧滑出的侧边栏列出投票分类，点一个分类看该分类下的投票
 */
public class Host_HomeActivity extends BaseActivity {
	private static Host_HomeActivity instance;

	/** 主线程的 Handler（ProgressCircleView 用它投递动画帧），类加载时就建好 */
	public static Handler handler = new Handler(Looper.getMainLooper());

	/** 最近一条状态栏通知的类型，由 NotifyAsyncTask 写入 */
	public static int isSwitchType;

	/** 侧边栏 */
	public static SideMenu sm;

	public FragmentTabHost mTabHost;

	/** 当前标签的位置：1 发现，2 观点，(3 发起投票按钮)，4 消息，5 我的 */
	public int mSelectPosition = 1;

	private static final String TAG_SEARCH = "search";
	private static final String TAG_VIEW = "view";
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_MINE = "mine";

	private static final int COLOR_CHECKED = 0xff2f8fdc;
	private static final int COLOR_NORMAL = 0xff666666;

	private RadioGroup radiogroup;
	private RadioButton radioMessage;

	private ListView sideMenuList;
	private CategoryAdapter categoryAdapter;

	/** 消息标签上的未读数角标 */
	private BadgeView messageBadge;
	private PageState.NotifyMsgCountChangedListener countListener;
	/** 推送到达(Notifier 发出 notify_refresh)时重取未读数 */
	private BroadcastReceiver notifyReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_host_home);
		sm = (SideMenu) findViewById(R.id.side_menu);
		setUpTabs();
		setUpSideMenu();
		setUpMessageBadge();
		// 登录后进入主界面：启动推送服务（退出登录时停止）
		if (!StringUtil.isEmpty(PageState.getInstance().getUserInfo().getUserId())) {
			new ServiceManager(this).startService();
		}
		// 从通知栏点进来时直接打开消息页；重建时不再重复处理
		if (savedInstanceState == null) {
			handleNotificationIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleNotificationIntent(intent);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(notifyReceiver);
		PageState.getInstance().removeNotifyMsgCountChangedListener(countListener);
		if (sm == findViewById(R.id.side_menu)) {
			sm = null;
		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public static Host_HomeActivity getInstance() {
		return instance;
	}

	/**
	 * 退出登录时关闭主界面
	 */
	public static void pageFinish() {
		if (instance != null) {
			instance.finish();
		}
	}

	/**
	 * 打开或关闭侧边栏
	 */
	public void toggle() {
		sm.toggle();
	}

	private void setUpTabs() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.addTab(mTabHost.newTabSpec(TAG_SEARCH).setIndicator(TAG_SEARCH), Host_Search_Fragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(TAG_VIEW).setIndicator(TAG_VIEW), Host_VoteViewFragement2.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(TAG_MESSAGE).setIndicator(TAG_MESSAGE), Host_Message_Fragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(TAG_MINE).setIndicator(TAG_MINE), Host_Mine_Fragment.class, null);

		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioMessage = (RadioButton) radiogroup.findViewById(R.id.radio_message);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selectTab(checkedId);
			}
		});
		selectTab(radiogroup.getCheckedRadioButtonId());

		// 中间的按钮不是标签页：进入发起投票
		findViewById(R.id.setup_vote_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Host_HomeActivity.this, SetUpVoteActivity.class));
				nextPage();
			}
		});
	}

	/**
	 * 按选中的按钮切换标签页，并把按钮文字标成选中色
	 */
	private void selectTab(int checkedId) {
		if (checkedId == R.id.radio_find) {
			mTabHost.setCurrentTabByTag(TAG_SEARCH);
			mSelectPosition = 1;
		} else if (checkedId == R.id.radio_view) {
			mTabHost.setCurrentTabByTag(TAG_VIEW);
			mSelectPosition = 2;
		} else if (checkedId == R.id.radio_message) {
			mTabHost.setCurrentTabByTag(TAG_MESSAGE);
			mSelectPosition = 4;
		} else if (checkedId == R.id.radio_mine) {
			mTabHost.setCurrentTabByTag(TAG_MINE);
			mSelectPosition = 5;
		}
		for (int i = 0; i < radiogroup.getChildCount(); i++) {
			View child = radiogroup.getChildAt(i);
			if (child instanceof RadioButton) {
				((RadioButton) child).setTextColor(child.getId() == checkedId ? COLOR_CHECKED : COLOR_NORMAL);
			}
		}
	}

	/**
	 * 通知栏的通知带着 NOTIFICATION_TAG 等附加值打开本页，此时切到消息页
	 */
	private void handleNotificationIntent(Intent intent) {
		if (intent != null && intent.hasExtra("NOTIFICATION_TAG")) {
			showMessageTab();
		}
	}

	private void showMessageTab() {
		mTabHost.setCurrentTabByTag(TAG_MESSAGE);
		mSelectPosition = 4;
		radioMessage.setChecked(true);
	}

	/**
	 * 消息标签上的未读数：打开主界面时和每次收到推送时向服务器取，消息页改动未读数时跟着变
	 */
	private void setUpMessageBadge() {
		messageBadge = new BadgeView(this, radioMessage);
		messageBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		messageBadge.setTextSize(10);
		countListener = new PageState.NotifyMsgCountChangedListener() {
			@Override
			public void NotifyMsgCountChanged() {
				int count = PageState.getInstance().getMsgCount();
				if (count > 0) {
					messageBadge.setText(String.valueOf(count));
					messageBadge.show();
				} else {
					messageBadge.hide();
				}
			}
		};
		PageState.getInstance().addNotifyMsgCountChangedListener(countListener);
		notifyReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loadMessageCount();
			}
		};
		registerReceiver(notifyReceiver, new IntentFilter("notify_refresh"));
		loadMessageCount();
	}

	private void loadMessageCount() {
		if (StringUtil.isEmpty(PageState.getInstance().getUserInfo().getUserId())) {
			return;
		}
		new GetUnreadMessageCountAsyncTask(new GetUnreadMessageCountAsyncTask.GetmessageCountCallback() {
			@Override
			public void getCountSuccess(int count) {
				PageState.getInstance().setMsgCount(count);
			}

			@Override
			public void getCountfailed(String msg) {
			}
		}).execute();
	}

	private void setUpSideMenu() {
		sideMenuList = (ListView) findViewById(R.id.side_menu_list);
		categoryAdapter = new CategoryAdapter(this);
		sideMenuList.setAdapter(categoryAdapter);
		sideMenuList.setEmptyView(findViewById(R.id.side_menu_empty));
		sideMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChidCategor category = categoryAdapter.getItem(position);
				Intent intent = new Intent(Host_HomeActivity.this, VoteTypeSearchActivity.class);
				intent.putExtra("fromseidenav", true);
				intent.putExtra("categoryID", category.getChidCategoryId());
				intent.putExtra("votelisttitle", category.getChidCategory());
				startActivity(intent);
				nextPage();
				sm.closeDrawer(GravityCompat.START, false);
			}
		});
		sm.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				sendBroadcast(new Intent("SlidingActionOpen"));
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				sendBroadcast(new Intent("SlidingActionClose"));
			}

			@Override
			public void onDrawerStateChanged(int newState) {
				// 开始拖出时若还没有分类就再取一次
				if (newState != DrawerLayout.STATE_IDLE && categoryAdapter.getCount() == 0) {
					loadCategories();
				}
			}
		});
		loadCategories();
	}

	/**
	 * 取投票分类，列出各分类下的子分类（分类本身没有名字，子分类有）。
	 * 请求失败时任务不回调，列表保持为空，下次拖出侧边栏时再取
	 */
	private void loadCategories() {
		if (StringUtil.isEmpty(PageState.getInstance().getUserInfo().getUserId())) {
			return;
		}
		VoteTypeListsAsnycTask task = new VoteTypeListsAsnycTask();
		task.setTypeListsLisener(new VoteTypeListsAsnycTask.VoteTypeListsLisener() {
			@Override
			public void result(String result) {
				ArrayList<ChidCategor> children = new ArrayList<ChidCategor>();
				try {
					VoteTypeLists lists = new Gson().fromJson(result, VoteTypeLists.class);
					if (lists != null && lists.getCategoryList() != null) {
						for (CatagoryList parent : lists.getCategoryList()) {
							if (parent == null || parent.getChidCategoryList() == null) {
								continue;
							}
							for (ChidCategor child : parent.getChidCategoryList()) {
								child.setCategoryId(parent.getCategoryId());
								children.add(child);
							}
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				categoryAdapter.setList(children);
			}
		});
		task.execute("");
	}

	@Override
	public void onKeyBack() {
		if (sm.isMenuShowing()) {
			sm.closeDrawer(GravityCompat.START, false);
			return;
		}
		// 两秒内连按两次返回键才退出
		long clickTime = System.currentTimeMillis();
		if (clickTime - PageState.getInstance().getClickBackTime() < 2000) {
			finish();
		} else {
			Toast.makeText(this, R.string.back_to_exit, Toast.LENGTH_SHORT).show();
		}
		PageState.getInstance().setClickBackTime(clickTime);
	}

	/**
	 * 侧边栏的分类列表
	 */
	private static class CategoryAdapter extends BaseAdapter {
		private final Context context;
		private ArrayList<ChidCategor> list = new ArrayList<ChidCategor>();

		CategoryAdapter(Context context) {
			this.context = context;
		}

		void setList(ArrayList<ChidCategor> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ChidCategor getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(context);
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
						context.getResources().getDisplayMetrics());
				tv.setPadding(padding, padding, padding, padding);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tv.setTextColor(Color.parseColor("#333333"));
			}
			tv.setText(getItem(position).getChidCategory());
			return tv;
		}
	}

	/**
	 * 侧边栏（左侧抽屉，代替 SlidingMenu）。setTouchModeAbove 决定能否从屏幕边缘滑出：
	 * 0（边缘）可以滑出，2（无）不能滑出，只能用 toggle() 打开
	 */
	public static class SideMenu extends DrawerLayout {
		public static final int TOUCHMODE_NONE = 2;

		public SideMenu(Context context) {
			super(context);
		}

		public SideMenu(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public SideMenu(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public void setTouchModeAbove(int mode) {
			if (mode == TOUCHMODE_NONE) {
				setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
			} else {
				setDrawerLockMode(LOCK_MODE_UNLOCKED);
			}
		}

		public boolean isMenuShowing() {
			return isDrawerOpen(GravityCompat.START);
		}

		/**
		 * 打开或关闭；不用滑动动画，打开、关闭的回调立即发生
		 */
		public void toggle() {
			if (isMenuShowing()) {
				closeDrawer(GravityCompat.START, false);
			} else {
				openDrawer(GravityCompat.START, false);
			}
		}
	}
}
