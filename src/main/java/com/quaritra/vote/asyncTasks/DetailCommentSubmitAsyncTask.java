/*
 * Submits a comment or reply on a question. On success it builds a local Comment from the
 * submitted text and the current user, so the caller can display it without reloading.
 * doInBackGroundWithErrorCode posts the request, keeps the returned comment ID and throws
 * ErrorException unless the response's result is 1. onPostExecuteWithErrorCode and Abnormal are
 * the success and failure hooks, and both forward to CommentSubmitCallback. The user info is
 * captured from PageState in the constructor, so the same user is used for the request and for the
 * built Comment.
 */
package com.quaritra.vote.asyncTasks;

import com.quaritra.vote.entity.BaseUser;
import com.quaritra.vote.entity.Comment;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.exception.ErrorException;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

/**
 * 在详情页面的提交评论
 */
public class DetailCommentSubmitAsyncTask extends AutoDealErrorAsyncTask<String, String, String> {

	private String questionID;// 是问题id
	private String commentContent;// 评论的内容
	private CommentSubmitCallback commentSubmitCallback;
	/**
	 * ID of the comment being replied to; null is sent to the server as "0".
	 */
	private String byCommentID;
	private String questionIndex;
	private BaseUser myUserInfo;
	/**
	 * Written on the worker thread from the response's commentID, with a null fallback, and read
	 * when the Comment is built.
	 */
	private String returnCommentId;//提交服务器的回调值
	public DetailCommentSubmitAsyncTask(String questionID, String commentContent, String byCommentID,
                                        String questionIndex, CommentSubmitCallback compareRecordSubmitCallback) {
		super();
		this.questionID = questionID;
		this.commentContent = commentContent;
		this.byCommentID = byCommentID;
		this.questionIndex = questionIndex;
		this.commentSubmitCallback = compareRecordSubmitCallback;
		myUserInfo = PageState.getInstance().getUserInfo();
	}

	@Override
	protected void taskFinished() {
	}

	@Override
	protected void onPreExecute() {
		// Calls the callback unconditionally, so commentSubmitCallback must be non-null.
		commentSubmitCallback.commentSubmitBefore();
	}

	@Override
	protected void onPostExecuteWithErrorCode(String result) {
		// 将提交的数据构造成一个评论的对象返回
		Comment comment = new Comment();
		// The add date comes from the device clock, not from the server.
		comment.setAddDate(System.currentTimeMillis());
		comment.setCotent(commentContent);
		comment.setHeadimage(myUserInfo.getUserImageUrlString());
		comment.setNikename(myUserInfo.getUserName());
		comment.setCommentId(returnCommentId);
		comment.setIndexTitle("");
		comment.setQuestionId(questionID);
		comment.setUserUnionid(myUserInfo.getUserId());
		commentSubmitCallback.commentSubmitSuccess(comment, byCommentID);
	}

	@Override
	protected void Abnormal(int errorCode, String error, Exception exception) {
		// Only the error text reaches the callback; errorCode and exception are dropped.
		commentSubmitCallback.commentSubmitFailed(error);
	}

	@Override
	protected String doInBackGroundWithErrorCode(String... arg0) throws IOException, SuperCustomException {
		String jsonString = CustomerHttpClient.post(Consts.HOST + "androidapp/vote-item/addComment",

				new BasicNameValuePair("questionID", questionID), new BasicNameValuePair("commentContent", commentContent),
				new BasicNameValuePair("byCommentID", byCommentID == null ? "0" : byCommentID),
				new BasicNameValuePair("questionIndex", questionIndex), new BasicNameValuePair("platformType", String.valueOf(2)),
                new BasicNameValuePair("userID", myUserInfo.getUserId()));
		// commentID is read before the result check. A response with no result field gets -1 and
		// therefore counts as a failure.
		returnCommentId = JSONUtil.getString(jsonString, "commentID", null);
		int result = JSONUtil.getInt(jsonString, "result", -1);
		// For example, result 0 or a missing result (-1) both throw ErrorException with the
		// submission-failed message.
		if (result != 1) {
			throw new ErrorException("提交服务器失败");
		}
		return returnCommentId;
	}



	public interface CommentSubmitCallback {
		void commentSubmitSuccess(Comment comment, String byCommentId);

		void commentSubmitFailed(String errorMsg);

		void commentSubmitBefore();
	}

}
