/*
 * Shows the home tab: a pull-to-refresh list that holds either a paged feed of votes or a paged
 * list of friends' answers, with two buttons to switch between them. currentDataType decides which
 * list the async callbacks may update, and each list keeps its own page counter, which pull-up
 * advances, pull-down resets to 1, and an empty or failed later page rolls back. Each feed item's
 * "more" action opens an action dialog whose options come from SuperViewHolder.isShowOperateBtn;
 * each option runs an async task and then patches the item or the adapter in place. setUpview must
 * run before the first changeDataType, because loading uses the views it binds. Two broadcast
 * receivers are registered during setup and unregistered in onDestroy.
 */
package com.quaritra.vote.activity.view.host;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.Host_HomeActivity;
import com.quaritra.vote.activity.SearchActivity;
import com.quaritra.vote.activity.adapter.FriendsAskAdapter;
import com.quaritra.vote.activity.adapter.fristpage.FristPageAdapter;
import com.quaritra.vote.activity.adapter.fristpage.FristPageRefrashReceiver;
import com.quaritra.vote.activity.adapter.fristpage.SuperViewHolder;
import com.quaritra.vote.activity.view.DialogUtil;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.activity.view.iosdialog.IOSDialogBuidler;
import com.quaritra.vote.activity.view.iosdialog.IOSDialogUtil;
import com.quaritra.vote.asyncTasks.AppIndexVoteListAsyncTask;
import com.quaritra.vote.asyncTasks.DoAnonAsyncTask;
import com.quaritra.vote.asyncTasks.DoPublicAsyncTask;
import com.quaritra.vote.asyncTasks.FriendsAnswerAsyncTask;
import com.quaritra.vote.asyncTasks.VoteSettingAsyncTask;
import com.quaritra.vote.asyncTasks.setting.DeleteVoteAsyncTask;
import com.quaritra.vote.asyncTasks.setting.HideOrPublicAnswerAsyncTask;
import com.quaritra.vote.asyncTasks.voteoperation.ReportVoteAsyncTask;
import com.quaritra.vote.asyncTasks.voteoperation.ShieldVoteAsyncTask;
import com.quaritra.vote.entity.FirstPageVoteList;
import com.quaritra.vote.entity.FristPageListItem;
import com.quaritra.vote.entity.JRTJVote;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.listencer.IncomingSMSReceiver;
import com.quaritra.vote.qrcode2.CaptureActivity;
import com.quaritra.vote.util.JSONUtil;

import java.util.ArrayList;

/**
 * Implementing OnRefreshListener2 routes the list's pull-down gesture to onPullDownToRefresh and
 * its pull-up gesture to onPullUpToRefresh. Both arrive only because setUpview registers this
 * fragment as the list's refresh listener.
 */
