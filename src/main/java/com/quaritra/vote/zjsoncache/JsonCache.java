/*
 * A LitePal model row for one network call: the JSON body returned, the request URL, its
 * parameters in k_v, how long the call took, and when the record was made. Both constructors stamp
 * time with the current clock, which the viewer screens sort on and format.
 */
package com.quaritra.vote.zjsoncache;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.litepal.crud.DataSupport;

public class JsonCache extends DataSupport {

    //json字符串
    private String jsonStr;
    //json字符串对应的接口
    private String url;
    //json缓存的时间
    private long time;
    //链接后面跟着的参数
    private String k_v;
    //json的网络时间
    private long costTime;

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public JsonCache(String jsonStr, String url, String k_v) {
        this.jsonStr = jsonStr;
        this.url = url;
        this.time = System.currentTimeMillis();
        this.k_v = k_v;
    }

    /**
     * Use this form to record network time; the three-argument form leaves costTime at 0, which
     * the viewer shows in green as a fast call.
     */
    public JsonCache(String jsonStr, String url, String k_v, long costTime) {
        this.jsonStr = jsonStr;
        this.url = url;
        this.time = System.currentTimeMillis();
        this.k_v = k_v;
        this.costTime = costTime;
    }


    public String getK_v() {
        // Null becomes an empty string so callers can split it without a null check.
        return k_v == null ? "" : k_v;
    }

    public void setK_v(String k_v) {
        this.k_v = k_v;
    }

    public long getTime() {
        return time;
    }

    public String getTimeStr() {
        Date date = new Date(time);
        // Only the time of day appears, e.g. 14:05:09 037+0800; the date is dropped.
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss SSSZ");
        return f.format(date);
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
