/*
 * Sends a web-page link to WeChat, with a title, a description and a thumbnail taken from an
 * ImageView, either to a chat or to the timeline. The constructor creates the IWXAPI and registers
 * it under VoteApplication.APP_ID. SetWeiXinShareInfo must be called before doWeixinShare, which
 * sets WXEntryActivity.type to WOCHAT_SHARE, builds a SendMessageToWX.Req and returns what sendReq
 * reports.
 */
package com.quaritra.vote.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quaritra.vote.activity.VoteApplication;

/**
 * 微信分享（注明：返回不进行其他任何操作）
 */
public class WeiXinShare {

    // 位图大小
    private final int THUMB_SIZE = 120;

    // 微信分享好友或者朋友圈
    public static final int MODE_SESSION = 1;
    public static final int MODE_TIMELINE = 2;

    private String shareStr; // 分享内容
    private String id;
    private String shareURL; // 分享的网页地址

    private Context context;
    private ImageView iv; // 图片
    private IWXAPI api; // 连接微信

    // 投票详情内容
    private String description;

    // 微信分享初始化
    public WeiXinShare(Context context) {

        // 通过WXAPIFactory工厂，初始化IWXAPI接口对象
        api = WXAPIFactory.createWXAPI(context, VoteApplication.APP_ID, false);

        // 将该app注册到微信
        api.registerApp(VoteApplication.APP_ID);

        this.context = context;
    }

    /**
     * 设置微信分享的内容
     * @param str 分享的标题内容
     * @param description 分享的描述内容
     * @param URL 分享的地址
     * @param iv 分享的图片
     */
    public void SetWeiXinShareInfo(String str, String description, String URL, ImageView iv) {
        this.iv = iv;
        this.shareStr = str;
        this.shareURL = URL;
        this.description = description;
    }

    /**
     * 分享活动至微信
     * @param mode MODE_SESSION为分享微信好友，其他为分享至朋友圈
     * @return 是否发给了微信
     */
    public boolean doWeixinShare(int mode) {

        // Any exception is caught and reported as false, for example when iv is null or holds a
        // drawable that is not a BitmapDrawable.
        try {
            // 标记为分享操作
            WXEntryActivity.type = WXEntryActivity.WOCHAT_SHARE;

            // 初始化一个WXWebpageObject对象
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareURL;

            System.out.println("result url :" + shareURL);

            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.description = description;
            msg.title = shareStr;

            // 设置缩略图
            BitmapDrawable bitmapDrawable = (BitmapDrawable) iv.getDrawable();

            // The bitmap is scaled to 120 by 120 pixels with filtering, whatever its aspect ratio,
            // before being turned into the thumbnail bytes.
            msg.thumbData = Util.bmpToByteArray(
                    Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), THUMB_SIZE, THUMB_SIZE, true), true);

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();

            // transaction字段用于唯一标识一个请求
            req.transaction = buildTransaction("webpage");
            req.message = msg;

            // Only MODE_SESSION picks a chat; MODE_TIMELINE and any other value, such as 0, go to
            // the timeline.
            if (mode == MODE_SESSION) { // 发送到微信好友
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else { // 分享到朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            // 调用api接口，发送数据到微信；返回是否发出
            return api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so "webpage" with a clock reading
        // of 123 gives "webpage123"; a null type yields the timestamp alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
