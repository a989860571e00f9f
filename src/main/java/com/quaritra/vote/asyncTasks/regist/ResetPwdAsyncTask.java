/*
 * Sends a phone number, a new password and a verification code to the server to reset the
 * password, and reports the outcome through ResetPwdCallback. doInBackground posts the three
 * values and turns the reply, or a network failure, into a code. onPostExecute hides the optional
 * loading view and calls the matching callback method.
 */
package com.quaritra.vote.asyncTasks.regist;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 重置密码异步处理
 * 
 */

public class ResetPwdAsyncTask extends AsyncTask<String, String, Integer> {
    private static final String TAG = "RegistYZAsyncTask";
    private static final String PHONENUMBER = "phoneNumber";
    private static final String PASSWORD = "password";
    private String phoneNO;
    private View loading;
    private Context context;
    private String newpwd;
    private String validate;
    /**
     * onPostExecute calls this without a null check, so the constructor must be given a non-null
     * callback.
     */
    private ResetPwdCallback ResetPwdCallback;
    

    public ResetPwdAsyncTask(Context context, String phoneNO, String newpwd, String validate, View loading,
                             ResetPwdCallback ResetPwdCallback) {
        this.phoneNO = phoneNO;
        this.loading = loading;
        this.newpwd = newpwd;
        this.context = context;
        this.validate = validate;
        this.ResetPwdCallback = ResetPwdCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        String jsonString;
        try {
            jsonString = CustomerHttpClient.post(Consts.HOST + "/androidapp/register/updatePassword",
                    new BasicNameValuePair(PHONENUMBER, phoneNO), new BasicNameValuePair(PASSWORD, newpwd),
                    new BasicNameValuePair("validate", validate));
        } catch (RuntimeException e) {
            e.printStackTrace();
            // A runtime failure gives -1 and an I/O failure gives -2. A reply missing result also
            // gives -1, so both that and a runtime failure show 连接异常.
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }
        /**
         * result 1 --- 成功 0--- 密码重置失败 2--- 验证码有问题 -1 --- 连接异常 -2--- 请求失败
         */
        int result = JSONUtil.getInt(jsonString, "result", -1);
        int vali = JSONUtil.getInt(jsonString, "vali", -1);
        // A vali of 2 overrides result, so {"result":1,"vali":2} returns 2 and calls yzmError
        // instead of ResetPwdSuccess.
        if (vali == 2) {
            result = 2;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }

        // Codes other than 1, 2, 0, -1 and -2 call no callback method.
        switch (result) {
            case 1:
                ResetPwdCallback.ResetPwdSuccess();
                break;
            case 2:
                ResetPwdCallback.yzmError();
                break;
            case 0:
                ResetPwdCallback.ResetPwdFailed("修改失败");
                break;
            case -1:
                ResetPwdCallback.ResetPwdFailed("连接异常");
                break;
            case -2:
                ResetPwdCallback.ResetPwdFailed("请求失败");
                break;
        }
    }

    public interface ResetPwdCallback {
        void ResetPwdSuccess();
        void ResetPwdFailed(String message);
        void yzmError();
    }
}
