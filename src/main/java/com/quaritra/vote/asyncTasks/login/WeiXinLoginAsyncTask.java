/*
 * Completes a WeChat login from an SDK response with three chained HTTP calls on a background
 * thread. The calls exchange the SendAuth code for an access token, fetch the WeChat profile with
 * that token, and forward the raw profile JSON to the app server. The token and the profile are
 * stored in the PageState singleton along the way. Each step runs only if the one before it
 * produced data, and a failure is kept as a user-facing message. onPostExecute hands either that
 * message or the server reply to the listener, and reports nothing if no listener was set.
 */
package com.quaritra.vote.asyncTasks.login;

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
import com.quaritra.vote.util.StringUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

public class WeiXinLoginAsyncTask extends AsyncTask<String, String, String> {
	private static final String TAG = "WeiXinLoginAsyncTask";
	private Context context;
	private int exceptionNO;
	private BaseResp resp;
	/**
	 * Error text for the listener, where empty means no failure. Timeouts and other I/O errors
	 * both map to NET_TIME_OUT.
	 */
	private String currentException = "";
	private final String Auth_FIAL = "微信授权失败";
	private final String NET_TIME_OUT = "网络连接超时";
	private final String NET_NOT_USEFUL = "网络连接不可用，请检查您的网络连接";
	public WeiXinLoginAsyncTask(Context context, BaseResp resp) {
		this.context = context;
		this.resp = resp;
	}
	private WeiXinLoginResultLisenner weiXinLoginResultLisenner;

	public WeiXinLoginResultLisenner getWeiXinLoginResultLisenner() {
		return weiXinLoginResultLisenner;
	}

	public void setWeiXinLoginResultLisenner(WeiXinLoginResultLisenner weiXinLoginResultLisenner) {
		this.weiXinLoginResultLisenner = weiXinLoginResultLisenner;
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
	protected String doInBackground(String... params) {
		if(!ConnectionUtil.isNetworkConnected(context)){
			currentException = NET_NOT_USEFUL;
			return null;
		}
		String result = null;
		try {
			
			// A null or non-SendAuth response returns null with currentException still empty, so
			// onPostExecute falls through to its generic authorization-failure message.
			if(resp == null){
				return null;
			}
			if(resp instanceof SendAuth.Resp){
				
				result = CustomerHttpClient.get("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + VoteApplication.APP_ID + "&secret="+VoteApplication.APP_SECRET 
						  +"&code=" + ((SendAuth.Resp) resp).code +"&grant_type=authorization_code");
				
			}else{
				return null;
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			currentException = NET_TIME_OUT;
		} catch (IOException e) {
			e.printStackTrace();
			currentException = NET_TIME_OUT;
		}
		Gson gson = new Gson();
		// If the token request failed, result is null and Gson yields a null tokenResult. That
		// null is still stored in PageState, which replaces any earlier token.
		AccessTokenResult tokenResult = gson.fromJson(result, AccessTokenResult.class);
		if(tokenResult!=null){
			tokenResult.getRefresh_token();
		}
		PageState.getInstance().setTokenResult(tokenResult);
		String userInfoStr =null;
		// without a token there is nothing to ask for; userInfoStr stays null
		if(tokenResult!=null && tokenResult.getAccess_token()!=null){
			try {
				userInfoStr = CustomerHttpClient.get("https://api.weixin.qq.com/sns/userinfo?access_token=" + tokenResult.getAccess_token()  
						  +"&openid=" + tokenResult.getOpenid());
				Log.i("userInfoStrwexin", "" + userInfoStr);

				WeiXinUserInfo weiXinUserInfo = gson.fromJson(userInfoStr, WeiXinUserInfo.class);
				PageState.getInstance().setWeiXinUserInfo(weiXinUserInfo);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				currentException = NET_TIME_OUT;
			} catch (IOException e) {
				e.printStackTrace();
				currentException = NET_TIME_OUT;
			}
		}
		String loginResult =null;
		// A missing profile becomes Auth_FIAL only when no earlier error was recorded, so a
		// timeout message is kept.
		if(userInfoStr!=null){
			try {
				 // The profile JSON is URL-encoded as a single query parameter, and platformType
				 // is sent as 0.
				 loginResult = CustomerHttpClient.get(Consts.HOST + "androidapp/weixin/saveWeiXinUserInfo?weixinUserInfo="+ URLEncoder.encode(userInfoStr,"UTF-8")+"&platformType="+0);
				Log.i("loginResult=", ""+loginResult);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				currentException = NET_TIME_OUT;
			} catch (IOException e) {
				e.printStackTrace();
				currentException = NET_TIME_OUT;
			}
		}else if(StringUtil.isEmpty(currentException)){
			currentException = Auth_FIAL;
		}
		return loginResult;
	}
	@Override
	protected void onPostExecute(String result) {
		Log.i("WoChatonPostExecute", "" + result);
		if(weiXinLoginResultLisenner != null){
			// A recorded error is checked first, then a non-empty server reply; otherwise the
			// generic failure text is sent.
			if(!StringUtil.isEmpty(currentException)){
				weiXinLoginResultLisenner.weixinLoginFail(currentException);
			}else if(!StringUtil.isEmpty(result)){
				weiXinLoginResultLisenner.weinXinLoginResult(result);
			}else{
				weiXinLoginResultLisenner.weixinLoginFail("获取微信授权失败");
			}
		}
	}
	public interface WeiXinLoginResultLisenner{
		void weinXinLoginResult(String result);
		void weixinLoginFail(String error);
	}
}
