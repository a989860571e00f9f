/*
 * Edits a text vote before it is previewed, started or saved as a draft. A list header holds the
 * title, the background story and one picture from the album or camera. A drag-sortable list holds
 * the option strings, and a footer holds the mode, maximum-choices, other-option, public/anonymous
 * and end-time settings. setData fills the widgets from the VoteModel shared through PageState,
 * the listeners keep parts of that model current, and saveVoteMolde copies the rest back. Preview
 * and next-page first validate through isContenteEmpty, and next-page then runs InitiateVoteTask.
 * Close and back leave at once when nothing is entered and otherwise offer save, discard or
 * cancel; leaving clears the shared model.
 */
package com.quaritra.vote.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.kyleduo.switchbutton.SwitchButton;
import com.mobeta.android.dslv.DragSortListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.aboutdraglistview.EditeTextEntiity;
import com.quaritra.vote.activity.aboutdraglistview.MyEditText;
import com.quaritra.vote.activity.album.imageloader.AlbumActivity;
import com.quaritra.vote.activity.fqvote.FQImagePagerActivity;
import com.quaritra.vote.activity.fqvote.InitiateVoteTask;
import com.quaritra.vote.activity.fqvote.PreVoteActivity;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.util.Base64Coder;
import com.quaritra.vote.util.CompressBitmapUtil;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.ShowDialogUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.bitmaputil.BitmaptoCard;
import com.quaritra.vote.util.usu.KeyBoardUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class EditeTextVoteActivity extends BaseActivity {
    private static final String TAG = "EditeTextVoteActivity";

    private TextView yunlan ;
    private ScrollView scrollview;
    private EditText votetitle ;
    private EditText votebgstory;
    private ImageView votepic ;

    private MyTestDragListAdapter madapter ;

    private View addoptionbtn ;
    private SwitchButton button;
    private TextView voteModle;
    /**
     * Values passed to setIsOpenAnswer: PUBLIC when the public switch is on, ANONYMOUS when it is
     * off. setData maps a stored value back onto the switch.
     */
    private final String PUBLIC = "3";
    private final String ANONYMOUS = "2" ;
    /**
     * Stays empty until setData or the public switch sets it; saveVoteMolde stores it as it is.
     */
    private String pubOrAnoModle = "";

    private TextView hint1 ;
    private TextView countHint ;
    private TextView hint2 ;
    private SwitchButton otherOption ;
    private TextView otherOptionsHint;
    private SwitchButton switchcheckbox;
    /**
     * The option strings, one per row. The same list object is handed to the adapter in setUpView,
     * so initeData, the adapter, the drag listeners and the row watchers all edit it.
     */
    private ArrayList<String> arraylist;
    private ArrayList<String> itemList = new ArrayList<String>() ;
    private final int OPTION_MAX_COUNT = 50 ;
    /**
     * Mirrors the maximum-choices field. The buttons and the field watcher keep it between 0 and
     * 50 and copy it into the model with setMaxChoose on each change.
     */
    private int mostselCount  = 0;
    private Button addButn ;
    private Button descbtn ;
    private TextView nextpage ;
    private TextView tip ;
    private EditText mostSelectHint ;
    private final int  OPTION_INITE_COUNT = 2 ;
    private int optioncount = OPTION_INITE_COUNT;
    /**
     * 1000001 means single choice and 1000002 means multiple choice, as set by the mode switch and
     * by setData. checkSelection checks the maximum choices only in mode 1000002.
     */
    private int vote_mode = 1000001;
    /**
     * Length used in the title counter, shown as n/20; the title watcher shows a toast when the
     * length reaches exactly this value.
     */
    private final  int MAX_INPUT_COUNT = 20;

    private final int MSG_TYPE_ID_SUCCESS = 1 ;
    private final int MSG_TYPE_FAIL = 0 ;
    private final int MSG_TYPE_HAS_BEYONG_MAXCOUNT = -1;
    private final int MSG_TYPE_FORBIDEND_USER = -2 ;
    private final int MSG_TYPE_SAME_OPTIONS = -3;
    private final int MSG_TYPE_MODLE_TITLE_NULL = -4 ;
    private final int MSG_TYPE_INVALID_ENDTIME = -5 ;

    private final  int  SINGLE_PIC = 1 ;
    private final int MUTILPE_PICS = 2 ;

    private final int OPTIONS_MAX_LENGTH = 20 ;
    private final int BACKGROUD_STORY_MAX_LENGTH = 750;

    private Bitmap bitmap;
    /**
     * Holds the camera output location from openCamare until onActivityResult reads its path for
     * OPEN_CAMARE.
     */
    private Uri uri;

    private ImageView openalbum ;
    private ImageView opencamare ;

    private File out;

    /**
     * Request codes for startActivityForResult, which onActivityResult uses to tell the returns
     * apart. openCamare passes the literal 200, which equals OPEN_CAMARE.
     */
    private final int OPEN_ALBUM = 100;
    private final int OPEN_CAMARE = 200;
    private final int FINISH_TIME = 300;
    private final int CUT_IMAGE = 400;

    private View albumandcamare;
    private View showphoto;
    private ImageView deletimagebtn;
    private TextView finishTime;
    private View lineView;
    private View containView;
    private TextView checkBoxHint1;
    private TextView checkBoxHint2;
    private View checkBoxView1;
    private View checkBoxView2;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private View listViewHeader;
    private View listViewFooter;

    /**
     * Last result of prepareOptionsStr: the filled options joined by the separator, or an empty
     * string. Several paths read it right after calling prepareOptionsStr.
     */
    private String allOptions = "";
    /**
     * Captured once, when the activity object is constructed and before onCreate runs.
     * saveVoteMolde fills this same object, the dialogs call save() on it, and the preview and
     * next-page paths put it back into PageState.
     */
    private VoteModel model = PageState.getInstance().getVoteModel();
    public static RelativeLayout setUpVoteLayout;
    /**
     * Mirrors the other-option switch; while it is true, checkSelection rejects exactly 50 filled
     * options.
     */
    boolean otherOptionValue = false;
    private DragSortListView sortListView ;
    private View itemmodeview ;
    private View finishtimeview ;
    private View selectMostView ;
    private View sparteLine ;
    private TextView firsthint ;
    private TextView secondhint;
    private TextView hintleng;
    /**
     * End time in milliseconds, as returned by TimeSelectActivity or read from the stored model. 0
     * means none was chosen, and saveVoteMolde stores the value either way.
     */
    private long fnishtimevalue ;
    private ImageView closebtn ;
    private TextView ispubliced;
    /**
     * Set when the end-time row opens the picker and cleared by onActivityResult, so a second tap
     * before the picker returns does not open another one.
     */
    private  boolean timeHasSelected = false;
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static Activity instance ;
    @Override
    protected void onDestroy() {
        // Clearing the shared model here means anything reading PageState after this screen closes
        // gets null. A configuration change keeps it for the recreated screen.
        super.onDestroy();
        instance = null ;
        if (!isChangingConfigurations()) {
            PageState.getInstance().setVoteModel(null);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework requires window features to be
        // requested before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        instance = this ;
        setContentView(R.layout.edite_terxt_vote_layout);
        // setUpView must run first, because setData writes into the views and the adapter it
        // creates.
        setUpView();
        setData(this.votetitle, this.votebgstory, this.votepic, this.finishTime, this.button);
        // Attached after setData, so the setChecked calls made while restoring do not run these
        // listeners; setData sets the matching labels itself.
        addOnCliclLisenner() ;

        KeyBoardUtils.closeKeybord(votetitle, getApplicationContext());
        KeyBoardUtils.closeKeybord(votebgstory, getApplicationContext());

    }
    /**
     * Returns true when the vote is not ready to go on, after telling the user why. The checks run
     * in a fixed order: an empty title first, then the options through checkSelection, which shows
     * its own toasts, then a missing end time. A missing end time also scrolls the list and opens
     * TimeSelectActivity. Example: a filled title, valid options and an empty end-time label open
     * the picker, and the method returns true.
     */
    private boolean isContenteEmpty(EditText votetitle , EditText votebgstory , ImageView votepic ,TextView finishTime){
        boolean isEmpty = true ;
        boolean titleisnnempty  = "".equals(votetitle.getText().toString()) ;
        boolean timeisempty  =   "".equals(finishTime.getText());
        if(titleisnnempty || timeisempty || checkSelection() ){
            if(titleisnnempty){
                Toast.makeText(getApplicationContext(), "标题不能为空", 1000).show();
                // Scrolling to position 0 brings the header with the title field into view before
                // that field takes focus.
                sortListView.smoothScrollToPosition(0);
                votetitle.requestFocus();
                isEmpty = true;
            }else if(checkSelection()){
                isEmpty = true;
            }else if(timeisempty){
                Toast.makeText(getApplicationContext(), "您还没有选择时间", 1000).show();
                sortListView.setSelection(33);
                Intent intent = new Intent(getApplicationContext(), TimeSelectActivity.class);
                // The picker returns through onActivityResult with FINISH_TIME, where a non-zero
                // chosen time fills the label and fnishtimevalue.
                TimeSelectActivity.startTimeActivityForResult(this, FINISH_TIME);
                isEmpty = true;
            }else{
                Toast.makeText(getApplicationContext(), "投票内容不能为空", Toast.LENGTH_SHORT).show();
                isEmpty = true;
            }
        }else{
            isEmpty =false;
        }
        return  isEmpty;
    }
    /**
     * Returns true when the options are invalid, showing a toast for the failing rule; false means
     * they pass. Blank rows are skipped. The rules are: no duplicate text, at least two filled
     * rows, in multiple mode a non-blank maximum no greater than the filled count, and not exactly
     * 50 filled rows while the other option is on. Example: ["A", "", "B"] in mode 1000002 with
     * maximum 3 fails, since 3 > 2.
     */
    private boolean checkSelection() {
        boolean flag = true ;
        ArrayList<String> arr = new ArrayList<String>();
        int comt = madapter.getArraylist().size();
        for (int j = 0; j < comt; j++) {
            String editeStr = madapter.getArraylist().get(j);
            // The check runs before the add, so the second copy of a value is caught. Blanks are
            // never added, so several blank rows still pass.
            if(arr.contains(editeStr)){
                Toast.makeText(getApplicationContext(), "选项有重复哦~~", Toast.LENGTH_SHORT).show();
                return flag ;
            }
            if (!StringUtil.isEmpty(editeStr)) {
                arr.add(madapter.getArraylist().get(j));
            }
        }
        if(arr.size() < 2) {
            Toast.makeText(getApplicationContext(), "您至少要编辑两个选项噢~", Toast.LENGTH_SHORT).show();
        }else if(vote_mode == 1000002
                && mostSelectHint.getText() != null
                && !StringUtil.isEmpty(mostSelectHint.getText().toString())){
            // A maximum of 0 always passes this test, since 0 is never greater than the filled
            // count.
            int temp = Integer.parseInt(mostSelectHint.getText().toString());
            if(temp > arr.size()){
                Toast.makeText(getApplicationContext(), "最多可选数不能超过选项数", Toast.LENGTH_LONG).show();
                return flag ;
            }
            boolean value = otherOptionValue;
            // Rows are capped at 50 elsewhere, so with the other option on, at most 49 filled rows
            // pass.
            if(arr.size() == 50 && value){
                Toast.makeText(getApplicationContext(), "您已开启其他选项，需要删除一个选项", Toast.LENGTH_SHORT).show();
            }else{
                flag = false ;
            }
        }else{

            boolean value = otherOptionValue;
            if(arr.size() == 50 && value){
                Toast.makeText(getApplicationContext(), "您已开启其他选项，需要删除一个选项", Toast.LENGTH_SHORT).show();
            }else{
                flag = false ;
            }
        }

        return flag;
    }


    /**
     * Returns true only when nothing has been entered: empty title, no filled option, no picture
     * shown, an empty end-time label and an empty story. Close and back use it to leave without
     * asking. It refreshes allOptions as a side effect. prepareOptionsStr can still show its
     * duplicate toast here, and after a duplicate allOptions keeps its previous value.
     */
    private boolean isContenteEmptyNoToast(EditText votetitle , EditText votebgstory , ImageView votepic ,TextView finishTime){
        boolean isEmpty = false ;
        // Despite its name, true here means the title has text; the same variable is then reused
        // for the options test.
        boolean titleisnnempty  = !"".equals(votetitle.getText().toString()) ;
        if(!titleisnnempty){
            prepareOptionsStr();
            titleisnnempty = allOptions == null || "".equals(allOptions) ;
            if(titleisnnempty){
                if(showphoto.getVisibility() == View.GONE
                        && "".equals(finishTime.getText())
                        && "".equals(votebgstory.getText().toString())){
                    isEmpty = true ;
                }
            }
        }
        return  isEmpty;
    }

    /**
     * Attaches the listeners for preview, the switches, the text watchers, the picture, close,
     * next and the end time. Several handlers write straight into the VoteModel held by PageState,
     * so a model must be present while this screen is in use.
     */
    private void addOnCliclLisenner() {

        yunlan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview first requires validation and a duplicate-free join. The model is filled
                // and stored only when some option text exists, and the tip stays visible until
                // onResume hides it on return.
                if(!isContenteEmpty(votetitle , votebgstory,votepic,finishTime)){
                    if(prepareOptionsStr()){
                        if(allOptions != null && !"".equals(allOptions))
                            PageState.getInstance().setVoteModel(saveVoteMolde(allOptions));
                        else
                            Toast.makeText(getApplicationContext(), "您还没有编辑选项", 1000).show();
                        tip.setVisibility(View.VISIBLE);
                        Intent intent  = new Intent(EditeTextVoteActivity.this,PreVoteActivity.class);
                        startActivity(intent);
                        overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            }
        });
        // Besides changing the label, the choice is stored at once as item type 1 or 0 on the
        // shared model. otherOptionValue feeds the 50-row check in checkSelection.
        otherOption.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    otherOptionsHint.setText("已启用");
                    otherOptionValue = true ;
                    otherOptionsHint.setTextColor(0xFF30CE39);
                    PageState.getInstance().getVoteModel().setItemType(1);
                } else {
                    otherOptionsHint.setText("未启用");
                    otherOptionValue = false;
                    otherOptionsHint.setTextColor(0xFF9C9C9C);
                    PageState.getInstance().getVoteModel().setItemType(0);

                }
            }
        });

        // On means public, and the two visibility checkboxes in containView are hidden. Off means
        // anonymous and shows them. saveVoteMolde later stores pubOrAnoModle.
        switchcheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    ispubliced.setText("公开");
                    pubOrAnoModle = PUBLIC;
                    hint2.setText("打开开关允许公开");
                    containView.setVisibility(View.GONE);
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    ispubliced.setText("匿名");
                    pubOrAnoModle = ANONYMOUS;
                    hint2.setText("关闭开关允许匿名");
                    containView.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.GONE);
                }
            }
        });

        votetitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The counter updates on every edit; for example, 7 characters show 7/20.
                hintleng.setText(s.length() + "/" + MAX_INPUT_COUNT);
                if(s.length() == MAX_INPUT_COUNT){
                    Toast.makeText(getApplicationContext(), "标题最多只能输入20个字", 1000).show();
                }

            }
        });
        votebgstory.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String content = votebgstory.getText().toString();
                if(!StringUtil.isEmpty(content)&&content.length() == BACKGROUD_STORY_MAX_LENGTH){
                    Toast.makeText(getApplicationContext(), "亲最多只能输入750个字符哦!", 1000).show();
                }
            }
        });

        // One intent is reused for every tap; putStringArrayListExtra replaces the earlier list
        // under the same key.
        final Intent intent  = new Intent(getApplicationContext(), FQImagePagerActivity.class);
        votepic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> progressPicList = new ArrayList<String>();
                // The tag holds the current picture path or URL. After deletion it is null, and
                // the list then holds a single null entry.
                String url = (String) votepic.getTag();
                progressPicList.add(url);
                intent.putStringArrayListExtra("imageUrls",progressPicList);
                // The pager's result comes back as CUT_IMAGE. Its first URL becomes the picture,
                // and an empty list removes it.
                startActivityForResult(intent, CUT_IMAGE);
            }
        });


        closebtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing entered, close leaves directly. Here only isFromJCsetUp decides
                // whether SetUpVoteActivity opens again, whereas onKeyBack also checks
                // isFinishTag.
                if(isContenteEmptyNoToast(votetitle , votebgstory,votepic,finishTime)){
                    boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
                    if(fromCj){
                        finish();
                    }else{
                        finish();
                        Intent intent = new Intent(getApplicationContext(),SetUpVoteActivity.class);
                        startActivity(intent);
                        prePage();
                    }
                    // The model is cleared only after the flags above were read, since reading
                    // them needs it.
                    PageState.getInstance().setVoteModel(null);
                }else{

                    // The listeners are passed in the order save, discard, cancel.
                    ShowDialogUtil.BuildeDialog(EditeTextVoteActivity.this, new ShowDialogUtil.OnClicKShowDialogLisener(){

                                @Override
                                public void adoutViewDoSomething(
                                        Dialog dialog) {
                                    Log.i("infosave", "save");
                                    // Save goes on only when the options have no duplicates;
                                    // otherwise prepareOptionsStr shows its toast and the dialog
                                    // stays open.
                                    if(prepareOptionsStr()){
                                        Log.i("saveinfo", "" + allOptions);
                                        dialog.dismiss();
                                        boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
                                        boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
                                        // Copies the widgets into model and calls save() on it
                                        // before the shared model is cleared below.
                                        saveVoteMolde(allOptions);
                                        model.save();
                                        // Leaving returns to SetUpVoteActivity unless
                                        // isFromJCsetUp or isFinishTag is set on the model.
                                        if(fromCj || finishTag){
                                            finish();
                                        }else{
                                            finish();
                                            Intent intent = new Intent(getApplicationContext(),SetUpVoteActivity.class);
                                            startActivity(intent);
                                            prePage();
                                        }
                                        PageState.getInstance().setVoteModel(null);
                                    }
                                }
                            },
                            new ShowDialogUtil.OnClicKShowDialogLisener(){

                                @Override
                                public void adoutViewDoSomething(
                                        Dialog dialog) {
                                    // Discard leaves the same way as save but writes nothing.
                                    Log.i("infodonotsave", "donotsave");
                                    dialog.dismiss();
                                    boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
                                    boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
                                    if(fromCj || finishTag){
                                        finish();
                                    }else{
                                        finish();
                                        Intent intent = new Intent(getApplicationContext(),SetUpVoteActivity.class);
                                        startActivity(intent);
                                        prePage();
                                    }
                                    PageState.getInstance().setVoteModel(null);
                                }
                            },
                            new ShowDialogUtil.OnClicKShowDialogLisener(){

                                @Override
                                public void adoutViewDoSomething(
                                        Dialog dialog) {
                                    Log.i("infocancle", "cancle");
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });

        // On means single choice (1000001) and hides the maximum-choices row; off means multiple
        // choice (1000002) and shows it. mostselCount is left unchanged either way.
        button.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    voteModle.setText("单选");
                    voteModle.setTextColor(0xFF30CE39);
                    vote_mode = 1000001;
                    hint1.setText("关闭开关允许多选");
                    selectMostView.setVisibility(View.GONE);
                    sparteLine.setVisibility(View.VISIBLE);
                } else {
                    voteModle.setText("多选");
                    voteModle.setTextColor(0xffff6600);
                    vote_mode = 1000002;
                    hint1.setText("打开开关允许单选");
                    selectMostView.setVisibility(View.VISIBLE);
                    sparteLine.setVisibility(View.GONE);
                }
            }
        });

        nextpage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs the same checks as preview. The joined options must then split into at
                // least two parts before the model is stored and InitiateVoteTask starts. Example:
                // "A#wyfgf#B" splits into two parts and goes on, while an empty string splits into
                // one empty part.
                if(!isContenteEmpty(votetitle , votebgstory,votepic,finishTime)){
                    prepareOptionsStr();
                    if(!StringUtil.isEmpty(allOptions) && allOptions.split("#wyfgf#").length >= 2){
                        PageState.getInstance().setVoteModel(saveVoteMolde(allOptions));
                        // The loading view is shown here and again by the task's onPreExecute;
                        // both success and failure hide it.
                        showLoaddingNotCancel();
                        setUpVote(nextpage);
                    }else if(allOptions.split("#wyfgf#").length < 2){
                        Toast.makeText(getApplicationContext(), "至少要编辑两个选项噢~", 1000).show();
                    }
                }
            }
        });
        openalbum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum(OPEN_ALBUM);
            }
        });

        opencamare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamare(OPEN_CAMARE);
            }
        });


        deletimagebtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null tag is how the rest of the screen knows there is no picture:
                // saveVoteMolde then stores null, and a cancelled picker keeps the photo area
                // hidden.
                showphoto.setVisibility(View.GONE);
                showphoto.setTag(null);
                votepic.setTag(null);
                albumandcamare.setVisibility(View.VISIBLE);
            }
        });


        final Intent timeSelectIntent = new Intent(getApplicationContext(),TimeSelectActivity.class);
        finishtimeview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prevents opening the picker twice; onActivityResult clears the flag for any
                // returning request.
                if(!timeHasSelected){
                    timeHasSelected = true ;
                    TimeSelectActivity.startTimeActivityForResult(EditeTextVoteActivity.this, FINISH_TIME);
                }
            }
        });

    }

    /**
     * Wires the maximum-choices field and its plus and minus buttons. All three paths end in
     * setMaxChoose on the shared model, with the value kept between 0 and 50. The buttons change
     * the field through setText, which runs the watcher again.
     */
    private void optionCountOperation(
            final Button add,
            final Button desc, final EditText count){

        count.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int countValue) {
                // Runs on every change, including those made by the buttons and by setData. An
                // empty field counts as 0.
                if(count.getText() != null && !StringUtil.isEmpty(count.getText().toString())){
                    int temp = Integer.parseInt(count.getText().toString());
                    // 1 to 49 uses the normal plus and minus backgrounds. 50 switches only the
                    // plus background, and 0 switches only the minus background and shows its own
                    // zero hint.
                    if(temp > 0 && temp < 50){
                        add.setBackgroundResource(R.drawable.add1btn);
                        desc.setBackgroundResource(R.drawable.jian2btn);
                        countHint.setText(temp+"项");
                    }
                    if(temp == 50){
                        add.setBackgroundResource(R.drawable.add2btn);
                        countHint.setText(temp+"项");
                    }
                    if(temp == 0){
                        desc.setBackgroundResource(R.drawable.jian1btn);
                        countHint.setText(temp+"项为不限制");
                    }
                    // A value above 50 rewrites the field to 50. That setText re-enters this
                    // watcher with 50 before the outer call goes on, and the cursor then moves to
                    // the end. Example: typing 60 leaves 50 in the field and in the model.
                    if(temp > 50){
                        Toast.makeText(getApplicationContext(), "最多可设置为50", Toast.LENGTH_LONG).show();
                        mostselCount = 50 ;
                        count.setText(""+mostselCount);
                        Spannable text = (Spannable) count.getText();
                        Selection.setSelection(text, text.length());
                        countHint.setText("50项");
                    }else{
                        mostselCount = Integer.parseInt(count.getText().toString());
                    }
                    PageState.getInstance().getVoteModel().setMaxChoose(mostselCount);
                }else{
                    mostselCount = 0;
                    PageState.getInstance().getVoteModel().setMaxChoose(mostselCount);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing plus past 50 clamps back to 50 and shows a toast. setText then runs the
                // watcher, which stores the value as well.
                mostselCount++ ;
                if(mostselCount > 50){
                    Toast.makeText(getApplicationContext(), "最多可设置为50", Toast.LENGTH_LONG).show();
                    mostselCount = 50 ;
                }
                count.setText(String.valueOf(mostselCount));
                PageState.getInstance().getVoteModel().setMaxChoose(mostselCount);
            }
        });

        desc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus stops at 0, which the watcher shows with its zero hint.
                if(mostselCount > 0){
                    mostselCount-- ;
                    count.setText(String.valueOf(mostselCount));
                    PageState.getInstance().getVoteModel().setMaxChoose(mostselCount);
                }
            }
        });
    }

    /**
     * Fills the screen from the VoteModel in PageState; with no model, only setOpenToCreatorData
     * runs. Each section also sets the labels and visibility that the matching listener would set,
     * because those listeners are not attached yet.
     */
    private void setData(EditText votetitle,EditText votebgstory,ImageView voView,TextView finishtime,SwitchButton button){
        VoteModel votemodle = PageState.getInstance().getVoteModel();
        if(votemodle != null){
            // 标题
            String title = votemodle.getVoteTitle();
            votetitle.setText(title);

            String url = votemodle.getVoteDescImage();
            // A stored path that decodes as a local file is shown directly. Anything else goes to
            // the universal ImageLoader through StringUtil.getImageUrl. Either way, the tag keeps
            // the stored string.
            if(url != null && !"".equals(url)){
                Bitmap bitmap = BitmapFactory.decodeFile(url);
                if(bitmap != null){
                    voView.setImageBitmap(bitmap);
                    voView.setTag(url);
                    albumandcamare.setVisibility(View.GONE);
                    showphoto.setVisibility(View.VISIBLE);
                }else{
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(StringUtil.getImageUrl(url), voView,
                            ImageloaderUtil.getImageloaderOptions2());
                    voView.setTag(url);
                    albumandcamare.setVisibility(View.GONE);
                    showphoto.setVisibility(View.VISIBLE);
                }
            }else{
                showphoto.setVisibility(View.GONE);
            }
            // 截止时间
            long  time = votemodle.getEndDate();
            fnishtimevalue = time ;
            // 0 means no end time, so the label stays empty, which isContenteEmpty treats as
            // missing.
            if(time != 0){
                finishtime.setText(""+DateUtils.format(time, "yyyy-MM-dd HH点"));
            }

            // 模式
            int votetype = -1 ;
            // -1 falls back to single choice. Type 0 also ends in single choice but keeps the
            // label and hint texts from the layout, and any other value leaves vote_mode at its
            // default.
            if(votemodle.getmVoteType() == -1){
                votetype = 1000001;
            }else{
                votetype = votemodle.getmVoteType();
            }
            if (votetype == 1000001) {
                button.setChecked(true);
                voteModle.setText("单选");
                voteModle.setTextColor(0xFF30CE39);
                vote_mode = 1000001;
                hint1.setText("关闭开关允许多选");
                selectMostView.setVisibility(View.GONE);
                sparteLine.setVisibility(View.VISIBLE);
            }
            if (votetype == 1000002) {
                button.setChecked(false);
                voteModle.setText("多选");
                voteModle.setTextColor(0xffff6600);
                vote_mode = 1000002;
                hint1.setText("打开开关允许单选");
                selectMostView.setVisibility(View.VISIBLE);
                sparteLine.setVisibility(View.GONE);
            }

            if(votetype == 0){
                vote_mode = 1000001;
                selectMostView.setVisibility(View.GONE);
                sparteLine.setVisibility(View.VISIBLE);
                button.setChecked(true);
            }

            // 匿名
            String isopenAnswer =  votemodle.getIsOpenAnswer();
            // A stored "2" restores anonymous with the checkbox group shown, and "3" restores
            // public. An empty value defaults to public without changing the labels.
            if(!StringUtil.isEmpty(isopenAnswer) &&  ANONYMOUS.equals(isopenAnswer)){
                switchcheckbox.setChecked(false);
                ispubliced.setText("匿名");
                pubOrAnoModle = ANONYMOUS;
                hint2.setText("打开开关允许公开");
                containView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.GONE);
            }
            if(!StringUtil.isEmpty(isopenAnswer) && PUBLIC.equals(isopenAnswer)){
                ispubliced.setText("公开");
                switchcheckbox.setChecked(true);
                pubOrAnoModle = PUBLIC;
                hint2.setText("关闭开关允许匿名");
                containView.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
            }
            if(StringUtil.isEmpty(isopenAnswer)){
                switchcheckbox.setChecked(true);
                pubOrAnoModle = PUBLIC;
            }
            // 其他选项
            int option = votemodle.getItemType();
            // 1 turns the other option on; any other value turns it off and writes 0 back to the
            // model.
            if(option == 1){
                otherOption.setChecked(true);
                otherOptionsHint.setText("已启用");
                otherOptionValue = true;
                otherOptionsHint.setTextColor(0xFF30CE39);
                PageState.getInstance().getVoteModel().setItemType(1);
            }else{
                otherOption.setChecked(false);
                otherOptionsHint.setText("未启用");
                otherOptionValue = false;
                otherOptionsHint.setTextColor(0xFF9C9C9C);
                PageState.getInstance().getVoteModel().setItemType(0);
            }
            int maxCount =  votemodle.getMaxChoose();
            // Writing the field runs the watcher from optionCountOperation, which sets
            // mostselCount and the model; the explicit setMaxChoose below then stores the read
            // value.
            mostSelectHint.setText(String.valueOf(maxCount));
            PageState.getInstance().getVoteModel().setMaxChoose(maxCount);
            // 背景
            String descstr = votemodle.getVoteDesc();
            votebgstory.setText(descstr);
            // 选项
            String items = votemodle.getVoteItemTitles();
            // The counter and cursor are set after the title text so that they match it; the
            // cursor goes to the end.
            hintleng.setText(votetitle.getText().length()+"/"+MAX_INPUT_COUNT);
            CharSequence text = votetitle.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
            // Stored options are split on the separator and inserted in order into the still-empty
            // list. Example: "A#wyfgf#B" gives rows A and B, while "A" alone gives one row, which
            // initeData pads to two.
            if (items != null && !"".equals(items)) {
                String [] titles = items.split("#wyfgf#");
                for (int i = 0; i < titles.length; i++) {
                    madapter.getArraylist().add(i,titles[i]);
                }
                madapter.notifyDataSetChanged();
            }
            initeData();
        }
        setOpenToCreatorData(votemodle);

    }

    /**
     * Matters only in anonymous mode, where the two checkboxes are visible. There, "1" checks the
     * second box and "0" the first, and checkedMap and the colours are updated to match. Any other
     * value keeps the default from setUpCheckBoxValue. In public mode the model always gets
     * OPEN_JUST_TO_CREATOR.
     */
    private void setOpenToCreatorData(VoteModel votemodle) {
        if(!switchcheckbox.isChecked()){
            if(!StringUtil.isEmpty(votemodle.getOpenToCreater())
                    && OPEN_JUST_TO_CREATOR.equals(votemodle.getOpenToCreater())){
                checkBox1.setChecked(false);
                checkBox2.setChecked(true);
                checkedMap.put(0, false);
                checkedMap.put(1, true);
                checkBoxHint1.setTextColor(0xFF9C9C9C);
                checkBoxHint2.setTextColor(0xFF30CE39);
                PageState.getInstance().getVoteModel().setOpenToCreater(OPEN_JUST_TO_CREATOR);
            }

            if(!StringUtil.isEmpty(votemodle.getOpenToCreater()) &&
                    ANIMOUS_TO_ALL.equals(votemodle.getOpenToCreater())){
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
                checkedMap.put(0, true);
                checkedMap.put(1, false);
                checkBoxHint1.setTextColor(0xFF30CE39);
                checkBoxHint2.setTextColor(0xFF9C9C9C);
                PageState.getInstance().getVoteModel().setOpenToCreater(ANIMOUS_TO_ALL);
            }

        }else{
            PageState.getInstance().getVoteModel().setOpenToCreater(OPEN_JUST_TO_CREATOR);
        }
    }
    /**
     * Joins the filled options with "#wyfgf#" into allOptions, or sets it to "" when none is
     * filled. Returns false on the first duplicate without touching allOptions. Example:
     * ["A", "", "B"] gives "A#wyfgf#B".
     */
    private boolean prepareOptionsStr() {
        ArrayList<String> contents = new ArrayList<String>();
        int comt = madapter.getArraylist().size();
        for (int j = 0; j < comt; j++) {
            String editeStr = madapter.getArraylist().get(j);
            if(!StringUtil.isEmpty(editeStr)){
                if(contents.contains(editeStr)){
                    Toast.makeText(this, "亲, 选项有重复哦!!!", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (!StringUtil.isEmpty(editeStr)) {
                contents.add(madapter.getArraylist().get(j));
            }
        }
        // Each option gets a trailing separator, and the last one is cut off below. Example: A and
        // B build "A#wyfgf#B#wyfgf#", and removing the 7 separator characters leaves "A#wyfgf#B".
        String allOptionsc = "";
        for (int i = 0; i < contents.size(); i++) {
            allOptionsc += contents.get(i) + "#wyfgf#";
        }

        if (allOptionsc != null && !"".equals(allOptionsc)) {
            allOptions = allOptionsc.substring(0
                    , allOptionsc.length()- "#wyfgf#".length());
        } else {
            allOptions = "";
        }
        return true;
    }

    /**
     * Copies the widget state into model and returns it so callers can store it back into
     * PageState. The picture is whatever the tag holds, which is null when there is none, and the
     * end date may be 0. The open-to-creator value is read back from the shared model, where the
     * checkbox handlers keep it. The class name, the package name and the current time in
     * milliseconds are also stored.
     */
    private VoteModel saveVoteMolde(String itemTitle){
        model.setVoteTitle(votetitle.getText().toString());
        model.setVoteDesc(votebgstory.getText().toString());
        model.setVoteDescImage((String)votepic.getTag());
        model.setmVoteType(vote_mode);
        model.setEndDate(fnishtimevalue);
        model.setVoteItemTitles(itemTitle);
        model.setIsOpenAnswer(pubOrAnoModle);
        String packagename = getPackageName();
        String classname = EditeTextVoteActivity.class.getName();
        model.setMclassName(classname);
        model.setMpackageName(packagename);
        model.setDraftsavetime(Calendar.getInstance().getTimeInMillis());
        model.setOpenToCreater(getOpenToCreatorValue());
        Log.i("OpenToCreatorValue",""+getOpenToCreatorValue());
        return model;
    }

    /**
     * Asks AlbumActivity for at most one image; the chosen paths come back under img_paths for the
     * OPEN_ALBUM branch of onActivityResult.
     */
    private void openAlbum(int requestcode) {
        Intent intent  = new Intent(getApplicationContext(),AlbumActivity.class);
        intent.putExtra("maxCount", 1);
        startActivityForResult(intent, requestcode);

    }
    /**
     * Names a file after the current time in milliseconds in the external storage root and passes
     * its Uri as the output extra, so the camera writes the photo there. onActivityResult later
     * reads the path from the uri field rather than from the result intent.
     */
    private void openCamare(int requestcode) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        out = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + "camera.jpg");
        uri = Uri.fromFile(out);
        intent.putExtra("output", uri);
        intent.putExtra("android.intent.extra.videoQuality", 1);
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    private void saveAndShowPic(Intent data) {
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
        if (data != null) {
            data.getExtras();
            Uri data2 = data.getData();
            if(data2 == null){
                if(uri != null)
                    data2  = uri;
            }
            try {
                ContentResolver cr = getContentResolver();
                bitmap = MediaStore.Images.Media.getBitmap(cr, data2);
                cr.query(data2, null, null, null, null);

                String name = System.currentTimeMillis() + ".jpg";
                String sdpath = Environment.getExternalStorageDirectory().getPath();
                votepic.setTag(sdpath + "/" + name);
                BitmaptoCard.saveBmpToSd(sdpath, bitmap, name, 100);

                votepic.setImageBitmap(CompressBitmapUtil.getSmallBitmap(sdpath + "/" + name));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImageView tempimage = (ImageView) showphoto.findViewById(R.id.imageView4);
        // Any returning request re-enables the end-time row for taps.
        timeHasSelected = false;
        switch (resultCode) {
            case RESULT_OK:
                // The pager returns the picture list. Its first entry is loaded with the album
                // ImageLoader and becomes the tag, while an empty or missing list removes the
                // picture.
                if (requestCode == CUT_IMAGE) {
                    if (data != null) {

                        ArrayList<String> progressPicList = data.getStringArrayListExtra("imageUrls");
                        if (progressPicList != null && progressPicList.size() != 0) {
                            com.quaritra.vote.activity.album.utils.ImageLoader.getInstance().loadImage(progressPicList.get(0), votepic);
                            votepic.setTag(progressPicList.get(0));
                            showphoto.setVisibility(View.VISIBLE);

                        } else {
                            showphoto.setVisibility(View.GONE) ;
                            votepic.setTag(null);
                            albumandcamare.setVisibility(View.VISIBLE);
                        }

                    } else {
                        showphoto.setVisibility(View.GONE) ;
                        votepic.setTag(null);
                        albumandcamare.setVisibility(View.VISIBLE);
                    }

                }

                // The camera's result intent is not read; the photo comes from the file whose Uri
                // openCamare stored.
                if (requestCode == OPEN_CAMARE) {
                    showphoto.setVisibility(View.VISIBLE);
                    albumandcamare.setVisibility(View.GONE);
                    com.quaritra.vote.activity.album.utils.ImageLoader.getInstance().loadImage(uri.getPath(), votepic);
                    votepic.setTag(uri.getPath());
                }

                if (requestCode == OPEN_ALBUM) {
                    // Expects a result intent holding at least one path under img_paths; the first
                    // path becomes the picture.
                    final ArrayList<String> paths = data.getStringArrayListExtra("img_paths");
                    Uri photouri = Uri.parse(paths.get(0));
                    showphoto.setVisibility(View.VISIBLE);
                    albumandcamare.setVisibility(View.GONE);
                    com.quaritra.vote.activity.album.utils.ImageLoader.getInstance().loadImage(paths.get(0), votepic);
                    votepic.setTag(paths.get(0));
                }

                if(requestCode == FINISH_TIME ){
                    if(data != null){
                        // 0 means nothing was chosen; the end time and its label then keep their
                        // previous values.
                        long selected = data.getLongExtra("select_time", 0);
                        if(selected != 0){
                            fnishtimevalue = selected;
                            finishTime.setText(""+DateUtils.format(fnishtimevalue, "yyyy-MM-dd HH点"));
                        }
                    }
                }
                break;
            // Cancel and RESULT_FIRST_USER reset the photo area for whatever request code
            // returned, unless a picture is chosen.
            case RESULT_CANCELED:
                if(votepic.getTag() == null){
                    showphoto.setVisibility(View.GONE);
                    albumandcamare.setVisibility(View.VISIBLE);
                }
                break;
            case RESULT_FIRST_USER:
                if(votepic.getTag() == null){
                    showphoto.setVisibility(View.GONE) ;
                    albumandcamare.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview click shows tip before PreVoteActivity opens, and coming back hides it.
        if(tip != null){
            tip.setVisibility(View.GONE);
        }
        TimeSelectActivity.timeSelectFinish(this);
    }


    /**
     * Pads the option list with blank rows until it has two; a list that already has two or more
     * is left alone. Example: [] becomes ["", ""], and ["A"] becomes ["A", ""].
     */
    private void initeData() {
        while (arraylist.size() < 2) {
            arraylist.add("");
        }
    }



    /**
     * Shows one editable row per string in the list it is given. That list is the activity's
     * arraylist, so getArraylist returns the same object every other part edits. The context and
     * resource id arguments are not kept. Each row carries a menu that deletes the row or inserts
     * a blank row after it.
     */
    class MyTestDragListAdapter extends BaseAdapter {
        private ArrayList<String> arraylist;

        public ArrayList<String> getArraylist() {
            return arraylist;
        }

        public void setArraylist(ArrayList<String> arraylist) {
            this.arraylist = arraylist;
        }

        public MyTestDragListAdapter(Context context, int textViewResourceId,
                                     ArrayList<String> objects) {
            arraylist = objects;
        }

        @Override
        public int getCount() {
            return arraylist.size();// 下面显示的list项数
        }

        @Override
        public String getItem(int position) {
            return arraylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused, so each row's
            // watcher is bound to the position it was built for. notifyDataSetChanged rebuilds the
            // rows after inserts, drags and removals.
            View optionitemView = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.vote_option_item, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.textView = (TextView) optionitemView
                    .findViewById(R.id.textView5);
            holder.editText = (MyEditText) optionitemView
                    .findViewById(R.id.editText1);
            holder.viewdelete = (FloatingActionsMenu) optionitemView.findViewById(R.id.drag_handle);
            optionitemView.setTag(holder);

            // dele 操作
            View deleteFloatButon = holder.viewdelete.findViewById(R.id.floating_delete);
            deleteFloatButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("EditeTextVoteActivity", "arraylist: " + arraylist.toString());
                    Log.i("EditeTextVoteActivity", "当前 remove 的 position: " + position);
                    // Removal goes through DragSortListView rather than the list itself, relying
                    // on its remove listener onRemove to edit the list and refresh.
                    sortListView.removeItem(position);
                }
            });

            View addFloatButon = holder.viewdelete.findViewById(R.id.floating_add);
            addFloatButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inserts are capped at 50 rows, like the footer add button, and the blank
                    // goes directly after this row. Example: tapping on row 2 of [A, B, C] gives
                    // [A, B, "", C].
                    if(arraylist.size() >= 50){
                        Toast.makeText(getApplicationContext(), "最多只能有50个选项", 1000).show();
                    }else{
                        arraylist.add(position+1,"");
                        madapter.notifyDataSetChanged();
                    }

                }
            });

            TextView tv = holder.textView;
            final  MyEditText edt = holder.editText ;

            edt.removeTextChangedListener();
            edt.setText(arraylist.get(position));
            // Attached only after setText, so restoring the stored value does not write back
            // through this new watcher.
            edt.addTextChangedListener(new MyTextWatcher(arraylist , position));
            KeyBoardUtils.closeKeybord(edt, getApplicationContext());

            // Labels and hints count from 1, so position 0 shows 1.
            tv.setText((position + 1) + "");
            edt.setHint("选项"+(position+1));
            // The row menu is hidden when only two rows remain, so it cannot take the list below
            // two rows.
            if(arraylist.size() > 2){
                holder.viewdelete.setVisibility(View.VISIBLE);
            }else{
                holder.viewdelete.setVisibility(View.GONE);
            }
            return optionitemView;

        }

        class ViewHolder {
            TextView textView;
            MyEditText editText;
            FloatingActionsMenu viewdelete ;
        }
    }


    /**
     * Writes a row's text into the option list at the position fixed when the row was built. Text
     * longer than 20 characters is not stored: a toast shows, and the list keeps its last value of
     * 20 or fewer characters. Example: typing a 21st character leaves the 20-character text in the
     * list.
     */
    private class MyTextWatcher implements TextWatcher {
        private  ArrayList<String> list ;
        private int  position ;
        public MyTextWatcher(ArrayList<String> list , int position) {
            this.list = list ;
            this.position  = position ;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(s.toString().length() > 20){
                Toast.makeText(getApplicationContext(), "选项最多只能有20个字符", 1000).show();
            }else{
                list.set(position, s.toString());
            }
        }
    }
    /**
     * Builds the list with its header and footer and finds the header, footer and top-bar views.
     * It also wires the checkbox rows, the add-option button, the title editor action and the
     * maximum-choices controls. It must run before setData, which fills these views.
     */
    private void setUpView() {
        listViewHeader = LayoutInflater.from(getApplicationContext()).inflate(R.layout.editertext_header_layout, null);
        listViewFooter = LayoutInflater.from(getApplicationContext()).inflate(R.layout.editetext_footer_layout,null);
        // Needs listViewFooter, so it comes after the inflation above.
        setUpCheckBoxOnCheckChangeLisener();
        sortListView = (DragSortListView) findViewById(R.id.listview);
        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        sortListView.addHeaderView(listViewHeader);
        sortListView.addFooterView(listViewFooter);
        sortListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // This is the list the adapter wraps and initeData pads.
        arraylist = new ArrayList<String>();
        madapter = new MyTestDragListAdapter(getApplicationContext(), 0,
                arraylist);
        sortListView.setAdapter(madapter);
        sortListView.setDropListener(onDrop);
        sortListView.setRemoveListener(onRemove);

        hint1 =  (TextView) listViewFooter.findViewById(R.id.textView7);
        hint2 = (TextView) listViewFooter.findViewById(R.id.textView5);

        countHint = (TextView) listViewFooter.findViewById(R.id.textView6ggg);

        otherOption = (SwitchButton) listViewFooter.findViewById(R.id.other_options);
        otherOptionsHint = (TextView) listViewFooter.findViewById(R.id.other_options_textview);


        tip = (TextView) findViewById(R.id.tip);
        yunlan = (TextView) findViewById(R.id.yulan);
        addoptionbtn = listViewFooter.findViewById(R.id.addoptionbtn);
        button = (SwitchButton) listViewFooter.findViewById(R.id.id_switch_btn);
        voteModle = (TextView) listViewFooter.findViewById(R.id.textView6);
        nextpage = (TextView) findViewById(R.id.textView2);

        openalbum = (ImageView) listViewHeader.findViewById(R.id.open_album);
        opencamare = (ImageView) listViewHeader.findViewById(R.id.open_camare);
        albumandcamare = listViewHeader.findViewById(R.id.layout_album_camare);
        showphoto = listViewHeader.findViewById(R.id.layout_show_photo);
        deletimagebtn= (ImageView) listViewHeader.findViewById(R.id.imageView5);
        closebtn = (ImageView) findViewById(R.id.imageView2);
        ispubliced = (TextView) listViewFooter.findViewById(R.id.textView67);

        votetitle =  (EditText) listViewHeader.findViewById(R.id.textView3);
        votetitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean flag = false ;

                // Enter from a key event closes the keyboard and is consumed. Actions without a
                // key event return false and get the default handling.
                if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    KeyBoardUtils.closeKeybord(votetitle, EditeTextVoteActivity.this);
                    flag = true;
                }
                return flag;
            }
        });
        votebgstory =  (EditText) listViewHeader.findViewById(R.id.textView4);
        votepic =  (ImageView) listViewHeader.findViewById(R.id.imageView4);
        finishtimeview = listViewFooter.findViewById(R.id.finishtime_layout_view);
        finishTime =  (TextView) listViewFooter.findViewById(R.id.time_textview);
        hintleng = (TextView) listViewHeader.findViewById(R.id.texthint);
        setUpVoteLayout = (RelativeLayout) findViewById(R.id.setup_layout);
        // Returning true consumes every touch that reaches this layout, so none passes through to
        // the views beneath it.
        setUpVoteLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });

        switchcheckbox = (SwitchButton) listViewFooter.findViewById(R.id.id_switch_btn_img);
        View addbtn = listViewFooter.findViewById(R.id.addoptionbtn);
        addbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends a blank row at the end, capped at 50 like the row insert.
                if(madapter.getArraylist().size() >= 50){
                    Toast.makeText(getApplicationContext(), "最多只能有50个选项", 1000).show();
                }else{
                    EditeTextEntiity editeTextEntiity = new EditeTextEntiity();
                    editeTextEntiity.setContent("");
                    madapter.getArraylist().add("");
                    madapter.notifyDataSetChanged();
                    // The scroll is posted so that it runs after the list has taken the new row.
                    // With the header at list position 0, option i sits at position i + 1, so
                    // position size() is the new last row; for example, 3 rows scroll to position
                    // 3.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            sortListView.smoothScrollToPosition(madapter.getArraylist().size());
                        }
                    });
                }
            }
        });
        selectMostView = listViewFooter.findViewById(R.id.show_most_select_view);
        sparteLine = listViewFooter.findViewById(R.id.line_separate);
        // These lookups go through listViewFooter because ids repeat across the header and footer.
        // For example, votepic and addButn both use imageView4, and closebtn and descbtn both use
        // imageView2.
        addButn = (Button) listViewFooter.findViewById(R.id.imageView4);
        descbtn = (Button) listViewFooter.findViewById(R.id.imageView2);
        mostSelectHint = (EditText) listViewFooter.findViewById(R.id.editText1);

        // Wired here, before setData, so the later setData write to mostSelectHint already runs
        // its watcher.
        optionCountOperation(addButn, descbtn, mostSelectHint);

    }

    /**
     * Finds the visibility checkboxes and their rows in the footer, sets the default pair and
     * attaches the row click handlers. The rows take the clicks, and the checkboxes only show the
     * state.
     */
    private void setUpCheckBoxOnCheckChangeLisener() {
        lineView = listViewFooter.findViewById(R.id.lineView);
        containView = listViewFooter.findViewById(R.id.show_setting);
        checkBoxView1 = listViewFooter.findViewById(R.id.checkBox1_view);
        checkBoxView2 = listViewFooter.findViewById(R.id.checkbox_view2);
        checkBox1 = (CheckBox) listViewFooter.findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) listViewFooter.findViewById(R.id.checkBox2);
        checkBoxHint1 = (TextView) listViewFooter.findViewById(R.id.textView4);
        checkBoxHint2 = (TextView) listViewFooter.findViewById(R.id.textView500);
        setUpCheckBoxValue();
        addOnClickLisener();

    }
    /**
     * Each row flips the pair: if that row's own box is checked, the other box becomes checked;
     * otherwise its own does. Each flip also recolours the hints and writes OPEN_JUST_TO_CREATOR
     * (second box) or ANIMOUS_TO_ALL (first box) to the shared model. Example: with the second box
     * checked, tapping the second row checks the first box and stores "0".
     */
    private void addOnClickLisener() {
        checkBoxView1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(checkedMap.get(0)){
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(true);
                    checkedMap.put(0, false);
                    checkedMap.put(1, true);
                    checkBoxHint1.setTextColor(0xFF9C9C9C);
                    checkBoxHint2.setTextColor(0xFF30CE39);
                    PageState.getInstance().getVoteModel().setOpenToCreater(OPEN_JUST_TO_CREATOR);
                }else{
                    checkBox1.setChecked(true);
                    checkBox2.setChecked(false);
                    checkedMap.put(0, true);
                    checkedMap.put(1, false);
                    checkBoxHint1.setTextColor(0xFF30CE39);
                    checkBoxHint2.setTextColor(0xFF9C9C9C);
                    PageState.getInstance().getVoteModel().setOpenToCreater(ANIMOUS_TO_ALL);
                }
            }
        });

        checkBoxView2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(checkedMap.get(1)){
                    PageState.getInstance().getVoteModel().setOpenToCreater(ANIMOUS_TO_ALL);
                    checkBox1.setChecked(true);
                    checkBox2.setChecked(false);
                    checkedMap.put(0, true);
                    checkedMap.put(1, false);
                    checkBoxHint1.setTextColor(0xFF30CE39);
                    checkBoxHint2.setTextColor(0xFF9C9C9C);
                }else{
                    PageState.getInstance().getVoteModel().setOpenToCreater(OPEN_JUST_TO_CREATOR);
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(true);
                    checkedMap.put(0, false);
                    checkedMap.put(1, true);
                    checkBoxHint1.setTextColor(0xFF9C9C9C);
                    checkBoxHint2.setTextColor(0xFF30CE39);
                }
            }
        });

    }


    /**
     * Holds the two box states, with key 0 for checkBox1 and key 1 for checkBox2, one of them true
     * at a time. Field initializers run at construction, so the map exists before setUpView calls
     * setUpCheckBoxValue.
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
    /**
     * Stored through setOpenToCreater: "1" pairs with the second box and "0" with the first.
     */
    private final String OPEN_JUST_TO_CREATOR = "1";
    private final String ANIMOUS_TO_ALL = "0";

    private void setUpCheckBoxValue() {
        // By default the second box is checked, matching OPEN_JUST_TO_CREATOR.
        checkedMap.put(0, false);
        checkedMap.put(1, true);
    }

    /**
     * Moves the dragged string within the list by removing it at from and inserting it at to.
     * Example: [A, B, C] with from 0 and to 2 becomes [B, C, A].
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            String item = madapter.getArraylist().remove(from);//得到list中position为form的item
            madapter.getArraylist().add(to, item);//在list中的to位置上插入item值就是fromd的item
            madapter.notifyDataSetChanged();//通知listview更新
        }
    };

    /**
     * Removes the string at which; the later rows move up one place and are renumbered on refresh.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            madapter.getArraylist().remove(which);
            madapter.notifyDataSetChanged();
        }
    };



    /**
     * Back works like close: it leaves at once when isContenteEmptyNoToast finds nothing entered,
     * and otherwise offers save, discard or cancel. Here, both isFromJCsetUp and isFinishTag skip
     * reopening SetUpVoteActivity, in the empty case as well.
     */
    @Override
    public void onKeyBack() {
        if(isContenteEmptyNoToast(votetitle , votebgstory , votepic,finishTime)){
            boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
            boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
            if(fromCj || finishTag){
                finish();
            }else{
                finish();
                Intent intent = new Intent(getApplicationContext(),SetUpVoteActivity.class);
                startActivity(intent);
                prePage();
            }
            PageState.getInstance().setVoteModel(null);
        }else{
            ShowDialogUtil.BuildeDialog(EditeTextVoteActivity.this, new ShowDialogUtil.OnClicKShowDialogLisener(){

                        @Override
                        public void adoutViewDoSomething(
                                Dialog dialog) {
                            Log.i("infosave", "save");
                            // Save needs duplicate-free options; after a duplicate toast, the
                            // dialog stays open.
                            if(prepareOptionsStr()){
                                Log.i("saveinfo", "" + allOptions);
                                dialog.dismiss();
                                boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
                                boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
                                saveVoteMolde(allOptions);
                                model.save();
                                if(fromCj || finishTag ){
                                    finish();
                                }else{
                                    finish();
                                    Intent intent = new Intent(getApplicationContext(),SetUpVoteActivity.class);
                                    startActivity(intent);
                                    prePage();
                                }
                                PageState.getInstance().setVoteModel(null);
                            }
                        }
                    },
                    new ShowDialogUtil.OnClicKShowDialogLisener(){

                        @Override
                        public void adoutViewDoSomething(
                                Dialog dialog) {
                            Log.i("infodonotsave", "donotsave");
                            dialog.dismiss();
                            boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
                            boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
                            if(fromCj || finishTag ){
                                finish();
                            }else{
                                finish();
                                Intent intent = new Intent(getApplicationContext(),SetUpVoteActivity.class);
                                startActivity(intent);
                                prePage();
                            }
                            PageState.getInstance().setVoteModel(null);
                        }
                    },
                    new ShowDialogUtil.OnClicKShowDialogLisener(){

                        @Override
                        public void adoutViewDoSomething(
                                Dialog dialog) {
                            Log.i("infocancle", "cancle");
                            dialog.dismiss();
                        }
                    }).show();
        }

    }

    /**
     * The switch state is only logged; the value returned is whatever the checkbox handlers or
     * setOpenToCreatorData last stored on the shared model.
     */
    private String getOpenToCreatorValue(){
        Log.i("switchcheckbox.isChecked()", "=" + switchcheckbox.isChecked());
        Log.i("checkStutas", String.valueOf(switchcheckbox.isChecked()));
        return PageState.getInstance().getVoteModel().getOpenToCreater();
    }


    /**
     * Starts InitiateVoteTask with the shared model that next-page has just filled. On success it
     * opens DetailsActivity with the returned id and the setup flags, finishes and clears the
     * model; the fromCJsetUp extra is read first because the model is gone afterwards. On failure
     * it hides the loading view and shows the message, and the screen keeps its data.
     */
    private void setUpVote(View button) {
        VoteModel  modle =  PageState.getInstance().getVoteModel();
        InitiateVoteTask.InitiateCallback callback = new InitiateVoteTask.InitiateCallback() {

            @Override
            public void success(String questionid) {
                hideLoaddingNotCancel();
                Intent intent = new Intent(getApplicationContext(),DetailsActivity.class);
                intent.putExtra("questionId", ""+questionid);
                intent.putExtra("formSetUp", true);
                intent.putExtra("fromCJsetUp", PageState.getInstance().getVoteModel().isFromJCsetUp());
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "发起投票成功", Toast.LENGTH_SHORT).show();
                finish();
                nextPage();
                PageState.getInstance().setVoteModel(null);

            }

            @Override
            public void onPreExecute() {
                showLoaddingNotCancel();
            }

            @Override
            public void failed(String msg) {
                hideLoaddingNotCancel();
                Toast.makeText(EditeTextVoteActivity.this, msg, Toast.LENGTH_SHORT).show();

            }
        };
        InitiateVoteTask task = new InitiateVoteTask(modle,callback);
        task.execute();

    }
    private String readImagePathToStr(String[] imagePathArray,int type){
        StringBuffer sb = new StringBuffer();
        switch (type) {
            case SINGLE_PIC:
                if(imagePathArray != null && imagePathArray[0] != null && !"".equals(imagePathArray[0])
                ){
                    if(imagePathArray[0].startsWith("http")){
                        sb.append(imagePathArray[0]);
                    }else{
                        sb.append(readPicToStr(imagePathArray[0],1));
                    }
                }
                break;
            case MUTILPE_PICS:
                if(imagePathArray != null && imagePathArray.length != 0){
                    int i = 0 ;
                    for (String path : imagePathArray) {
                        if(i != 0){
                            sb.append("#wyfgf#");
                        }
                        if(path.startsWith("http")){
                            sb.append(path);
                        }else{
                            sb.append(readPicToStr(path,2));
                        }
                        i ++ ;
                    }
                }
                break;
        }

        return sb.toString();
    }

    private String readPicToStr(String imagePath , int type) {
        StringBuffer sb = new StringBuffer();
        if(imagePath != null && !"".equals(imagePath)){
            String result = Base64Coder.encodeLines(BitmaptoCard.readFileToBuffer(imagePath));
            sb.append(result);
        }
        return sb.toString();
    }

}
