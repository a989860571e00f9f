/*
 * Fetches the data for one vote item, identified by a question and an itemIndex, in the background
 * and reports it as a FriendDataItem through GetFriendAnalysisCallback. onPreExecute notifies the
 * callback. doInBackground posts userID, questionID and itemIndex and records failures in
 * exceptionNO. onPostExecute turns that code into getDataSuccess, optionally followed by
 * posCallBack.currentPos, or into a getDataFailed message. The callback given to the constructor
 * is used without null checks.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.FriendDataItem;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class GetFriendAnalysisAsynctask extends AsyncTask<String, String, FriendDataItem>{
	
	private static final String TAG = "HomeDataAsyncTask"; 
 
	private Context context;
	/**
	 * 0 means success, 1 means the response could not be parsed, 3 means offline and 4 means the request threw.
	 */
	private int exceptionNO;
	private GetFriendAnalysisCallback callBack;
	
	private String jsonString;
	private String questionID,itemIndex;

	
	/**
	 * Set through setPosCallBack; when it is null, success is delivered without the extra
	 * currentPos call.
	 */
	private ViewPagerPosCallBack posCallBack;
	
	
	public interface GetFriendAnalysisCallback{
		public void getDataSuccess(FriendDataItem homePageBean);
		public void getDataFailed(String error);
		public void getDataPreExecute();
	}
	

	public interface ViewPagerPosCallBack{
		public void currentPos();
	}


	public ViewPagerPosCallBack getPosCallBack() {
		return posCallBack;
	}


	public void setPosCallBack(ViewPagerPosCallBack posCallBack) {
		this.posCallBack = posCallBack;
	}


	public GetFriendAnalysisAsynctask( GetFriendAnalysisCallback callBack ,Context context,String questionID,String itemIndex) {
		
		this.context = context;
		this.callBack= callBack;
		this.questionID = questionID;
		this.itemIndex = itemIndex;
		
	}


	@Override
	protected FriendDataItem doInBackground(String... params) {
		
		FriendDataItem groupNews = null;
		
		if(!ConnectionUtil.isNetworkConnected(context)){
			exceptionNO = 3;	
			return groupNews;
			
		}else{
			
			
			new ArrayList<>();
			try {
				// The user id comes from the shared PageState singleton at request time.
				String userID = PageState.getInstance().getUserInfo().getUserId();
				
				jsonString  = CustomerHttpClient.post(Consts.HOST + "/androidapp/vote-item/getVoteDataByItem",
						new BasicNameValuePair("userID",userID),
						new BasicNameValuePair("questionID", questionID),
						new BasicNameValuePair("itemIndex", itemIndex));
 
			} catch (IOException e1) {
				e1.printStackTrace();
				exceptionNO = 4;
			}

			Log.i(TAG, jsonString+"");

			
			Gson gson = new Gson();
			
			// A malformed body makes Gson throw JsonParseException, whose syntax errors are
			// subclasses, and that gives code 1. After an IOException, jsonString is null, which
			// Gson turns into null without throwing, so code 4 stands.
			try {
				groupNews = gson.fromJson(jsonString, FriendDataItem.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
				exceptionNO = 1;
			}
			
			// The offline case has already returned, so only codes 1 and 4 reach this point, and
			// either one adds a one-second wait before the failure is delivered.
			if(exceptionNO!=0){
				
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return groupNews;
			
		}
	
	}


	@Override
	protected void onPostExecute(FriendDataItem result) {
		super.onPostExecute(result);
		switch (exceptionNO) {
		case 0:
			callBack.getDataSuccess(result);
			if (posCallBack!=null) {
				posCallBack.currentPos();
			}
			break;
		case 1:
			callBack.getDataFailed("数据出错");
			break;
		case 3:
			callBack.getDataFailed("网络不可用");
			break;
		case 4:
			callBack.getDataFailed("连接超时请重试");
			break;
		// Every code assigned in this class (0, 1, 3, 4) has its own case, so none reaches this
		// default, which mirrors case 0.
		default:
			callBack.getDataSuccess(result);
			if (posCallBack!=null) {
				posCallBack.currentPos();
			}
			break;
		}
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callBack.getDataPreExecute();
	}
   
	
}
