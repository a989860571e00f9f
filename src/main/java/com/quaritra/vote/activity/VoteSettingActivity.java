/*
 * Shows and edits the settings of one vote, named by the questionId intent extra. onCreate binds
 * the views and attaches the listeners that do not need loaded data, then GetVoteInfoAsyncTask
 * loads a VoteInfo. voteInfoSuccess fills the screen, adds the upgrade and copy rows and calls
 * refrashLayout, which applies the loaded switch values once and attaches the listeners that read
 * voteInfo. Each user change starts its own async task, whose callback shows a toast and on
 * failure may put the control back. voteInfo is the state the callbacks read and update in place,
 * and the flags issetUpData, layoutApplied and mTempVariable keep setChecked calls made by the
 * code from being handled as user actions.
 */
package com.quaritra.vote.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.guessingvote.EditeGuessVoteActivity;
import com.quaritra.vote.activity.view.iosdialog.DialogBuilder;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.activity.view.iosdialog.IOSDialogBuidler;
import com.quaritra.vote.activity.view.iosdialog.IOSDialogBuidler.OnDialogBtnClickListener;
import com.quaritra.vote.activity.voteUtil.CopyVoteUtil;
import com.quaritra.vote.asyncTasks.GetVoteInfoAsyncTask;
import com.quaritra.vote.asyncTasks.Push2WYTask;
import com.quaritra.vote.asyncTasks.Push2WYTask.Push2QuariTraCallBack;
import com.quaritra.vote.asyncTasks.VoteDetailAsyncTask;
import com.quaritra.vote.asyncTasks.VoteDetailAsyncTask.VoteDetailCallback;
import com.quaritra.vote.asyncTasks.VoteSettingAsyncTask;
import com.quaritra.vote.asyncTasks.VoteSettingAsyncTask.SettingFinishCallback;
import com.quaritra.vote.asyncTasks.setting.DeleteVoteAsyncTask;
import com.quaritra.vote.asyncTasks.setting.DeleteVoteAsyncTask.DeleteVoteCallback;
import com.quaritra.vote.asyncTasks.setting.HideOrPublicAnswerAsyncTask;
import com.quaritra.vote.asyncTasks.setting.HideOrPublicAnswerAsyncTask.ModifyCallback;
import com.quaritra.vote.asyncTasks.setting.VoteShareSettingAsyncTask;
import com.quaritra.vote.asyncTasks.setting.VoteShareSettingAsyncTask.VoteShareSettingCallback;
import com.quaritra.vote.entity.Detail.VoteInfo;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.DensityUtils;

import java.util.HashMap;

/**
 * Implements OnClickListener so the cover views can share one handler; onClick below acts only for
 * R.id.cover.
 */
public class VoteSettingActivity extends BaseActivity implements OnClickListener {

    /**
     * Labels for answerVisibilityText when answers are anonymous or public; OPEN is also the start
     * of the toast shown after answers are made public.
     */
    private static final String CLOSED = "允许匿名";

    private static final String OPEN = "公开回答";

    /**
     * Last instance created, set at the start of onCreate and never cleared in this class; read by
     * getInstance, by the static change methods and by the Toast calls inside callbacks.
     */
    private static VoteSettingActivity activity;

    /**
     * Public-answer switch: checked means answers are public and the anonymity choices in
     * containView are hidden. Its listener is attached only in setClickListencer, after initView
     * has applied the loaded value.
     */
    private SwitchButton id_switch_btn;

    /**
     * Share switch; its listener sends VoteShareSettingAsyncTask with "1" when it turns on and "0"
     * when it turns off.
     */
    private SwitchButton id_switch_btn3;

    /**
     * String id from the launching intent; several tasks parse it with Integer.valueOf or
     * Integer.parseInt, so it must hold a decimal int or those calls throw NumberFormatException.
     */
    private String questionId;

    private View back;

    /**
     * cover is shown when the vote's isOpen is not 1, and its taps open the help page through
     * onClick; cover2 is shown when islocaldisplay is 0 or the vote is closed.
     */
    private View cover, cover2;

    /**
     * Push switch; mirrors voteInfo's question_isPush, and its listener does nothing while
     * issetUpData is true.
     */
    private SwitchButton id_switch_btn2;

    private View closeVoteLayout;

    private TextView close_btn;

    private TextView wxname;
    private TextView answerVisibilityText;

    private View modifyStoryLayout;

    private View modifyPic;

    private View modifyKeywordLayout;

    private LinearLayout rootView;

    /**
     * Built in onCreate; voteInfofailed starts the next attempt with this same callback object.
     */
    private GetVoteInfoAsyncTask.GetVoteInfoCallback getVoteInfoCallback;

    /**
     * Null until the first successful load; refrashLayout does nothing while it is null. Callbacks
     * change its isPush and IS_CLOSE in place, so later decisions read the new state.
     */
    private VoteInfo voteInfo;

    /**
     * Request codes for startActivityForResult; they differ so onActivityResult can tell which
     * editor returned.
     */
    private static final int EDIT_KEY_WORD = 5265;

    private static final int EDI_BG_PIC = 5267;

    private static final int EDIT_BG_STORY = 5266;

    private View delete_vote_layout;

    private TextView textViewwx;

    private View lineView;
    /**
     * Holds the two anonymity choices; visible only while id_switch_btn is unchecked.
     */
    private View containView;
    /**
     * Row views, boxes and hint labels of the two anonymity choices; clicks are handled on the row
     * views, and checkedMap records which choice is selected.
     */
    private View checkBoxView1;
    private View checkBoxView2;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private TextView checkBoxHint1;
    private TextView checkBoxHint2;
    /**
     * Upgrade row inflated in voteInfoSuccess; its tag decides which click handler
     * setClickListencer attaches.
     */
    private View jcvote;

    /**
     * Tag put on jcvote in voteInfoSuccess and matched by the switch in setClickListencer.
     */
    private static final int SET_VOTE_JC = 2;

    private static final int ADD_RIGHT = 1;

    private View cover_key;

    /**
     * With cover_key, these covers are all shown when getIS_CLOSE is 3; otherwise all are hidden
     * except cover_public, which is shown only when islocaldisplay is 0.
     */
    private View cover_story;
    private View cover_back_groud_pic;
    private View cover_close;
    private View cover_public;

    private TextView typeTextView;

    /**
     * Set true just before the share switch is put back on after the user cancels turning it off;
     * the share callback then skips its toast and resets this to false.
     */
    private boolean mTempVariable = false;

    // 公开给创建者查看
    private final String OPEN_JUST_TO_CREATOR = "1";

