/*
 * Runs a username/password login off the UI thread and reports the outcome through a
 * LoginResultCallBack. onPreExecute shows the loading view. doInBackground posts the credentials,
 * or a fixed pair when PageState reports auto-login, records a numeric exceptionNO and copies
 * server fields into the shared PageState user object. onPostExecute hides the view and picks a
 * callback from exceptionNO alone, where 0 means success; the code returned by doInBackground is
 * not read there. On a successful login the stored FriendDB rows are replaced by the server's
 * friend list.
 */
package com.quaritra.vote.asyncTasks.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.quaritra.vote.activity.RegistInfoActivity;
import com.quaritra.vote.entity.Account;
import com.quaritra.vote.entity.BaseUser;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.FriendDB;
import com.quaritra.vote.entity.LoginResult;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VerificationCodeFromType;
import com.quaritra.vote.entity.interfaces.LoginResultCallBack;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;
import com.quaritra.vote.util.UserAppUtils;
import com.quaritra.vote.util.UserKeyUtils;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;
import org.litepal.crud.DataSupport;

/**
 * android 用户登录登录处理操作
 */
public class LoginAsyncTask extends AsyncTask<String, String, Integer> {
	private static final String TAG = "LoginAsyncTask";
	//登录成功
	private static final int SUCCESS = 1;
	//系统忙 请稍后重试
	private static final int SYSTEM_BUSY = 0;
	//用户名或密码错误
	private static final int USERINFO_ERROR = 2;
	//用户名或密码为空
	private static final int USERINFO_EMPTY = 3;
	//用户信息补全
	private static final int USERINFO_NOT_ENOUGH = 4;
	private LoginResultCallBack loginResultCallBack;
	/**
	 * Outcome code read by onPostExecute: 0 success, 2 runtime error, 3 no network, 4 I/O error, 5
	 * system error, 6 bad or empty credentials, 11 profile must be completed.
	 */
	private int exceptionNO ;
	private Activity context;
	private String userName;
	private String jsonString ;
	private String password ;
	private View loading;
	/**
	 * Shared PageState user object, taken at construction. doInBackground writes into it on the
	 * worker thread, and getAccountInfo reads it back in onPostExecute.
	 */
	private BaseUser userInfo;
	
	private String result;

