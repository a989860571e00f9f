/*
 * Checks a phone number with the server by posting it to the checkPhone endpoint on a background
 * thread, then returns the raw response string to a CheckResultCallback on the UI thread. Failures
 * are not thrown. doInBackground records them in exceptionNO (3 when offline, 4 on IOException),
 * and onPostExecute maps each code to a toast. setCallback must be called before execute, because
 * onPostExecute calls success without checking for null, while onPreExecute skips a null callback.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class CheckPhoneNoAsyncTask extends AsyncTask<String, String, String> {

    private String jsonString;
    private String countPhone;
    private CheckResultCallback callback;
    private Context context;

    public CheckResultCallback getCallback() {
        return callback;
    }

    public void setCallback(CheckResultCallback callback) {
        this.callback = callback;
    }

    private static final String TAG = "MyQuestionAsyncTask";
    public static final int pageSize = 10;
    /**
     * Stays 0 when the request completes. onPostExecute switches on it, so a value without a
     * matching case produces neither a callback nor a toast.
     */
    private int exceptionNO;

    public CheckPhoneNoAsyncTask(String countPhone, Context context) {
        this.countPhone = countPhone;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.preLoadding();
        }
    }

    @Override
    protected String doInBackground(String... params) {

        // The check runs before any request, so no post is attempted while offline, and code 3
        // selects the network-unavailable toast.
        if (!ConnectionUtil.isNetworkConnected(context)) {
            exceptionNO = 3;
            return null;
        } else {
            try {
                jsonString = CustomerHttpClient.post(Consts.HOST
                        + "applogin/checkPhone",
                        new BasicNameValuePair("phone", countPhone));
            } catch (IOException e) {
                e.printStackTrace();
                exceptionNO = 4;
            }
            // After an IOException, jsonString still holds its earlier value (null for a fresh
            // task), but code 4 makes onPostExecute show the timeout toast and ignore the result.
            return jsonString;
        }

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        switch (exceptionNO) {
            case 0:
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
        }
    }

    /**
     * success receives the unparsed response text, so the caller must interpret the check result
     * itself.
     */
    public interface CheckResultCallback {
        void success(String checkResult);

        void failed(String error);

        void preLoadding();
    }
}