    // 匿名给所有人查看
    private final String ANIMOUS_TO_ALL = "0";

    private static final String TAG = "SettingActivity";

    /**
     * Status switch: checked means the vote is running; turning it off asks for confirmation and
     * then closes the vote with VoteSettingAsyncTask code 5.
     */
    private SwitchButton voteStatusSw;

    /**
     * Shown once the vote is closed; its clicks reach onClick, which does nothing for this id.
     */
    private View cover_StatusView;

    private TextView voteStatusHint;

    private View viewContent;

    /**
     * Collapsible area whose visibility follows groupInditorcheckBox.
     */
    private LinearLayout viewContainer;

    private View expandGroupView;

    /**
     * Holds the expanded state of the collapsible group; a tap on expandGroupView flips it and its
     * own listener does the layout change.
     */
    private CheckBox groupInditorcheckBox;

    private View bottomLineView;

    private TextView backGroudTextview;

    private ImageView backGroudImageView;

    private TextView keyWordsTextView;

    private ScrollView scrollView;

    /**
     * Keys 0 and 1 stand for checkBox1 (anonymous to all) and checkBox2 (open just to creator).
     * The handlers always write both keys with opposite values, and setUpCheckBoxValue seeds them
     * so the unboxed get calls in the click handlers never meet a null.
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

    private ExpandableListView listView;


    /**
     * Binds the anonymity-choice views, seeds checkedMap and attaches the row click handlers;
     * called from setUpView, right after setContentView and before any data is loaded.
     */
    private void setUpCheckBoxOnCheckChangeLisener() {
        lineView = findViewById(R.id.lineView);
        containView = findViewById(R.id.show_setting);
        checkBoxView1 = findViewById(R.id.checkBox1_view);
        checkBoxView2 = findViewById(R.id.checkbox_view2);
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        checkBoxHint1 = (TextView) findViewById(R.id.textView4);
        checkBoxHint2 = (TextView) findViewById(R.id.textView500);
        // Seeding comes before the handlers are attached, since their first click unboxes
        // checkedMap.get.
        setUpCheckBoxValue();
        addOnClickLisener();

    }

    /**
     * Applies a loaded openToCreater value to the boxes, checkedMap, the VoteModel in PageState
     * and the hint, and only while answers are not public. Only the exact strings "1" and "0"
     * change anything; any other value leaves the seeded state (key 0 false, key 1 true). Example:
     * "1" unchecks box 1, checks box 2, greys hint 1 and gives hint 2 the selected color.
     */
    private void setOpenToCreatorData(String OpenToCreater) {
        // 未公开回答时
        if (!id_switch_btn.isChecked()) {
            if (!StringUtil.isEmpty(OpenToCreater) && OPEN_JUST_TO_CREATOR.equals(OpenToCreater)) {
                checkBox1.setChecked(false);
                checkBox2.setChecked(true);
                checkedMap.put(0, false);
                checkedMap.put(1, true);
                checkBoxHint1.setTextColor(0xff9c9c9c);
                checkBoxHint2.setTextColor(0xff30ce39);
                // Writes through to the VoteModel held by PageState so it matches the boxes shown
                // here.
                PageState.getInstance().getVoteModel().setOpenToCreater(OPEN_JUST_TO_CREATOR);
                answerVisibilityText.setText("仅对发起者公开");
            }

            if (!StringUtil.isEmpty(OpenToCreater) && ANIMOUS_TO_ALL.equals(OpenToCreater)) {
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
                checkedMap.put(0, true);
                checkedMap.put(1, false);
                checkBoxHint1.setTextColor(0xff30ce39);
                checkBoxHint2.setTextColor(0xff9c9c9c);
                PageState.getInstance().getVoteModel().setOpenToCreater(ANIMOUS_TO_ALL);
                answerVisibilityText.setText("对所有人都匿名");
            }
        }
    }

