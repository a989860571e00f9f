/*
 * Posts a vote to the same addVote endpoint as a plain AsyncTask and passes the raw response to a
 * single-method listener. The caller stores every field with setUpVoteContent, including status
 * and createKey, which are sent as given, then sets the listener and executes. doInBackground
 * performs the blocking post and onPostExecute forwards whatever it returned. There is no guard
 * against concurrent runs and no error message: when the post throws an IOException the listener
 * receives null.
 */
package com.quaritra.vote.asyncTasks;

import android.os.AsyncTask;
import android.util.Log;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class SetUpWorldsVoteAsnycTask extends
		AsyncTask<String, String, String> {

	private SetUpWorldsResultLisnener resultLisnener;
	/**
	 * Relative path joined to Consts.HOST.
	 */
	private String url = "androidapp/voteCreate/addVote?";
	private String voteTitle;
	private String voteDesc;
	private String voteDescImage;
	private String voteItemTitles;
	private String questionType;
	private String endDate;
	private String categroyID;
	private String childCategoryID;
	private String keyWord;
	private String questionDisplayUserid;
	private String voteType;
	private String imageUrlByQuestion;
	private String isImage;
	private String imageVoteStyle;
	private String isLocaldisplay;
	private String voteItemImages;
	private String voteItemImgDesc;
	private String status;
	private String createKey;
	private String type;
	private String isOpenAnswer;

	public SetUpWorldsResultLisnener getResultLisnener() {
		return resultLisnener;
	}

	/**
	 * Copies all arguments into fields that doInBackground reads, so it must be called before
	 * execute; this task takes questionType, isImage and status from the caller.
	 */
	public void setUpVoteContent(String voteTitle, String voteDesc,
			String voteDescImage, String voteItemTitles, String questionType,
			String endDate, String categroyID, String childCategoryID,
			String keyWord, String questionDisplayUserid, String voteType,
			String imageUrlByQuestion, String isImage, String imageVoteStyle,
			String isLocaldisplay, String voteItemImages,
			String voteItemImgDesc, String status, String createKey,
			String type, String isOpenAnswer) {

		this.voteTitle = voteTitle;
		this.voteDesc = voteDesc;
		this.voteDescImage = voteDescImage;
		this.voteItemTitles = voteItemTitles;
		this.questionType = questionType;
		this.endDate = endDate;
		this.categroyID = categroyID;
		this.childCategoryID = childCategoryID;
		this.keyWord = keyWord;
		this.questionDisplayUserid = questionDisplayUserid;
		this.voteType = voteType;
		this.imageUrlByQuestion = imageUrlByQuestion;
		this.isImage = isImage;
		this.imageVoteStyle = imageVoteStyle;
		this.isLocaldisplay = isLocaldisplay;
		this.voteItemImages = voteItemImages;
		this.voteItemImgDesc = voteItemImgDesc;
		this.status = status;
		this.createKey = createKey;
		this.type = type;
		this.isOpenAnswer = isOpenAnswer;

	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			// Blocks the worker thread until the server answers; userID is passed straight from
			// PageState without string conversion.
			result = CustomerHttpClient.post(Consts.HOST + url,
					new BasicNameValuePair("userID", PageState.getInstance()
							.getUserInfo().getUserId()),
					new BasicNameValuePair("voteTitle", voteTitle),
					new BasicNameValuePair("voteDesc", voteDesc),
					new BasicNameValuePair("voteDescImage", voteDescImage),
					new BasicNameValuePair("voteItemTitles", voteItemTitles),
					new BasicNameValuePair("questionType", questionType),
					new BasicNameValuePair("endDate", endDate),
					new BasicNameValuePair("categroyID", categroyID),
					new BasicNameValuePair("childCategoryID", childCategoryID),
					new BasicNameValuePair("keyWord", keyWord),
					new BasicNameValuePair("voteType", voteType),
					new BasicNameValuePair("questionDisplayUserid",
							questionDisplayUserid),
					new BasicNameValuePair("imageUrlByQuestion",
							imageUrlByQuestion),
					new BasicNameValuePair("isImage", isImage),
					new BasicNameValuePair("imageVoteStyle", imageVoteStyle),
					new BasicNameValuePair("isLocaldisplay", isLocaldisplay),
					new BasicNameValuePair("voteItemImages", voteItemImages),
					new BasicNameValuePair("voteItemImgDesc", voteItemImgDesc),
					new BasicNameValuePair("status", status),
					new BasicNameValuePair("createKey", createKey),
					new BasicNameValuePair("type", type),
					new BasicNameValuePair("isOpenAnswer", isOpenAnswer)
					);

			// Logs the user id only after a post that did not throw.
			Log.i("voteinfoid",PageState.getInstance().getUserInfo().getUserId());
		} catch (IOException e) {
			// Only IOException is caught; result then stays null and is still handed to the
			// listener, while other exceptions are not caught here.
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The listener is optional, and the response it gets may be null after a failed post.
		if (resultLisnener != null) {
			resultLisnener.result(result);
		}
	}

	public void setResultLisnener(SetUpWorldsResultLisnener resultLisnener) {
		this.resultLisnener = resultLisnener;
	}

	/**
	 * result is called on the main thread from onPostExecute.
	 */
	public static interface SetUpWorldsResultLisnener {
		void result(String response);
	}

}
