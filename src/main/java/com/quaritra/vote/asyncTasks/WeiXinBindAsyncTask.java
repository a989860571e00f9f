/*
 * Binds a WeChat account to the signed-in user in three chained HTTP calls. First, the
 * authorization code from the SendAuth response is exchanged for an access token. Next, that token
 * and openid fetch the WeChat profile. Last, the raw profile JSON and the user ID are sent to the
 * app server's bind endpoint. The token result and the profile are stored in the PageState
 * singleton as they arrive. Only the server's reply, or null, reaches the listener on the UI
 * thread.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.quaritra.vote.activity.VoteApplication;
import com.quaritra.vote.entity.AccessTokenResult;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.WeiXinUserInfo;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WeiXinBindAsyncTask extends AsyncTask<String, String, String> {
	private static final String TAG = "WeiXinLoginAsyncTask";
	private Context context;
	private BaseResp resp;

	private WeiXinBindResultLisenner weiXinBindResultLisenner;

	public WeiXinBindResultLisenner getWeiXinBindResultLisenner() {
		return weiXinBindResultLisenner;
	}

	public void setWeiXinBindResultLisenner(
			WeiXinBindResultLisenner weiXinBindResultLisenner) {
		this.weiXinBindResultLisenner = weiXinBindResultLisenner;
	}

	private int exceptionNO;

	public WeiXinBindAsyncTask(Context context, BaseResp resp) {
		this.context = context;
		this.resp = resp;

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... arg0) {
		String result = null;

		String loginResult = null;// 服务器返回状态
		// When offline, the task returns before any request, so the listener receives null.
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
			return null;
		}
		// 通过code取到access token code与accesstoken进行交换
		try {
			// resp must be a SendAuth.Resp; any other BaseResp subtype throws ClassCastException
			// here.
			result = CustomerHttpClient
					.get("https://api.weixin.qq.com/sns/oauth2/access_token?appid="
							+ VoteApplication.APP_ID
							+ "&secret="
							+ VoteApplication.APP_SECRET
							+ "&code="
							+ ((SendAuth.Resp) resp).code
							+ "&grant_type=authorization_code");
		} catch (IOException e2) {
			Log.e(TAG, "access token request failed", e2);
			// A failed token exchange ends the task with null and leaves PageState unchanged.
			return null;
		}

		Gson gson = new Gson();
		AccessTokenResult tokenResult = gson.fromJson(result,
				AccessTokenResult.class);
		if (tokenResult != null) {
			tokenResult.getRefresh_token();// 用来刷新access_token的token
		}
		// The token result is stored even when null, which replaces whatever token PageState held
		// before.
		PageState.getInstance().setTokenResult(tokenResult);

		// access_token，通过openID获取用户信息了哦。。获取用户信息
		String userInfoStr = null;
		// The profile is fetched only when the token reply parsed and carries an access token. The
		// openid is passed exactly as returned.
		if (tokenResult != null && tokenResult.getAccess_token() != null) {
			try {
				userInfoStr = CustomerHttpClient
						.get("https://api.weixin.qq.com/sns/userinfo?access_token="
								+ tokenResult.getAccess_token() + "&openid="
								+ tokenResult.getOpenid());
				Log.i("userInfoStrwexin", "" + userInfoStr);
				WeiXinUserInfo userInfo = gson.fromJson(userInfoStr,
						WeiXinUserInfo.class);
				PageState.getInstance().setWeiXinUserInfo(userInfo);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 再将返回的数据，传到后台
		if (userInfoStr != null) {

			try {
				// The profile JSON and the user ID are URL-encoded as UTF-8 so that braces, quotes
				// and other characters survive in the query string.
				loginResult = CustomerHttpClient
						.get(Consts.HOST
								+ "androidapp/weixin/addBind?weixinUserInfo="
								+ URLEncoder.encode(userInfoStr, "UTF-8")+"&userID="+URLEncoder.encode(PageState.getInstance().getUserInfo().getUserId(),"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.i("loginResult=", "" + loginResult);
		}
		// Every failure path yields null, so the listener cannot tell which step failed.
		return loginResult;

	}

	@Override
	protected void onPostExecute(String string) {
		if (weiXinBindResultLisenner != null) {
			weiXinBindResultLisenner.weinXinLoginResult(string);
		}
	}

	/**
	 * 微信登录结果回调
	 * 
	 */
	public interface WeiXinBindResultLisenner {
		void weinXinLoginResult(String result);
	}
}
