/*
 * Submits a new vote to the server's addVote endpoint on a background thread and reports the
 * outcome to a SetUpWorldsResultLisnener. The caller fills the fields with setUpVoteContent, sets
 * a listener, then executes the task. doInBackground builds a readable debug summary and posts the
 * fields as form pairs, and onPostExecute hands either the response with that summary or an error
 * message to the listener. A static isRunning flag, shared by all instances, lets only one
 * submission run at a time: onPreExecute sets it, onPostExecute clears it, and a second task
 * started meanwhile cancels itself and sets goonflag false.
 */
package com.quaritra.vote.asyncTasks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quaritra.vote.activity.VoteApplication;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.UuidUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发起投票
 */
public class SetUpVoteAsnycTask extends AsyncTask<String, String, String> {
	/**
	 * Static, so one flag covers every instance; it stays true from onPreExecute of the accepted
	 * task until that task's onPostExecute runs.
	 */
	private static boolean isRunning=false;

	public static boolean isRunning() {
		return isRunning;
	}

	private SetUpWorldsResultLisnener resultLisnener;
	public SetUpWorldsResultLisnener getResultLisnener() {
		return resultLisnener;
	}
	/**
	 * Set false only by onPreExecute when another submission is already running; doInBackground
	 * and onPostExecute check it and stop early.
	 */
	private boolean goonflag=true;
	private static final String TAG = "SetUpVoteAsnycTask";
	/**
	 * Relative path appended to Consts.HOST when posting.
	 */
	private String url="androidapp/voteCreate/addVote?";
	private String voteTitle;
	private String voteDesc;
	private String voteDescImage;
	private String voteItemTitles;
	private String questionType;
	private String endDate;
	private String categroyID = "";
	private String childCategoryID = "";
	private String keyWord = "";
	private String questionDisplayUserid;
	private String voteType;
	private String imageUrlByQuestion;
	private String isImage;
	private String imageVoteStyle;
	private String isLocaldisplay;
	private String voteItemImages;
	private String voteItemImgDesc;

	private String createKey;// 创建投票时的flag
	private String type;// 发起投票的type
	private String isOpenAnswer;//是否开启公开答案
	
	private int itemType;// 判断投票为选择或评分
	private String itemDescriptions;// 评分描述
	private int maxChoose;// 最大可选项数目
	private String businessname;//商家名称
	private String businessurl;//商家网站
	private String businessurls;//商家网址
	private String openToCreater;//投票只给我看的
	
