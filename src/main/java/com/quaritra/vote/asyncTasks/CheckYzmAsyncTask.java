/*
 * Verifies a phone number together with its validate value by posting both to the register
 * verification endpoint, and reports a plain pass or fail through YzmCallBack. doInBackground
 * delegates to sendCode, which records the failure category in exceptionNO. onPostExecute reads
 * that code on the UI thread and, only for 0, parses isSuccess from the JSON. setYzmCallBack must
 * be called before execute, since each case in onPostExecute calls the callback.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckYzmAsyncTask extends AsyncTask<String, String, String> {
    private Context context;
    private String phoneNumber;
    private String validate;
    /**
     * Consts.HOST is concatenated directly with a path that begins with a slash.
     */
    private String url = Consts.HOST + "/androidapp/register/verificationPhone";

    /**
     * 0 means a response was received, 3 means offline and 4 means the post threw. Only 0 leads to
     * parsing.
     */
    private int exceptionNO;

    private YzmCallBack yzmCallBack;


    public CheckYzmAsyncTask(Context context, String phoneNumber, String validate) {
        this.phoneNumber = phoneNumber;
        this.validate = validate;
        this.context = context;
    }

    public YzmCallBack getYzmCallBack() {
        return yzmCallBack;
    }

    public void setYzmCallBack(YzmCallBack yzmCallBack) {
        this.yzmCallBack = yzmCallBack;
    }

    @Override
    protected String doInBackground(String... params) {
        return sendCode(url, phoneNumber, validate);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        switch (exceptionNO) {
            case 0:
                //获取服务器返回的判断结果
                try {
                    // isSuccess equal to 1 calls success. Any other integer, such as 0 or 2, calls
                    // fail with the verification-failed message. A missing key or non-JSON text
                    // throws JSONException, which calls fail with the data-error message.
                    int isSuccess = new JSONObject(result).getInt("isSuccess");
                    if (isSuccess==1) {
                        yzmCallBack.success();
                    } else {
                        yzmCallBack.fail("验证失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    yzmCallBack.fail("数据出错");
                }
                break;
            case 1:
                yzmCallBack.fail("数据出错");
                break;
            case 3:
                yzmCallBack.fail("网络不可用");
                break;
            case 4:
                yzmCallBack.fail("连接超时请重试");
                break;
        }
    }


    private String sendCode(String url, String phoneNumber, String validate) {

        String jsonString = null;
        if (!ConnectionUtil.isNetworkConnected(context)) {
            exceptionNO = 3;
        } else {

            try {
                jsonString = CustomerHttpClient.post(url,
                        new BasicNameValuePair("phoneNumber", phoneNumber),
                        new BasicNameValuePair("validate", validate));

                Log.i("inforesult", jsonString + "");

            } catch (Exception e) {
                e.printStackTrace();
                exceptionNO = 4;
            }
        }
        // Returns null both when offline and after an exception. exceptionNO tells those cases
        // apart.
        return jsonString;
    }


    public interface YzmCallBack {
        void fail(String res);

        void success();
    }
}
