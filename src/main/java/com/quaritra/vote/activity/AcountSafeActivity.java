/*
 * Runs the account-security screen, which shows whether WeChat and a phone number are bound to the
 * account. onCreate binds the views and wires back and modify-account to onClick, then starts
 * GetWoChatBindedDataTask. A successful JSON reply is parsed into a UserBindInfo and handed to
 * initeData, which sets each row's label, colours and click target. Until then the WeChat and
 * phone rows get no listener from initeData, and a failure makes both unclickable. Binding WeChat
 * sends a SendAuth request, and the inner receiver refetches the binding through
 * GetBandInfoAsnycTsk and feeds initeData again.
 */
package com.quaritra.vote.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.quaritra.vote.R;
import com.quaritra.vote.asyncTasks.GetBandInfoAsnycTsk;
import com.quaritra.vote.asyncTasks.GetBandInfoAsnycTsk.GetInfoCallBack;
import com.quaritra.vote.asyncTasks.GetWoChatBindedDataTask;
import com.quaritra.vote.asyncTasks.GetWoChatBindedDataTask.GetWoChatBindedDataLisener;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.RegisterWeiXinResult;
import com.quaritra.vote.entity.UserBindInfo;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.wxapi.WXEntryActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 账户安全
 */
public class AcountSafeActivity extends BaseActivity implements OnClickListener {

	/** 返回 */
	private View backbtn;

	/** 微信 */
	private View wexin;

	/** 手机 */
	private View phone;

	/** 微信 */
	private TextView bindTextViewwx;

	/** 手机 */
	private TextView bindPhonetexview;

	/** 修改账号信息 */
	private View modifyView;

	public final String ACTION_UPDATE_STR = "action_update_str";

