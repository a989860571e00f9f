/*
 * Runs the WeChat OAuth login in two phases. The static getWXOpenId stores the caller's callback
 * in a static field and sends a SendAuth request. A task built later from the returned BaseResp
 * trades the authorization code for an access token and openid, then fetches the user profile and
 * parses it with Gson. Any failure inside doInBackground is recorded as a message in
 * currentException, which onPostExecute checks before handing one result to the stored callback
 * and clearing it. getWXOpenId must therefore run before the task executes, or no callback is
 * notified.
 */
package com.quaritra.vote.asyncTasks.wxshare;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.quaritra.vote.activity.VoteApplication;
import com.quaritra.vote.entity.WeiXinUserInfo;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.wxapi.WXEntryActivity;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.UUID;

public class GetOpenIDAsyncTask extends
		AsyncTask<String, String, WeiXinUserInfo> {
	public static final String GETOPENIDASYNCTASK = "get_openid";
	public interface GetOpenIdSuccess {
		public void getOpenIdSuccess(WeiXinUserInfo info);

		public void getOpenIdfailed(String why);
	}

	/**
	 * Must be a SendAuth.Resp, because doInBackground casts it to read the authorization code.
	 */
	private BaseResp resp;
	private Context context;
	/**
	 * Static so it outlives the gap between getWXOpenId and the later task instance; it is nulled
	 * once a result is delivered, so running another task without a new getWXOpenId call notifies
	 * nobody.
	 */
	private static  GetOpenIdSuccess getOpenIdSuccess;
	/**
	 * Empty means no error so far; doInBackground sets one of the message constants below, and
	 * onPostExecute gives it priority over the returned info.
	 */
	private String currentException = "";
	private final String Auth_FIAL = "微信授权失败";
	private final String NET_TIME_OUT = "网络连接超时";
	private final String NET_NOT_USEFUL = "网络连接不可用，请检查您的网络连接";
	/**
	 * 
	 * @param resp  sendReq 接收
	 * @param context
	 */
	public GetOpenIDAsyncTask(BaseResp resp,Context context) {
		this.resp = resp;
		this.context = context;
		Log.i("GetOpenIDAsyncTask", "GetOpenIDAsyncTask_construction");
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
	protected WeiXinUserInfo doInBackground(String... params) {
		String result = null;
		Log.i("WeiXinUserInfo_test", result+"");
		WeiXinUserInfo info = null;
		// Checked before any request, so an offline device returns null at once with
		// NET_NOT_USEFUL recorded.
		if (!ConnectionUtil.isNetworkConnected(context)) {
			currentException = NET_NOT_USEFUL;
			return info;
		}
		try {
			result = CustomerHttpClient
					.get("https://api.weixin.qq.com/sns/oauth2/access_token?appid="
							+ VoteApplication.APP_ID
							+ "&secret="
							+ VoteApplication.APP_SECRET
							+ "&code="
							+ ((SendAuth.Resp) resp).code
							+ "&grant_type=authorization_code");
			String access_token = JSONUtil.getString(result, "access_token",
					null);
			String Openid = JSONUtil.getString(result, "openid", null);
			// If either field is missing from the token reply, the profile call is skipped and the
			// result is reported as an authorization failure.
			if (access_token == null || Openid == null) {
				currentException = Auth_FIAL;
				return info;
			}
			String userInfoStr = CustomerHttpClient
					.get("https://api.weixin.qq.com/sns/userinfo?access_token="
							+ access_token + "&openid=" + Openid);
			Log.i("userInfoStrwexin", userInfoStr+"");
			Gson gson = new Gson();
			info = gson.fromJson(userInfoStr, WeiXinUserInfo.class);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			currentException = NET_TIME_OUT;
		} catch (IOException e) {
			e.printStackTrace();
			currentException = NET_TIME_OUT;
		}
		return info;
	}

	@Override
	protected void onPostExecute(WeiXinUserInfo info) {
		Log.i("info_getOpenIdSuccess", getOpenIdSuccess+"");
		// Copying and then clearing the static field before the call means the callback is invoked
		// at most once per getWXOpenId call.
		GetOpenIdSuccess callback = getOpenIdSuccess;
		getOpenIdSuccess = null;
		if (callback != null) {
			if (!StringUtil.isEmpty(currentException)) {
				callback.getOpenIdfailed(currentException);
			} else {
				// Reached when no error was recorded but Gson produced null, as it does for an
				// empty profile body.
				if (info == null) {
					callback.getOpenIdfailed(Auth_FIAL);
				} else {
					callback.getOpenIdSuccess(info);
				}
			}
		}
	}

	/**
	 * Starts the WeChat authorization request; the result is delivered to the given callback.
	 * @param getOpenIdSS
	 */
	public static void getWXOpenId(GetOpenIdSuccess getOpenIdSS) {
		getOpenIdSuccess = getOpenIdSS;
		WXEntryActivity.type = 100;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The random UUID suffix gives each request a distinct state, and the same value is stored
		// in WXEntryActivity.authState.
		req.state = WXEntryActivity.authState = GETOPENIDASYNCTASK + UUID.randomUUID();
		VoteApplication.api.sendReq(req);
	}
}
