/*
 * Posts a comment, or a reply to another comment, on a point and, on success, builds a local
 * Comment for the callback. The constructor derives byCommentID from the parent. The background
 * step returns the new comment id or throws an exception chosen by the server's result code. A
 * static isRunning flag lets callers check whether a comment post is in progress; it is set in
 * onPreExecute and cleared on success, failure or finish.
 */
package com.quaritra.vote.asyncTasks;

import com.quaritra.vote.entity.Comment;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.exception.ErrorException;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.exception.SystemBusyException;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class AddpointCommentAsyncTask extends AutoDealErrorAsyncTask<String, String, String> {

    /**
     * Static, so one flag covers all instances; if two tasks overlap, the first to finish clears
     * it.
     */
    private static boolean isRunning;

    private static final String url = "androidapp/point/addPointComment";

    private CommentCallback callback;

    private String userID;

    private Comment parent;

    private String pointID;

    private String comment;

    private String byCommentID;

    public AddpointCommentAsyncTask(String userID, String pointID, String comment, Comment parent, CommentCallback callback) {
        this.userID = userID;
        this.pointID = pointID;
        this.comment = comment;
        this.parent = parent;
        this.callback = callback;
        // A reply to comment "42" sends byCommentID "42", while a top-level comment sends "0".
        if (parent != null) {
            byCommentID = parent.getCommentId();
        } else {
            byCommentID = String.valueOf(0);
        }
    }

    public static boolean isRunning() {
        return isRunning;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.preExecuse();
        isRunning = true;
    }

    @Override
    protected String doInBackGroundWithErrorCode(String... params) throws IOException, SuperCustomException {
        String cUrl = Consts.HOST + url;
        String json = CustomerHttpClient.post(cUrl, new BasicNameValuePair("userID", userID), new BasicNameValuePair("pointID", pointID),
                new BasicNameValuePair("byCommentID", byCommentID), new BasicNameValuePair("comment", comment));
        // A missing "result" defaults to 0 and is treated as busy. 1 requires a commentId,
        // otherwise SystemBusyException is thrown. -1 means empty parameters, 0 and -3 mean busy,
        // and any other code falls through to an unknown-error exception.
        int flag = JSONUtil.getInt(json, "result", 0);
        switch (flag) {
            case 1:
                String commentId = JSONUtil.getString(json, "commentId", null);
                if (commentId == null) {
                    throw new SystemBusyException();
                }
                return commentId;
            case -1:
                throw new ErrorException("参数为空");
            case 0:
            case -3:
                throw new SystemBusyException();
        }
        throw new ErrorException("未知错误");
    }

    @Override
    protected void onPostExecuteWithErrorCode(String result) {
        isRunning = false;
        // The timestamp comes from the device clock and the author fields from the current user.
        // The target-user fields are filled only for replies.
        Comment comment = new Comment();
        comment.setAddDate(System.currentTimeMillis());
        comment.setCommentId(result);
        comment.setCotent(this.comment);
        comment.setHeadimage(PageState.getInstance().getUserInfo().getUserImageUrlString());
        comment.setNikename(PageState.getInstance().getUserInfo().getUserName());
        comment.setByCommentId(byCommentID);
        if (parent != null) {
            comment.setToUserid(parent.getUserId());
            comment.setToNickname(parent.getNikename());
            comment.setToHeadimage(parent.getHeadimage());
        }
        callback.success(comment);
    }

    @Override
    protected void Abnormal(int errorCode, String errorMsg, Exception e) {
        isRunning = false;
        callback.failed(errorMsg);
    }

    @Override
    protected void taskFinished() {
        isRunning = false;
    }

    public static interface CommentCallback {
        public void preExecuse();

        public void success(Comment info);

        public void failed(String msg);
    }

}
