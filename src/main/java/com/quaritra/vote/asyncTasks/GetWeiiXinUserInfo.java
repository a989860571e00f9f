/*
 * Completes a WeChat login by exchanging the authorization code from a SendAuth response for an
 * access token. It stores the token result in PageState, then requests the user profile with that
 * token and openid. The two GETs run one after the other in doInBackground, and the second is
 * skipped when no access token came back. The raw profile JSON, or null when any step fails, is
 * handed to the listener on the UI thread. The resp passed to the constructor must be a
 * SendAuth.Resp, since it is cast without a check.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.quaritra.vote.activity.VoteApplication;
import com.quaritra.vote.entity.AccessTokenResult;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

public class GetWeiiXinUserInfo extends AsyncTask<String, String, String> {

	private Context context;
	private BaseResp resp;
	private String userInfoStr = null;

	public interface WeiXinLoginResultLisenner {
		void weinXinLoginResult(String result);
	}

	private WeiXinLoginResultLisenner weiXinLoginResultLisenner;

	public WeiXinLoginResultLisenner getWeiXinLoginResultLisenner() {
		return weiXinLoginResultLisenner;
	}

	public void setWeiXinLoginResultLisenner(WeiXinLoginResultLisenner weiXinLoginResultLisenner) {
		this.weiXinLoginResultLisenner = weiXinLoginResultLisenner;
	}

	private int exceptionNO;

	public GetWeiiXinUserInfo(Context context, BaseResp resp) {
		this.context = context;
		this.resp = resp;
	}

	@Override
	protected String doInBackground(String... params) {
		// 网络连接不可用
		String str = null;
		// When offline, nothing is requested and the listener receives null.
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
		} else {
			String returnValue = null;
			try {
				returnValue = CustomerHttpClient
						.get("https://api.weixin.qq.com/sns/oauth2/access_token?appid="
								+ VoteApplication.APP_ID + "&secret=" + VoteApplication.APP_SECRET
								+ "&code=" + ((SendAuth.Resp) resp).code
								+ "&grant_type=authorization_code");
			} catch (IOException e) {
				e.printStackTrace();
				exceptionNO = 4;
			}
			// If the token request failed, returnValue stays null and Gson returns null, so the
			// profile request below is skipped.
			Gson gs = new Gson();
			AccessTokenResult tokenResult = gs.fromJson(returnValue, AccessTokenResult.class);
			if (tokenResult != null) {
				tokenResult.getRefresh_token();
			}
			// The token result is stored before the profile call, whether or not it parsed.
			PageState.getInstance().setTokenResult(tokenResult);
			// 没有取到 access_token 时不再请求用户信息
			if (tokenResult != null && tokenResult.getAccess_token() != null) {
				try {
					str = CustomerHttpClient
							.get("https://api.weixin.qq.com/sns/userinfo?access_token="
									+ tokenResult.getAccess_token() + "&openid="
									+ tokenResult.getOpenid());
					userInfoStr = str;
				} catch (IOException e) {
					// A failed profile request leaves str null, so the listener gets null, just as
					// when offline.
					e.printStackTrace();
				}
			}
		}
		return str;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The listener is optional; without one the result is discarded.
		if (weiXinLoginResultLisenner != null) {
			weiXinLoginResultLisenner.weinXinLoginResult(result);
		}
	}

}
