/*
 * Receives the WeChat SDK's callbacks: onCreate passes the launching intent to
 * VoteApplication.api.handleIntent, which calls onReq or onResp on this activity. onResp picks its
 * path from the response's error code and from the static type, which callers set before sending a
 * request. A success runs the openID fetch, login or bind async task, while denial and
 * cancellation show toasts. Login and bind results come back through listeners that update
 * PageState, SharedPreferences or a broadcast and open the next screen. Each onResp call ends by
 * finishing the activity, and onStop resets type to 0.
 */
package com.quaritra.vote.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.Host_HomeActivity;
import com.quaritra.vote.activity.RegistInfoActivity;
import com.quaritra.vote.activity.VoteApplication;
import com.quaritra.vote.asyncTasks.WeiXinBindAsyncTask;
import com.quaritra.vote.asyncTasks.login.WeiXinLoginAsyncTask;
import com.quaritra.vote.asyncTasks.wxshare.GetOpenIDAsyncTask;
import com.quaritra.vote.entity.BaseUser;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.RegisterWeiXinResult;
import com.quaritra.vote.entity.VerificationCodeFromType;

import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    // 标记
    public static final int SENDAUTH_CODE = 100;
    /**
     * Values for the static type: a caller sets type to one of these before sending a WeChat
     * request so onResp can choose the flow. WeiXinShare sets WOCHAT_SHARE, which no branch of
     * onResp handles.
     */
    public static final int WOCHAT_LOGIN = 5;
    public static final int WOCAHT_BIND = 10;
    public static final int WOCHAT_SHARE = 200;

    // 分享模式
    public static boolean share_vote_mode = false;

    // 标记变量
    public static int type = 0;

    // The state of the pending auth request; a SendAuth answer is taken only with this state, once.
    public static String authState;

    // 微信分享或者登录回调
    public static BaseResp resp;

    /**
     * Assigned only on the successful-login path, where it opens login_WX_pre.
     */
    private SharedPreferences preferences = null;

    // 绑定成功后发送的广播Action
    public final String ACTION_UPDATE_STR = "action_update_str";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 调用{@link IWXAPI#handleIntent}方法，将意图分发回第三方(开放平台)，提交请求
        VoteApplication.api.handleIntent(this.getIntent(), this);

        Log.e(TAG, "onCreate:");
    }

    // 当微信客户端向第三方应用发送请求时，第三方应用能够通过此方法接收微信客户端发送过来的请求内容，
    // 然后做出相应地回应。该方法是由handleIntent方法调用的，当接收到微信客户端向第三方应用的请求后，
    // 该方法会被回调，应在方法中写上接收请求后的处理代码。
    @Override
    public void onReq(BaseReq req) {
        Log.e(TAG, "onReq:");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // type is static and shared with callers, so resetting it when the activity stops keeps a
        // stale flow value from steering a later, unrelated response.
        type = 0;
    }

    // app发送消息给微信，处理返回消息的回调
    @Override
    public void onResp(BaseResp resp) {

        // Codes other than -4, -2, 0 and 5 are ignored, and every path reaches finish() at the
        // end.
        switch (resp.errCode) {
            case -4:// 拒绝授权
                Toast.makeText(getApplicationContext(), "获取微信授权失败", Toast.LENGTH_LONG).show();
                break;
            // Only the three auth flows get a cancel toast; a cancelled share or an unset type
            // closes silently.
            case -2:// 用户取消
                switch (type) {
                    case SENDAUTH_CODE:
                        Toast.makeText(getApplicationContext(), "取消微信授权", Toast.LENGTH_LONG).show();
                        break;
                    case WOCHAT_LOGIN:
                        Toast.makeText(getApplicationContext(), "取消微信登陆", Toast.LENGTH_LONG).show();
                        break;
                    case WOCAHT_BIND:
                        Toast.makeText(getApplicationContext(), "取消微信登陆", Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            case 0:// 成功
                Log.i("weinXinBaseResp", resp + "");
                // A SendAuth answer is accepted once, because the pending state is cleared
                // whatever the outcome. With authState "s1", a reply carrying "s1" proceeds; a
                // second reply carrying "s1" then finds null and is refused, and a null or
                // different state also gets the failure toast.
                if (resp instanceof SendAuth.Resp) {
                    boolean requested = authState != null && authState.equals(((SendAuth.Resp) resp).state);
                    authState = null;
                    if (!requested) {
                        Toast.makeText(getApplicationContext(), "获取微信授权失败", Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                // Responses that are not SendAuth, such as a share reply, skip the state check and
                // come straight to this switch; WOCHAT_SHARE has no case here, so they go on to
                // finish().
                switch (type) {
                    case SENDAUTH_CODE:
                        // 获取微信授权，获取用户openID
                        getWoChatAuth(resp);
                        break;
                    case WOCHAT_LOGIN:
                        // 微信登录
                        woChatLogin(resp);
                        break;
                    case WOCAHT_BIND:
                        // 微信绑定
                        woChatBind(resp);
                        break;
                }
                break;
            case 5: // 支付结果
                Log.i("WXEntryActivity_zhifu", resp.errCode + "");
                break;
        }
        // This finish runs right after the async tasks are started; their listeners may call
        // finish() again when results arrive.
        this.finish();
    }

    /**
     * 获取微信授权，获取用户openID
     */
    private void getWoChatAuth(BaseResp resp) {
        //获取返回数据成功以后，通过传递过来的code，请求OPENID
        GetOpenIDAsyncTask asyncTask = new GetOpenIDAsyncTask(resp, WXEntryActivity.this);
        asyncTask.execute();

        // onResp also calls finish() after this method returns.
        this.finish();
    }

    /**
     * 进行微信绑定
     */
    private void woChatBind(BaseResp resp) {
        WeiXinBindAsyncTask asyncTask = new WeiXinBindAsyncTask(WXEntryActivity.this, resp);
        asyncTask.execute();
        asyncTask.setWeiXinBindResultLisenner(new WeiXinBindAsyncTask.WeiXinBindResultLisenner() {
            @Override
            public void weinXinLoginResult(String result) {
                Log.i("resultweixinbind", result + "");
                try {
                    JSONObject object = new JSONObject(result);
                    // An isSuccess of 0 shows the server's msg, and 1 shows success and broadcasts
                    // ACTION_UPDATE_STR. Any other value, or a parse failure, is only logged, and
                    // the activity is left to onResp's finish.
                    int code = object.getInt("isSuccess");
                    if (code == 0) {
                        Toast.makeText(getApplicationContext(), object.getString("msg"), 1000).show();
                        WXEntryActivity.this.finish();
                    }

                    if (code == 1) {
                        Toast.makeText(getApplicationContext(), "绑定成功", 1000).show();
                        Intent intent = new Intent();
                        intent.setAction(ACTION_UPDATE_STR);
                        WXEntryActivity.this.sendBroadcast(intent);
                        WXEntryActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 微信登陆操作
     */
    private void woChatLogin(BaseResp resp) {
        //登陆
        WeiXinLoginAsyncTask asyncTask2 = new WeiXinLoginAsyncTask(WXEntryActivity.this, resp);
        asyncTask2.execute();
        asyncTask2.setWeiXinLoginResultLisenner(new WeiXinLoginAsyncTask.WeiXinLoginResultLisenner() {
            @Override
            public void weinXinLoginResult(String result) {

                Log.i("weinXinLoginResult", result + "");

                Gson gson2 = new Gson();
                // The whole result is stored in PageState before the bind check, so it is kept
                // whether or not the account is bound.
                RegisterWeiXinResult weiXinCheckResult = gson2.fromJson(result, RegisterWeiXinResult.class);

                //把数据保存到实体bean类中
                PageState.getInstance().setRegisterWeiXinResult(weiXinCheckResult);

                int isBind = weiXinCheckResult.getIsBind();
                // isBind=1,说明已经绑定微信，
                // 需要把现在用户已登陆的状态设置为1，跳转到首页
                if (isBind == 1) {
                    BaseUser userInfo = new BaseUser();
                    // Login mode 1 and the login_WX_pre flags mark the user as logged in through
                    // WeChat, and the profile fields from the result are cached alongside them.
                    PageState.getInstance().setLoginMoldle(1);
                    //缓存用户的ID，
                    preferences = getSharedPreferences("login_WX_pre", MODE_PRIVATE);
                    SharedPreferences.Editor e = preferences.edit();
                    e.putBoolean("haslogin", true);
                    e.putBoolean("firststart", false);
                    //存入用户的ID
                    e.putString("userID", weiXinCheckResult.getUserID());
                    //存储用户的头像信息，
                    e.putString("imageURL", weiXinCheckResult.getFilename());
                    //存入用户的性别
                    e.putInt("userSex", weiXinCheckResult.getSex());
                    //存入用户的昵称
                    e.putString("nickName", weiXinCheckResult.getNickname());

                    e.commit();

                    // The openID comes from the WeChat user info already held in PageState, not
                    // from this result.
                    userInfo.setOpenID(PageState.getInstance().getWeiXinUserInfo().getOpenid());
                    userInfo.setUserId(weiXinCheckResult.getUserID());
                    userInfo.setUserImageUrlString(weiXinCheckResult.getFilename());
                    userInfo.setSex(weiXinCheckResult.getSex());
                    userInfo.setUserName(weiXinCheckResult.getNickname());
                    //保存用户实体信息
                    PageState.getInstance().setUserInfo(userInfo);

                    //进入首页面
                    Intent intent = new Intent(getApplicationContext(), Host_HomeActivity.class);
                    startActivity(intent);

                    //清空登录用户记录
                    SharedPreferences prefs = getSharedPreferences("login_user", MODE_PRIVATE);
                    SharedPreferences.Editor editor6 = prefs.edit();
                    // Putting null is equivalent to removing the key, so the stored login_user
                    // entry is cleared.
                    editor6.putString("login_user", null);
                    editor6.commit();

                    WXEntryActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
                // isBind=0,说明没有绑定微信，需要跳入信息填写界面
                if (isBind == 0 && result != null && resp.errCode == 0) {
                    //进入信息填写界面,并且传入标识符，代表是用第三方登陆的
                    Intent intent = new Intent(getApplicationContext(), RegistInfoActivity.class);
                    // Starts registration tagged as a WeChat login; this branch also needs a
                    // non-null result and a success code on the captured response. An isBind other
                    // than 0 or 1 starts no screen.
                    intent.putExtra(VerificationCodeFromType.FROM_TYPE, VerificationCodeFromType.FROM_WOCHAT_LOGIN);
                    startActivity(intent);
                    WXEntryActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }

                WXEntryActivity.this.finish();
            }

            @Override
            public void weixinLoginFail(String msg) {
                Toast.makeText(getApplicationContext(), msg, 1000).show();
                WXEntryActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // Back closes the activity and consumes the key; other keys return false without calling
        // the superclass handler.
        if (key == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return false;
    }

}
