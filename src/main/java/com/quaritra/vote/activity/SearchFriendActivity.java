/*
 * Searches users by keyword against a paged server endpoint and lists the results, opening a
 * user's home page on tap. A keyboard search resets paging and starts MyThread, which posts the
 * form in getAllUsers off the UI thread and passes the reply body to myHandler as a
 * GET_DATA_SUCCESS message. Pulling the footer fetches the next page the same way. The handler
 * appends each page to lastusersList and sets an adapter over the whole list, while isUse blocks
 * new keyboard searches until the handler gets a message.
 */
package com.quaritra.vote.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.PullToRefreshView;
import com.quaritra.vote.activity.view.RoundImageView;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.UsersList;
import com.quaritra.vote.entity.QuariTraUser;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.UserAppUtils;
import com.quaritra.vote.util.usu.KeyBoardUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SearchFriendActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView pullToRefreshView;
	private ListView listview;
	private EditText editText;
	private ImageView deletebtn;
	private TextView canclebtn;// 取消
	/**
	 * Accumulated users of the current search. Null means the next successful reply starts a fresh
	 * list instead of being appended.
	 */
	private UsersList lastusersList;
	/**
	 * One-based page number sent as pageNow. It is raised before each footer load and lowered
	 * again if that load fails.
	 */
	private int currentpage = 1;
	private String url = Consts.HOST + "/androidapp/user-friend/searchUser?";
	public final int GET_DATA_SUCCESS = 100;// 加载数据成功
	private String keywords = "";
	/**
	 * True from a keyboard search until the handler receives any message. Footer loads neither
	 * check nor set it.
	 */
	private boolean isUse = false;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			isUse = false;
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				String str = (String) msg.obj;
				Log.i("msg_all_users", "" + str);
				Gson gson = new Gson();
				UsersList usersList = gson.fromJson(str, UsersList.class);
				UsersList buffList = null;
				// A fresh search takes the reply as the list. For example, 3 first-page users make
				// a list of 3, and a later page of 20 grows it to 23. An empty later page leaves
				// it at 3, shows the no-more-data toast and keeps currentpage raised, so the next
				// pull asks for the page after it.
				if (lastusersList == null) {
					lastusersList = usersList;
					buffList = lastusersList;
				} else {
					if (usersList.getUsers().size() != 0) {
						lastusersList.getUsers().addAll(usersList.getUsers());
						buffList = lastusersList;
					} else {
						buffList = lastusersList;
						Toast.makeText(getApplicationContext(), "没有更多数据",
								1000).show();
					}
				}
				int size = buffList.getUsers().size();
				// With nothing to show, the toast appears and the case ends before the keyboard is
				// closed or the footer refresh is completed.
				if (size == 0) {
					Toast.makeText(getApplicationContext(), "搜索结果为空", 1000)
							.show();
					break;
				}
				KeyBoardUtils.closeKeybord(editText, getApplicationContext());
				// Each page sets a new adapter over the same accumulated list, so all pages loaded
				// so far are shown.
				UsersAdapter usersAdapter = new UsersAdapter(
						getApplicationContext(), buffList);
				listview.setAdapter(usersAdapter);
				pullToRefreshView.onFooterRefreshComplete();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_friends_layout);
		setUpView();
		addOnCliclLisener();

	}

	// 获取数据
	private void getDataFromNet(String keywords) {
		MyThread myThread = new MyThread(url, keywords.trim());
		myThread.start();
	}

	private void addOnCliclLisener() {
		// One Intent is reused for every tap, so extras from one click remain for the next.
		final Intent intent = new Intent(getApplicationContext(),
				OtherHomepageActivity.class);
		// 点击用户跳转页面
		// 这是item点击，否则是item上控件的点击
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				QuariTraUser user = (QuariTraUser) listview.getAdapter().getItem(
						position);
				String otheruserid = user.getId();
				intent.putExtra("OtherUserID", otheruserid);
				intent.putExtra("fromaddFriends", true);
				String userId = PageState.getInstance().getUserInfo()
						.getUserId();// 当前用户的userID。
				try {
					userId = UserAppUtils.decryptUserID(userId);
					Log.i("userID", "" + userId);
					// Hides the add-friend option when the tapped user is the current user. If
					// decryption throws, showaddf keeps its value from the previous tap, or is
					// absent on the first tap.
					if (user.getId().equals(userId)) {
						intent.putExtra("showaddf", false);
					} else {
						intent.putExtra("showaddf", true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		deletebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = editText.getText().toString();
				if (str != null && !"".equals(str)) {
					editText.setText("");
				}
			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Green when the box holds text, grey when empty. The button finishes the screen
				// either way.
				if (s.toString().equals("")) {
					canclebtn.setTextColor(0xff666666);
				} else {
					canclebtn.setTextColor(0xff61c603);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// While a request runs, the key press is reported as unhandled and only a wait
				// message appears.
				if (!isUse) {
					// Accepts the search action set in setUpView or a hardware Enter. event is
					// null when the action comes from the keyboard's action button, hence the null
					// check.
					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						String keywords = editText.getText().toString();
						if (keywords != null && !"".equals(keywords)) {
							MyThread myThread = new MyThread(url,
									keywords.trim());
							myThread.start();
							isUse = true;
							// Drops the old results and restarts at page 1, so the handler treats
							// the next reply as a fresh list.
							lastusersList = null;
							currentpage = 1;
							return true;
						} else {
							Toast.makeText(getApplicationContext(), "搜搜内容不能为空",
									1000).show();
							return true;
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "结果查询中，请耐心等待",
							Toast.LENGTH_LONG).show();
					return false;
				}
				return false;
			}
		});
		// 取消
		canclebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setUpView() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.search_friends_pulltorefreshview);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		listview = (ListView) findViewById(R.id.search_friends_listview);
		editText = (EditText) findViewById(R.id.editText1_keywords);
		// Gives the keyboard a search action, which arrives in onEditorAction as
		// IME_ACTION_SEARCH.
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		deletebtn = (ImageView) findViewById(R.id.textView_delete);
		canclebtn = (TextView) findViewById(R.id.cancle_btn);
	}

	// 用户适配
	class UsersAdapter extends BaseAdapter {
		private UsersList usersList;
		private Context context;
		private LayoutInflater layoutInflater;

		public UsersAdapter(Context context, UsersList usersList) {
			this.context = context;
			this.usersList = usersList;
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return usersList.getUsers().size();
		}

		@Override
		public Object getItem(int position) {
			return usersList.getUsers().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView. Fields skipped below for
			// missing data therefore keep the layout defaults rather than another user's values.
			View v = layoutInflater
					.inflate(R.layout.search_friends_item, null);
			ImageLoader imageLoader = ImageLoader.getInstance();
			RoundImageView head = (RoundImageView) v
					.findViewById(R.id.head_imageview);

			TextView nickname = (TextView) v.findViewById(R.id.textView_nickname);

			String headurl = usersList.getUsers().get(position).getHeadimage();
			String nicknamestr = usersList.getUsers().get(position).getNikename();
			if (headurl != null && !"".equals(headurl)) {
				imageLoader.displayImage(headurl, head,
						ImageloaderUtil.getCircleHeadrOptions());
			}
			if (nicknamestr != null && !"".equals(nicknamestr)) {
				nickname.setText(""+nicknamestr);
			}
			return v;
		}

	}

	// 获取实时数据
	private void getAllUsers(String url, String keyWord) {
		// Posts the keyword, the current page and a fixed page size of 20 as a UTF-8 form. Only a
		// 200 reply is forwarded, as its body text.
		HttpPost httpRequest = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("keyWord", keyWord));
		params.add(new BasicNameValuePair("pageNow", "" + currentpage));
		params.add(new BasicNameValuePair("pageSize", "20"));
		boolean sent = false;

		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils
						.toString(httpResponse.getEntity());
				Message msg = Message.obtain();
				msg.obj = strResult;
				msg.what = GET_DATA_SUCCESS;
				myHandler.sendMessage(msg);
				sent = true;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After an exception or a non-200 status, the page counter is undone on the main thread.
		// For example, a failed load of page 3 drops currentpage to 2, so the next pull asks for
		// page 3 again; page 1 is left as is.
		if (!sent) {
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					if (currentpage > 1) {
						currentpage--;
						pullToRefreshView.onFooterRefreshComplete();
					}
				}
			});
		}

	}

	// 网络访问子线程
	class MyThread extends Thread {
		private String url = "";
		private String keyWord = "";

		public MyThread(String url, String keyWord) {
			this.url = url;
			this.keyWord = keyWord;
		}

		@Override
		public void run() {
			super.run();
			getAllUsers(url, keyWord);
			// Frees the search box also after a failed request, which sends no result message.
			myHandler.sendEmptyMessage(0);
		}
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling the header only ends the refresh animation and reloads no data.
		pullToRefreshView.onHeaderRefreshComplete();
	}

	// 上拉加载
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		new Handler() {
		}.post(new Runnable() {
			@Override
			public void run() {
				// The keyword is read from the box at this moment. Text edited since the last
				// search is sent for the next page, and its users are appended to the previous
				// list.
				currentpage++;
				keywords = editText.getText().toString().trim();
				getDataFromNet(keywords);
			}
		});
	}
}
