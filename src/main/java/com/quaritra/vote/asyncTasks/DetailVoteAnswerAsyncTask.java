/*
 * Fetches one caller-chosen page of vote answers for a question and parses the whole response body
 * into one VotePublicAnswer for a callback. onPreExecute shows the optional loading view.
 * doInBackground posts the request and sets exceptionNO on the worker thread. onPostExecute hides
 * the view and dispatches on that code. Cancelling leaves the loading view as it is, because
 * onCancelled only calls super and onPostExecute does not run for a cancelled task.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class DetailVoteAnswerAsyncTask extends AsyncTask<String, String, VotePublicAnswer> {

    private static final String TAG = "DetailVoteAnswerAsyncTask";

    private GetVotePublicCallback callback;

    private String jsonString = null;

    private String questionID;

    /**
     * 0 by default; 3 when offline and 4 on an IOException.
     */
    private int exceptionNO;

    private View loading;


    /**
     * 上下文
     */
    private Context context;

    /**
     * 每页大小
     */
    private int pageSize = 1;

    /**
     * 当前页码
     */
    private int pageNow = 1;

    public DetailVoteAnswerAsyncTask(String questionID, View loading, GetVotePublicCallback callback, Context context,
                                     int pageSize,int pageNow) {
        this.questionID = questionID;
        this.loading = loading;
        this.callback = callback;
        this.context = context;
        this.pageSize = pageSize;
        this.pageNow = pageNow;

    }

    public interface GetVotePublicCallback {

        void getDetailPublicSuccess(VotePublicAnswer person);

        void getDetailPublicfailed(String reason);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected VotePublicAnswer doInBackground(String... arg0) {

        VotePublicAnswer publicAnswer = null;

        if (!ConnectionUtil.isNetworkConnected(context)) {// 网络不可用
            exceptionNO = 3;
            return null;
        }
        try {

            jsonString = CustomerHttpClient.post(Consts.HOST
                            + "androidapp/vote-detail/getVoteAnswerByQuestionID",

                    new BasicNameValuePair("questionID", questionID),//问题ID
                    new BasicNameValuePair("pageSize", String.valueOf(pageSize)),
                    new BasicNameValuePair("pageNow", String.valueOf(pageNow)),

                    new BasicNameValuePair("userID", PageState.getInstance().getUserInfo().getUserId())

            );
        } catch (IOException e) {
            e.printStackTrace();
            exceptionNO = 4;
            // Returns before parsing, so result is null and onPostExecute takes the timeout
            // branch.
            return null;
        }

        try {
            // gjson解析
            Gson gson = new Gson();
            // A null or empty body skips parsing and leaves the result null. exceptionNO is still
            // 0, so success receives null.
            if (jsonString != null && jsonString.length() != 0) {
                publicAnswer = gson.fromJson(jsonString, VotePublicAnswer.class);
            }

        } catch (JsonSyntaxException e) {
            // Malformed JSON is only logged and also ends with a null result under code 0.
            e.printStackTrace();
        }
        return publicAnswer;
    }

    @Override
    protected void onPostExecute(VotePublicAnswer result) {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }


        // Code 0 calls success; codes 3 and 4 call getDetailPublicfailed.
        switch (exceptionNO) {
            case 0:
                // callback is dereferenced without a null check.
                callback.getDetailPublicSuccess(result);
                break;
            case 1:
                Toast.makeText(context, "数据出错", Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(context, "网络不可用", Toast.LENGTH_LONG).show();
                callback.getDetailPublicfailed("网络不可用");
                break;
            case 4:
                Toast.makeText(context, "连接超时请重试", Toast.LENGTH_LONG).show();
                callback.getDetailPublicfailed("连接超时请重试");
                break;
            default:
                break;
        }
    }
}
