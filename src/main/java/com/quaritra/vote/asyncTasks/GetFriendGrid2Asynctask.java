/*
 * Loads one page of AnalyUser entries for a vote item from the getFriendDataByAddressBook endpoint
 * and reports them with a total count through GetFriendGrid2Callback. onPreExecute calls perGet
 * first. doInBackground posts userID, questionID, paging values and itemIndex, then reads the
 * "AddressBookFriends" array and "AddressBookFriendsCount" from the reply. onPostExecute delivers
 * the list with itemIndex parsed as an int, or a failure message chosen by exceptionNO.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.entity.AnalyUser;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class GetFriendGrid2Asynctask extends AsyncTask<String, String, ArrayList<AnalyUser>>{
	
	private static final String TAG = "HomeDataAsyncTask"; 
 
	private Context context;
	private int exceptionNO;
	private GetFriendGrid2Callback callBack;
	
	private String jsonString;
	private String questionID,itemIndex;
	/**
	 * Read from "AddressBookFriendsCount" whether or not the array is present, with a default of
	 * 0.
	 */
	private int total;
	
	private int pageNow =1;
	/**
	 * Public and static, so a single value is shared by every instance of this class and every
	 * request it makes.
	 */
	public static int pageSize = 4;

	
	public interface GetFriendGrid2Callback{
		public void getDataSuccess(ArrayList <AnalyUser> homePageBean,int index,int total);
		public void getDataFailed(String error);
		public void perGet();
	}


	public GetFriendGrid2Asynctask( GetFriendGrid2Callback callBack ,Context context,String questionID,String itemIndex,int pageNow) {
		
		this.context = context;
		this.callBack= callBack;
		this.questionID = questionID;
		this.itemIndex = itemIndex;
		this.pageNow = pageNow;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callBack.perGet();
	}

	@Override
	protected ArrayList<AnalyUser> doInBackground(String... params) {
		
		ArrayList<AnalyUser> WXUsers = null;
		
		if(!ConnectionUtil.isNetworkConnected(context)){
			exceptionNO = 3;	
			return WXUsers;
			
		}else{
			
			WXUsers = new ArrayList<AnalyUser>();

			try {

				String userID = PageState.getInstance().getUserInfo().getUserId();
				// itemIndex is sent under the form name "questionIndex" here, not "itemIndex".
				jsonString  = CustomerHttpClient.post(Consts.HOST + "androidapp/vote-item/getFriendDataByAddressBook",
						new BasicNameValuePair("userID",userID),
						new BasicNameValuePair("questionID", questionID),
						new BasicNameValuePair("pageNow", String.valueOf(pageNow)),
						new BasicNameValuePair("pageSize", String.valueOf(pageSize)),
						new BasicNameValuePair("questionIndex", itemIndex));
 
			} catch (IOException e1) {
				e1.printStackTrace();
				exceptionNO = 4;
			}

			Log.i(TAG, jsonString+"");
			
			Gson gson = new Gson();

			
			JSONArray array = JSONUtil.getJSONArray(jsonString, "AddressBookFriends",null);
			// The total is read before the array's null check, so it can be non-zero even when no
			// list entries come back.
			total = JSONUtil.getInt(jsonString, "AddressBookFriendsCount", 0);
			if (array!=null) {
				for (int i = 0; i < array.length(); i++) {
					AnalyUser bean = null;
					try {
						bean = gson.fromJson(array.getString(i), AnalyUser.class);
					} catch (JsonSyntaxException | JSONException e) {
						e.printStackTrace();
					}
					// Entries that fail to parse or lack a head image are skipped. For example, 4
					// entries with one unparsable entry give a list of 3, while total keeps the
					// server's count.
					if (bean!=null&& bean.getHeadimage()!=null) {
						WXUsers.add(bean);
					}	
				}
				// The one-second wait after an error happens only when the array was found.
				if(exceptionNO!=0){
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return  WXUsers;
			}else{
				return WXUsers;
			}

		}
	
	}

	@Override
	protected void onPostExecute(ArrayList<AnalyUser> result) {
		super.onPostExecute(result);
		switch (exceptionNO) {
		case 1:
			callBack.getDataFailed("数据出错");
			break;
		case 3:
			callBack.getDataFailed("网络不可用");
			break;
		case 4:
			callBack.getDataFailed("连接超时请重试");
			break;
			
		default:
			// The only null return sets code 3, so the result reaching this branch is always
			// non-null. Integer.valueOf throws NumberFormatException if itemIndex is not an
			// integer string.
			callBack.getDataSuccess(result,Integer.valueOf(itemIndex),total);
			break;
		}
	}


}
