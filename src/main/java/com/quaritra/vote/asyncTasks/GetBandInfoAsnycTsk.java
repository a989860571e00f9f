/*
 * Asks the server for the signed-in user's bind information and reports the parsed UserBindInfo
 * through GetInfoCallBack. The class extends AutoDealErrorAsyncTask without type arguments. As a
 * result, the background result arrives as Object and is cast back to String before Gson parses
 * it.
 */
package com.quaritra.vote.asyncTasks;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.UserBindInfo;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class GetBandInfoAsnycTsk extends AutoDealErrorAsyncTask {

	/**
	 * Already includes Consts.HOST, so setUrl must be given a full address.
	 */
	private String url = Consts.HOST + "/androidapp/user-info/getUserWeixinAndPhone";
	private GetInfoCallBack callBack;
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public GetInfoCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(GetInfoCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected void onPostExecuteWithErrorCode(Object result) {
		Gson gson = new Gson();
		String res = (String) result;
		UserBindInfo info = gson.fromJson(res, UserBindInfo.class);
		// An isSuccess value of 1 calls succuss and 0 calls fail; any other value produces no
		// callback.
		int resId = info.getIsSuccess();
		if(resId==1){
			callBack.succuss(info);
		}
		if (resId==0) {
			callBack.fail("获取绑定信息失败");
		}
	}

	@Override
	protected Object doInBackGroundWithErrorCode(Object... params)
			throws IOException, SuperCustomException {
		return CustomerHttpClient.post(url, new BasicNameValuePair("userID",PageState.getInstance().getUserInfo().getUserId()));
	}

	@Override
	protected void Abnormal(int errorCode, String errorMsg, Exception e) {
		callBack.fail(errorMsg);
	}

	@Override
	protected void taskFinished() {
		
	}

	public interface GetInfoCallBack{
		void succuss(UserBindInfo info);
		void fail(String info);
	}
}
