/*
 * Loads one page of list data, ten entries per page and ordered by orderCondition, and delivers
 * the parsed VoteViewBeanList to an optional VoteViewLisener. onPreExecute sets the static
 * isRunning flag and calls proLoad. onPostExecuteWithErrorCode, Abnormal and taskFinished each
 * clear the flag, so isRunning() shows whether a load is in progress.
 */
package com.quaritra.vote.asyncTasks;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteViewBeanList;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class VoteViewListTask extends
		AutoDealErrorAsyncTask<String, String, VoteViewBeanList> {

	private int orderCondition;

	/**
	 * Static, so it is shared by every instance: if two tasks overlap, the first to finish clears
	 * it while the other is still loading.
	 */
	private static boolean isRunning = false;

	public static boolean isRunning() {
		return isRunning;
	}

	private int pageSize = 10;

	private int pageNow;

	private final String URL = Consts.HOST + "androidapp/point/getPointList";

	public VoteViewLisener getViewLisener() {
		return viewLisener;
	}

	public void setViewLisener(VoteViewLisener viewLisener) {
		this.viewLisener = viewLisener;
	}

	private VoteViewLisener viewLisener;

	public VoteViewListTask(int pageNow, int orderCondition) {
		super();
		this.pageNow = pageNow;
		this.orderCondition = orderCondition;
	}

	@Override
	protected VoteViewBeanList doInBackGroundWithErrorCode(String... params)
			throws IOException, SuperCustomException {
		String json = CustomerHttpClient.post(URL,
				new BasicNameValuePair("userID", PageState.getInstance()
						.getUserInfo().getUserId()), new BasicNameValuePair(
						"orderCondition", String.valueOf(orderCondition)),
				new BasicNameValuePair("pageSize", String.valueOf(pageSize)),
				new BasicNameValuePair("pageNow", String.valueOf(pageNow)));
		Gson gson = new Gson();
		// Gson returns null for an empty reply, and success then receives null.
		return gson.fromJson(json, VoteViewBeanList.class);
	}

	@Override
	protected void onPostExecuteWithErrorCode(VoteViewBeanList result) {

		if (viewLisener != null) {
			viewLisener.success(result);
		}
		isRunning = false;
	}

	@Override
	protected void onPreExecute() {
		isRunning = true;
		if (viewLisener != null) {
			viewLisener.proLoad();
		}
	}

	public static abstract interface VoteViewLisener {
		public abstract void success(VoteViewBeanList result);

		public abstract void fail(String errorMsg);

		public abstract void proLoad();
	};

	@Override
	protected void Abnormal(int errorCode, String errorMsg, Exception e) {
		if (viewLisener != null) {
			viewLisener.fail(errorMsg);
		}
		isRunning = false;
	}

	@Override
	protected void taskFinished() {
		isRunning = false;
	}

}