public class Host_Home_Fragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = "Host_Home_Fragment";

    /**
     * These are the values for currentDataType. The same value is passed to changeBtnByDataType
     * for the button images and to changeDataByDataType for the list contents.
     */
    private static final int TYPE_ALL = 1;
    private static final int TYPE_FRIENDS_ASK = 2;

    /**
     * Starts at 0, which matches neither type, so the first changeDataType(TYPE_ALL) from
     * onCreateView counts as a switch and triggers the first load.
     */
    private int currentDataType = 0;

    private View back_layout;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private ImageView search, qrcode;
    private ImageView allbtn, friendsaskbtn;
    private FriendsAskAdapter friendsAskAdapter;
    private TextView qrcode_msg;
    private FristPageRefrashReceiver fristPageRefrashReceiver;
    private FristPageAdapter.OperateCallback operateCallback;
    /**
     * Stays null until the first non-empty feed load. After that, every successful non-empty
     * page-1 load replaces it with a new adapter, and later pages append to its list.
     */
    private FristPageAdapter fristPageAdapter;
    private IncomingSMSReceiver receiver;
    private ImageView imageMore;
    private View rootView;
    /**
     * Created the first time a delete request starts, then reused for every later delete so that
     * only one loading dialog exists.
     */
    private IOSDialog loadingDialog;
    public View getRootView() {
        return rootView;
    }

    private int mScrollY;
    private int rawY;
    private static final int STATE_ONSCREEN = 0;
    private static final int STATE_OFFSCREEN = 1;
    private static final int STATE_RETURNING = 2;
    private static final int STATE_EXPANDED = 3;
    private int mState = STATE_ONSCREEN;
    private int mMinRawY = 0;

    private boolean noAnimation = false;

    /**
     * Set when the button of the type already shown is tapped again. It makes changeDataByDataType
     * refetch instead of re-attaching the cached adapter, and it is cleared as soon as that fetch
     * starts, not when it finishes.
     */
    private boolean freshFlg;

    /**
     * Loading overlay. Only a page-1 friends load shows it; the callbacks of either list hide it,
     * but only while their own type is still current.
     */
    private View loading;

    /**
     * The last page requested from the feed, counted from 1. The friends list keeps its own
     * counter below, so switching between the two keeps each list's position.
     */
    private int fristCurrentPage = 1;
    //好友问答
    private int friendAnswerCurrentPage = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * Binds the views and listeners first, then selects the feed, which starts the first load, and
     * finally installs the back handler.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent drops the root's XML layout params; the SuppressLint
        // annotation silences the lint warning about that.
        View root = inflater.inflate(R.layout.tab_home, null);
        setUpview((RelativeLayout) root);
        changeDataType(TYPE_ALL);
        onkeyBackPress(root);
        return root;
    }

    /**
     * Runs after setUpview and calls setOnClickListener on the same back_layout view, so this
     * listener replaces the finish-only one set there. The effective back tap finishes the
     * activity and then calls prePage.
     */
    private void onkeyBackPress(final View root) {
        View backBtn = root.findViewById(R.id.back_layout);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // finish() only schedules the activity's end, so getActivity() still returns the
                // activity for the cast and the prePage call on the next lines.
                getActivity().finish();
                BaseActivity act = (BaseActivity) getActivity();
                act.prePage();
            }
        });
    }

    private View tempview = null;

    private void setUpview(RelativeLayout v) {

        // Passed to every FristPageAdapter this fragment creates. voteMoreOpreate builds the
        // action dialog for one feed item, wires up the three option rows, and shows the dialog.
        operateCallback = new FristPageAdapter.OperateCallback() {

            @Override
            public void voteMoreOpreate(final FristPageListItem fristPageListItem) {
                DialogUtil dialogUtil = new DialogUtil(getActivity());
                // The dialog provides three option rows, each a layout with its label, plus a
                // cancel label. Each case below sets each row's text, listener and visibility.
                final Dialog dialogUp = dialogUtil.makeFristPageDialog();

                final View dialog_view = dialogUp.findViewById(R.id.dialog_view);
                final View tv1_layout = dialogUp.findViewById(R.id.tv1_layout);
                final View tv2_layout = dialogUp.findViewById(R.id.tv2_layout);
                final View tv3_layout = dialogUp.findViewById(R.id.tv3_layout);
                final TextView tv1 = (TextView) dialogUp.findViewById(R.id.tv1);
                final TextView tv2 = (TextView) dialogUp.findViewById(R.id.tv2);
                final TextView tv3 = (TextView) dialogUp.findViewById(R.id.tv3);
                TextView tvCancel = (TextView) dialogUp.findViewById(R.id.cancel);

                // The returned code picks the set of actions. For 0 and any unlisted value, the
                // only effect is a toast saying there are no more actions.
                int showType = SuperViewHolder.isShowOperateBtn(fristPageListItem);
                switch(showType){
                    case 0 :
                        Toast.makeText(getActivity(), "没有更多操作了", Toast.LENGTH_SHORT).show();
                        break;
                    case 1 :
                        // Case 1 builds three listeners: close, delete and the friends-anonymity
                        // toggle. The is_close checks further down decide which of them are
                        // attached.
                        View.OnClickListener closeVoteListener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                IOSDialogBuidler buidler = new IOSDialogBuidler(getActivity());
                                buidler.setContent("确认关闭此投票吗？");
                                buidler.setPositiveButton("确定", new IOSDialogBuidler.OnDialogBtnClickListener() {
                                    @Override
                                    public void OnDialogBtnClickListener(IOSDialog dialog) {
                                        VoteSettingAsyncTask.SettingFinishCallback settingFinishCallback = new VoteSettingAsyncTask.SettingFinishCallback() {
                                            @Override
                                            public void SettingSuccess(String imageUrl) {
                                                // After a successful close, is_close becomes 3. The
                                                // next time this item's dialog opens, it takes the
                                                // is_close == 3 branch and offers only delete.
                                                fristPageListItem.setIs_close(3);
                                                Toast.makeText(getActivity(), "关闭投票成功", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void preExcuce() {

                                            }

                                            @Override
                                            public void SettingFailed(String msg) {
                                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                            }
                                        };
                                        // getQuestion_id() must hold a decimal integer string, or
                                        // Integer.valueOf throws NumberFormatException before the
                                        // task starts. The user id comes from the PageState
                                        // singleton.
                                        VoteSettingAsyncTask asyncTask = new VoteSettingAsyncTask(settingFinishCallback, getActivity(), 5, PageState.getInstance().getUserInfo().getUserId(), Integer.valueOf(fristPageListItem.getQuestion_id()));
                                        asyncTask.execute();
                                        // The confirm dialog closes right after the task starts;
                                        // the outcome is reported only by the callback's toast.
                                        dialog.dismiss();
                                    }
                                });
                                buidler.setNegativeButton("取消", new IOSDialogBuidler.OnDialogBtnClickListener() {
                                    @Override
                                    public void OnDialogBtnClickListener(IOSDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                                buidler.build().show();
                                // The action dialog closes as soon as the confirm dialog is shown,
                                // so only one dialog is on screen at a time.
                                dialogUp.dismiss();

                            }
                        };
                        View.OnClickListener deleteVoteListener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // A confirm dialog with a title, body and two buttons: btn1
                                // confirms and btn2 only dismisses. The shield and report options
                                // build the same dialog below.
                                final IOSDialog dialog = new IOSDialog(R.layout.ios_dialog_layout3, R.style.dialog, getActivity());
                                View rootView = dialog.getRootView();
                                TextView title = (TextView) rootView.findViewById(R.id.title);
                                TextView content = (TextView) rootView.findViewById(R.id.content);
                                TextView btn1 = (TextView) rootView.findViewById(R.id.btn1);
                                TextView btn2 = (TextView) rootView.findViewById(R.id.btn2);
                                title.setText("您确定要删除投票吗？");
                                content.setText("投票删除后,相应的回答数据也会被删除");
                                btn1.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        DeleteVoteAsyncTask.DeleteVoteCallback callback = new DeleteVoteAsyncTask.DeleteVoteCallback() {
                                            @Override
                                            public void modifySuccess() {
                                                if (loadingDialog != null) {
                                                    loadingDialog.dismiss();
                                                }
                                                // The list from getObjs is changed in place and
                                                // notifyDataSetChanged redraws it, so the deleted
                                                // vote disappears without a reload.
                                                fristPageAdapter.getObjs().remove(fristPageListItem);
                                                fristPageAdapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            public void modifyFailed(String msg) {
                                                if (loadingDialog != null) {
                                                    loadingDialog.dismiss();
                                                }
                                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                                            }

                                            @Override
                                            public void preExcuce() {
                                                // The loading dialog is created on first use and
                                                // then shown for each delete. Both the success and
                                                // the failure callback dismiss it.
                                                if (loadingDialog == null) {
                                                    loadingDialog = IOSDialogUtil.getLoadingDialog(getActivity(), null);
                                                }
                                                loadingDialog.show();
                                            }
                                        };
                                        DeleteVoteAsyncTask asyncTask = new DeleteVoteAsyncTask(getActivity(), fristPageListItem.getQuestion_id(), callback);
                                        asyncTask.execute();
                                        dialog.dismiss();
                                    }
                                });
                                btn2.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                dialogUp.dismiss();
                            }
                        };
                        final View.OnClickListener hideOrPublicVoteAnswerListener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The flag is captured at tap time, so success flips it relative
                                // to that value. For example, 1 sends "1" and, on success, stores
                                // 0; the next dialog then offers the opposite label.
                                final int state = fristPageListItem.getVote_is_open();
                                HideOrPublicAnswerAsyncTask answerAsyncTask = new HideOrPublicAnswerAsyncTask(getActivity(), Integer.valueOf(fristPageListItem.getQuestion_id()), PageState.getInstance().getUserInfo().getUserId(), state == 1 ? "1" : "0", "1", new HideOrPublicAnswerAsyncTask.ModifyCallback() {
                                    @Override
                                    public void modifySuccess() {
                                        Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                                        // Only the in-memory item changes; the tv3 label is
                                        // recomputed from this flag the next time the dialog is
                                        // built.
                                        fristPageListItem.setVote_is_open(state == 1 ? 0 : 1);
                                        dialogUp.dismiss();
                                    }

                                    @Override
                                    public void modifyFailed(String msg) {
                                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                        dialogUp.dismiss();
                                    }
                                });
                                answerAsyncTask.execute();
                                dialogUp.dismiss();
                            }
                        };
                        // For is_close 1 the rows are close, delete and, when allowed, the
                        // anonymity toggle. For 3 only delete is shown. Any other value leaves the
                        // rows as the layout inflated them.
                        if (fristPageListItem.getIs_close() == 1) {

                            tv1.setText("关闭投票");
                            tv1_layout.setOnClickListener(closeVoteListener);
                            tv1_layout.setVisibility(View.VISIBLE);
                            tv2.setText("删除投票");
                            tv2_layout.setOnClickListener(deleteVoteListener);
                            tv2_layout.setVisibility(View.VISIBLE);
                            // When question_islocaldisplay is "0", the anonymity row is hidden.
                            // Otherwise its label follows getVote_is_open: 1 shows one wording,
                            // anything else shows the other.
                            if (fristPageListItem.getQuestion_islocaldisplay().equals("0")) {
                                tv3_layout.setVisibility(View.GONE);
                            } else {
                                if (fristPageListItem.getVote_is_open() == 1) {
                                    tv3.setText("不允许好友匿名");
                                } else {
                                    tv3.setText("允许好友匿名");
                                }
                                tv3_layout.setOnClickListener(hideOrPublicVoteAnswerListener);
                                tv3_layout.setVisibility(View.VISIBLE);
                            }
                        } else if (fristPageListItem.getIs_close() == 3) {
                            tv1.setText("删除投票");
                            tv1_layout.setOnClickListener(deleteVoteListener);
                            tv1_layout.setVisibility(View.VISIBLE);
                            tv2_layout.setVisibility(View.GONE);
                            tv3_layout.setVisibility(View.GONE);
                        }
                        break;
                    case 2 :
                        // Case 2 offers shield and report. Both open the same style of confirm
                        // dialog and close the action dialog first.
                        View.OnClickListener pingbiListener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                final IOSDialog dialog = new IOSDialog(R.layout.ios_dialog_layout3, R.style.dialog, getActivity());
                                View rootView = dialog.getRootView();
                                TextView title = (TextView) rootView.findViewById(R.id.title);
                                TextView content = (TextView) rootView.findViewById(R.id.content);
                                TextView btn1 = (TextView) rootView.findViewById(R.id.btn1);
                                TextView btn2 = (TextView) rootView.findViewById(R.id.btn2);
                                title.setText("您确定要屏蔽此投票吗？");
                                content.setText("屏蔽后在你的首页不会再出现此投票，关于此投票的任何消息也将不再推送给您。");
                                btn1.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ShieldVoteAsyncTask asyncTask = new ShieldVoteAsyncTask(fristPageListItem.getQuestion_id(),
                                                getActivity(), new ShieldVoteAsyncTask.ShieldVoteResultCallback() {


                                            @Override
                                            public void shieldSuccess() {
                                                // A successful shield removes the item from the
                                                // adapter's list and redraws it, just as delete
                                                // does.
                                                fristPageAdapter.getObjs().remove(fristPageListItem);
                                                fristPageAdapter.notifyDataSetChanged();
                                                Toast.makeText(getActivity(), "屏蔽成功", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void shieldFailed(String msg) {
                                                Toast.makeText(getActivity(), "提交失败" + msg, Toast.LENGTH_LONG).show();

                                            }
                                        });
                                        asyncTask.execute();
                                        dialog.dismiss();
                                    }
                                });
                                btn2.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                                dialogUp.dismiss();
                            }
                        };
                        View.OnClickListener jubaoListener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                final IOSDialog dialog = new IOSDialog(R.layout.ios_dialog_layout3, R.style.dialog, getActivity());
                                View rootView = dialog.getRootView();
                                TextView title = (TextView) rootView.findViewById(R.id.title);
                                TextView content = (TextView) rootView.findViewById(R.id.content);
                                TextView btn1 = (TextView) rootView.findViewById(R.id.btn1);
                                TextView btn2 = (TextView) rootView.findViewById(R.id.btn2);
                                title.setText("您确定要举报此投票吗？\n");
                                content.setVisibility(View.GONE);
                                btn1.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ReportVoteAsyncTask asyncTask = new ReportVoteAsyncTask(
                                                fristPageListItem.getQuestion_id(),
                                                getActivity(), new ReportVoteAsyncTask.ReportVoteResultCallback() {


                                            @Override
                                            public void ReportSuccess() {
                                                Toast.makeText(getActivity(), "举报成功", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void ReportFailed(String msg) {
                                                Toast.makeText(getActivity(), "举报失败" + msg, Toast.LENGTH_LONG).show();


                                            }
                                        });
                                        asyncTask.execute();
                                        dialog.dismiss();
                                    }
                                });
                                btn2.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                dialogUp.dismiss();
                            }
                        };
                        // The tv1 label depends on getIsReportVoteStatus, but both labels attach
                        // the same shield listener.
                        if (fristPageListItem.getIsReportVoteStatus() == 1) {
                            tv1.setText("取消屏蔽");
                        } else {
                            tv1.setText("屏蔽投票");
                        }
                        tv1_layout.setOnClickListener(pingbiListener);
                        tv1_layout.setVisibility(View.VISIBLE);
                        if (fristPageListItem.getIsReportVoteStatus() == 1) {
                            tv2_layout.setVisibility(View.GONE);
                        } else {
                            tv2.setText("举报");
                        }

                        tv2_layout.setOnClickListener(jubaoListener);
                        // The report row is visible only when getIsReportVoteStatus is not 1. Its
                        // label was set just above for that case.
                        tv2_layout.setVisibility(fristPageListItem.getIsReportVoteStatus() == 1 ? View.GONE : View.VISIBLE);
                        tv3_layout.setVisibility(View.GONE);
                        break;
                    case 3 :
                        View.OnClickListener hideOrPublicAnswerListener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Sends the opposite of the current answer visibility: "1" becomes
                                // "0", and anything else becomes "1". Which success callback then
                                // fires tells the code which state the server applied.
                                DoAnonAsyncTask asyncTask = new DoAnonAsyncTask(getActivity(), fristPageListItem.getQuestion_id(), (fristPageListItem.getIs_open_answer().equals("1")) ? "0" : "1");
                                asyncTask.setCallBack(new DoAnonAsyncTask.DoAnonOrPublicCallBack() {

                                    @Override
                                    public void perExetute() {
                                    }

                                    @Override
                                    public void modifyFail(String errorMsg) {
                                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void openAnswerSuccess() {
                                        // The confirmed state is written back to the item as a
                                        // string, and the adapter redraws so the row shows it.
                                        fristPageListItem.setIs_open_answer("1");
                                        Toast.makeText(getActivity(), "公开成功", Toast.LENGTH_SHORT).show();
                                        fristPageAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void anonAnswerSuccess() {
                                        fristPageListItem.setIs_open_answer("0");
                                        Toast.makeText(getActivity(), "匿名成功", Toast.LENGTH_SHORT).show();
                                        fristPageAdapter.notifyDataSetChanged();
                                    }
                                });
                                asyncTask.execute();
                                dialogUp.dismiss();
                            }
                        };
                        // These three fields must hold decimal integer strings; otherwise
                        // Integer.valueOf throws NumberFormatException while the dialog is being
                        // built.
                        int QUESTION_ISLOCALDISPLAY = Integer.valueOf(fristPageListItem.getQuestion_islocaldisplay());
                        int ANSWER_PERMISSION = Integer.valueOf(fristPageListItem.getAnswer_permission());
                        int ANSWRE_IS_OPEN_ANSWER = Integer.valueOf(fristPageListItem.getIs_open_answer());//0-匿名  1-公开
                        // The toggle appears when question_islocaldisplay is 0 (for example 0 with
                        // permission 1), or when it is non-zero and answer_permission is 2 (for
                        // example 1 with permission 2). The case 1 with permission 1 takes the
                        // else branch.
                        if (QUESTION_ISLOCALDISPLAY == 0 || (QUESTION_ISLOCALDISPLAY != 0 && ANSWER_PERMISSION == 2)) {
                            if (ANSWRE_IS_OPEN_ANSWER == 0) {
                                tv1.setText("取消匿名");
                            } else if (ANSWRE_IS_OPEN_ANSWER == 1) {
                                tv1.setText("匿名");
                            }
                            tv1_layout.setOnClickListener(hideOrPublicAnswerListener);
                            tv1_layout.setVisibility(View.VISIBLE);
                        } else {
                            tv1.setVisibility(View.GONE);
                        }
                        tv2_layout.setVisibility(View.GONE);
                        tv3_layout.setVisibility(View.GONE);
                        break;
                    case 4 :
                        View.OnClickListener requireAnswerListener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The request carries this item's question id and the id of the
                                // item's user, not the logged-in user's id.
                                DoPublicAsyncTask doPublicAsyncTask = new DoPublicAsyncTask(getActivity(), fristPageListItem.getQuestion_id(), fristPageListItem.getUserID());
                                doPublicAsyncTask.setCallBack(new DoPublicAsyncTask.DoPublicCallBack() {

                                    @Override
                                    public void perExetute() {
                                    }

                                    @Override
                                    public void success(String result) {
                                        // The response's "result" field is read with a default of
                                        // 0, so a missing field counts as a failed send; only 1
                                        // counts as success.
                                        int resultCode = JSONUtil.getInt(result, "result", 0);
                                        if (resultCode == 1) {
                                            Toast.makeText(getActivity(), "求公开发送成功", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(getActivity(), "求公开发送失败,请稍后再试", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void fail() {
                                    }
                                });
                                doPublicAsyncTask.execute();
                                dialogUp.dismiss();
                            }
                        };
                        if (fristPageListItem.getIs_open_answer().equals("1")) {
                            tv1.setText("求公开");
                        } else {
                            tv1.setText("求公开");
                        }
                        tv1_layout.setOnClickListener(requireAnswerListener);
                        tv1_layout.setVisibility(View.VISIBLE);
                        tv2_layout.setVisibility(View.GONE);
                        tv3_layout.setVisibility(View.GONE);
                        break;
                    default :
                        Toast.makeText(getActivity(), "没有更多操作了", Toast.LENGTH_SHORT).show();
                        break;
                }
                // The cancel label and listener are set for every case, so the dialog can always
                // be closed.
                tvCancel.setText("取消");
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUp.dismiss();
                    }
                });


                // Before each draw, the dialog window is stretched to full width and its height
                // set to the measured height of dialog_view.
                dialog_view.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {

                                // 获取对话框高度
                                int h = dialog_view.getHeight();
                                // 重设对话框高度
                                Window window = dialogUp.getWindow();
                                WindowManager.LayoutParams wl = window
                                        .getAttributes();
                                wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                // The height is written back only when it differs, so later
                                // pre-draw passes change nothing. Returning true lets the frame go
                                // ahead and draw.
                                if (wl.height != h) {

                                    wl.height = h;
                                    dialogUp.onWindowAttributesChanged(wl);
                                }

                                return true;
                            }
                        });

                dialogUp.show();
            }
        };
        // onkeyBackPress replaces this finish-only listener after setUpview returns.
        back_layout = v.findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });

        search = (ImageView) v.findViewById(R.id.search);
        allbtn = (ImageView) v.findViewById(R.id.radio0);
        friendsaskbtn = (ImageView) v.findViewById(R.id.radio1);
        // Both list buttons go through changeDataType. Tapping the button of the list already
        // shown reloads that list from page 1.
        allbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                changeDataType(TYPE_ALL);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        friendsaskbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                changeDataType(TYPE_FRIENDS_ASK);
            }
        });

        qrcode_msg = (TextView) v.findViewById(R.id.qrcode_msg);
        qrcode = (ImageView) v.findViewById(R.id.qrcode);
        // The hint text is made visible just before the scanner activity starts. onResume hides it
        // again when this fragment comes back to the front.
        qrcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showQRCodeMsg();
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });

        imageMore = (ImageView) v.findViewById(R.id.image_more);
        imageMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hosted by MyFriendDTActivity, the side menu is the main screen's: close this page over it.
                Host_HomeActivity activity = getActivity() instanceof Host_HomeActivity ? (Host_HomeActivity) getActivity() : Host_HomeActivity.getInstance();
                Log.i(TAG, "滑动侧边栏");
                // Without a Host_HomeActivity instance there is no side menu to toggle, so the tap
                // is ignored.
                if (activity == null) {
                    return;
                }
                if (activity != getActivity()) {
                    getActivity().finish();
                }
                activity.toggle();
            }
        });

        registerReceiver();

        loading = v.findViewById(R.id.loading);
        // Returning false reports the touch as not handled by this listener.
        loading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });

        refreshListView = (PullToRefreshListView) v.findViewById(R.id.home_listview);
        // BOTH lets the header pull and the footer pull both fire. The load callbacks set BOTH
        // again after any forced refresh narrows it.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(this);

    }

    /**
     * Registers two receivers with separate filters. The feed receiver listens for
     * "fristpagefrash"; the slide receiver listens for the open and close actions.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("SlidingActionOpen");
        filter.addAction("SlidingActionClose");

        fristPageRefrashReceiver = new FristPageRefrashReceiver(new FristPageRefrashReceiver.OnFristPageFrash() {

            @Override
            public void onFristPageFrash() {
                fristCurrentPage = 1;
                // Writes TYPE_ALL's value directly rather than going through changeDataType. The
                // feed is then refetched through the pull-down path instead of re-attaching the
                // cached adapter.
                currentDataType = 1;
                changeBtnByDataType(1);
                // Limits the list to the header during the forced refresh so the header is what
                // shows the spinner. Every load callback restores BOTH.
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                refreshListView.setRefreshing();
                // The served PullToRefresh 2.1.1 shows the header but calls no listener on setRefreshing.
                onPullDownToRefresh(refreshListView);
            }
        });

        IntentFilter filter3 = new IntentFilter();
        filter3.addAction("fristpagefrash");
        getActivity().registerReceiver(fristPageRefrashReceiver, filter3);
        // Switches the more-button image when the side menu opens or closes. The null check covers
        // a broadcast arriving before imageMore is bound.
        receiver = new IncomingSMSReceiver(new IncomingSMSReceiver.OnSlideBarSlide(){

            @Override
            public void slideOpened() {
                if(imageMore!=null)
                    imageMore.setImageResource(R.drawable.list2);
            }

            @Override
            public void slideClosed() {
                if(imageMore!=null)
                    imageMore.setImageResource(R.drawable.list1);
            }
        });
        // If registration throws, the receiver is unregistered and registered once more. A second
        // failure is only printed.
        try {
            getActivity().registerReceiver(receiver, filter);
        }catch (Exception e){
            e.printStackTrace();
            try {
                getActivity().unregisterReceiver(receiver);
                getActivity().registerReceiver(receiver, filter);
            }catch (Exception e2){
                e2.printStackTrace();
            }
        }
    }

    /**
     * onPageEnd here pairs with onPageStart in onResume under the same page name, so each visible
     * period is recorded once.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("home_fragment");
    }

    /**
     * The two constants declared here are the values this interface defines for the type argument
     * of loadDataOver.
     */
    public interface LoadHomdDataCallBack {
        int ADD_DATA = 1;
        int REFRESH_DATA = 2;

        void loadDataOver(int type, ArrayList<Vote> votes);
    }

    /**
     * Advances the current list's counter and then fetches that page. For example, from feed page
     * 1 a pull-up requests page 2, and the load callback steps back to 1 if page 2 comes back
     * empty or fails.
     */
    public void onFooterRefresh() {
        if (currentDataType == TYPE_ALL) {
            fristCurrentPage++;
            getfirstPageDataByPageNow(fristCurrentPage);
        }
        if (currentDataType == TYPE_FRIENDS_ASK) {
            friendAnswerCurrentPage++;
            getfriendsAskDataByPageNow(friendAnswerCurrentPage);
        }
    }

    public void onHeaderRefresh() {
        freshHeader();
    }

    /**
     * Resets only the current list's counter to 1 and refetches it. The other list's counter is
     * left as it was.
     */
    private void freshHeader() {
        if (currentDataType == TYPE_ALL) {
            fristCurrentPage = 1;
            getfirstPageDataByPageNow(fristCurrentPage);
        }
        if (currentDataType == TYPE_FRIENDS_ASK) {
            friendAnswerCurrentPage = 1;
            getfriendsAskDataByPageNow(friendAnswerCurrentPage);
        }
    }


    public void showQRCodeMsg() {
        qrcode_msg.setVisibility(View.VISIBLE);
    }

    public void hideQRCodeMsg() {
        qrcode_msg.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
        hideQRCodeMsg();
        MobclickAgent.onPageStart("home_fragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Both unregister calls share one try, so an exception is caught and printed instead of
     * crashing onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(receiver);
            getActivity().unregisterReceiver(fristPageRefrashReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switching to a different type only records the new type, so a list loaded earlier is
     * re-attached from its cached adapter. Re-selecting the current type resets its page to 1 and
     * sets freshFlg to force a refetch. Both paths then update the buttons and the list.
     */
    public void changeDataType(int type) {
        if (currentDataType != type) {
            currentDataType = type;
        } else {
            if (type == TYPE_ALL) {
                fristCurrentPage = 1;
            } else {
                friendAnswerCurrentPage = 1;
            }
            freshFlg = true;
        }
        changeBtnByDataType(type);
        changeDataByDataType(type);
    }

    /**
     * The selected list's button gets its highlighted drawable. The friends list also gets a
     * background color, which the feed clears with 0.
     */
    public void changeBtnByDataType(int type) {
        switch (type) {
            case TYPE_ALL:
                allbtn.setBackgroundResource(R.drawable.all2);
                friendsaskbtn.setBackgroundResource(R.drawable.friend);
                listView.setBackgroundResource(0);
                break;
            case TYPE_FRIENDS_ASK:
                allbtn.setBackgroundResource(R.drawable.all);
                friendsaskbtn.setBackgroundResource(R.drawable.friend2);
                listView.setBackgroundResource(R.drawable.color_bg);
                break;
            default:
                break;
        }
    }

    /**
     * A cached adapter is re-attached unless freshFlg is set. With no adapter or a forced refresh,
     * the page held in the list's counter is fetched and freshFlg is cleared.
     */
    public void changeDataByDataType(int type) {
        switch (type) {
            case TYPE_ALL:
                if (fristPageAdapter != null && !freshFlg) {
                    listView.setAdapter(fristPageAdapter);
                } else {
                    getfirstPageDataByPageNow(fristCurrentPage);
                    freshFlg = false;
                }
                break;
            case TYPE_FRIENDS_ASK:
                if (friendsAskAdapter != null && !freshFlg) {
                    listView.setAdapter(friendsAskAdapter);
                } else {
                    getfriendsAskDataByPageNow(friendAnswerCurrentPage);
                    freshFlg = false;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Page 1 replaces the friends list; later pages append to it. Each callback updates the list
     * only if the friends type is still current when the result arrives.
     */
    public void getfriendsAskDataByPageNow(int friendsPageNow) {
        if (friendsPageNow == 1) {
            loading.setVisibility(View.VISIBLE);
            // A fresh, empty adapter is attached before the request, so rows from the previous
            // load disappear while the loading overlay is shown.
            friendsAskAdapter = new FriendsAskAdapter(getActivity());
            listView.setAdapter(friendsAskAdapter);
            FriendsAnswerAsyncTask answerAsyncTask = new FriendsAnswerAsyncTask(getActivity());
            answerAsyncTask.setListResult(new FriendsAnswerAsyncTask.FriendsAnswerListResultCallback() {
                @Override
                public void success(JRTJVote list) {
                    // A page-1 result that arrives after the user switched to the feed is dropped,
                    // and the refresh-complete calls inside this block are skipped along with it.
                    if (currentDataType == TYPE_FRIENDS_ASK) {
                        loading.setVisibility(View.GONE);
                        if(list!=null && list.getJrtjVoteList()!=null && list.getJrtjVoteList().size()!=0) {
                            friendsAskAdapter.setAnswerlist(list.getJrtjVoteList());
                            listView.setAdapter(friendsAskAdapter);
                        } else {
                            // An empty first page leaves the empty adapter attached and only shows
                            // a toast.
                            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        refreshListView.onRefreshComplete();
                    }
                }

                @Override
                public void failed(String msg) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    if (currentDataType == TYPE_FRIENDS_ASK) {
                        loading.setVisibility(View.GONE);
                    }
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    refreshListView.onRefreshComplete();
                }
            });
            // The page number is passed to the task as a string argument of execute.
            answerAsyncTask.execute(String.valueOf(friendsPageNow));
        } else {
            FriendsAnswerAsyncTask answerAsyncTask = new FriendsAnswerAsyncTask(getActivity());
            answerAsyncTask.setListResult(new FriendsAnswerAsyncTask.FriendsAnswerListResultCallback() {
                @Override
                public void success(JRTJVote list) {
                    if(currentDataType == TYPE_FRIENDS_ASK) {
                        loading.setVisibility(View.GONE);
                        if(list!=null && list.getJrtjVoteList()!=null && list.getJrtjVoteList().size()!=0) {
                            // Appends to the list of the adapter from the last page-1 load, or
                            // sets it if that load left none.
                            if (friendsAskAdapter.getAnswerlist() == null) {
                                friendsAskAdapter.setAnswerlist(list.getJrtjVoteList());
                            } else {
                                friendsAskAdapter.getAnswerlist().addAll(list.getJrtjVoteList());
                            }
                            friendsAskAdapter.notifyDataSetChanged();
                        } else {
                            // Steps the counter back so the next pull-up asks for the same page
                            // again. For example, if page 3 comes back empty the counter returns
                            // to 2, and the next pull-up requests 3 once more.
                            if(friendAnswerCurrentPage>1){
                                --friendAnswerCurrentPage;
                            }
                            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        refreshListView.onRefreshComplete();
                    }
                }

                @Override
                public void failed(String msg) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    // On failure the counter is stepped back whichever type is current, and the
                    // refresh state is always cleared.
                    if(friendAnswerCurrentPage>1){
                        --friendAnswerCurrentPage;
                    }
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    refreshListView.onRefreshComplete();
                }
            });
            answerAsyncTask.execute(String.valueOf(friendsPageNow));
        }
    }

    /**
     * Loads one feed page. Page 1 replaces the adapter with a new one built from the result, and
     * later pages append to the existing adapter.
     */
    public void getfirstPageDataByPageNow(int firstPageNow) {
        if (firstPageNow == 1) {
            AppIndexVoteListAsyncTask task = new AppIndexVoteListAsyncTask(getActivity(), String.valueOf(firstPageNow), 5);
            AppIndexVoteListAsyncTask.FirstPageListDataCallBack callBack = new AppIndexVoteListAsyncTask.FirstPageListDataCallBack() {

                @Override
                public void perExetute() {
                }

                @Override
                public void success(FirstPageVoteList result) {
                    if (currentDataType == TYPE_ALL) {
                        loading.setVisibility(View.GONE);
                        if (result != null) {
                            ArrayList<FristPageListItem> indexVoteInfo = result.getIndexVoteInfo();
                            if (indexVoteInfo != null && indexVoteInfo.size() != 0) {
                                if (currentDataType == TYPE_ALL) {
                                    // getActivity() returns null once the fragment is detached, so
                                    // this logs which case the new adapter is built with.
                                    Activity act = getActivity();
                                    if (act == null) {
                                        Log.e(TAG,"act == null!");
                                    } else {
                                        Log.e(TAG,"act != null!");
                                    }
                                    // A new adapter per page-1 load means a pull-down replaces the
                                    // whole feed instead of merging into it.
                                    fristPageAdapter = new FristPageAdapter(act, indexVoteInfo, operateCallback);
                                    listView.setAdapter(fristPageAdapter);
                                }
                            } else {
                                // An empty first page keeps the adapter already attached and only
                                // shows a toast.
                                Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Unlike the friends list, the refresh state is cleared here whether or not
                    // the feed is still the current type.
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    refreshListView.onRefreshComplete();
                }

                @Override
                public void fail(String msg) {
                    // The overlay is hidden only for the current type, but the failure toast is
                    // shown in either case.
                    if (currentDataType == TYPE_ALL) {
                        loading.setVisibility(View.GONE);
                    }
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    refreshListView.onRefreshComplete();
                }
            };
            task.setCallBack(callBack);
            task.execute();
        } else {
            AppIndexVoteListAsyncTask task = new AppIndexVoteListAsyncTask(getActivity(), String.valueOf(firstPageNow), 5);
            AppIndexVoteListAsyncTask.FirstPageListDataCallBack callBack = new AppIndexVoteListAsyncTask.FirstPageListDataCallBack() {

                @Override
                public void perExetute() {
                }

                @Override
                public void success(FirstPageVoteList result) {
                    // Results for page 2 and later are applied only while the feed is current. The
                    // overlay is hidden only when the page brings items.
                    if (currentDataType == TYPE_ALL) {
                        if (result != null) {
                            ArrayList<FristPageListItem> indexVoteInfo = result.getIndexVoteInfo();
                            if (indexVoteInfo != null && indexVoteInfo.size() != 0) {
                                loading.setVisibility(View.GONE);
                                // Appends to the adapter from the last page-1 load, or creates
                                // one if that load left none.
                                if (fristPageAdapter == null) {
                                    fristPageAdapter = new FristPageAdapter(getActivity(), indexVoteInfo, operateCallback);
                                    listView.setAdapter(fristPageAdapter);
                                } else {
                                    fristPageAdapter.getObjs().addAll(indexVoteInfo);
                                    fristPageAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty later page steps the counter back. For example, an
                                // empty page 4 leaves the counter at 3, so the next pull-up asks
                                // for page 4 again.
                                if (fristCurrentPage > 1) {
                                    --fristCurrentPage;
                                }
                                Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    refreshListView.onRefreshComplete();

                }

                @Override
                public void fail(String msg) {
                    if (currentDataType == TYPE_ALL) {
                        loading.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                    // On failure the counter is stepped back even if the user has switched to the
                    // friends list, and the refresh state is always cleared.
                    if (fristCurrentPage > 1) {
                        --fristCurrentPage;
                    }
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    refreshListView.onRefreshComplete();
                }
            };
            task.setCallBack(callBack);
            task.execute();
        }
    }

    /**
     * A pull from the top reloads the current list from page 1.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onHeaderRefresh();
    }

    /**
     * A pull from the bottom fetches the next page of the current list.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        onFooterRefresh();
    }

    /**
     * Redeclaring onReceive as abstract forces every subclass to implement it. As a non-static
     * inner class, each subclass instance holds a reference to the enclosing fragment.
     */
    public abstract class VotedReceiver extends BroadcastReceiver {
        @Override
        public abstract void onReceive(Context arg0, Intent arg1);
    }
}
