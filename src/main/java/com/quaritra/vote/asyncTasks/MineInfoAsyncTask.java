/*
 * Loads the current user's profile and social counters in one request and delivers them through
 * MineInfoCallBack. doInBackground posts the user ID, parses the "userInfo" string from the reply
 * into MineInfo with Gson, then copies the separate top-level counters onto it. exceptionNO
 * records why nothing could be loaded. onPostExecute calls success for a non-null result and
 * otherwise picks a failure callback from that code.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.MineInfo;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class MineInfoAsyncTask extends AsyncTask<String, String, MineInfo> {

	private static final String TAG = "MineInfoAsyncTask";

	private Context context;
	
	// 2: runtime error, 3: network unavailable, 4: connection timeout, 5: system error
	private int exceptionNO;

	private String jsonString;

	private MineInfoCallBack mineInfoCallBack;

	
	public MineInfoAsyncTask(MineInfoCallBack mineInfoCallBack,Context context) {
		this.context = context;
		this.mineInfoCallBack = mineInfoCallBack;
	}

	@Override
	protected MineInfo doInBackground(String... params) {
		MineInfo mineInfo = null;
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
		} else {
			// Stays null when the request throws; the parsing below still runs on it.
			String result = null;
			try {
				result = CustomerHttpClient.post(Consts.HOST
						+ "androidapp/user-info/getuserBaseInfo",
						
						new BasicNameValuePair("userID", PageState.getInstance().getUserInfo().getUserId()));
				Log.i("result",	"" + result );
			} catch (IOException e) {
				e.printStackTrace();
				exceptionNO = 4;
			} catch (RuntimeException e) {
				e.printStackTrace();
				exceptionNO = 2;
			}

			Log.i(TAG, jsonString + "");
			Gson gson = new Gson();
			// 获取请求结果数据
			int friendCount = JSONUtil.getInt(result, "friendCount", 0);
			int attentionCount = JSONUtil.getInt(result, "attentionCount", 0);
			int followEachOtherCount = JSONUtil.getInt(result,
					"followEachOtherCount", 0);
			int funsCount = JSONUtil.getInt(result, "funsCount", 0);
			int scount = JSONUtil.getInt(result, "scCount", 0);
			int firstHydtUserId = JSONUtil.getInt(result, "firstHydtUserId", 0);
			String firstHydtHeadimage = JSONUtil.getString(result,
					"firstHydtHeadimage", "");
			int hydtCount = JSONUtil.getInt(result, "hydtCount", 0);
			int hyCount = JSONUtil.getInt(result, "hyCount", 0);
			int txlHyCount = JSONUtil.getInt(result, "txlhycount", 0);
			String userInfoJsonStr = JSONUtil.getString(result, "userInfo",
					null);

			mineInfo = gson.fromJson(userInfoJsonStr, MineInfo.class);
			// The counters are applied only when userInfo parsed to an object; otherwise they are
			// discarded and the task ends with null.
			if (mineInfo != null) {
				mineInfo.setHyCount(hyCount);
				mineInfo.setHydtCount(hydtCount);
				mineInfo.setFriendCount(friendCount);
				mineInfo.setAttentionCount(attentionCount);
				mineInfo.setFunsCount(funsCount);
				mineInfo.setFollowEachOtherCount(followEachOtherCount);
				mineInfo.setScCount(scount);
				mineInfo.setFirstHydtUserId(firstHydtUserId);
				mineInfo.setFirstHydtHeadimage(firstHydtHeadimage);
				mineInfo.setTxlHycount(txlHyCount);
			}

		}
		return mineInfo;

	}

	@Override
	protected void onPostExecute(MineInfo mineInfo) {
		// A null result with code 0, such as a reply without userInfo, matches no case and fires
		// no callback at all.
		if(mineInfo == null ){
			switch (exceptionNO) {
			// A RuntimeException during the request is reported through the same callback as a
			// timeout.
			case 2:
				mineInfoCallBack.connectTimeOut();
				break;
			case 4:
				
				mineInfoCallBack.connectTimeOut();;
				break;

			case 3:
				mineInfoCallBack.connectUnavailable();
				break;

			case 5:
				mineInfoCallBack.sysErr();;
				break;
			}
			return;
		}
		
		mineInfoCallBack.success(mineInfo);
	}
	
	public interface MineInfoCallBack{
		void connectTimeOut();
		
		void success(MineInfo mineInfo);
		
		void connectUnavailable();
		
		void sysErr();
	}

}
