/*
 * Handles an incoming push message by broadcasting "notify_refresh", parsing the message JSON into
 * NotifyData, and choosing how to show it. A mark is derived from the message type and the user's
 * SettingInfo. It is then lowered by the open-mode setting and the time of day. In the background,
 * only mark 2 starts NotifyAsyncTask; in the foreground, every parsed message goes to
 * NotifyAsyncTask2.
 */
package com.quaritra.vote.androidpn.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.asyncTasks.NotifyAsyncTask;
import com.quaritra.vote.asyncTasks.NotifyAsyncTask2;
import com.quaritra.vote.entity.NotifyData;
import com.quaritra.vote.entity.SettingInfo;
import com.quaritra.vote.util.SettingInstance;
import com.quaritra.vote.util.usu.AppUtils;

import java.util.Date;

/**
 * 对接收到的消息进行定制处理
 */
public class Notifier {

    private static final String TAG = Notifier.class.getSimpleName();

    private Context context;

    /**
     * 创建Notifier对象
     */
    public Notifier(Context context) {
        this.context = context;
    }

    /**
     * 参数有点多 这里选择性解释下几个： notificationId:自定义的通知编号 title:信息通知栏标题
     * message:信息内容 ，具体的一般就是投票的一下相关信息等　 uri:实在不知道怎么用
     */
    @SuppressLint("NewApi")
    public void notify(String notificationId, String apiKey, String title, String message, String uri) {

        //发送广播　表明有新消息到达
        Intent mIntent = new Intent("notify_refresh");
        // Sent before parsing, so receivers refresh even when the message turns out not to be
        // valid JSON.
        context.sendBroadcast(mIntent);

        Gson gson = new Gson();
        NotifyData notifyData;
        try {
            notifyData = gson.fromJson(message, NotifyData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Unparseable messages stop here, after the broadcast.
            return;
        }
        //控制消息都受哪些变量控制
        int mark = 0;
        SettingInstance instance = SettingInstance.getInstance();
        SettingInfo setted = instance.getSettingInfo(context);

        // Boolean settings give mark 2 when enabled and leave 0 otherwise. Types 5 and 6 branch on
        // getAboutCommence() being 2. Types 8 and 9 yield only 0 or 1, so they never reach 2.
        // Types 3, 8 and 9 replace the title with the sender's nickname, and unknown types keep 0.
        switch (notifyData.getMark()) {
            //评论我的投票
            case 2:
                if (setted.isFriendresponse()) {
                    mark = 2;
                }
                break;
            //邀请你成为好友
            case 3:
                title = notifyData.getNikename();
                if (setted.isNewfriends()) {
                    mark = 2;
                }
                break;
            //点赞我的投票
            case 4:
                if (setted.isLikemyvote()) {
                    mark = 2;
                }
                break;
            //你支持的投票有进展
            case 5:
                if (setted.getAboutCommence() == 2) {
                    mark = 1;
                } else {
                    mark = 2;
                }
                break;
            //你参与的投票出结果了
            case 6:
                if (setted.getAboutCommence() != 2) {
                    mark = 2;
                } else {
                    mark = 1;
                }
                break;
            //有人回复了你的评论
            case 7:
                if (setted.isResoponsetome()) {
                    mark = 2;
                }
                break;
            //关注你的动态
            case 8:
                title = notifyData.getNikename();
                if (setted.getAboutFuns() == 2) {
                    mark = 0;
                } else {
                    mark = 1;
                }
                break;
            //准时参与好友推荐投票
            case 9:
                title = notifyData.getNikename();
                if (setted.getAboutFuns() != 2) {
                    mark = 1;
                } else {
                    mark = 0;
                }
                break;
            default:
                break;
        }
        //控制打开模块是不是又限制了
        if (setted.getOpenModle() == 0) {
            if (mark == 2) {
                mark = 1;
            }
        } else if (setted.getOpenModle() == 1) {
            if (!isNight()) {
                Log.i(TAG, "不是晚上");
                if (mark == 2) {
                    mark = 1;
                }
            }
        }
        //如果没有标记，将不会进行展示
        if (mark == 0) {
            // After this step mark is either 1 or 2, so only the test for 2 below matters.
            mark = 1;
        }
        //对不同情况难进行不同的展示
        if (AppUtils.isBackground(context) && mark == 2) {
            try {
                NotifyAsyncTask task = new NotifyAsyncTask(context, notifyData, title, message);
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!AppUtils.isBackground(context)) {
            try {
                NotifyAsyncTask2 task = new NotifyAsyncTask2(context, notifyData, title);
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the device's local hour: hours 9 to 21 count as day, so hour 8 or 22 returns true and
     * hour 9 returns false.
     */
    private boolean isNight() {
        Date date = new Date();
        int hour = date.getHours();
        if (8 < hour && hour < 22) {
            return false;
        } return true;
    }

}
