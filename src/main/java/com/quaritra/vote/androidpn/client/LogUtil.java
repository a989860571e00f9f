/*
 * Builds log tags by prefixing a class's simple name with "Androidpn_".
 */
package com.quaritra.vote.androidpn.client;

/**
 * 为日志tag定制的工具类
 */
public class LogUtil {
    //生成tag的基本方法
    public static String makeLogTag(Class cls) {
        return "Androidpn_" + cls.getSimpleName();
    }
}
