/*
 * Lists the current user's friends in pages, and lets the user open a friend's homepage or add,
 * accept or invite them. onCreate wires the views and starts a worker thread that fetches one
 * page. The response body travels as a message to the main-thread handler, which parses it with
 * Gson and merges it into the first page's list object, the same object the adapter shows. Pulling
 * the footer increments currentpage and fetches the next page, and a failed fetch moves the page
 * back. Add and accept taps send requests through AddFriendOrAgree, and the server's flag comes
 * back through the same handler as a toast.
 */
package com.quaritra.vote.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.activity.view.PullToRefreshView;
import com.quaritra.vote.entity.AddFriendResult;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.QuariTraPublicFriend;
import com.quaritra.vote.entity.QuariTraPublicFriendList;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class QuariTraPublicActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private PullToRefreshView pullToRefreshView;
	/**
	 * First parsed page. Later non-empty pages are appended to its friend list, so this object is
	 * the list the adapter displays.
	 */
	private QuariTraPublicFriendList lastwanYanPublicFriendList;
	private ListView listView;
	private QuariTraPublicAdapter adapter;
	private ImageView backbtn;
	/**
	 * Endpoint for the paged friend list. The parameters go in the POST body, not after the
	 * trailing question mark.
	 */
	private String url = Consts.HOST + "androidapp/user-friend/getWeixinFriendList?";
	private String textuserid = "bf7b0e1a7ff5ee1b";
	/**
	 * One endpoint serves both add requests (type 1) and accept requests (type 2).
	 */
	private String urladdoragree = Consts.HOST+ "androidapp/user-friend/addFriend?";
	/**
	 * Message codes for the handler. The two friend-request codes carry the server's success flag
	 * as a string.
	 */
	private final int GET_DATA_SUCCESS = 100;
	private final int ADD_FRIENDS_SUCEESS = 300;
	private final int AGREE_SUCCESS = 400;
	/**
	 * One-based page number sent as pageNow. Each footer pull increments it before fetching; a
	 * failed later page moves it back so the next pull requests that page again.
	 */
	private int currentpage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quaritra_publicfriendslist_layout);
		setUpView();
		addOnClickLisenner();
		getDataFromNet();
	}

	private void getDataFromNet() {
		// Page size is fixed at 20. PageState must already hold user info, since its id is read
		// without a check.
		GetDataThread  thread = new GetDataThread(url,PageState.getInstance().getUserInfo().getUserId() , "20".trim() , currentpage+"");
		thread.start();
	}

	private void addOnClickLisenner() {
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// One Intent is reused for every tap, and its extras are overwritten each time, so only
		// the tapped friend's id is sent.
		final Intent intent2 = new Intent(getApplicationContext(),
				OtherHomepageActivity.class);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				QuariTraPublicFriend info = (QuariTraPublicFriend) listView
						.getAdapter().getItem(position);
				// Only friends whose status is not 2 (the state shown as an invite) and who have a
				// friend user id open a homepage.
				if(!(info.getStatus() == 2) && !StringUtil.isEmpty(info.getFrinenduserid())){
					intent2.putExtra("fromaddFriends", true);
					intent2.putExtra("OtherUserID", info.getFrinenduserid());
					startActivity(intent2);
				}
			}
		});
	}

	private void setUpView() {
		pullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.quaritra_public_pulltorefreshview);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) this
				.findViewById(R.id.listView_wanyanpublicfriendslist);
		backbtn = (ImageView) findViewById(R.id.wanyanpublic_backbtn);
	}

	/**
	 * Runs on the worker thread. The raw response body reaches the handler only on HTTP 200. Other
	 * status codes and I/O errors send no data message, so the list stays as it was; for a later
	 * page they also end the footer refresh.
	 */
	private void getQuariTraPublicFriendsList(String url,
			String userID, String pageSize, String pageNow) {
		HttpPost httpRequest = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", userID));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		params.add(new BasicNameValuePair("pageNow", pageNow));
		HttpResponse httpResponse;
		DefaultHttpClient client = new DefaultHttpClient();
		// Records whether a data message was sent, so the finally block can tell success from
		// every failure path, including non-200 responses.
		boolean delivered = false;
		try {
			HttpEntity e = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpRequest.setEntity(e);
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				Message msg = Message.obtain();
				msg.obj = strResult;
				msg.what = GET_DATA_SUCCESS;
				handler.sendMessage(msg);
				delivered = true;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A new client is built for each request, and shutting down its connection manager
			// releases that client's connections.
			client.getConnectionManager().shutdown();
			// Page 1 is excluded, so a first-load failure rolls nothing back and leaves the footer
			// alone. For example, if pageNow "3" fails, the posted runnable sets currentpage to 2
			// on the main thread, and the next footer pull asks for page 3 again.
			if (!delivered && !"1".equals(pageNow)) {
				final int failedPage = Integer.parseInt(pageNow);
				handler.post(new Runnable() {
					@Override
					public void run() {
						currentpage = failedPage - 1;
						pullToRefreshView.onFooterRefreshComplete();
					}
				});
			}
		}

	}

	/**
	 * Created on the main thread with the activity, so anything handled or posted here may touch
	 * views and currentpage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				String result_public_friends_list = (String) msg.obj;
				Log.i("info", "" + result_public_friends_list);
				Gson gson = new Gson();
				QuariTraPublicFriendList quariTraPublicFriendList = gson.fromJson(
						result_public_friends_list,
						QuariTraPublicFriendList.class);

				// A null friend list closes the screen and shows a no-friends toast.
				if(quariTraPublicFriendList.getFriend() == null ){
					finish();
					Toast.makeText(getApplicationContext(), "你还没有趣投票好友", 1000).show();
				}
				else{
					// The first response is kept whole, even if it is empty. A later non-empty
					// page is appended to it, and a later empty page keeps the old list and shows
					// a no-more-data toast. In every case the adapter receives the same
					// accumulated object.
					if(lastwanYanPublicFriendList==null){
						lastwanYanPublicFriendList = quariTraPublicFriendList;
					}else if(quariTraPublicFriendList.getFriend().size()!=0){
						lastwanYanPublicFriendList.getFriend().addAll(quariTraPublicFriendList.getFriend());
						quariTraPublicFriendList = lastwanYanPublicFriendList;
					}else{
						quariTraPublicFriendList = lastwanYanPublicFriendList;
						Toast.makeText(getApplicationContext(), "没有更多数据", 1000).show();
					}
					// The adapter is created on the first response only. Later responses reset its
					// list reference and notify it.
					if (adapter == null) {
						adapter = new QuariTraPublicAdapter(
								getApplicationContext(), quariTraPublicFriendList);
						listView.setAdapter(adapter);
	
					} else {
						adapter.setQuariTraPublicFriendList(quariTraPublicFriendList);
						adapter.notifyDataSetChanged();
	
					}
					// Ends the footer spinner for every parsed response with a friend list.
					pullToRefreshView.onFooterRefreshComplete();
				}
				break;

			case ADD_FRIENDS_SUCEESS:
				String result = (String) msg.obj;
				// Only the exact strings "1" and "0" produce a toast; any other flag, including
				// null, is silent.
				if("1".equals(result)){
					Toast.makeText(getApplicationContext(), "请求已发送", 1000).show();
				}if("0".equals(result)){
					Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
				}
				break;

			case AGREE_SUCCESS:
				String agree = (String) msg.obj;
				if("1".equals(agree)){
					Toast.makeText(getApplicationContext(), "已成功添加", 1000).show();
				}if("0".equals(agree)){
					Toast.makeText(getApplicationContext(), "添加失败", 1000).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Adapter over the accumulated friend list. Items are QuariTraPublicFriend objects, and the item
	 * id is just the position.
	 */
	class QuariTraPublicAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private QuariTraPublicFriendList quariTraPublicFriendList;
		private Context context;

		public QuariTraPublicFriendList getQuariTraPublicFriendList() {
			return quariTraPublicFriendList;
		}

		public void setQuariTraPublicFriendList(
				QuariTraPublicFriendList quariTraPublicFriendList) {
			this.quariTraPublicFriendList = quariTraPublicFriendList;
		}

		public QuariTraPublicAdapter(Context context,
				QuariTraPublicFriendList quariTraPublicFriendList) {
			this.context = context;
			this.quariTraPublicFriendList = quariTraPublicFriendList;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Assumes a non-null friend list, which the handler checks before creating or updating
			// the adapter.
			return quariTraPublicFriendList.getFriend().size();
		}

		@Override
		public Object getItem(int position) {
			return quariTraPublicFriendList.getFriend().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row instead of reusing convertView, then binds the avatar,
			// nickname and status label from the friend at position.
			View view = layoutInflater.inflate(
					R.layout.new_friends_list_item, null);
			HeadSImageView head = (HeadSImageView) view
					.findViewById(R.id.imageView_head_imag_friend);
			TextView nickname = (TextView) view
					.findViewById(R.id.textView_nickname);
			TextView from = (TextView) view.findViewById(R.id.textView_from);
			final TextView status = (TextView) view.findViewById(R.id.status_textview);
			// The label starts non-clickable with the layout's text. turnTo makes it clickable
			// only for statuses 2, 3 and 4.
			status.setClickable(false);
			from.setVisibility(View.GONE);

			String headurl = quariTraPublicFriendList.getFriend().get(position)
					.getHeadimgurl();
			String nicknamestr = quariTraPublicFriendList.getFriend().get(
					position).getNickname();
			final int statusstr = quariTraPublicFriendList.getFriend().get(position).getStatus();
			ImageLoader imageLoader = ImageLoader.getInstance();
			// A null or empty avatar URL or nickname leaves the inflated row's defaults in place.
			if ((headurl!=null) && !("".equals(headurl))) {
				imageLoader.displayImage(headurl, head,
						ImageloaderUtil.getCircleHeadrOptions());
			}
			if ((nicknamestr!=null) && !("".equals(nicknamestr))) {
				nickname.setText(nicknamestr + "");
			}
			
			// A new strategy object is made for each row; it holds no state.
			ShowHinkStratergy stratergy = new ShowHinkStratergy();
			stratergy.turnTo(statusstr, status, quariTraPublicFriendList.getFriend().get(position).getFrinenduserid());

			return view;
		}
		
	}
	
	// Sets the status label and its click action according to the friend's relationship state
	class ShowHinkStratergy{

		/**
		 * Maps the status code onto the label: 0 shows the added text, 2 an invite button, 3 an
		 * add button and 4 an accept button. Status 1 and any other value leave the label as
		 * inflated. The click handlers capture this row's label and the friend's user id.
		 */
		public void turnTo(int stutas,final TextView view,final String otheruserid) {
			if(stutas == 0){
				
				view.setText("已添加");
			}else if(stutas == 1){
			
			}else if(stutas == 2){
				
				view.setClickable(true);
				view.setBackgroundResource(R.drawable.invite);
				view.setText("邀请");
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The invite tap only disables the label; no request is sent.
						view.setClickable(false);
					}
				});
				
			}else if(stutas == 3){
			
				view.setClickable(true);
				view.setBackgroundResource(R.drawable.addfriend);
				view.setText("添加");
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The label switches to the added state before the request is sent, so it
						// stays that way even if the server reports failure. The result toast is
						// the only feedback.
						view.setText("已添加");
						view.setBackgroundResource(0);
						view.setClickable(false);
						AddFriendOrAgree addFriendOrAgree = new AddFriendOrAgree();
						// The reply is parsed as AddFriendResult and its flag is forwarded through
						// the handler, whose sendMessage delivers to the main thread whichever
						// thread the listener runs on.
						addFriendOrAgree.setAddFriendOrAgreeResultLisenner(new AddFriendOrAgreeResultLisenner() {
							@Override
							public void result(String result) {
								Gson g = new Gson();
								AddFriendResult addFriendResult = g.fromJson(result, AddFriendResult.class);
								String issuccess = addFriendResult.getIsSuccess() ;
								Message msg = Message.obtain();
								msg.what = ADD_FRIENDS_SUCEESS;
								msg.obj = issuccess;
								handler.sendMessage(msg);
							}
						});
						// Add request: type 1, with "2" as the fourth argument and the friend's id
						// last.
						addFriendOrAgree.addOrAgree(urladdoragree, 1,PageState.getInstance().getUserInfo().getUserId() , "2" ,otheruserid );
					}
				});
				
			}else if(stutas == 4){
			
				view.setClickable(true);
				view.setBackgroundResource(R.drawable.agree);
				view.setText("接受");
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						view.setText("已添加");
						view.setBackgroundResource(0);
						view.setClickable(false);
						AddFriendOrAgree addFriendOrAgree = new AddFriendOrAgree();
						addFriendOrAgree.setAddFriendOrAgreeResultLisenner(new AddFriendOrAgreeResultLisenner() {
							@Override
							public void result(String result) {
								Gson g = new Gson();
								AddFriendResult addFriendResult = g.fromJson(result, AddFriendResult.class);
								String issuccess = addFriendResult.getIsSuccess() ;
								Message msg = Message.obtain();
								msg.what = AGREE_SUCCESS;
								msg.obj = issuccess;
								handler.sendMessage(msg);
							}
						});
						// Accept request: type 2, with an empty fourth argument. Its reply is
						// reported under AGREE_SUCCESS.
						addFriendOrAgree.addOrAgree(urladdoragree, 2,PageState.getInstance().getUserInfo().getUserId() , ""  , otheruserid);
					}
				});
				
			}
			
		}
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull only ends the spinner; the list is not reloaded.
		pullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Posting defers the increment and fetch until the current callback returns. The increment
		// must come before getDataFromNet, which reads currentpage.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				currentpage = currentpage +1;
				getDataFromNet();
			}
		});
	}

	/**
	 * Holds the request parameters captured when the fetch started, so the page number stays fixed
	 * even if currentpage changes before the request runs.
	 */
	class GetDataThread extends Thread {

		private String url;
		private String userID;
		private String pageSize;
		private String pageNow;

		public GetDataThread(String url, String userID, String pageSize,
				String pageNow) {
			super();
			this.url = url;
			this.userID = userID;
			this.pageSize = pageSize;
			this.pageNow = pageNow;
		}

		@Override
		public void run() {
			super.run();
			getQuariTraPublicFriendsList(url, userID, pageSize, pageNow);
		}
	}
}
