/*
 * Base for the app's screens: it logs lifecycle steps and reports resume and pause to Umeng
 * analytics. It holds two reusable loading dialogs, one cancelable and one not, both created on
 * first use, plus a separate marker dialog. It also offers slide-transition helpers. The back key
 * is routed to the overridable onKeyBack, and in debug mode volume-down opens a dialog that
 * rewrites Consts.HOST for later requests. A static helper broadcasts a page-refresh request
 * tagged with the sender's class name.
 */
package com.quaritra.vote.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.MarkerDialog;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.activity.view.iosdialog.IOSDialogUtil;
import com.quaritra.vote.entity.Consts;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Created lazily by showLoadding or getLoadingDialog and reused afterwards; setLoadingDialog
     * can replace it.
     */
    private IOSDialog loadingDialog;

    private MarkerDialog markerDialog;
    private IOSDialog notCancelLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("bk", getClass().getName() + ": onCreate");

    }

    public void tshowLoadingView() {
    	// Each call builds a new MarkerDialog and replaces the field, so tdissmissLoadingView
    	// reaches only the latest one.
    	markerDialog = new MarkerDialog(this, R.style.dialog, R.layout.activity_loading_view_layout);
    	markerDialog.setCanceledOnTouchOutside(false);
    	markerDialog.show();
    }

    public void tdissmissLoadingView() {
        if (markerDialog != null) {
        	markerDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("bk", getClass().getName() + ": onDestroy");
        super.onDestroy();
    }

    /**
     * 隐藏等待提示框
     */
    public void hideLoadding() {
        // Does nothing once the activity is finishing; exceptions from dismiss are printed and
        // swallowed so callers never see them.
        if (isFinishing()) {
            return;
        }

        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏等待提示框
     */
    public void hideLoaddingNotCancel() {
        if (isFinishing()) {
            return;
        }

        if (notCancelLoadingDialog != null) {
            try {
                notCancelLoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示等待提示框
     */
    public void showLoadding() {
        if (isFinishing()) {
            return;
        }
        // Built once on first show and reused for later calls.
        if (loadingDialog == null) {
            loadingDialog = IOSDialogUtil.getLoadingDialog(this, null);
        }
        loadingDialog.show();
    }

    /**
     * 显示等待提示框
     */
    public void showLoaddingNotCancel() {
        if (isFinishing()) {
            return;
        }
        // Kept separate from loadingDialog so the cancelable and non-cancelable dialogs never
        // replace each other.
        if (notCancelLoadingDialog == null) {
            notCancelLoadingDialog = IOSDialogUtil.getLoadingDialogNotCancel(this, null);
        }
        notCancelLoadingDialog.show();
    }

    public IOSDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = IOSDialogUtil.getLoadingDialog(this, null);
        }
        return loadingDialog;
    }

    public void setLoadingDialog(IOSDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * umeng wrapper
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Paired with onPause so the analytics session spans this activity's foreground time.
        MobclickAgent.onResume(this);
        Log.i("bk", getClass().getName() + ": onResume");

    }

    /**
     * umeng wrapper
     */
    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        Log.i("bk", getClass().getName() + ": onPause");
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent,requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Back-style slide; like the other helpers it must be called directly after startActivity or
     * finish to take effect.
     */
    public void leftInRightOut(){
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public void rightInLeftOut(){
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    public void prePage(){
        leftInRightOut();
    }

    public void nextPage(){
        rightInLeftOut();
    }

    public static void mPrePage(Activity activity){
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public static void mNextPage(Activity activity){
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // true marks the key as consumed; back is always consumed, while volume-down is consumed
        // only in debug mode and otherwise returns false so the system still changes the volume.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onKeyBack();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // In debug mode the volume-down key opens the server switcher
                if (Consts.DebugModel) {
                    showTestDialog(this);
                }else {
                    ret = false;
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    public static void showTestDialog(Context context) {
        final String[] HostName = new String[] {"http://192.168.1.44:8080/",
                "http://192.168.1.44/",
                "http://192.168.1.10:2080/",
                "http://m.vote.example:8080/",
                "http://testlocal.vote.example:8080/",
                "http://192.168.1.158:8080/",
                "http://www.vote.example/"};
        // Preselects the entry that equals the current host, or the first entry when none matches.
        int item = checkItem(HostName);
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .title("选择需要切换的服务器")
                .items(HostName)
                .itemsCallbackSingleChoice(item , new MaterialDialog.ListCallbackSingleChoice(){
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Only later reads of Consts.HOST see the new host; URLs already built
                        // from it, such as field initializers of open activities, keep the old
                        // value.
                        Consts.HOST = HostName[which];
                        return true; // allow selection
                    }
                })
                .build();
        materialDialog.show();
    }
    /**
     * Returns the first matching index; if HOST equals the third entry the result is 2, and with
     * no match it stays 0.
     */
    private static int checkItem(String[] hostName) {
        int r = 0;
        for (int i = 0;i < hostName.length;i++) {
            if (Consts.HOST.equals(hostName[i])) {
                r = i;
                break;
            }
        }
        return r;
    }



    /**
     * data refresh page function
     */
    public static void sendRefreshDataBroadcast(Activity activity) {
        // Receivers listening for "refresh_page_data" get the sender's simple class name in
        // "activity_name" to tell which page asked.
        Intent intent = new Intent();
        intent.setAction("refresh_page_data");
        String activityName = activity.getClass().getSimpleName();
        intent.putExtra("activity_name", activityName);
        activity.sendBroadcast(intent);
    }

    /**
     * Default back handling; subclasses override this rather than onKeyDown to change what back
     * does.
     */
    public void onKeyBack() {
        finish();
    }



}