	/**
	 * 广播接受者
	 */
	private MyBroadCasteReceiver casteReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actount_safe_layout);
		setUpView();
		addOnClickLisenner();
		// Started after setUpView, because both callbacks touch the row views.
		getBindedWoChatData();
	}

	/**
	 * 获取微信绑定的数据
	 */
	private void getBindedWoChatData() {
		// 检索是否已经绑定微信
		GetWoChatBindedDataTask bindedDataTask = new GetWoChatBindedDataTask(getApplicationContext());
		GetWoChatBindedDataLisener listener = new GetWoChatBindedDataLisener() {

			@Override
			public void success(String json) {
				UserBindInfo info = new UserBindInfo();
				// An empty reply, as judged by StringUtil.isEmpty, leaves the rows as they were,
				// with no listeners added.
				if (!StringUtil.isEmpty(json)) {
					try {
						// getInt and getString throw if a key is missing or has the wrong type;
						// the whole reply is then dropped and initeData is never called. For
						// example, a reply lacking phoneNumber changes nothing on screen.
						JSONObject object = new JSONObject(json);
						int isSuccess = object.getInt("isSuccess");
						String headImageUrl = object.getString("headImageUrl");
						String phoneNumber = object.getString("phoneNumber");
						String userName = object.getString("userName");
						info.setHeadImage(headImageUrl);
						// isSuccess serves as the bind flag that initeData tests: 1 means bound
						// and 0 means not bound.
						info.setIsBindWeixin(isSuccess);
						info.setPhoneNumber(phoneNumber);
						info.setNickname(userName);
						initeData(info);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void fail(String msg) {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
				// On failure both rows are made unclickable, so nothing can be bound without fresh
				// data.
				phone.setClickable(false);
				wexin.setClickable(false);
			}

		};
		bindedDataTask.setChatDataLisener(listener);
		bindedDataTask.execute("");
	}

	@SuppressLint("NewApi")
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 初始化数据 */
	private void initeData(final UserBindInfo info) {
		// 微信绑定
		int bindwx = info.getIsBindWeixin();
		// 手机号
		String phoneno = info.getPhoneNumber();
		// 已绑定微信
		if (bindwx == 1) {
			// Bound state: a gray label with no background (resource 0), and a tap opens the
			// WeChat account page with the stored head image, nickname and unionID.
			bindTextViewwx.setText("已绑定");
			bindTextViewwx.setBackgroundResource(0);
			// 0xff666666 is an ARGB literal for an opaque gray.
			bindTextViewwx.setTextColor(0xff666666);
			wexin.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), WoChatAcountActivity.class);
					intent.putExtra("headimage", info.getHeadImage());
					intent.putExtra("nickname", info.getNickname());
					intent.putExtra("unionID", info.getUnionID());
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			});
		}

		// 未绑定微信
		if (bindwx == 0) {
			// These are two separate ifs, so a value other than 0 or 1 matches neither, leaving
			// the WeChat label and listener unchanged.
			bindTextViewwx.setText("绑定");
			bindTextViewwx.setTextColor(getResources().getColor(R.color.white));
			bindTextViewwx.setBackgroundResource(R.drawable.background_view_rounded_green);
			wexin.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// The auth request is sent only when the WeChat app is installed; otherwise a
					// toast is shown.
					if (VoteApplication.api.isWXAppInstalled()) {
						loginWithWX();
					} else {
						Toast.makeText(AcountSafeActivity.this, "您还没有安装微信", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		// A phone is treated as unbound when the number is empty or is the literal string "0".
		if (StringUtil.isEmpty(phoneno) || ("0").equals(phoneno)) {
			// 未绑定手机
			bindPhonetexview.setText("绑定");
			bindPhonetexview.setTextColor(getResources().getColor(R.color.white));
			bindPhonetexview.setBackgroundResource(R.drawable.background_view_rounded_green);
			phone.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), AdressListOnLoadActivity.class);
					// Bind=true marks this launch as the bind flow; the launch for an existing
					// number omits the extra.
					intent.putExtra("Bind", true);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			});
		} else {// 绑定已存在手机

			bindPhonetexview.setText(phoneno);
			bindPhonetexview.setBackgroundResource(0);
			bindPhonetexview.setTextColor(0xff666666);
			// In the bound case the listener goes on the number label itself, so the address-list
			// screen opens from taps on that label.
			bindPhonetexview.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), AdressListOnLoadActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			});
		}

	}

	/**
	 * type is set before sendReq, so it is already in place when the auth result comes back. The
	 * state string is returned unchanged in the response, where WXEntryActivity checks it.
	 */
	private void loginWithWX() {
		WXEntryActivity.type = 10;
		SendAuth.Req req = new SendAuth.Req();
		// snsapi_userinfo asks for access to the user's profile, not just a silent login.
		req.scope = "snsapi_userinfo";
		// Each call generates a new random state, so a reply to an earlier request no longer
		// matches authState.
		req.state = WXEntryActivity.authState = UUID.randomUUID().toString();
		VoteApplication.api.sendReq(req);
	}

	/** 判断是否微信登录 */
	private boolean checkIsWoChatLogin() {
		// Returns true only when the stored registration result reports isBind equal to 1.
		RegisterWeiXinResult info = PageState.getInstance().getRegisterWeiXinResult();
		int status = info.getIsBind();
		PageState.getInstance().getLoginMoldle();
		if (status == 1)
			return true;
		else
			return false;
	}

	private void addOnClickLisenner() {
		backbtn.setOnClickListener(this);
		modifyView.setOnClickListener(this);
	}

	private void setUpView() {
		bindTextViewwx = (TextView) findViewById(R.id.want);
		bindPhonetexview = (TextView) findViewById(R.id.wantdfd);
		wexin = findViewById(R.id.ifwant_layout);
		phone = findViewById(R.id.ifwant_layoutff);
		backbtn = findViewById(R.id.back_layout);
		modifyView = findViewById(R.id.ifwant_layoutffdd);
	}

	class GetAboutAcountInfoAsnyctask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		/**
		 * @desc 获取手机号
		 */
		private String getCellPhoneNO(String url, String userID) {

			// Sends userID as a UTF-8 form-encoded POST to the given url, using a new
			// DefaultHttpClient on each call.
			HttpPost httpRequest = new HttpPost(url);
			/*
			 * 传递的参数
			 */
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userID", userID));

			// Stays null unless the status is 200, so any other status, or a protocol, encoding or
			// I/O exception, returns null.
			String strResult = null;
			try {
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				// Blocks until the server responds, so this belongs on the task's background
				// thread.
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// 接收返回的结果
					strResult = EntityUtils.toString(httpResponse.getEntity());

				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return strResult;
		}

	}

	@SuppressLint({ "NewApi", "NewApi" })
	@TargetApi(5)
	public void onClick(View v) {
		// Handles taps by view id: back finishes the screen, and the other cases open the WeChat
		// account page or the password screen with the same slide animation.
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.ifwant_layout:
			Intent intent = new Intent(getApplicationContext(), WoChatAcountActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;

		case R.id.ifwant_layoutffdd:// 修改账号信息
			Intent intent2 = new Intent(getApplicationContext(), ModifyPassWordActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;

		default:
			break;
		}
	}

	/**
	 * 播发接受者接受广播
	 */
	class MyBroadCasteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 重新获取绑定数据
			GetBandInfoAsnycTsk task = new GetBandInfoAsnycTsk();
			// The refetched binding goes through the same initeData path as the first load, so the
			// labels and listeners reflect the new data.
			GetInfoCallBack cakkback = new GetInfoCallBack() {

				@Override
				public void succuss(UserBindInfo info) {
					initeData(info);
				}

				@Override
				public void fail(String msg) {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
				}

			};
			task.setCallBack(cakkback);
			task.execute("");
		}

	}

}
