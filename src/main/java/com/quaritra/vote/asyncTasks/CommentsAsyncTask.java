/*
 * Loads one page of comments for a question in the background. It parses each element of the
 * response's "comments" array with Gson and reports through GetCommtentsCallback. The optional
 * loading view is shown in onPreExecute and hidden in onPostExecute. exceptionNO carries the
 * outcome: 0 for success, 1 when an element failed to parse, 3 for offline, 4 for IOException, and
 * 12 for an empty list whose total is not 0. onPostExecute replaces a null result with an empty
 * list before calling the callback.
 */
package com.quaritra.vote.asyncTasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.entity.Comment;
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

public class CommentsAsyncTask extends AsyncTask<String, String, ArrayList<Comment>> {
    private static final String TAG = "CommentsAsyncTask";

    /**
     * @param questionID 主题ID
     * @param voteType 评论类型
     * @param loading 进度控件
     * @param callback 回调
     * @param showType 排序方式*/
    public CommentsAsyncTask(Activity context, int questionID, View loading,
                             GetCommtentsCallback callback, int voteType,int pageNow,int showType) {
        super();
        this.activity = context;
        this.questionID = questionID;
        this.loading = loading;
        this.callback = callback;
        this.voteType = voteType;
        this.pageNow = pageNow;
        this.showType = showType;
    }

    private Activity activity;
    private int questionID;
    private View loading;
    private GetCommtentsCallback callback;
    private int voteType;
    /**
     * Only the second constructor overrides pageSize.
     */
    private int pageNow=1;
    private int pageSize=50;
    /**
     * Set only in doInBackground and read in onPostExecute, which has a case for each value set
     * here.
     */
    private int exceptionNO;
    /**
     * Sent to the server as sortBy.
     */
    private int showType;

    private String jsonString = null;

    public CommentsAsyncTask(Activity activity, int questionID, View loading,
                             GetCommtentsCallback callback, int voteType, int pageSize, int pageNow, int showType) {
        super();
        this.activity = activity;
        this.questionID = questionID;
        this.loading = loading;
        this.callback = callback;
        this.voteType = voteType;
        this.pageNow = pageNow;
        this.showType = showType;
        this.pageSize = pageSize;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        if (loading != null)
            loading.setVisibility(View.VISIBLE);
    }

    @Override
    protected ArrayList<Comment> doInBackground(String... params) {
        // Returning before the request keeps the code at 3, so onPostExecute reports the
        // connection-unavailable message.
        if (!ConnectionUtil.isNetworkConnected(activity)) {
            exceptionNO = 3;// 网络不可用
            return null;
        } else {
            try {
                jsonString = CustomerHttpClient.post(Consts.HOST
                        + "androidapp/vote-item/getCommentByQuestionID",
                        new BasicNameValuePair("questionID", String
                                .valueOf(questionID)),
                        new BasicNameValuePair("voteType", String.valueOf(voteType)),
                        new BasicNameValuePair("sortBy", String.valueOf(showType)),
                        new BasicNameValuePair("pageSize", String
                                .valueOf(pageSize)),
                        new BasicNameValuePair("pageNow", String
                                .valueOf(pageNow)),
                        new BasicNameValuePair("userID", PageState
                                .getInstance().getUserInfo().getUserId()),
                        new BasicNameValuePair("type", "0"));
            } catch (IOException e) {
                e.printStackTrace();
                exceptionNO = 4;// 连接超时
                return null;
            }
            // 正式开始解析JSON字符串
            Gson gson = new Gson();
            Comment comment = null;
            ArrayList<Comment> comments = new ArrayList<Comment>();
            // The null fallback makes a missing "comments" key behave like an empty array.
            JSONArray array = JSONUtil.getJSONArray(jsonString, "comments", null);
            // An empty page is split in two. A total of 0 means there are really no comments, so
            // the code stays 0 and the caller receives an empty list. Any other total, including
            // the -1 fallback when "total" is missing, sets code 12.
            if (array == null
                    || array.length() == 0) {
                Log.w(TAG, "jsonString:" + jsonString);
                int totalCount = JSONUtil.getInt(jsonString, "total", -1);
                if (totalCount != 0) {
                    exceptionNO = 12;
                }
                return null;
            } else {
                // A failed element sets code 1, but the loop keeps parsing the rest. Because the
                // code is then 1, onPostExecute reports failure and the parsed comments are not
                // delivered.
                for (int i = 0; i < array.length(); i++) {
                    comment = null;
                    try {
                        comment = gson.fromJson(array.getString(i),
                                Comment.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        exceptionNO = 1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        exceptionNO = 1;
                    }
                    if (comment != null) {
                        comments.add(comment);
                    }
                }
                return comments;
            }
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Comment> result) {
        // This keeps getCommentSuccess from receiving null; for example, when total is 0 it
        // receives an empty list.
        if (result == null) result = new ArrayList<Comment>();
        if (loading != null)
            loading.setVisibility(View.GONE);
        switch (exceptionNO) {
            case 0:
                callback.getCommentSuccess(result);
                break;
            case 1:
                callback.getCommentfailed("数据错误");
                break;
            case 3:
                callback.getCommentfailed("网络连接不可用");
                break;
            case 4:
                callback.getCommentfailed("连接超时");
                break;
            case 12:
                callback.getCommentfailed("系统错误");
                break;
        }
    }

    /**
     * getCommentSuccess receives a list that may be empty but is never null; getCommentfailed
     * receives a user-facing message.
     */
    public interface GetCommtentsCallback {

        void getCommentSuccess(ArrayList<Comment> comments);

        void getCommentfailed(String failInfo);
    }
}