	private String status;
	/**
	 * Only copies arguments into fields, so it must be called before execute because
	 * doInBackground reads them.
	 */
	public void setUpVoteContent(String voteTitle, String voteDesc,
			String voteDescImage, String voteItemTitles, String endDate,
			String categroyID, String childCategoryID, String keyWord,
			String questionDisplayUserid, String voteType,
			String imageUrlByQuestion, String imageVoteStyle,
			String isLocaldisplay, String voteItemImages,
			String voteItemImgDesc, String createKey, String type,
			String isOpenAnswer, int itemType, int maxChoose,
			String itemDescriptions, String businessname,String businessurl, String businessurls,
			String openToCreater) {

		this.voteTitle = voteTitle;
		this.voteDesc = voteDesc;
		this.voteDescImage = voteDescImage;
		this.voteItemTitles = voteItemTitles;
		this.endDate = endDate;
		this.categroyID = categroyID;
		this.childCategoryID = childCategoryID;
		this.keyWord = keyWord;
		this.questionDisplayUserid = questionDisplayUserid;
		this.voteType = voteType;
		this.imageUrlByQuestion = imageUrlByQuestion;

		this.imageVoteStyle = imageVoteStyle;
		this.isLocaldisplay = isLocaldisplay;
		this.voteItemImages = voteItemImages;
		this.voteItemImgDesc = voteItemImgDesc;

		this.createKey = createKey;
		this.type = type;
		this.isOpenAnswer = isOpenAnswer;

		this.itemType = itemType;
		this.maxChoose = maxChoose;
		this.itemDescriptions = itemDescriptions;
		this.businessname = businessname;
		this.businessurl = businessurl;
		this.businessurls = businessurls;
		this.openToCreater = openToCreater;
	}
	/**
	 * Set only by the catch blocks in doInBackground and handed to the listener's fail when the
	 * result is rejected; debugInfo is rebuilt on each run and passed along with a successful
	 * result.
	 */
	private String errorMsg;
	private String debugInfo;
	@Override
	protected String doInBackground(String... params) {
		// Guard for a task that lost the isRunning check in onPreExecute; it returns null without
		// any network call.
		if(!goonflag){
			Log.e(TAG, "doInBackground 截断");
			return null;
		}
		String result = null;
		try {
			// Each run sends a fresh UUID as createKey, replacing the value stored by
			// setUpVoteContent.
			this.createKey = UuidUtil.getUUID();
			// Reset before appending so the summary describes only this request.
			debugInfo="";
			debugInfo+="发起投票数据: \n";
			debugInfo+="userID: "+PageState.getInstance().getUserInfo().getUserId()+"\n";
			debugInfo+="voteTitle: "+voteTitle+"\n";
			debugInfo+="voteDesc: "+voteDesc+"\n";
			// Image payloads are recorded only as empty or not empty, never with their content.
			debugInfo+="voteDescImage: "+(StringUtil.isEmpty(voteDescImage)?"空":"不为空")+"\n";
			debugInfo+="voteItemTitles: "+voteItemTitles+"\n";
			debugInfo+="questionType: "+questionType+"\n";
			debugInfo+="endDate: "+endDate+"\n";
			debugInfo+="categroyID: "+categroyID+"\n";
			debugInfo+="childCategoryID: "+childCategoryID+"\n";
			debugInfo+="keyWord: "+keyWord+"\n";
			debugInfo+="questionDisplayUserid: "+questionDisplayUserid+"\n";
			debugInfo+="imageUrlByQuestion: "+imageUrlByQuestion+"\n";
			debugInfo+="isImage: "+isImage+"\n";
			debugInfo+="imageVoteStyle: "+imageVoteStyle+"\n";
			debugInfo+="isLocaldisplay: "+isLocaldisplay+"\n";
			debugInfo+="voteItemImages: "+(StringUtil.isEmpty(voteItemImages)?"空":"不为空")+"\n";
			debugInfo+="voteItemImgDesc: "+voteItemImgDesc+"\n";
			debugInfo+="createKey: "+createKey+"\n";
			debugInfo+="type: "+type+"\n";
			debugInfo+="voteType: "+voteType+"\n";
			debugInfo+="isOpenAnswer: "+isOpenAnswer+"\n";
			// Blocking POST of the fields as name/value pairs; the user id is concatenated with an
			// empty string, so a null id would be sent as the text null.
			result = CustomerHttpClient.post(
					Consts.HOST + url,
					new BasicNameValuePair("userID", PageState.getInstance()
							.getUserInfo().getUserId()+""),
					new BasicNameValuePair("voteTitle", voteTitle),
					new BasicNameValuePair("voteDesc", voteDesc),
					new BasicNameValuePair("voteDescImage", voteDescImage),
					new BasicNameValuePair("voteItemTitles", voteItemTitles),
					new BasicNameValuePair("questionType", questionType),
					new BasicNameValuePair("endDate", endDate),
					new BasicNameValuePair("categroyID", categroyID),
					new BasicNameValuePair("childCategoryID", childCategoryID),
					new BasicNameValuePair("keyWord", keyWord),
					new BasicNameValuePair("questionDisplayUserid",
							questionDisplayUserid),
					new BasicNameValuePair("imageUrlByQuestion",
							imageUrlByQuestion),
					new BasicNameValuePair("isImage", isImage),
					new BasicNameValuePair("imageVoteStyle", imageVoteStyle),
					new BasicNameValuePair("isLocaldisplay", isLocaldisplay),
					new BasicNameValuePair("voteItemImages", voteItemImages),
					new BasicNameValuePair("voteItemImgDesc", voteItemImgDesc),
					new BasicNameValuePair("createKey", createKey),
					new BasicNameValuePair("type", type),
					new BasicNameValuePair("voteType", voteType),
					new BasicNameValuePair("isOpenAnswer", isOpenAnswer),
					new BasicNameValuePair("itemType", String.valueOf(itemType)),
					new BasicNameValuePair("itemDescriptions",
							itemDescriptions),
					new BasicNameValuePair("maxChoose", String.valueOf(maxChoose)),
					new BasicNameValuePair("businessname", businessname),
					new BasicNameValuePair("businessurl", businessurl),
					new BasicNameValuePair("businessurls", businessurls),
					new BasicNameValuePair("openToCreater", openToCreater)
					);
			Log.i("resulttest", result + "");
		}catch (SocketTimeoutException e) {
			errorMsg="链接超时,请重试";
			e.printStackTrace();
	    }catch (ConnectTimeoutException e) {
	    	errorMsg="链接超时,请重试";
	    	e.printStackTrace();
    	}catch (IOException e) {
    		errorMsg="链接失败";
			e.printStackTrace();
		}catch (Exception e) {
			// Any other exception passes its own message, which can be null.
			errorMsg=e.getMessage();
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Only the rejected duplicate reaches this branch; it reports the in-progress message and
		// leaves isRunning alone so the running task still owns it.
		if(!goonflag){
			resultLisnener.fail("正在提交发起, 请稍后..");
			Log.e(TAG, "onPostExecute 截断");
			return;
		}
		// Cleared before notifying, so a listener may start a new submission from inside its
		// callback.
		isRunning=false;
		if(resultLisnener!=null){
			// A result that StringUtil.isEmpty rejects goes to fail with errorMsg; otherwise the
			// raw response and debugInfo go to result.
			if(StringUtil.isEmpty(result)){
				resultLisnener.fail(errorMsg);
			}else{
				resultLisnener.result(result,debugInfo);
			}
		}
	}

	public void setResultLisnener(SetUpWorldsResultLisnener resultLisnener) {
		this.resultLisnener = resultLisnener;
	}
	/**
	 * Both callbacks run on the main thread, from onPostExecute or onCancelled.
	 */
	public static interface SetUpWorldsResultLisnener{
		/**
		 * 请求返回结果
		 * @param response
		 */
		void result(String response,String debugInfo);
		
		/**
		 * 错误(链接超时,请求失败等)
		 * @param errorMsg
		 */
		void fail(String errorMsg);
	}
	/**
	 * Runs on the main thread before doInBackground, so the check and set of isRunning for all
	 * instances happen on one thread.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//让该异步同时只能停在一个发起
		if(isRunning){
			Toast.makeText(VoteApplication.getInstence(), "正在发起,请稍后..", Toast.LENGTH_SHORT).show();
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute; goonflag still
			// guards the other methods in case they run.
			this.cancel(true);
			Log.e(TAG, "onPreExecute 截断");
			goonflag=false;
		}else{
			isRunning=true;
		}
	}
	/**
	 * Reached for the duplicate cancelled in onPreExecute or for any cancel by the caller, and
	 * reports a cancel message when a listener is set.
	 */
	@Override
	protected void onCancelled() {
		if(resultLisnener!=null){
			resultLisnener.fail("任务取消");
		}
	}
}
