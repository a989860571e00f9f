/*
 * Posts a new comment, or a reply to an existing one, for a question, then inserts a locally built
 * Comment into the CommentAdapter's list so the screen updates without reloading. The four
 * constructors differ in two ways: whether they set a ChangeCountCallback, and whether they take
 * showType (where a top-level comment goes) or an explicit index plus a ViewDetailPager.
 * onPreExecute disables the send button, and doInBackground posts and reads "result" and
 * "commentID" from the response. onPostExecute restores the button, branches on exceptionNO (0, 3,
 * 4) and then on the server result (-1, 0, 1). Only result 1 changes the adapter, clears the input
 * and refreshes the pager.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.activity.adapter.CommentAdapter;
import com.quaritra.vote.activity.adapter.ViewDetailPager;
import com.quaritra.vote.entity.Comment;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;
import com.quaritra.vote.util.usu.KeyBoardUtils;
import com.quaritra.vote.util.usu.L;
import com.quaritra.vote.util.usu.T;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.message.BasicNameValuePair;

/**
 * 参数说明: <br>
 * index 不指定时为-1 <br>
 * commentFlag 发表评论时为null, 回复评论时为被回复的评论 <br>
 * showType 为1时新评论加到列表最前面, 否则加到末尾*/
public class CommentSubmitAsyncTask extends AsyncTask<String, String, Integer> {
    private static final String TAG = "CommentSubmitAsyncTask";
    private Context context;
    private View loading;
    /**
     * Decides the request's byCommentID and questionIndex, and whether the new comment is nested
     * under an existing one or added at the top level.
     */
    private Comment commentFlag;
    private String msg;
    private CommentAdapter adapter;
    private String questionID;
    private EditText editText;
    private TextView send;
    /**
     * -1 means no explicit index; doInBackground then takes the question index from commentFlag
     * instead.
     */
    private int index = -1;

    /**
     * The default of 1 puts a new top-level comment at position 0. The constructors that take an
     * index leave it at 1.
     */
    private int showType = 1;

    /**
     * 0 means the post returned; 3 means offline and 4 means IOException. Only 0 reaches the
     * server-result switch in onPostExecute.
     */
    private int exceptionNO;
    private String jsonString;
    private String returnCommentId;
    private ViewDetailPager detailPager;
    private ChangeCountCallback callback;

    public CommentSubmitAsyncTask(Context context, View loading, Comment commentFlag,
                                  String input, CommentAdapter adapter,
                                  String qustionIDa, EditText editText, TextView send,
                                  int showTypeA) {

        this.context = context;
        this.loading = loading;
        this.commentFlag = commentFlag;
        this.msg = input;
        this.adapter = adapter;
        this.questionID = qustionIDa;
        this.editText = editText;
        this.send = send;
        this.showType = showTypeA;
    }

    /**
     * Leaves callback null and showType at its default of 1.
     */
    public CommentSubmitAsyncTask(Context context, View loading, Comment commentFlag,
                                  String input, CommentAdapter adapter,
                                  String qustionIDa, EditText editText,
                                  TextView send,
                                  int index, ViewDetailPager detailPager) {
        this.context = context;
        this.loading = loading;
        this.commentFlag = commentFlag;
        this.msg = input;
        this.adapter = adapter;
        this.questionID = qustionIDa;
        this.editText = editText;
        this.send = send;
        this.index = index;
        this.detailPager = detailPager;
    }

    /**
     * Same as the first constructor but with a callback; index stays -1.
     */
    public CommentSubmitAsyncTask(ChangeCountCallback callback, Context context,
                                  View loading, Comment commentFlag, String input,
                                  CommentAdapter adapter, String qustionIDa,
                                  EditText editText, TextView send, int showTypeA) {
        this.context = context;
        this.callback = callback;
        this.loading = loading;
        this.commentFlag = commentFlag;
        this.msg = input;
        this.adapter = adapter;
        this.questionID = qustionIDa;
        this.editText = editText;
        this.send = send;
        this.showType = showTypeA;

    }