    /**
     * Each row click first sends the opposite of the current choice to the server, then flips both
     * boxes, both map entries, the hint colors and the VoteModel at once, without waiting for the
     * result. Example: box 1 checked, tap row 1, so "1" (open just to creator) is sent and box 2
     * becomes the selected one.
     */
    private void addOnClickLisener() {
        checkBoxView1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The value is read before the flip below: a checked box 1 means the new choice is
                // "1".
                upDateOpenOrAnomous(checkBox1.isChecked() ? "1" : "0");
                if (checkedMap.get(0)) {
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(true);
                    checkedMap.put(0, false);
                    checkedMap.put(1, true);
                    checkBoxHint1.setTextColor(0xff9c9c9c);
                    checkBoxHint2.setTextColor(0xff30ce39);
                    PageState.getInstance().getVoteModel().setOpenToCreater(OPEN_JUST_TO_CREATOR);
                }
                else {
                    checkBox1.setChecked(true);
                    checkBox2.setChecked(false);
                    checkedMap.put(0, true);
                    checkedMap.put(1, false);
                    checkBoxHint1.setTextColor(0xff30ce39);
                    checkBoxHint2.setTextColor(0xff9c9c9c);
                    PageState.getInstance().getVoteModel().setOpenToCreater(ANIMOUS_TO_ALL);

                }

            }
        });
        checkBoxView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors row 1: a checked box 2 means the new choice is "0" (anonymous to all).
                upDateOpenOrAnomous(checkBox2.isChecked() ? "0" : "1");
                if (checkedMap.get(1)) {
                    PageState.getInstance().getVoteModel().setOpenToCreater(ANIMOUS_TO_ALL);
                    checkBox1.setChecked(true);
                    checkBox2.setChecked(false);
                    checkedMap.put(0, true);
                    checkedMap.put(1, false);
                    checkBoxHint1.setTextColor(0xff30ce39);
                    checkBoxHint2.setTextColor(0xff9c9c9c);
                }
                else {
                    PageState.getInstance().getVoteModel().setOpenToCreater(OPEN_JUST_TO_CREATOR);
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(true);
                    checkedMap.put(0, false);
                    checkedMap.put(1, true);
                    checkBoxHint1.setTextColor(0xff9c9c9c);
                    checkBoxHint2.setTextColor(0xff30ce39);
                }

            }
        });
    }

    /**
     * Default selection before data arrives: choice 1, open just to creator.
     */
    private void setUpCheckBoxValue() {
        checkedMap.put(0, false);
        checkedMap.put(1, true);
    }

    /**
     * Returns the most recently created instance, which may already be finishing; null before any
     * onCreate has run.
     */
    public static Activity getInstance() {
        return activity;
    }

    /**
     * Sends answer visibility to the server: the public flag comes from id_switch_btn ("1"
     * checked, "0" not) and value is the openToCreater choice. The hint changes only on success,
     * to the creator-only label for "1" or the anonymous label for "0"; a failure toasts the
     * server message and leaves the hint as it was.
     */
    private void upDateOpenOrAnomous(final String value) {
        ModifyCallback callback = new ModifyCallback() {
            @Override
            public void modifySuccess() {
                Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();
                if ("1".equals(value)) {
                    answerVisibilityText.setText("仅对发起人公开");
                }
                if ("0".equals(value)) {
                    answerVisibilityText.setText("对所有人都匿名");
                }
            }

            @Override
            public void modifyFailed(String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // An empty value has no choice label, so the hint falls back at once to the public or
        // anonymous label from the switch.
        if (StringUtil.isEmpty(value)) {
            answerVisibilityText.setText(id_switch_btn.isChecked() ? OPEN : CLOSED);
        }
        @SuppressWarnings("deprecation")
        HideOrPublicAnswerAsyncTask answerAsyncTask = new HideOrPublicAnswerAsyncTask(this,
                Integer.valueOf(questionId), PageState.getInstance().getUserInfo().getUserId(),
                id_switch_btn.isChecked() ? "1" : "0", value, callback);
        answerAsyncTask.execute();
    }

    /**
     * Sets the static instance before anything else so callbacks and static methods can reach it,
     * binds the views, then reads questionId and starts the load. voteInfofailed starts a new
     * GetVoteInfoAsyncTask with the same callback and stops only when the activity is finishing,
     * so loading repeats until it succeeds or the screen closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_setting);
        // Runs before questionId is read; none of the setup steps use it.
        setUpView();
        questionId = getIntent().getStringExtra("questionId");
        getVoteInfoCallback = new GetVoteInfoAsyncTask.GetVoteInfoCallback() {

            @Override
            public void voteInfofailed(String msg) {
                if (VoteSettingActivity.this.isFinishing()) {
                    return;
                }
                @SuppressWarnings("deprecation")
                GetVoteInfoAsyncTask asyncTask = new GetVoteInfoAsyncTask(questionId, null, this, VoteSettingActivity.this);
                asyncTask.execute();
            }

            @Override
            public void voteInfoSuccess(VoteInfo vi) {
                scrollView.setVisibility(View.VISIBLE);
                voteInfo = vi;
                String kwStr = vi.getQuestion_keyword();
                if (!StringUtil.isEmpty(kwStr)) {
                    keyWordsTextView.setText(kwStr);
                }
                String typeName = vi.getChildCategoryName();
                if (!StringUtil.isEmpty(typeName)) {
                    typeTextView.setText(typeName);
                }
                // Is_close 3 is shown as closed and 1 as running; any other value leaves the
                // status views as they are. A listener call caused by setChecked(false) for 3
                // returns early, because voteInfo was set above with is_close 3, so no confirm
                // dialog opens.
                int isclose = vi.getIs_close();
                if (isclose == 3) {
                    cover_StatusView.setVisibility(View.VISIBLE);
                    voteStatusHint.setTextColor(0xffff3232);
                    voteStatusHint.setText("已关闭");
                    voteStatusSw.setChecked(false);
                }
                if (isclose == 1) {
                    cover_StatusView.setVisibility(View.GONE);
                    voteStatusHint.setTextColor(0xff43d95d);
                    voteStatusHint.setText("进行中");
                    voteStatusSw.setChecked(true);
                }
                // A new upgrade row is inflated and appended once per successful load; its
                // SET_VOTE_JC tag makes setClickListencer attach the upgrade handler.
                jcvote = LayoutInflater.from(VoteSettingActivity.this).inflate(R.layout.setting_item2, null);
                rootView.addView(jcvote);
                ImageView icon = (ImageView) jcvote
                        .findViewById(R.id.icon);
                TextView upLeveleTextView = (TextView) jcvote
                        .findViewById(R.id.textview);
                //如果为1，就是竞猜投票
                if (vi.getWrapperType() == 1) {
                    upLeveleTextView.setText("已经升级为竞猜");
                } else {
                    upLeveleTextView.setVisibility(View.GONE);
                }
                icon.setImageResource(R.drawable.set_icon8);
                TextView tv = (TextView) jcvote.findViewById(R.id.tv);
                tv.setText("升级投票");
                jcvote.setTag(SET_VOTE_JC);
                // 投票是否开运营
                if (vi.getIsOpen() == 1) {
                    cover.setVisibility(View.GONE);
                    wxname.setText(vi.getMicroPublicLetterName());
                    id_switch_btn2.setChecked(vi.getQuestion_isPush() == 1);
                    textViewwx.setText("将投票推送到");
                    id_switch_btn2Init = true;
                } else {
                    cover.setVisibility(View.VISIBLE);
                }
                // Cleared only after id_switch_btn2 holds its loaded value; clearing it earlier
                // would turn that setChecked into a push or cancel request.
                issetUpData = false;
                // addCopyLayout reveals the copy row; refrashLayout then applies the loaded values
                // once and attaches the listeners that read voteInfo.
                addCopyLayout();
                refrashLayout();
            }

            @Override
            public void voteInfoPreExecute() {
            }
        };
        @SuppressWarnings("deprecation")
        GetVoteInfoAsyncTask asyncTask = new GetVoteInfoAsyncTask(questionId, null, getVoteInfoCallback, this);
        asyncTask.execute();
    }

    /**
     * Shows the copy row and opens a confirm dialog on tap; only voteInfoSuccess calls this, so
     * the row stays as the layout has it until data has loaded.
     */
    @SuppressLint("InflateParams")
    protected void addCopyLayout() {
        View v = findViewById(R.id.copy_vote_layout);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new DialogBuilder(VoteSettingActivity.this)
                        .setContentView(R.layout.ios_dialog_layout3).build();
                setCopyView(dialog);
                dialog.show();
            }
        });
    }

    /**
     * Fills the copy confirm dialog, which must contain title, content, btn1 and btn2. Confirm
     * uses the vote DetailsActivity already holds when there is one; otherwise it shows a progress
     * dialog and fetches the vote with VoteDetailAsyncTask. Either way CopyVoteUtil turns the vote
     * into a VoteModel and startFQActivity opens the screen the model names.
     */
    protected void setCopyView(final Dialog dialog) {
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView content = (TextView) dialog.findViewById(R.id.content);
        TextView sure = (TextView) dialog.findViewById(R.id.btn1);
        TextView cancel = (TextView) dialog.findViewById(R.id.btn2);
        title.setText("是否复制此投票？");
        content.setText("此投票不变，复制此投票的信息到一个新的投票。");
        sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final Vote vote = DetailsActivity.getDetailVote();
                if (vote != null) {
                    VoteModel model = CopyVoteUtil.changeVote2VoteModel(vote);
                    startFQActivity(model);
                } else {
                    final DialogBuilder builder = new DialogBuilder(VoteSettingActivity.this);
                    // The key listener consumes Back and outside touches are off, so this dialog
                    // stays until a result handler makes it dismissable again.
                    final Dialog dialog = builder.setText("正在准备数据，请稍后...")
                            .setCanceledOnTouchOutside(false)
                            .setOnKeyListener(new OnKeyListener() {

                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode,
                                        KeyEvent event) {
                                    return keyCode == KeyEvent.KEYCODE_BACK;
                                }
                            })
                            .build();
                    dialog.show();
                    VoteDetailCallback callback = new VoteDetailCallback() {
                        @Override
                        public void perloadding() {
                            builder.setText("正在收集数据，请稍后...");
                        }

                        @Override
                        public void getVoteDetailfailed(String msg) {
                            // The builder's tag is the retry marker: null on the first failure,
                            // which sets it and retries once with this same callback; a second
                            // failure shows the error text and lets the user close the dialog.
                            if (builder.getTag() == null) {
                                builder.setTag(true);
                                VoteDetailAsyncTask asyncTask = new VoteDetailAsyncTask(
                                        PageState.getInstance().getUserInfo().getUserId(),
                                        questionId, this);
                                asyncTask.execute();
                            } else {
                                builder.setText("收集数据失败，请重试。");
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.setOnKeyListener(null);
                            }
                        }

                        @Override
                        public void getVoteDetailSuccess(Vote vote) {
                            builder.setText("正在复制数据...");
                            VoteModel model = CopyVoteUtil.changeVote2VoteModel(vote);
                            startFQActivity(model);
                        }

                        @Override
                        public void getVoteDeleted() {
                            builder.setText("该投票已经被删除，复制失败！");
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setOnKeyListener(null);
                        }
                    };
                    @SuppressWarnings("deprecation")
                    VoteDetailAsyncTask asyncTask = new VoteDetailAsyncTask(PageState
                            .getInstance().getUserInfo().getUserId(), questionId, callback);
                    asyncTask.execute();
                }
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * @Description: 刷新视图
     */
    private void refrashLayout() {
        // Does nothing until voteInfo exists. initView does its work only on the first call, since
        // layoutApplied is set at the end, while setClickListencer runs each time, re-reading
        // voteInfo for the covers and replacing the listeners. Called from voteInfoSuccess, the
        // push task's pre-execute step and both close-vote success callbacks.
        if (voteInfo != null) {
            issetUpData = false;
            initView();
            setClickListencer();
            layoutApplied = true;
        }
    }


    /**
     * @Description: 设置ui基本内容
     */

    private void setUpView() {
        // Runs first and reads DetailsActivity.getDetailVote() to fill the background views, so
        // that vote must be non-null when this screen is created.
        setUpExpanedView();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        cover_story = findViewById(R.id.cover_story);
        cover_back_groud_pic = findViewById(R.id.cover_back_groud_pic);
        cover_key = findViewById(R.id.cover_key);
        cover_close = findViewById(R.id.cover_close);
        cover_public = findViewById(R.id.cover_public);

        delete_vote_layout = findViewById(R.id.delete_vote_layout);
        cover = findViewById(R.id.cover);
        id_switch_btn2 = (SwitchButton) findViewById(R.id.id_switch_btn2);
        id_switch_btn = (SwitchButton) findViewById(R.id.id_switch_btn);
        wxname = (TextView) findViewById(R.id.wxname);
        answerVisibilityText = (TextView) findViewById(R.id.textView2);
        back = findViewById(R.id.back_layout);
        modifyStoryLayout = findViewById(R.id.modify_story_layout);
        modifyPic = findViewById(R.id.modify_pic_layout);
        modifyKeywordLayout = findViewById(R.id.modify_keyword_layout);
        closeVoteLayout = findViewById(R.id.close_vote_layout);
        // close_btn is looked up inside closeVoteLayout, not in the whole window.
        close_btn = (TextView) closeVoteLayout.findViewById(R.id.close_btn);
        cover2 = findViewById(R.id.cover2);
        id_switch_btn3 = (SwitchButton) findViewById(R.id.id_switch_btn3);
        rootView = (LinearLayout) findViewById(R.id.view_root);
        textViewwx = (TextView) findViewById(R.id.textView22);
        modifyVoteCatergoryLayout = findViewById(R.id.modify_vote_type_layout);
        // Listeners attached here either need no voteInfo or ignore input until it exists; the
        // rest are attached by setClickListencer.
        setUpCheckBoxOnCheckChangeLisener();
        addOnCheckChangeLisener();
    }

    /**
     * Turning the push switch on sends the request at once; turning it off first asks for
     * confirmation, and cancelling puts the switch back on without a request.
     */
    private void addOnCheckChangeLisener() {
        // 微信推送开关监听
        id_switch_btn2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (issetUpData) {
                    return;
                }
                if (isChecked) {
                    PushOrCancle2QuariTra();
                } else {
                    IOSDialogBuidler buidler = new IOSDialogBuidler(VoteSettingActivity.this);
                    buidler.setContent("确认取消推送？");
                    buidler.setPositiveButton("确定", new OnDialogBtnClickListener() {

                        @Override
                        public void OnDialogBtnClickListener(IOSDialog dialog) {
                            PushOrCancle2QuariTra();
                            dialog.dismiss();
                        }
                    });
                    buidler.setNegativeButton("取消", new OnDialogBtnClickListener() {

                        @Override
                        public void OnDialogBtnClickListener(IOSDialog dialog) {
                            dialog.dismiss();
                            issetUpData = true;
                            id_switch_btn2.setChecked(true);
                            issetUpData = false;
                        }
                    });
                    buidler.build().show();
                }
            }
        });
    }

    /**
     * 推送到或取消推送到运营
     */
    public void PushOrCancle2QuariTra() {
        // The request flag is the inverse of the stored isPush: 1 sends 0 and 0 sends 1. Example:
        // isPush 1 and the switch turned off, so 0 is sent, and on success isPush becomes 0.
        // voteInfo is set here because the switch listener ignores changes until voteInfoSuccess
        // has cleared issetUpData.
        @SuppressWarnings("deprecation")
        Push2WYTask push2wyTask = new Push2WYTask(this, questionId, voteInfo.getQuestion_isPush() == 1 ? 0 : 1);
        push2wyTask.setCallBack(new Push2QuariTraCallBack() {

            @Override
            public void push2WanYanfyFail(String errorMsg) {
                // voteInfo still holds the old isPush after a failure, so both the message and the
                // restored switch state are derived from it.
                Toast.makeText(getApplicationContext(),
                        voteInfo.getQuestion_isPush() == 1 ? "取消失败" : "推送失败",
                        Toast.LENGTH_SHORT).show();
                issetUpData = true;
                id_switch_btn2.setChecked(voteInfo.getQuestion_isPush() == 1);
                issetUpData = false;
                hideLoadding();
            }

            @Override
            public void push2Success() {
                Toast.makeText(getApplicationContext(),
                        voteInfo.getQuestion_isPush() == 1 ? "取消成功" : "推送成功",
                        Toast.LENGTH_SHORT).show();
                // The stored flag flips only on success, so it stays the basis for the next
                // toggle.
                if (voteInfo.getQuestion_isPush() == 1) {
                    voteInfo.setQuestion_isPush(0);
                } else {
                    voteInfo.setQuestion_isPush(1);
                }
                hideLoadding();
            }

            @Override
            public void perExetute() {
                // Before the request the loading view is shown and the layout refreshed.
                showLoadding();
                refrashLayout();
            }
        });
        push2wyTask.execute("");
    }

    /**
     * Binds the status switch, the collapsible group and the background views, attaching listeners
     * that work before data loads, then fills the background text and image from DetailsActivity's
     * vote.
     */
    private void setUpExpanedView() {
        typeTextView = (TextView) findViewById(R.id.votetype_textview);
        cover_StatusView = findViewById(R.id.cover_public_status);
        cover_StatusView.setOnClickListener(this);
        viewContent = findViewById(R.id.vote_statement_layout);
        voteStatusSw = (SwitchButton) findViewById(R.id.id_switch_btn_status);
        voteStatusHint = (TextView) findViewById(R.id.textView2_status);
        viewContainer = (LinearLayout) findViewById(R.id.view_container);
        expandGroupView = findViewById(R.id.group_expand_view);
        groupInditorcheckBox = (CheckBox) expandGroupView.findViewById(R.id.checkBox2222);
        bottomLineView = findViewById(R.id.bottom_line);
        backGroudTextview = (TextView) findViewById(R.id.backgroud_textview);
        backGroudImageView = (ImageView) findViewById(R.id.backgroud_imageview);
        keyWordsTextView = (TextView) findViewById(R.id.keywords_textview);
        expandGroupView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only toggles the indicator; the indicator's own listener does the layout
                // work, so tapping the row and the box end the same way.
                if (groupInditorcheckBox.isChecked()) {
                    groupInditorcheckBox.setChecked(false);
                } else {
                    groupInditorcheckBox.setChecked(true);
                }
            }
        });
        groupInditorcheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The params are built from the current ones through the ViewGroup.LayoutParams
                // constructor, which takes only width and height, so both margins are set each
                // time: expanded gets 10 dp on top only, collapsed 10 dp on top and bottom.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(expandGroupView.getLayoutParams());
                if (isChecked) {
                    viewContainer.setVisibility(View.VISIBLE);
                    bottomLineView.setVisibility(View.GONE);
                    lp.setMargins(0, DensityUtils.dp2px(getApplicationContext(), 10), 0, 0);
                    expandGroupView.setLayoutParams(lp);
                } else {
                    viewContainer.setVisibility(View.GONE);
                    bottomLineView.setVisibility(View.VISIBLE);
                    lp.setMargins(0, DensityUtils.dp2px(getApplicationContext(), 10), 0,
                            DensityUtils.dp2px(getApplicationContext(), 10));
                    expandGroupView.setLayoutParams(lp);
                }
            }
        });

        // Unchecking asks to close the vote unless voteInfo already has is_close 3, as when
        // voteInfoSuccess applies a closed vote. Confirm sends VoteSettingAsyncTask code 5;
        // success marks voteInfo closed, shows the closed hint and cover, and refreshes. Checking
        // only restores the running hint.
        voteStatusSw.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    if (voteInfo != null && voteInfo.getIs_close() == 3) {
                        return;
                    }
                    IOSDialogBuidler buidler = new IOSDialogBuidler(VoteSettingActivity.this);
                    buidler.setContent("确认关闭此投票吗？");
                    buidler.setPositiveButton("确定", new OnDialogBtnClickListener() {

                        @Override
                        public void OnDialogBtnClickListener(IOSDialog dialog) {
                            SettingFinishCallback callback = new SettingFinishCallback() {

                                @Override
                                public void SettingSuccess(String imageUrl) {
                                    Toast.makeText(VoteSettingActivity.this, "修改成功!",
                                            Toast.LENGTH_SHORT).show();
                                    // refrashLayout then re-runs setClickListencer, which shows
                                    // every cover when getIS_CLOSE is 3.
                                    voteInfo.setIS_CLOSE(3);
                                    voteStatusHint.setTextColor(0xffff3232);
                                    voteStatusHint.setText("已关闭");
                                    cover_StatusView.setVisibility(View.VISIBLE);
                                    refrashLayout();
                                    hideLoadding();
                                }

                                @Override
                                public void SettingFailed(String msg) {
                                    Toast.makeText(VoteSettingActivity.this, msg,
                                            Toast.LENGTH_SHORT).show();
                                    // Re-checking runs this listener's checked branch, which
                                    // restores the running hint.
                                    voteStatusSw.setChecked(true);
                                    hideLoadding();
                                }

                                @Override
                                public void preExcuce() {
                                    showLoadding();
                                }
                            };
                            @SuppressWarnings("deprecation")
                            VoteSettingAsyncTask asyncTask = new VoteSettingAsyncTask(callback,
                                    VoteSettingActivity.this, 5, PageState.getInstance()
                                    .getUserInfo().getUserId(), Integer.valueOf(questionId));
                            asyncTask.execute();
                            dialog.dismiss();
                        }
                    });
                    buidler.setNegativeButton("取消", new OnDialogBtnClickListener() {

                        @Override
                        public void OnDialogBtnClickListener(IOSDialog dialog) {
                            dialog.dismiss();
                            // performClick toggles the switch back on, and the checked branch
                            // restores the running hint.
                            voteStatusSw.performClick();
                        }
                    });
                    buidler.build().show();
                } else {
                    voteStatusHint.setTextColor(0xff4cca39);
                    voteStatusHint.setText("进行中");
                }
            }
        });

        setUpexpandableViewData();

    }

    /**
     * Reads the background text and image from DetailsActivity's vote, not from voteInfo, and
     * keeps the layout's content for empty fields. ImageLoader loads the URL into
     * backGroudImageView asynchronously.
     */
    private void setUpexpandableViewData() {
        String bgStr = DetailsActivity.getDetailVote().getQuestion_description();
        String bgimagStr = DetailsActivity.getDetailVote().getQuestion_description_img();
        if (!StringUtil.isEmpty(bgStr)) {
            backGroudTextview.setText(bgStr);
        }
        if (!StringUtil.isEmpty(bgimagStr)) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(bgimagStr, backGroudImageView);
        }
    }

    /**
     * Reapplies the covers and attaches every listener that reads voteInfo; it runs on each
     * refrashLayout, and each run replaces the previous listeners. getIS_CLOSE 2 only toasts that
     * the vote was deleted and attaches nothing beyond the cover listeners; 3 shows every cover;
     * any other value hides the edit covers and sets cover2, the share switch and cover_public
     * from islocaldisplay.
     */
    private void setClickListencer() {
        cover.setOnClickListener(this);
        cover2.setOnClickListener(this);
        cover_story.setOnClickListener(this);
        cover_back_groud_pic.setOnClickListener(this);
        cover_key.setOnClickListener(this);
        cover_close.setOnClickListener(this);
        cover_public.setOnClickListener(this);
        if (voteInfo.getIS_CLOSE() == 2) {
            Toast.makeText(activity, "该投票已经删除", Toast.LENGTH_SHORT).show();
        } else {
            if (voteInfo.getIS_CLOSE() == 3) {
                // Taps on these covers reach onClick, which acts only for R.id.cover.
                cover.setVisibility(View.VISIBLE);
                cover2.setVisibility(View.VISIBLE);
                cover_story.setVisibility(View.VISIBLE);
                cover_back_groud_pic.setVisibility(View.VISIBLE);
                cover_key.setVisibility(View.VISIBLE);
                cover_close.setVisibility(View.VISIBLE);
                cover_public.setVisibility(View.VISIBLE);
            } else {
                // When islocaldisplay is 0, the share switch is forced on behind cover2 and the
                // public cover is shown; otherwise the switch follows isshare on the first call
                // only. Later calls keep the user's current choice, since the listener from the
                // previous call is still attached.
                if (voteInfo.getQuestion_islocaldisplay() == 0) {
                    cover2.setVisibility(View.VISIBLE);
                    id_switch_btn3.setChecked(true);
                } else {
                    cover2.setVisibility(View.GONE);
                    if (!layoutApplied) {
                        if (voteInfo.getIsshare() == 1) {
                            id_switch_btn3.setChecked(true);
                        } else {
                            id_switch_btn3.setChecked(false);
                        }
                    }
                }
                cover_story.setVisibility(View.GONE);
                cover_back_groud_pic.setVisibility(View.GONE);
                cover_key.setVisibility(View.GONE);
                cover_close.setVisibility(View.GONE);
                if (voteInfo.getQuestion_islocaldisplay() == 0) {
                    cover_public.setVisibility(View.VISIBLE);
                } else {
                    cover_public.setVisibility(View.GONE);
                }
            }
            // Confirm deletes through DeleteVoteAsyncTask; on success DetailsActivity is finished
            // too if it is still open, then this screen, so neither keeps showing the deleted
            // vote.
            delete_vote_layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final IOSDialog dialog = new IOSDialog(R.layout.ios_dialog_layout3, R.style.dialog,
                            VoteSettingActivity.this);
                    View rootView = dialog.getRootView();
                    TextView title = (TextView) rootView.findViewById(R.id.title);
                    TextView content = (TextView) rootView.findViewById(R.id.content);
                    TextView btn1 = (TextView) rootView.findViewById(R.id.btn1);
                    TextView btn2 = (TextView) rootView.findViewById(R.id.btn2);

                    title.setText("您确定要删除投票吗？");
                    content.setText("投票删除后，相应的回答数据也会被删除。");
                    btn1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            DeleteVoteCallback callback = new DeleteVoteCallback() {
                                @Override
                                public void modifySuccess() {
                                    hideLoadding();
                                    if (DetailsActivity.activity != null
                                            && !DetailsActivity.activity.isFinishing()) {
                                        DetailsActivity.activity.finish();
                                    }
                                    Toast.makeText(VoteSettingActivity.this, "删除成功",
                                            Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                                @Override
                                public void modifyFailed(String msg) {
                                    hideLoadding();
                                    Toast.makeText(VoteSettingActivity.this, msg, Toast.LENGTH_SHORT)
                                            .show();
                                }

                                @Override
                                public void preExcuce() {
                                    showLoadding();
                                }
                            };
                            @SuppressWarnings("deprecation")
                            DeleteVoteAsyncTask asyncTask = new DeleteVoteAsyncTask(VoteSettingActivity.this,
                                    questionId, callback);
                            asyncTask.execute();
                            dialog.dismiss();
                        }
                    });
                    btn2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

            // Attached after initView has set the loaded state, so that first setChecked starts no
            // request. Unchecked shows the anonymity choices and sends whichever box is checked;
            // checked hides them and sends the public flag "1" with choice "1".
            id_switch_btn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    if (!isChecked) {
                        containView.setVisibility(View.VISIBLE);
                        if (checkBox2.isChecked()) {
                            upDateOpenOrAnomous(OPEN_JUST_TO_CREATOR);
                        }
                        if (checkBox1.isChecked()) {
                            upDateOpenOrAnomous(ANIMOUS_TO_ALL);
                        }
                    } else {
                        containView.setVisibility(View.GONE);
                        ModifyCallback callback = new ModifyCallback() {

                            @Override
                            public void modifySuccess() {
                                // isChecked is true on this branch, so the toast always reads OPEN
                                // followed by the success word.
                                Toast.makeText(
                                        activity,
                                        (isChecked ? OPEN : CLOSED)
                                                + "成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void modifyFailed(String msg) {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        };
                        answerVisibilityText.setText(OPEN);
                        @SuppressWarnings("deprecation")
                        HideOrPublicAnswerAsyncTask answerAsyncTask = new HideOrPublicAnswerAsyncTask(
                                VoteSettingActivity.this, Integer.valueOf(questionId), PageState
                                .getInstance().getUserInfo().getUserId(), isChecked ? "1" : "0",
                                "1", callback);
                        answerAsyncTask.execute();
                    }
                }
            });
            // Turning sharing on sends "1" at once; turning it off shows a dialog that Back and
            // outside touches cannot close. Confirm sends "0". Cancel sets mTempVariable and
            // re-checks the switch, which runs this listener again with true and sends "1" with no
            // toast.
            id_switch_btn3.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    final VoteShareSettingCallback callback = new VoteShareSettingCallback() {
                        @Override
                        public void VoteShareSettingSuccess() {
                            if (!mTempVariable) {
                                Toast.makeText(activity, "修改成功!", Toast.LENGTH_SHORT).show();
                            }
                            mTempVariable = false;
                        }

                        @Override
                        public void VoteShareSettingFailed(String msg) {
                            if (!mTempVariable) {
                                Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                            mTempVariable = false;
                        }
                    };
                    if (!isChecked) {
                        final IOSDialog dialog = new IOSDialog(R.layout.ios_dialog_layout3, R.style.dialog,
                                VoteSettingActivity.this);
                        View rootView = dialog.getRootView();
                        TextView title = (TextView) rootView.findViewById(R.id.title);
                        TextView content = (TextView) rootView.findViewById(R.id.content);
                        TextView btn1 = (TextView) rootView.findViewById(R.id.btn1);
                        TextView btn2 = (TextView) rootView.findViewById(R.id.btn2);

                        title.setText("您确定要关闭吗？");
                        content.setText("关闭此开关，即该投票仅限指定好友可见。\n好友不能将我的投票进行再次分享");
                        btn1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                @SuppressWarnings("deprecation")
                                VoteShareSettingAsyncTask asyncTask = new VoteShareSettingAsyncTask(
                                        VoteSettingActivity.this, questionId, PageState.getInstance()
                                        .getUserInfo().getUnioID(), isChecked ? "1" : "0", callback);
                                asyncTask.execute();
                                dialog.dismiss();
                            }
                        });
                        btn2.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mTempVariable = true;
                                id_switch_btn3.setChecked(true);
                                dialog.dismiss();
                            }
                        });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        @SuppressWarnings("deprecation")
                        VoteShareSettingAsyncTask asyncTask = new VoteShareSettingAsyncTask(
                                VoteSettingActivity.this, questionId, PageState.getInstance()
                                .getUserInfo().getUnioID(), isChecked ? "1" : "0", callback);
                        asyncTask.execute();
                    }
                }
            });

            back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    VoteSettingActivity.this.finish();
                }
            });

            modifyVoteCatergoryLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), "此功能尚未开放", Toast.LENGTH_SHORT).show();
                }
            });

            modifyStoryLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VoteSettingActivity.this, ModifyVoteActivity.class);
                    // modifytype tells ModifyVoteActivity which field to edit: 1 here for the
                    // story, sent with its current text; 2 below for the picture, sent with its
                    // current URL.
                    intent.putExtra("modifytype", 1);
                    intent.putExtra("questionId", questionId);
                    intent.putExtra("story", voteInfo.getQuestion_description());
                    VoteSettingActivity.this.startActivityForResult(intent, EDIT_BG_STORY);
                    VoteSettingActivity.this.overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_left_out);
                }
            });
            modifyPic.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only these two type values may change the background image; any other type
                    // gets a toast instead.
                    if (voteInfo.getType() == 1000002 ||
                            voteInfo.getType() == 1000001) {
                        Intent intent = new Intent(VoteSettingActivity.this,
                                ModifyVoteActivity.class);
                        intent.putExtra("modifytype", 2);
                        intent.putExtra("questionId", questionId);
                        intent.putExtra("imageUrl", voteInfo.getQuestion_description_img());
                        VoteSettingActivity.this.startActivityForResult(intent, EDI_BG_PIC);
                        VoteSettingActivity.this.overridePendingTransition(R.anim.push_right_in,
                                R.anim.push_left_out);
                    } else {
                        Toast.makeText(activity, "该投票无法修改此项！", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });

            modifyKeywordLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The keyword editor returns the new text as keywordstr, which
                    // onActivityResult saves under EDIT_KEY_WORD.
                    Intent intent = new Intent(getApplicationContext(),
                            KeyWordsVoteEditeActivity.class);
                    VoteSettingActivity.this.startActivityForResult(intent, EDIT_KEY_WORD);
                    VoteSettingActivity.this.overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_left_out);
                }
            });
            // Sends the same close request as unchecking voteStatusSw (code 5), but success only
            // marks voteInfo closed and refreshes; the status switch and hint are left as they
            // are.
            closeVoteLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    IOSDialogBuidler buidler = new IOSDialogBuidler(VoteSettingActivity.this);
                    buidler.setContent("确认关闭此投票吗？");
                    buidler.setPositiveButton("确定", new OnDialogBtnClickListener() {

                        @Override
                        public void OnDialogBtnClickListener(IOSDialog dialog) {
                            SettingFinishCallback callback = new SettingFinishCallback() {

                                @Override
                                public void SettingSuccess(String imageUrl) {
                                    Toast.makeText(VoteSettingActivity.this, "修改成功!",
                                            Toast.LENGTH_SHORT).show();
                                    voteInfo.setIS_CLOSE(3);
                                    refrashLayout();
                                    hideLoadding();
                                }

                                @Override
                                public void SettingFailed(String msg) {
                                    Toast.makeText(VoteSettingActivity.this, msg,
                                            Toast.LENGTH_SHORT).show();
                                    hideLoadding();
                                }

                                @Override
                                public void preExcuce() {
                                    showLoadding();
                                }
                            };
                            @SuppressWarnings("deprecation")
                            VoteSettingAsyncTask asyncTask = new VoteSettingAsyncTask(callback,
                                    VoteSettingActivity.this, 5, PageState.getInstance()
                                    .getUserInfo().getUserId(), Integer.valueOf(questionId));
                            asyncTask.execute();
                            dialog.dismiss();
                        }
                    });
                    buidler.setNegativeButton("取消", new OnDialogBtnClickListener() {

                        @Override
                        public void OnDialogBtnClickListener(IOSDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    buidler.build().show();

                }
            });

            if (jcvote != null) {
                switch ((Integer) jcvote.getTag()) {
                    case ADD_RIGHT:
                        jcvote.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (DetailsActivity.activity != null
                                        && !DetailsActivity.activity.isFinishing()) {
                                    DetailsActivity.activity.finish();
                                }
                                Intent intent = new Intent(VoteSettingActivity.this, DetailsActivity.class);
                                intent.putExtra("questionId", questionId);
                                intent.putExtra("selectJCVote", true);
                                intent.putExtra("select_commit", true);
                                startActivity(intent);
                                finish();
                                prePage();
                            }
                        });
                        break;
                    // With a vote from DetailsActivity, wrapperType 1 opens JCsettingActivity with
                    // voteInfo and questionId and any other value opens EditeGuessVoteActivity
                    // with the vote; with no vote the click only logs.
                    case SET_VOTE_JC:
                        jcvote.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Vote vote = DetailsActivity.getDetailVote();
                                if (vote != null) {
                                    Intent intent = null;
                                    //如果是竞猜投票，打开竞猜设置
                                    if (voteInfo.getWrapperType() == 1) {
                                        intent = new Intent(VoteSettingActivity.this,
                                                JCsettingActivity.class);
                                        intent.putExtra("VoteInfo", voteInfo);
                                        intent.putExtra("questionId", questionId);
                                    } else {
                                        //如果是个普通投票，打开竞猜投票编辑
                                        intent = new Intent(VoteSettingActivity.this, EditeGuessVoteActivity.class);
                                        intent.putExtra("vote", vote);
                                    }
                                    startActivity(intent);
                                    nextPage();
                                } else {
                                    Log.e(TAG, "DetailsActivity.getDetailVote() == null");
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Starts true so id_switch_btn2's listener ignores the setChecked made while loaded data is
     * applied. voteInfoSuccess and refrashLayout clear it once the switch matches the server. The
     * cancel path of the push dialog sets it true again before re-checking the switch and clears
     * it right after.
     */
    private boolean issetUpData = true;

    /**
     * True once loaded values have been applied to the switches; later refreshes keep user choices.
     */
    private boolean layoutApplied = false;

    private View modifyVoteCatergoryLayout;

    private boolean id_switch_btn2Init = false;

    /**
     * @Description: 根据是否公开回答设置开关与提示
     */
    private void initView() {
        if (layoutApplied) {
            return;
        }
        String s = null;
        // is_open_answer 0 unchecks the public switch and shows the choices, 1 checks it and hides
        // them; any other value leaves the switch alone and passes a null label, which clears the
        // hint.
        switch (voteInfo.getIs_open_answer()) {
            case 0: // 匿名
                s = CLOSED;
                id_switch_btn.setChecked(false);
                containView.setVisibility(View.VISIBLE);
                break;
            case 1: // 公开
                s = OPEN;
                id_switch_btn.setChecked(true);
                containView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        answerVisibilityText.setText(s);
        // Runs after the switch is set, because setOpenToCreatorData acts only while it is
        // unchecked; String.valueOf gives the "1" or "0" form that method compares.
        setOpenToCreatorData(String.valueOf(voteInfo.getOpenToCreater()));
    }

    /**
     * Plays the reverse slide on every finish, including those from startFQActivity and the delete
     * callback.
     */
    @Override
    public void finish() {
        Log.i(TAG, "finish");
        super.finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Updates the current instance's voteInfo in place; an instance must already exist, and
     * nothing changes until voteInfo is loaded. Only the model changes, not the text views;
     * questionDescripChanged and imgChanged below follow the same rule.
     */
    public static void keywordchanged(String keyword) {
        if (activity.voteInfo != null) {
            activity.voteInfo.setQuestion_keyword(keyword);
        }
    }

    public static void questionDescripChanged(String desc) {
        if (activity.voteInfo != null) {
            activity.voteInfo.setQuestion_description(desc);
        }
    }

    public static void imgChanged(String imgUrl) {
        if (activity.voteInfo != null) {
            activity.voteInfo.setQuestion_description_img(imgUrl);
        }
    }

    /**
     * Shared handler for the cover views; only R.id.cover acts, opening WebViewActivity with a
     * fixed help page and title, while taps on the other covers end here with no effect.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cover) {
            String descUrl = "http://m.vote.example/app/vote/html/fqtp/weiXinTips.html?t=1442305285223";
            String title = "微信公众平台";
            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
            intent.putExtra("url", descUrl);
            intent.putExtra("title", title);
            startActivity(intent);
            nextPage();
        }
    }

    /**
     * A keyword result is shown and saved with VoteSettingAsyncTask code 3; a picture result
     * reloads the image; a story result only updates the text view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read without a null check, so a RESULT_OK from the keyword editor must carry an
        // Intent.
        if (requestCode == EDIT_KEY_WORD && resultCode == RESULT_OK) {
            String keyword = data.getStringExtra("keywordstr");
            if (keyword != null) {
                keyWordsTextView.setText((keyword));
                SettingFinishCallback callback = new SettingFinishCallback() {
                    @Override
                    public void preExcuce() {
                        showLoadding();

                    }
                    @Override
                    public void SettingSuccess(String imageUrl) {
                        hideLoadding();
                        Toast.makeText(VoteSettingActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void SettingFailed(String msg) {
                        hideLoadding();
                        Toast.makeText(VoteSettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                };
                @SuppressWarnings("deprecation")
                VoteSettingAsyncTask asyncTask = new VoteSettingAsyncTask(callback, this, 3, PageState
                        .getInstance().getUserInfo().getUserId(), Integer.parseInt(questionId),
                        keyword);
                asyncTask.execute();
            }
        }
        // resultCode is not checked, so the image reloads after any return from the picture
        // editor; the URL comes from DetailsActivity's vote, not from data.
        if (requestCode == EDI_BG_PIC) {
            String des = DetailsActivity.getDetailVote().getQuestion_description_img();
            if (!StringUtil.isEmpty(des)) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(des, backGroudImageView);
            }
        }

        if (requestCode == EDIT_BG_STORY && resultCode == RESULT_OK) {
            String des = data.getStringExtra("backgroudstory");
            if (!StringUtil.isEmpty(des)) {
                backGroudTextview.setText(des);
            }
        }
    }

    /**
     * Puts the model in PageState for the next screen, then finishes DetailsActivity if it is
     * still open and finishes this one before starting the activity the model names. finish only
     * schedules the close, so the startActivity after it still launches.
     */
    private void startFQActivity(VoteModel model) {
        PageState.getInstance().setVoteModel(model);
        Intent intent = new Intent();
        String name = model.getMclassName();
        // The class name is resolved inside this app's package, so the model must carry a fully
        // qualified activity class name.
        intent.setClassName(getPackageName(), name);
        if (DetailsActivity.activity != null && !DetailsActivity.activity.isFinishing()) {
            DetailsActivity.activity.finish();
        }
        finish();
        startActivity(intent);
        nextPage();
    }
}