	public LoginAsyncTask(View loading,LoginResultCallBack loginResultCallBack, Activity context, String userName, String password) {
		this.context = context;
		this.userName = userName;
		this.password = password;
		this.loading = loading;
		this.loginResultCallBack = loginResultCallBack;
		userInfo = PageState.getInstance().getUserInfo();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(loading != null){
			loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		// With no network the task returns null at once, and exceptionNO 3 makes onPostExecute
		// call connectionUuavailabl.
		if(!ConnectionUtil.isNetworkConnected(context)){
			exceptionNO = 3 ;
			return null;
		}
		try {
			if(PageState.getInstance().isAutoLogin()){
				result =  CustomerHttpClient.post(Consts.HOST + "androidapp/index/login", new BasicNameValuePair("userName", "demo.user@example.com"), new BasicNameValuePair("password","PASSWORD_PLACEHOLDER"));
			}else{
				result =  CustomerHttpClient.post(Consts.HOST + "androidapp/index/login", new BasicNameValuePair("userName", userName), new BasicNameValuePair("password",password));
			}
			Log.i(TAG, "result:" + result);
		} catch (IOException e1) {
			e1.printStackTrace();
			exceptionNO = 4 ;
		} catch (RuntimeException e1) {
			e1.printStackTrace();
			exceptionNO = 2 ;
		}
		Log.i(TAG, jsonString + "");
		// 请求失败时保留上面的 exceptionNO，不再按服务器繁忙处理
		int isSuccess = JSONUtil.getInt(result, "isSuccess", exceptionNO == 0 ? 0 : -1);
		switch (isSuccess) {
		case SUCCESS:
			String userId =  JSONUtil.getString(result, "userID", null);
			String nickName =  JSONUtil.getString(result, "nickname", null);
			String userImageUrlString =  JSONUtil.getString(result, "headimage", null);
			String openID =  JSONUtil.getString(result, "openID", null);
			String unionID =  JSONUtil.getString(result, "unionID", null);
			String encryptedUserId = null;
			try {
				// The server's userID is decrypted with UserKeyUtils and re-encrypted with
				// UserAppUtils before it is stored. If either step throws, the switch exits with
				// exceptionNO 5 and no user fields are written.
				String decryptedUserId = UserKeyUtils.decryptUserID(userId);
				Log.i("SuperViewHolder", "userId: "+decryptedUserId);
				
				encryptedUserId = UserAppUtils.encryptUserID(decryptedUserId);
			} catch (Exception e) {
				e.printStackTrace();
				exceptionNO = 5;
				break;
			}
			userInfo.setUserId(encryptedUserId);
			userInfo.setOpenID(openID);
			Log.i(TAG, "登陆userID: "+encryptedUserId);
			userInfo.setUserImageUrlString(userImageUrlString);
			userInfo.setUserName(nickName);
			userInfo.setUnioID(unionID);
			Gson gson = new Gson();
			// The friend list is parsed from the same response. FriendDB rows are deleted whenever
			// the parse yields an object, so a missing or empty list leaves the table empty.
			LoginResult loginResult = gson.fromJson(result, LoginResult.class);
			if(loginResult != null){
				DataSupport.deleteAll(FriendDB.class);
				if(loginResult.getFriendList() != null && loginResult.getFriendList().size() > 0){
					DataSupport.saveAll(loginResult.getFriendList());
				}
			}
			break;

		case USERINFO_ERROR:
		case USERINFO_EMPTY:
			exceptionNO = 6;
			break;
		case SYSTEM_BUSY:
			exceptionNO = 5;
			break;
		case USERINFO_NOT_ENOUGH:
			// Incomplete profile: the ids are still stored so that onPostExecute can pass them to
			// RegistInfoActivity. Unlike SUCCESS, this case leaves unionID and the friend table
			// untouched.
			exceptionNO = 11;
			String userId2 =  JSONUtil.getString(result, "userID", null);
			String nickName2 =  JSONUtil.getString(result, "nickname", null);
			String headimage =  JSONUtil.getString(result, "headimage", null);
			String openID2 =  JSONUtil.getString(result, "openID", null);
			String userId3 =null;
			try {
				userId3 = UserAppUtils.encryptUserID(UserKeyUtils.decryptUserID(userId2));
			} catch (Exception e1) {
				e1.printStackTrace();
				exceptionNO = 5;
				break;
			}
			userInfo.setOpenID(openID2);
			userInfo.setUserId(userId3);
			userInfo.setUserImageUrlString(headimage);
			userInfo.setUserName(nickName2);
			break;
		default:
			break;
		}

		return isSuccess;

	}

	@Override
	protected void onPostExecute(Integer isSuccess) {
		if(loading != null){
			loading.setVisibility(View.GONE);
		}
		// Cases 2 and 1 share the connection-error callback.
		switch (exceptionNO) {
		case 2:
		case 1://端口连接或者网络连接异常
			loginResultCallBack.connectionError(context);
			break;
		case 3:
			loginResultCallBack.connectionUuavailabl(context);
			break;
		case 4://连接超时
			loginResultCallBack.connectionTimeOut(context);
			break;
		case 5:
			loginResultCallBack.systemError(context);
			break;
		case 6://错误码判断 服务器端返回提示信息
			loginResultCallBack.loginInfoError(context);
			break;
		case 11://错误码判断 服务器端返回提示信息
			//跳转到补全信息页面 将names userid intent传递并把用户信息保存在本地
			Intent intent = new Intent(context, RegistInfoActivity.class);
			intent.putExtra(VerificationCodeFromType.FROM_TYPE, VerificationCodeFromType.FROM_COMPETE_USERINFO);
			intent.putExtra("userName", userInfo.getUserName());
			intent.putExtra("userId", userInfo.getUserId());
			Account local_user = getAccountInfo();
			Account.saveUser(context, local_user);
			context.startActivity(intent);
			context.finish();
			break;
		default:
			// Reached whenever exceptionNO stayed 0. That covers SUCCESS and also any isSuccess
			// value the background switch does not list.
			Account Userinfo = getAccountInfo();
			loginResultCallBack.loginSuccess(Userinfo);
			break;
		}
	}
	/**
	 * Combines the nickname, openID, sex, id and avatar from the shared user object with the
	 * userName and password given to the constructor, not the fixed auto-login pair.
	 */
	private Account getAccountInfo() {
		Account Userinfo = new Account();
		Userinfo.setNickName(userInfo.getUserName());
		Userinfo.setUserName(userName);
		Userinfo.setPassword(password);
		Userinfo.setOpenID(userInfo.getOpenID());
		Userinfo.setSex(userInfo.getSex());
		Userinfo.setUserId(userInfo.getUserId());
		Userinfo.setUserImageUrlString(userInfo.getUserImageUrlString());
		return Userinfo;
	}
}
