/*
 * Polls the app server for notices queued for the logged-in user and passes each one to Notifier.
 * onStartCommand starts a loop on a main-looper Handler. Each run of poll launches a PollTask and
 * reposts itself after POLL_INTERVAL while running is true. onDestroy clears the flag and removes
 * the pending callback. PollTask posts the user ID in the background and reads the "noticeList"
 * array. Its onPostExecute runs on the main thread and hands each notice's id, title and full JSON
 * text to Notifier.notify.
 */
package com.quaritra.vote.androidpn.client;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;
import com.quaritra.vote.util.StringUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 推送服务：代替不在本工程里的 androidpn 推送服务（NotificationService、XmppManager 及其推送服务器）。
 * 它不连推送服务器，而是每隔 POLL_INTERVAL 向应用自己的服务器取排队给登录用户的通知
 * （androidapp/appUserInfoMessage/getPushNotices），把每条交给 Notifier.notify 展示。
 * 由 ServiceManager 启动（登录后进入主界面时）和停止（退出登录时）。
 */
public class NotificationService extends Service {

    private static final String LOGTAG = LogUtil.makeLogTag(NotificationService.class);

    private static final String URL = "androidapp/appUserInfoMessage/getPushNotices";

    /** 两次取通知之间的毫秒数 */
    public static final long POLL_INTERVAL = 10000;

    private Handler handler;

    private Notifier notifier;

    /**
     * Set and read only on the main thread (onStartCommand, onDestroy, the Handler and
     * onPostExecute). It both stops the loop and keeps a second start command from opening a
     * parallel loop.
     */
    private boolean running;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            new PollTask().execute();
            // The next poll is timed from the start of this one, not from when the task finishes.
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    public static Intent getIntent(Context context) {
        return new Intent(context, NotificationService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        notifier = new Notifier(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 已在取通知时不再开第二轮
        if (!running) {
            running = true;
            handler.post(poll);
        }
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // never read, so a restart with a null intent still starts polling.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 取一次排队的通知；没有登录用户时不取
     */
    private class PollTask extends AsyncTask<String, String, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            String userID = PageState.getInstance().getUserInfo().getUserId();
            // With no logged-in user nothing is requested, and the null result makes onPostExecute
            // do nothing.
            if (StringUtil.isEmpty(userID)) {
                return null;
            }
            try {
                String json = CustomerHttpClient.post(Consts.HOST + URL, new BasicNameValuePair("userID", userID));
                return JSONUtil.getJSONArray(json, "noticeList", null);
            } catch (IOException e) {
                Log.i(LOGTAG, "poll failed: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray notices) {
            // running is false here when the service was destroyed while the request was in
            // flight, so late results are dropped.
            if (notices == null || !running) {
                return;
            }
            for (int i = 0; i < notices.length(); i++) {
                JSONObject notice = notices.optJSONObject(i);
                if (notice != null) {
                    // optString gives "" for a missing key; the whole notice is passed on as its
                    // JSON text.
                    notifier.notify(notice.optString("notificationId"), getPackageName(),
                            notice.optString("title"), notice.toString(), "");
                }
            }
        }
    }
}
