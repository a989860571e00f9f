/*
 * Loads the current user's answer to one question and delivers it to a callback. onPreExecute
 * calls preLoadding when a callback is set. doInBackground posts the user ID from PageState
 * together with the question ID, then parses the body with Gson into MyAnswer. onPostExecute
 * dispatches on exceptionNO, which is written on the worker thread: 0 calls success, while 3 and 4
 * show a toast without calling failed.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.Detail.MyAnswer;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class DetailCommentAsyncTask extends AsyncTask<String, String, MyAnswer> {

    private static final String TAG = "DetailCommentAsyncTask";

    private GetDetailMyAnswerCallback callback;

    private String questionId;

    private String jsonString;

    /**
     * Defaults to 0; set to 3 when offline and to 4 on an IOException.
     */
    private int exceptionNO;

    private Context context;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null != callback) {
            callback.preLoadding();
        }
    }

    public DetailCommentAsyncTask(Context context, GetDetailMyAnswerCallback callback, String questionId) {

        this.context = context;
        this.callback = callback;
        this.questionId = questionId;

    }

    public interface GetDetailMyAnswerCallback {

        void success(MyAnswer obj);

        void failed(String reason);

        /**
         * 数据加载之前执行
         */
        void preLoadding();
    }


    @Override
    protected MyAnswer doInBackground(String... arg0) {

        if (!ConnectionUtil.isNetworkConnected(context)) {// 网络不可用
            exceptionNO = 3;
            return null;
        }
        try {

            // If PageState holds no user info, getUserId throws a NullPointerException, which the
            // IOException catch does not handle.
            String userID = PageState.getInstance().getUserInfo().getUserId();
            jsonString = CustomerHttpClient.post(Consts.HOST +
                            "androidapp/vote-detail/getMyAnswer",
                    new BasicNameValuePair("userID", userID),
                    new BasicNameValuePair("questionID", questionId)

            );
        } catch (IOException e) {
            // There is no return here, so execution continues to the Gson parse. exceptionNO 4
            // still makes onPostExecute show the timeout toast instead of calling success.
            e.printStackTrace();
            exceptionNO = 4;
        }

        // gjson解析
        Gson gson = new Gson();
        // Gson returns null for a null body, so success can receive null when exceptionNO is 0.
        MyAnswer answer = gson.fromJson(
                jsonString, MyAnswer.class);

        return answer;

    }

    @Override
    protected void onPostExecute(MyAnswer result) {
        super.onPostExecute(result);
        switch (exceptionNO) {
            case 0:
                // callback is dereferenced without the null check that onPreExecute applies.
                callback.success(result);
                break;
            case 1:
                Toast.makeText(context, "数据出错", Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(context, "网络不可用", Toast.LENGTH_LONG).show();
                break;
            case 4:
                Toast.makeText(context, "连接超时请重试", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
