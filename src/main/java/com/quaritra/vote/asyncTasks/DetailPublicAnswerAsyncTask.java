/*
 * Requests only the first public answer for a question (page 1, size 1) together with the overall
 * total, and hands both to a callback. onPreExecute shows the loading view. doInBackground posts
 * the request, reads the publicAnswerData array and the total field through JSONUtil, and
 * Gson-parses the array's first element into PublicAnswerPerson. onPostExecute hides the view and
 * dispatches on exceptionNO. The total is carried in the totel field because AsyncTask passes only
 * one result to onPostExecute.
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
import com.quaritra.vote.entity.PublicAnswerPerson;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class DetailPublicAnswerAsyncTask extends AsyncTask<String, String, PublicAnswerPerson> {

    private static final String TAG = "DetailPublicAnswerAsyncTask";

    private GetDetailPublicCallback callback;

    private String jsonString = null;

    private String questionID;

    /**
     * 0 by default; 3 when offline and 4 on an IOException, both set on the worker thread.
     */
    private int exceptionNO;

    private View loading;



    /**
     * 总数
     */
    private int totel;

    /**
     * 上下文
     */
    private Context context;

    public DetailPublicAnswerAsyncTask(String questionID, View loading, GetDetailPublicCallback callback,Context context) {
        this.questionID = questionID;
        this.loading = loading;
        this.callback = callback;
        this.context = context;

    }

    public interface GetDetailPublicCallback {

        void getDetailPublicSuccess(PublicAnswerPerson person ,int total);

        void getDetailPublicfailed(String reason);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask does not call onPostExecute for a cancelled task, so the loading view is
        // hidden here instead.
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPreExecute() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected PublicAnswerPerson doInBackground(String... arg0) {

        PublicAnswerPerson publicAnswerPerson = null;

        if (!ConnectionUtil.isNetworkConnected(context)) {// 网络不可用
            exceptionNO = 3;
            return null;
        }
        try {

            jsonString = CustomerHttpClient.post(Consts.HOST
                            + "androidapp/vote-item/publicAnswerByQuestionID",

                    new BasicNameValuePair("questionID", questionID),//问题ID
                    new BasicNameValuePair("pageSize", String.valueOf(1)),
                    new BasicNameValuePair("pageNow", String.valueOf(1)),
                    new BasicNameValuePair("userID", PageState.getInstance().getUserInfo().getUserId())

            );
        } catch (IOException e) {
            e.printStackTrace();
            exceptionNO = 4;
            return null;
        }

        // gjson解析
        Gson gson = new Gson();

        JSONArray jsonObject = JSONUtil.getJSONArray(jsonString, "publicAnswerData", null);
        totel = JSONUtil.getInt(jsonString, "total", 0);
        // An absent or empty array leaves the person null while totel is still set, so success
        // receives, for example, (null, 5).
        if (jsonObject != null && jsonObject.length() != 0) {
            try {
                // getString(0) returns the element's JSON text, which Gson then parses into the
                // entity.
                publicAnswerPerson = gson.fromJson(jsonObject.getString(0), PublicAnswerPerson.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return publicAnswerPerson;
    }

    @Override
    protected void onPostExecute(PublicAnswerPerson result) {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }


        switch (exceptionNO) {
            case 0:
                // callback must be non-null; it is dereferenced without a check.
                callback.getDetailPublicSuccess(result,totel);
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
