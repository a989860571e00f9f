/*
 * Sends a change to an existing vote and reports the outcome through SettingFinishCallback. The
 * type chosen at construction selects the request in doInBackground. Type 2 uploads the photo as a
 * Base64 JPEG, type 5 posts to the status endpoint, and any other type posts updateComment to the
 * update endpoint. Each constructor fills only the fields one kind of request uses, so type 2
 * needs the photo constructor, because upload compresses photo without a null check.
 * doInBackground returns the reply's result code, and onPostExecute turns 1 into SettingSuccess
 * and any other code into SettingFailed.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.Base64Coder;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;

public class VoteSettingAsyncTask extends AsyncTask<Integer, Integer, Integer> {

	private SettingFinishCallback callBack;
	private Context context;

	private int type;
	private String userID;
	private int questionID;
	/**
	 * Set only by upload from the reply's imagePath, so for types other than 2 SettingSuccess
	 * receives null.
	 */
	private String imageUrl;
	private Bitmap photo;
	private String updateComment;

	private int exceptionNO = 0;
	private static final String MODIFY_URL = "androidapp/vote-detail/updateVoteInfo";
	private static final String MODIFY_CLOSE = "androidapp/vote-detail/updateVoteInfoStatus";
	private static final String KEY_TYPE = "type";
	private static final String KEY_USERID = "userID";
	private static final String KEY_QUESTIONID = "questionID";
	private static final String KEY_UPDATE_COMMENT = "updateComment";
	private static final String KEY_MYFILENAME = "myFileFileName";
	private static final String KEY_MYFILE = "myFile";
	private static final String TAG = "VoteSettingAsyncTask";

	private String jsonString;

	/**
	 * Leaves photo and updateComment null. This suits type 5, whose request sends neither field.
	 */
	public VoteSettingAsyncTask(SettingFinishCallback callBack, Context context,
			int type, String userID, int questionID) {
		super();
		this.callBack = callBack;
		this.context = context;
		this.type = type;
		this.userID = userID;
		this.questionID = questionID;
	}

	public VoteSettingAsyncTask(SettingFinishCallback callBack, Context context,
			int type, String userID, int questionID, Bitmap photo) {
		super();
		this.callBack = callBack;
		this.context = context;
		this.type = type;
		this.userID = userID;
		this.questionID = questionID;
		this.photo = photo;
	}

	public VoteSettingAsyncTask(SettingFinishCallback callBack, Context context,
			int type, String userID, int questionID, String updateComment) {
		super();
		this.callBack = callBack;
		this.context = context;
		this.type = type;
		this.userID = userID;
		this.questionID = questionID;
		this.updateComment = updateComment;
	}

	/**
	 * 修改成功的接口
	 * */
	public interface SettingFinishCallback {
		public void preExcuce();

		public void SettingSuccess(String imagePath);

		public void SettingFailed(String errorMsg);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callBack != null) {
			callBack.preExcuce();
		}
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// A null return becomes 0 in onPostExecute, so no network is reported with the generic
		// failure message.
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
			return null;
		} else {
			try {
				// 2: 修改封面图片, 5: 关闭投票
				if (type == 2) {
					upload(photo);
				} else if (type == 5) {
					jsonString = CustomerHttpClient.post(Consts.HOST
							+ MODIFY_CLOSE, 
							new BasicNameValuePair(KEY_TYPE, String.valueOf(type)),
							new BasicNameValuePair(KEY_USERID, userID),
							new BasicNameValuePair(KEY_QUESTIONID,String.valueOf(questionID)),
							new BasicNameValuePair(KEY_MYFILENAME, ""),
							new BasicNameValuePair(KEY_MYFILE, ""));
				} else {
					jsonString = CustomerHttpClient.post(
							Consts.HOST + MODIFY_URL, new BasicNameValuePair(
									KEY_TYPE, String.valueOf(type)),
							new BasicNameValuePair(KEY_USERID, userID),
							new BasicNameValuePair(KEY_QUESTIONID, String
									.valueOf(questionID)),
							new BasicNameValuePair(KEY_UPDATE_COMMENT,
									updateComment),
							new BasicNameValuePair(KEY_MYFILENAME, ""),
							new BasicNameValuePair(KEY_MYFILE, ""));
				}
			} catch (IOException e) {
				e.printStackTrace();
				exceptionNO = 4;
				// A failed post returns 0, which onPostExecute reports as the generic failure.
				return 0;
			}
			// The reply's result field becomes the task's result. For type 2 it overrides the code
			// that upload stored in exceptionNO.
			exceptionNO = JSONUtil.getInt(jsonString, "result", 0);
			return exceptionNO;
		}
	}

	@Override
	protected void onPostExecute(Integer exceptionNO) {
		if (exceptionNO == null) {
			exceptionNO = 0;
		}
		Log.e(
				TAG,
				"修改"
						+ (exceptionNO == 1 ? "成功" : "失败")
						+ "    时间:"
						+ DateFormat.getDateTimeInstance(DateFormat.FULL,
								DateFormat.FULL).format(new Date()));
		if (callBack!= null) {
			if (exceptionNO == 1) {
				callBack.SettingSuccess(imageUrl);
			} else if (exceptionNO == 3) {
				callBack.SettingFailed("投票已经结束,修改失败");
			} else {
				callBack.SettingFailed("修改失败");
			}
		}
	}

	public void upload(Bitmap upbitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bitmap is compressed as JPEG at quality 60 and then Base64-encoded, so it can travel
		// as the plain myFile form value.
		upbitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		byte[] b = baos.toByteArray();
		String file = new String(Base64Coder.encodeLines(b));
		try {
			try {
				jsonString = CustomerHttpClient.post(Consts.HOST + MODIFY_URL,
						new BasicNameValuePair(KEY_TYPE, String.valueOf(type)),
						new BasicNameValuePair(KEY_USERID, userID),
						new BasicNameValuePair(KEY_QUESTIONID,
								String.valueOf(questionID)),
						new BasicNameValuePair(KEY_MYFILENAME, ""),
						new BasicNameValuePair(KEY_MYFILE, file));
				// If the post throws, it is caught just below, and imageUrl keeps its previous
				// value.
				imageUrl = JSONUtil
						.getString(jsonString, "imagePath", null);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// exceptionNO becomes 0 only when imagePath is exactly the empty string; a null path
			// gives 1.
			if (imageUrl != null && imageUrl.equals("")) {
				exceptionNO = 0;
			} else {
				exceptionNO = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
