/*
 * Looks up the signed-in user's bound phone number on a background thread, then picks one of two
 * layouts once the reply arrives. If no number is bound (null or "0"), the screen only links on to
 * VerifyPhoneActivity; otherwise it shows the number and an upload button. Upload reads every
 * contact that has both a name and a number into one "name%number;" string, and a second thread
 * posts it with the user ID. A reply other than empty or "[]" opens AddAdrFriendsActivity with it
 * as the "friends" extra; any other outcome toasts and finishes. Worker threads reach the UI only
 * through the two Handlers, which run on the main thread.
 */
package com.quaritra.vote.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaritra.vote.R;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.PhoneInfo;
import com.quaritra.vote.entity.WeiXinUserInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AdressListOnLoadActivity extends BaseActivity {

	private TextView textView;
	private Button loadbtn;
	private View backbtn;
	private ProgressBar progressBar1;
	private Button onload;
	/**
	 * Read from the launching intent in setUpView1 (default true) and passed unchanged to
	 * VerifyPhoneActivity.
	 */
	private boolean Bind = false;

	/**
	 * Message codes: handler takes GET_DATA_SUCCESS and GET_DATA_FAIL, handler2 takes
	 * READ_ADRESS_LIST, LOADING and ONLOAD_ADRESS_LIST_RESULT.
	 */
	private final int GET_DATA_SUCCESS = 100;
	private final int GET_DATA_FAIL = 400;
	/**
	 * Phone value the server returns when no number is bound; compared as a string against
	 * PhoneInfo's number.
	 */
	private final String NOT_BANDAGE_NO = "0";
	private final int READ_ADRESS_LIST = 500;
	private final int ONLOAD_ADRESS_LIST_RESULT = 200;
	private final int LOADING = 300;

	private boolean stop = false;
	/**
	 * Counts LOADING ticks; the handler cycles the button label through one, two or three dots
	 * from number % 3.
	 */
	private int number = 1;

	/**
	 * url1 is the phone lookup endpoint; url below is the contact upload endpoint, both built from
	 * Consts.HOST when the activity is constructed.
	 */
	private String url1 = Consts.HOST
			+ "androidapp/user-info/getPhoneByUserID?";

	private String url = Consts.HOST + "/androidapp/user-friend/savePhoneList";

	private String friendslist = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// No content view is set here; the layout is chosen in handler once the lookup answers, so
		// the window stays empty until then.
		GetCellPhoneNOThread thread = new GetCellPhoneNOThread(url1);
		thread.start();// start thread
	}

	private void addOnClik() {
		// The intent is built when the listeners are attached, so it captures the Bind value
		// setUpView1 has just read; setUpView1 must run first.
		final Intent intent = new Intent(getApplicationContext(),
				VerifyPhoneActivity.class);
		intent.putExtra("Bind", Bind);
		loadbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(intent);
				finish();
			}
		});
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setUpView1() {
		Intent intent = getIntent();
		Bind = intent.getBooleanExtra("Bind", true);
		loadbtn = (Button) findViewById(R.id.onload_btn);
		backbtn = (ImageView) findViewById(R.id.imageView_back_btn);
	}

	/**
	 * Returns 1 when PageState holds WeChat user info and 0 otherwise; sent as the "type" form
	 * field.
	 */
	private int getLoginType() {
		WeiXinUserInfo homeInfo = PageState.getInstance().getWeiXinUserInfo();
		if (homeInfo == null) {

			return 0;
		}
		return 1;
	}

	/**
	 * Posts userID and type as a UTF-8 form; a 200 reply sends its body as GET_DATA_SUCCESS, and a
	 * non-200 status or any IOException sends GET_DATA_FAIL, so handler receives exactly one
	 * outcome.
	 */
	private void getCellPhoneNO(String url, String userID) {
		HttpPost httpRequest = new HttpPost(url);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", userID));
		params.add(new BasicNameValuePair("type", getLoginType() + ""));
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
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(GET_DATA_FAIL);
			}

		}

		catch (ClientProtocolException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(GET_DATA_FAIL);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(GET_DATA_FAIL);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(GET_DATA_FAIL);
		}
	}

	class GetCellPhoneNOThread extends Thread {
		private String url;

		public GetCellPhoneNOThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			super.run();
			// Runs off the main thread because Android rejects network calls on it; needs
			// PageState's user info to be set.
			getCellPhoneNO(url,PageState.getInstance().getUserInfo().getUserId());
		}
	}

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and can call
	 * setContentView.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GET_DATA_SUCCESS:

				String phoneno = (String) msg.obj;
				Gson gson = new GsonBuilder().create();
				PhoneInfo phoneInfo = gson.fromJson(phoneno, PhoneInfo.class);

				// A null or "0" number selects the verification layout; anything else selects the
				// upload layout showing that number.
				if (phoneInfo.getPhoneNumber() == null
						|| phoneInfo.getPhoneNumber().equals(NOT_BANDAGE_NO)) {

					setContentView(R.layout.phone_adress_onload_layout);
					setUpView1();
					addOnClik();
				} else {

					setContentView(R.layout.phone_adresslist_onload2);
					setUpView2(phoneInfo);
					setOnClikLisenner();
				}

				break;
			case GET_DATA_FAIL:
				Toast.makeText(getApplicationContext(), "获取手机号失败", Toast.LENGTH_SHORT)
						.show();
				// The activity finishes on failure because no layout has been chosen yet.
				finish();
				break;
			}
		}
	};

	private void setOnClikLisenner() {
		onload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled until ONLOAD_ADRESS_LIST_RESULT re-enables it, so one tap starts only
				// one read and upload.
				onload.setClickable(false);
				progressBar1.setVisibility(View.VISIBLE);
				ReadcontactsThread readcontactsThread = new ReadcontactsThread();
				Thread thread = new Thread(readcontactsThread);
				thread.start();
			}
		});
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setUpView2(PhoneInfo phoneInfo) {
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		backbtn = findViewById(R.id.imageView1);
		onload = (Button) findViewById(R.id.button1);
		textView = (TextView) findViewById(R.id.phone_no_hint);
		getIntent();
		textView.setText("你的手机号：" + phoneInfo.getPhoneNumber());
	}

	/**
	 * Queries phone data rows, so a contact with two numbers yields two entries in the result.
	 */
	class ReadcontactsThread implements Runnable {

		private final static String TAG = "Initcontacts";
		private String[] PHONES_PROJECTION = new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };
		private Cursor cursor = null;
		private StringBuffer sbf = new StringBuffer();

		public ReadcontactsThread() {
		}

		@Override
		public void run() {

			// 获取手机联系人
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					PHONES_PROJECTION, null, null, null);
			Log.i(TAG, "cursor == null?: " + (cursor == null));

			int szie = cursor.getCount();
			Log.i(TAG, "szie: " + szie);
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				String name = cursor.getString(0);
				String no = cursor.getString(1);
				// Rows with an empty name or number are dropped; a row "Ann" with "123" adds
				// "Ann%123;".
				if (name != null && !"".equals(name) && no != null && !"".equals(no)) {
					sbf.append(name + "%" + no + ";");
				}
				cursor.moveToNext();
			}
			// The cursor is closed before the result is posted, even when no row was kept.
			cursor.close();
			Message msg = Message.obtain();
			msg.obj = sbf.toString();
			msg.what = READ_ADRESS_LIST;
			handler2.sendMessage(msg);

		}
	}

	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case READ_ADRESS_LIST:

				String adresslist = (String) msg.obj;
				// An empty string means no usable contacts, so nothing is uploaded and only a
				// toast is shown.
				if (adresslist != null && !"".equals(adresslist)) {

					MyThread thread = new MyThread(url, adresslist,PageState.getInstance().getUserInfo().getUserId());
					thread.start();

				} else {
					Toast.makeText(getApplicationContext(), "手机暂无联系人",
							1000).show();
				}

				break;
			case LOADING:

				// With number starting at 1, the first tick gives 1 % 3 = 1 and two dots, then
				// three dots, then one dot.
				int result = number % 3;

				switch (result) {
				case 0:
					onload.setText("正在上传中.");
					break;
				case 1:
					onload.setText("正在上传中..");
					break;
				case 2:
					onload.setText("正在上传中...");
					break;

				default:
					break;
				}
				number++;
				break;
			case ONLOAD_ADRESS_LIST_RESULT:
				String reuslt = (String) msg.obj;
				stop = true;
				// Empty means the request failed (onLoadAdressList sends "" then); "[]" is treated
				// the same, as no friends to show.
				if (reuslt != null && !"".equals(reuslt) && !"[]".equals(reuslt)) {
					Log.i("tianzhuan", reuslt + "");
					progressBar1.setVisibility(View.GONE);
					onload.setClickable(true);
					Context applicationContext = getApplicationContext();
					Intent intent = new Intent(applicationContext,
							AddAdrFriendsActivity.class);
					intent.putExtra("friends", reuslt);
					startActivity(intent);
					// Slide-forward transition; it applies because it follows startActivity
					// directly.
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					finish();
				} else {
					onload.setClickable(true);
					Toast.makeText(getApplicationContext(), "上传出错", 1000)
							.show();
					finish();
				}
			default:
				break;
			}
		}
	};

	/**
	 * path is stored but run passes the activity's url field to onLoadAdressList.
	 */
	class MyThread extends Thread {

		private String path;
		private String phoneList;
		private String userID;

		public MyThread(String path, String phoneList, String userID) {
			this.path = path;
			this.phoneList = phoneList;
			this.userID = userID;
		}

		@Override
		public void run() {
			super.run();
			onLoadAdressList(url, phoneList, userID);
		}

	}

	/**
	 * Posts userID and the trimmed contact string; every outcome sends one
	 * ONLOAD_ADRESS_LIST_RESULT, with "" for a non-200 status or an IOException, so handler2 takes
	 * its error branch.
	 */
	private void onLoadAdressList(String url, String phoneList, String userID) {

		HttpPost httpRequest = new HttpPost(url);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", userID));
		params.add(new BasicNameValuePair("phoneList", phoneList.trim()));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				String strResult = EntityUtils
						.toString(httpResponse.getEntity());
				Log.i("strResult==", strResult + "");
				Message msg = Message.obtain();
				msg.obj = strResult;
				msg.what = ONLOAD_ADRESS_LIST_RESULT;
				handler2.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.obj = "";
				msg.what = ONLOAD_ADRESS_LIST_RESULT;
				handler2.sendMessage(msg);
			}

		} catch (SocketTimeoutException e) {
			// Both timeout types extend IOException, so Java requires their catches to come before
			// the IOException catch.
			e.printStackTrace();
			Log.i("IOException_devlog", "devlog");
			Message msg = Message.obtain();
			msg.obj = "";
			msg.what = ONLOAD_ADRESS_LIST_RESULT;
			handler2.sendMessage(msg);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			e.printStackTrace();
			Log.i("IOException_devlog", "devlog");
			Message msg = Message.obtain();
			msg.obj = "";
			msg.what = ONLOAD_ADRESS_LIST_RESULT;
			handler2.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			e.printStackTrace();
			Log.i("IOException_devlog", "devlog");
			Message msg = Message.obtain();
			msg.obj = "";
			msg.what = ONLOAD_ADRESS_LIST_RESULT;
			handler2.sendMessage(msg);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

}