    /**
     * Leaves showType at 1, so a top-level comment is inserted first.
     */
    public CommentSubmitAsyncTask(ChangeCountCallback callback, Context context,
                                  View loading, Comment commentFlag, String input,
                                  CommentAdapter adapter,
                                  String qustionIDa, EditText editText, TextView send,
                                  int index, ViewDetailPager detailPager) {
        this.context = context;
        this.loading = loading;
        this.commentFlag = commentFlag;
        this.msg = input;
        this.adapter = adapter;
        this.questionID = qustionIDa;
        this.editText = editText;
        this.send = send;
        this.index = index;
        this.detailPager = detailPager;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The keyboard is closed only when a send view was given.
        if (send != null) {
            send.setText("发送中");
            send.setClickable(false);
            KeyBoardUtils.closeKeybord(editText, context);
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        if (!ConnectionUtil.isNetworkConnected(context)) {
            exceptionNO = 3;// 网络不可用
            return null;
        } else {
            try {
                jsonString = CustomerHttpClient.post(
                        Consts.HOST + "androidapp/vote-item/addComment",
                        new BasicNameValuePair("questionID", questionID),
                        new BasicNameValuePair("commentContent", msg),
                        new BasicNameValuePair("byCommentID", commentFlag == null ? "0"
                                : commentFlag.getCommentId()),
                        new BasicNameValuePair("questionIndex",
                                index == -1 ? (commentFlag == null ? null : commentFlag
                                        .getQuestionIndex()) : index + ""),
                        new BasicNameValuePair("platformType", "2"),
                        new BasicNameValuePair("userID", PageState
                                .getInstance().getUserInfo().getUserId()),
                        new BasicNameValuePair("type", "0"));
            } catch (IOException e) {
                e.printStackTrace();
                exceptionNO = 4;// 连接超时
                return null;
            }
            // The commentID is read so the locally built Comment can carry the server's ID. It is
            // null if the key is absent.
            returnCommentId = JSONUtil.getString(jsonString, "commentID", null);
            // The -1 fallback leads to the no-response toast in onPostExecute.
            return JSONUtil.getInt(jsonString, "result", -1);
        }
    }

    // 1提交成功,0服务器出错
    @Override
    protected void onPostExecute(Integer result) {
        // The button is restored first, for every outcome including offline and timeout.
        if (send != null) {
            send.setText("发送");
            send.setClickable(true);
        }
        switch (exceptionNO) {
            case 0:
                // Guards the switch below, which would throw when unboxing a null Integer.
                if (result == null) {
                    T.showShort(context, "服务器无响应");
                    return;
                }
                // A server result other than -1, 0 or 1 shows no message and calls no callback.
                switch (result) {
                    case -1:
                        T.showShort(context, "服务器无响应");
                        if (callback != null) {
                            // SubFailed is called only for server results -1 and 0. Offline and
                            // timeout show a toast but do not call the callback.
                            callback.SubFailed();
                        }
                        break;
                    case 0:
                        T.showShort(context, "提交失败, 服务器出错");
                        L.e(TAG, "jsonString: " + jsonString);
                        if (callback != null) {
                            callback.SubFailed();
                        }
                        break;
                    case 1:
                        if (callback != null) {
                            callback.SubSuccess();
                        }
                        // 成功之后也要更新listView集合
                        Comment comment = new Comment();
                        comment.setAddDate(System.currentTimeMillis());
                        comment.setCotent(msg);
                        comment.setHeadimage(PageState.getInstance()
                                .getUserInfo().getUserImageUrlString());
                        comment.setNikename(PageState.getInstance()
                                .getUserInfo().getUserName());
                        comment.setCommentId(returnCommentId);
                        comment.setIndexTitle("");
                        comment.setQuestionId(questionID);
                        comment.setUserUnionid(PageState.getInstance()
                                .getUserInfo().getUserId());
                        // For a reply, the loop scans only top-level comments for the one whose ID
                        // equals commentFlag's. It appends to that comment's child list, creating
                        // the list if it is null, and stops at the first match. With no match,
                        // nothing is added and the adapter is not notified.
                        if (commentFlag != null) {
                            comment.setQuestionIndex(commentFlag
                                    .getQuestionIndex());
                            comment.setByCommentId(commentFlag.getCommentId());
                            // 回复评论
                            ArrayList<Comment> list = adapter.getComments();
                            for (Comment cnt : list) {
                                if (cnt.getCommentId().equals(
                                        commentFlag.getCommentId())) {
                                    if (cnt.getVoteChildComments() == null)
                                        cnt.setVoteChildComments(new ArrayList<Comment>());
                                    cnt.getVoteChildComments().add(comment);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        } else {
                            // Example: showType 1 inserts at index 0; any other value, such as 2,
                            // appends at the end.
                            if (showType == 1) {
                                adapter.getComments().add(0, comment);
                            } else {
                                adapter.getComments().add(comment);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // On success editText must be non-null; unlike send, it is not checked.
                        editText.setText("");
                        commentFlag = null;
                        // detailPager is set only by the constructors that take an index, so only
                        // those refresh the pager.
                        if (detailPager != null) {
                            detailPager.notifyDataSetChanged();
                        }
                        break;
                }
                break;
            case 3:
                Toast.makeText(context, "网络不可用", Toast.LENGTH_LONG).show();
                break;
            case 4:
                Toast.makeText(context, "连接超时请重试", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * SubSuccess is called before the adapter list is updated.
     */
    public interface ChangeCountCallback {
        void SubSuccess();

        void SubFailed();
    }
}
