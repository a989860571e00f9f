/*
 * Loads one page of WXUser entries for a vote item and reports them, with the server's total
 * count, through GetFriendGrid1Callback. doInBackground posts userID, questionID, itemIndex,
 * pageNow and the shared pageSize. It then reads the "weixin" array and the "total" field from the
 * reply with JSONUtil and keeps only entries that parse and have a head image URL. onPostExecute
 * passes the list back together with itemIndex parsed as an int, so itemIndex must be a decimal
 * integer string.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.WXUser;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class GetFriendGrid1Asynctask extends AsyncTask<String, String, ArrayList<WXUser>>{
	
	private static final String TAG = "HomeDataAsyncTask"; 
 
	private Context context;
	private int exceptionNO;
	private GetFriendGrid1Callback callBack;
	
	private String jsonString;
	private String questionID,itemIndex;
    /**
     * Server-side count read from "total"; it stays 0 when the reply has no "weixin" array.
     */
    private int WXtotal;
	
	private int pageNow =1;
	/**
	 * Public and static, so a single value is shared by every instance of this class and every
	 * request it makes.
	 */
	public static int pageSize = 4;

	
	public interface GetFriendGrid1Callback{
		public void getDataSuccess(ArrayList <WXUser> homePageBean,int index,int total);
		public void getDataFailed(String error);
		public void perGet();
	}


	public GetFriendGrid1Asynctask( GetFriendGrid1Callback callBack ,Context context,String questionID,String itemIndex,int pageNow) {
		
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
	protected ArrayList<WXUser> doInBackground(String... params) {
		
		ArrayList<WXUser> WXUsers = null;
		
		if(!ConnectionUtil.isNetworkConnected(context)){
			exceptionNO = 3;	
			return WXUsers;
			
		}else{
			
			// The list is created before the request, so once past the network check the task
			// returns a list, possibly empty, rather than null.
			WXUsers = new ArrayList<WXUser>();
			try {

				String userID = PageState.getInstance().getUserInfo().getUserId();
				jsonString  = CustomerHttpClient.post(Consts.HOST + "androidapp/vote-item/getWeixinByItem",
						new BasicNameValuePair("userID",userID),
						new BasicNameValuePair("questionID", questionID),
						new BasicNameValuePair("pageNow", String.valueOf(pageNow)),
						new BasicNameValuePair("pageSize", String.valueOf(pageSize)),
						new BasicNameValuePair("itemIndex", itemIndex));
 
			} catch (IOException e1) {
				e1.printStackTrace();
				exceptionNO = 4;
			}

			Log.i(TAG, jsonString+"");
			
			Gson gson = new Gson();

			
			JSONArray array = JSONUtil.getJSONArray(jsonString, "weixin",null);
			if (array!=null) {
				WXtotal = JSONUtil.getInt(jsonString, "total", 0);	
				for (int i = 0; i < array.length(); i++) {
					WXUser bean = null;
					try {
						bean = gson.fromJson(array.getString(i), WXUser.class);
					} catch (JsonSyntaxException | JSONException e) {
						e.printStackTrace();
					}
					// Entries that fail to parse or lack a head image URL are dropped. For
					// example, a page of 4 entries with one missing its URL yields 3 users, while
					// WXtotal still carries the server's count.
					if (bean!=null&& bean.getHeadimgurl()!=null) {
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
	protected void onPostExecute(ArrayList<WXUser> result) {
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
			callBack.getDataSuccess(result,Integer.valueOf(itemIndex),WXtotal);
			break;
		}
	}


}
