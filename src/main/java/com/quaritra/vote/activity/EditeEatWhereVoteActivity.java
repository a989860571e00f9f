/*
 * Builds a restaurant vote: the user enters a title and a story, picks restaurants into a grid,
 * and sets an end time, a vote template, and whether answers are public or anonymous. From there
 * they can preview, publish or save a draft. All state lives in a VoteModel read from PageState in
 * setUpViewData, so PageState must already hold a model when onCreate runs. setPageStateVoteModel
 * copies the fields back before preview or publish, and saveVoteModle does so when saving a draft.
 * Restaurants arrive from SelectDZdataActivity through onActivityResult into EatWhereAdapter, and
 * lists are stored as strings joined by #wyfgf#. Back and close both ask whether to save, then
 * clear the shared draft.
 */
package com.quaritra.vote.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.VoteMBAdapter2;
import com.quaritra.vote.activity.fqvote.InitiateVoteTask;
import com.quaritra.vote.activity.fqvote.WhereEatVoteActivity;
import com.quaritra.vote.activity.view.NoScrollGridView;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.activity.view.iosdialog.IOSDialogBuidler;
import com.quaritra.vote.entity.DzObject;
import com.quaritra.vote.entity.DzObjectList;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.ShowDialogUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.KeyBoardUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Keeps a static reference to the live screen in instance: onCreate sets it and onDestroy resets
 * it, so getInstance() returns null when no screen exists.
 */
public class EditeEatWhereVoteActivity extends BaseActivity{
	private EditText titleEView,backStroryEView;
	private EatWhereAdapter eatWhereAdapter;
	private TextView timeHint;
	private NoScrollGridView gridView;
	private TextView setUpBnt,preViewBnt;
	private View closeView;
	private View lineView;
	private TextView pubOrAnoHint;
	private TextView titleHint;
	private SwitchButton wsSwitchButton;
	private TextView textViewTypeHint;
	private View setUpLodingView;
	private ScrollView scrollView;
	private View selectTimeView;
	private View selectVoteView;
	/**
	 * Label of the chosen template; empty means no template is chosen yet, which both validators
	 * treat as missing.
	 */
	private String selecrtVoteModleStr;
	private static EditeEatWhereVoteActivity instance;
	private ArrayList<DzObject> objects11 = new ArrayList<DzObject>(); 
	/**
	 * Request code for the restaurant picker; onActivityResult matches it to merge the returned
	 * list.
	 */
	private int SELECT_DZ_DATA = 200;
	/**
	 * Request code for TimeSelectActivity; onActivityResult reads "select_time" from the result
	 * when it matches.
	 */
	private final int FINISH_TIME = 300;
	/**两个checkBox从父**/
	private View containView;
	private View checkBoxView1;
	private View checkBoxView2;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private TextView checkBoxHint1;
	private TextView checkBoxHint2;
	/**
	 * Intent extra key under which the picker returns its DzObjectList.
	 */
	private String valueName = "DaZhongData";
	/**
	 * Template code; 0 means none chosen, and EatWhereAdapter.notifyDataSetChanged only overrides
	 * it when it is non-zero.
	 */
	private int selectVoteType = 0;
	/**
	 * End time in milliseconds; 0 means no time is chosen, which checkIsContentNull and
	 * isVoteContentNull test for.
	 */
	private long fnishtimevalue = 0;
	private VoteModel voteModel = new VoteModel();
	/**
	 * "3" means public answers and "2" anonymous, matching the isOpenAnswer values read in
	 * setUpViewData and set by the switch listener.
	 */
	private String pubOrAnoModle = "3";
	private final int MSG_TYPE_ID_SUCCESS = 1;
	private final int MSG_TYPE_FAIL = 0;
	private final int MSG_TYPE_HAS_BEYONG_MAXCOUNT = -1;
	private final int MSG_TYPE_FORBIDEND_USER = -2;
	private final int MSG_TYPE_SAME_OPTIONS = -3;
	private final int MSG_TYPE_MODLE_TITLE_NULL = -4;
	private final int MSG_TYPE_INVALID_ENDTIME = -5;
	/**
	 * Cap on restaurants in the grid; the item click handler compares it against the cell count
	 * minus one.
	 */
	private final int MAX_PIC_COUNT = 9;
	private final String OPEN_JUST_TO_CREATOR = "1";
	private final String ANIMOUS_TO_ALL = "0";

	public static EditeEatWhereVoteActivity getInstance() {
		return instance;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared draft, so a later getInstance() or PageState read sees null. A
		// configuration change keeps the draft for the recreated screen.
		instance = null;
		if(!isChangingConfigurations()){
			PageState.getInstance().setVoteModel(null);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of these calls matters. setUpView binds every view, including the checkboxes.
		// setUpViewData loads the shared draft into voteModel. setUpData needs that model to fill
		// the grid. Listeners attach last, so filling the views does not trigger them.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edite_eat_where_layout);
		instance = this;
		setUpView();
		setUpViewData();
		setUpData();
		setOnClickLisener();
	}
	/**
	 * Binds the visibility block that only shows for anonymous votes, then starts it with the
	 * second box selected.
	 */
	private void setUpCheckBoxOnCheckChangeLisener() {
		lineView = findViewById(R.id.lineView);
		containView = findViewById(R.id.show_setting);
		checkBoxView1 = findViewById(R.id.checkBox1_view);
		checkBoxView2 = findViewById(R.id.checkbox_view2);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBoxHint1 = (TextView) findViewById(R.id.textView45555);
		checkBoxHint2 = (TextView) findViewById(R.id.textView500);
		setUpCheckBoxValue();
		addOnClickLisener();
	}
	private void addOnClickLisener() {
		// The two boxes act as a radio pair: tapping either row flips the selection. When the
		// second box is selected, the shared draft gets OPEN_JUST_TO_CREATOR; when the first is
		// selected, it gets ANIMOUS_TO_ALL.
		checkBoxView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// checkedMap.get(0) is true when the first box is selected; in that case, select
				// the second.
				if(checkedMap.get(0)){
				checkBox1.setChecked(false);
				checkBox2.setChecked(true);
				checkedMap.put(0, false);
				checkedMap.put(1, true);
				checkBoxHint2.setTextColor(0xff30ce39);
				checkBoxHint1.setTextColor(0xff9c9c9c);
				PageState.getInstance().getVoteModel().setOpenToCreater(OPEN_JUST_TO_CREATOR);
				}else{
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
		checkBoxView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Same toggle from the second row: if the second box is selected, move the
				// selection back to the first.
				if(checkedMap.get(1)){
				PageState.getInstance().getVoteModel().setOpenToCreater(ANIMOUS_TO_ALL);
				checkBox1.setChecked(true);
				checkBox2.setChecked(false);
				checkedMap.put(0, true);
				checkedMap.put(1, false);
				checkBoxHint1.setTextColor(0xff30ce39);
				checkBoxHint2.setTextColor(0xff9c9c9c);
				}else{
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
	/**check表值设置**/
	private HashMap<Integer,Boolean> checkedMap = new HashMap<Integer,Boolean>();
	/**
	 * Key 0 tracks checkBox1 and key 1 tracks checkBox2; exactly one is true after every handler
	 * runs, and the default selects the second box.
	 */
	private void setUpCheckBoxValue() {
		checkedMap.put(0, false);
		checkedMap.put(1, true);
	}
	private void setUpViewData() {
		// Reads the shared draft; voteModel.getVoteTitle() below would throw if PageState held no
		// model.
		voteModel = PageState.getInstance().getVoteModel();
		String titlt = voteModel.getVoteTitle();
		if(!StringUtil.isEmpty(titlt)){
			titleEView.setText(titlt);
		}
		String backgroud = voteModel.getVoteDesc();
		if(!StringUtil.isEmpty(backgroud)){
			backStroryEView.setText(backgroud);
		}
		long endate = voteModel.getEndDate();
		// A stored end time of 0 means none was chosen, so the hint keeps its layout text.
		if(endate != 0){
			fnishtimevalue = endate;
			timeHint.setText(""+DateUtils.format(fnishtimevalue, "yyyy-MM-dd HH点"));
		}
		int type = voteModel.getmVoteType();
		String isopenAnswer = voteModel.getIsOpenAnswer();
		// "2" restores anonymous mode and shows the visibility block. "3" or an empty value
		// restores public mode. Any other value leaves the switch and views as the layout set
		// them.
		if(!StringUtil.isEmpty(isopenAnswer) && "2".equals(isopenAnswer)){
			wsSwitchButton.setChecked(false);
			pubOrAnoHint.setText("匿名");
			pubOrAnoModle = "2";
			containView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.GONE);
		}
		if(!StringUtil.isEmpty(isopenAnswer) && "3".equals(isopenAnswer)){
			pubOrAnoHint.setText("公开");
			wsSwitchButton.setChecked(true);
			pubOrAnoModle = "3";
			containView.setVisibility(View.GONE);
			lineView.setVisibility(View.VISIBLE);

		}
		if(StringUtil.isEmpty(isopenAnswer)){
			pubOrAnoHint.setText("公开");
			wsSwitchButton.setChecked(true);
			pubOrAnoModle = "3";
			containView.setVisibility(View.GONE);
			lineView.setVisibility(View.VISIBLE);

		}
		// Runs after the switch is set, because setOpenToCreatorData branches on
		// wsSwitchButton.isChecked().
		setOpenToCreatorData(voteModel);

	}
	private void setOpenToCreatorData(VoteModel votemodle) {
		// In anonymous mode, the saved "1" or "0" restores which box is selected. An empty or
		// other value keeps the default second-box selection but leaves the draft's value unset.
		// In public mode, the draft is forced to OPEN_JUST_TO_CREATOR.
		if(!wsSwitchButton.isChecked()){
			if(!StringUtil.isEmpty(votemodle.getOpenToCreater()) && OPEN_JUST_TO_CREATOR.equals(votemodle.getOpenToCreater())){
				checkBox1.setChecked(false);
				checkBox2.setChecked(true);
				checkedMap.put(0, false);
					checkedMap.put(1, true);
					checkBoxHint1.setTextColor(0xff9c9c9c);
					checkBoxHint2.setTextColor(0xff30ce39);
					PageState.getInstance().getVoteModel().setOpenToCreater(OPEN_JUST_TO_CREATOR);
				}
				if(!StringUtil.isEmpty(votemodle.getOpenToCreater()) && ANIMOUS_TO_ALL.equals(votemodle.getOpenToCreater())){
					checkBox1.setChecked(true);
					checkBox2.setChecked(false);
					checkedMap.put(0, true);
					checkedMap.put(1, false);
					checkBoxHint1.setTextColor(0xff30ce39);
					checkBoxHint2.setTextColor(0xff9c9c9c);
					PageState.getInstance().getVoteModel().setOpenToCreater(ANIMOUS_TO_ALL);
				}
		}else{
			PageState.getInstance().getVoteModel().setOpenToCreater(OPEN_JUST_TO_CREATOR);
		}

	}
	private void saveVoteModle() {
		// Saves a draft. Unlike setPageStateVoteModel, it always writes the multi-image fields
		// whatever the template, and it calls voteModel.save().
		String titleStr = titleEView.getText().toString();
		String storyStr = backStroryEView.getText().toString();

		String packagename = getPackageName();
		String classname = EditeEatWhereVoteActivity.class.getName();
		// Stores this screen's package and class names in the draft.
		voteModel.setMclassName(classname);
		voteModel.setMpackageName(packagename);
		voteModel.setVoteItemImages(getBusinessPicUrls());
		voteModel.setVoteItemImgDesc(getBusinessNames());
		voteModel.setBusinessurls(getBusinessAdress());
		voteModel.setmModelType(Integer.parseInt("2"));
		voteModel.setmVoteType(selectVoteType);
		voteModel.setVoteTitle(titleStr);
		voteModel.setVoteDesc(storyStr);
		voteModel.setEndDate(fnishtimevalue);
		voteModel.setIsOpenAnswer(pubOrAnoModle);
		voteModel.setOpenToCreater(getOpenToCreatorValue());
		voteModel.save();
	}
	@Override
	public void onKeyBack() {
		// If anything is filled in, shows a three-button dialog: save, discard, or cancel. Save
		// and discard both finish. They return to SetUpVoteActivity unless the draft came from
		// isFromJCsetUp() or has isFinishTag() set. The flags are read before the shared draft is
		// cleared at the end.
		if(!isVoteContentNull(false)){
			ShowDialogUtil.BuildeDialog(this, new ShowDialogUtil.OnClicKShowDialogLisener() {
				public void adoutViewDoSomething(Dialog dialog) {
					Log.i("infosave", "save");
					boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
					boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
					// Must run before setVoteModel(null) below, since getOpenToCreatorValue inside
					// it reads the shared draft.
					saveVoteModle();
					dialog.dismiss();
					if(fromCj || finishTag){
						finish();
					}else{
						finish();
						Intent intent = new Intent(getApplicationContext(), SetUpVoteActivity.class);
						startActivity(intent);
						prePage();
					}
					PageState.getInstance().setVoteModel(null);
				}
			}, new ShowDialogUtil.OnClicKShowDialogLisener() {
				public void adoutViewDoSomething(Dialog dialog) {
					Log.i("infodonotsave", "donotsave");
					boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
					boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
					dialog.dismiss();
					if(fromCj || finishTag){
						finish();
					}else{
						finish();
						Intent intent = new Intent(getApplicationContext(), SetUpVoteActivity.class);
						startActivity(intent);
						prePage();
					}
					PageState.getInstance().setVoteModel(null);
				}
			}, new ShowDialogUtil.OnClicKShowDialogLisener() {
				public void adoutViewDoSomething(Dialog dialog) {
					Log.i("infocancle", "cancle");
					dialog.dismiss();
				}
			}).show();
		}else {
			// With nothing entered, only isFromJCsetUp() decides whether to return to
			// SetUpVoteActivity; isFinishTag() is not checked on this path.
			boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
			if(fromCj){
				finish();
			}else{
				finish();
				Intent intent = new Intent(getApplicationContext(), SetUpVoteActivity.class);
				startActivity(intent);
				prePage();
			}
			PageState.getInstance().setVoteModel(null);

		}
	}
	private boolean isVoteContentNull(boolean showToast) {
		// Returns false as soon as any one of title, story, options, time or template is set,
		// checking them in that order; it returns true only when all five are empty. With
		// showToast true, a toast appears for each empty field checked before the first filled
		// one. For example, an empty title with a story "x" returns false after one title toast.
		// An empty template also opens the template dialog.
		boolean value = true;
		String titleStr = titleEView.getText().toString();
		String storyStr = backStroryEView.getText().toString();
		// Counts only cells with a name or a photo, so the empty placeholder cells do not count as
		// options.
		int avaliableCount = getAvailableObjectCount(eatWhereAdapter);
		if(!StringUtil.isEmpty(titleStr)){
			value = false;
		}else{
			if(showToast){
			Toast.makeText(getApplicationContext(), "标题不能为空", Toast.LENGTH_LONG).show();
			}
			if(!StringUtil.isEmpty(storyStr)){
				value = false;
			}else{
				if(showToast){
				Toast.makeText(getApplicationContext(), "背景故事不能为空", Toast.LENGTH_LONG).show();
				}
				if(avaliableCount != 0){
					value = false;
				}else{
					if(showToast){
					Toast.makeText(getApplicationContext(), "您还没有选去哪吃", Toast.LENGTH_LONG).show();
					}
					if(fnishtimevalue != 0){
						value = false;
					}else{
						if(showToast){
						Toast.makeText(getApplicationContext(), "您还没有选择时间", Toast.LENGTH_LONG).show();
						}
						if(!StringUtil.isEmpty(selecrtVoteModleStr)){
							value = false;
						}else{
							if(showToast){
							Toast.makeText(getApplicationContext(), "您还没有选择模板", Toast.LENGTH_LONG).show();
							showmbDialog();
							}
						}
					}
				}
			}
		}
		return value;
	}
	//检查是否内容非法，是返回当前页面表示非法 -->以及toast提示用户什么出错
	private boolean checkIsContentNull() {
		// Returns true when the vote cannot be previewed or published. It stops at the first
		// failure, in this order: title, end time, at least one option, template chosen, and
		// template matching the option count. Each failure shows a toast and scrolls to the
		// problem area. A missing time also opens the time picker, and a missing template opens
		// the template dialog.
		boolean isnull = false;
		String str = titleEView.getText().toString();
		String contentdes = backStroryEView.getText().toString();
		if(!StringUtil.isEmpty(str)){
			// Closes the keyboard before any toast or scroll, so the screen can scroll to the
			// failing field.
			KeyBoardUtils.closeKeybord(titleEView, getApplicationContext());			
		if(fnishtimevalue == 0){
			isnull = true;
			Toast.makeText(getApplicationContext(), "您还没有选择时间", Toast.LENGTH_LONG).show();
			scrollView.smoothScrollTo(0, scrollView.getHeight());
			Intent intent = new Intent(getApplicationContext(), TimeSelectActivity.class);
			TimeSelectActivity.startTimeActivityForResult(EditeEatWhereVoteActivity.this, FINISH_TIME);
		}else if(getAvailableObjectCount(eatWhereAdapter) < 1){
			isnull = true;
			Toast.makeText(getApplicationContext(), "至少要有1个选项哦", Toast.LENGTH_LONG).show();
			scrollView.smoothScrollTo(0, 0);
		}else if(StringUtil.isEmpty(selecrtVoteModleStr)){
			isnull = true;
			Toast.makeText(getApplicationContext(), "您还没有选择模板", Toast.LENGTH_LONG).show();
			scrollView.smoothScrollTo(0, scrollView.getHeight());
			showmbDialog();
		}else {
			//判断模板和数量是否匹配，否则弹出消息提示
			if(selectVoteType == 1001003  && getAvailableObjectCount(eatWhereAdapter)> 1 || (selectVoteType != 1001003  && getAvailableObjectCount(eatWhereAdapter)== 1)){
				isnull = true;
				scrollView.smoothScrollTo(0, scrollView.getHeight());
				showSelectTypeError();
				showmbDialog();
			}
		}
		}else{
			isnull = true;
			Toast.makeText(getApplicationContext(), "标题不能为空", Toast.LENGTH_LONG).show();
			scrollView.smoothScrollTo(0, 0);
		}
		return isnull;
	}
	private void showSelectTypeError() {
		// Signals a template/option mismatch by vibrating for 1000 ms, shaking the template row,
		// and replacing the template label with an error text.
		Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(1000);
		Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);//加载动画资源文件   
		selectVoteView.startAnimation(shake); //给组件播放动画效果 
		textViewTypeHint.setText("您的模板选择有误，请重新选择");
	}
	private void showDilog() {
		final String contentStr = "此模版为单图投票模版,如需使用此模版,\n请删减图片至一张即可使用。";
		final SpannableString content = new SpannableString(contentStr);
		// The red span starts one character after "请" and ends before "即", so only the words
		// between those two characters are colored.
		content.setSpan(new ForegroundColorSpan(Color.RED),contentStr.indexOf("请")+1 , contentStr.indexOf("即"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		IOSDialogBuidler buidler = new IOSDialogBuidler(this);
		buidler.setContent(content);
		buidler.setPositiveButton("确定", new IOSDialogBuidler.OnDialogBtnClickListener() {
			@Override
			public void OnDialogBtnClickListener(IOSDialog dialog) {
				dialog.dismiss();
			}
		});
		buidler.build().show();
	}
	private void setPageStateVoteModel() {
		// Copies every field into voteModel, stamps the draft save time, and publishes the model
		// to PageState; preview and publish both read it from there.
		String str = titleEView.getText().toString();
		String contentdes = backStroryEView.getText().toString();
		voteModel.setEndDate(fnishtimevalue);
		voteModel.setmVoteType(selectVoteType);
		voteModel.setDraftsavetime(Calendar.getInstance().getTimeInMillis());
		voteModel.setVoteTitle(str);
		voteModel.setmModelType(Integer.parseInt("2"));
		voteModel.setVoteDesc(contentdes);
		voteModel.setIsOpenAnswer(pubOrAnoModle);
		voteModel.setOpenToCreater(getOpenToCreatorValue());
		// Template 1001003 stores the options as a single question. Its business URL has the
		// #wyfgf# separators removed, and its item titles are fixed to two choices joined by
		// #wyfgf#. Every other template stores the per-item image, name and URL lists.
		if(selectVoteType == 1001003){
			voteModel.setImageUrlByQuestion(getBusinessPicUrls());
			voteModel.setBusinessname(getBusinessNames());
			voteModel.setBusinessurl(getBusinessAdress().replace("#wyfgf#", ""));
			voteModel.setVoteItemTitles("去#wyfgf#不去");
		}else {
			voteModel.setVoteItemImages(getBusinessPicUrls());
			voteModel.setVoteItemImgDesc(getBusinessNames());
			voteModel.setBusinessurls(getBusinessAdress());
		}
		PageState.getInstance().setVoteModel(voteModel);
	}
	/**
	 * Joins the photo URL of every cell that has one, each followed by #wyfgf#. For example, cells
	 * [a, b, empty] give "a#wyfgf#b#wyfgf#"; a grid with no photos gives "".
	 */
	private String getBusinessPicUrls() {
		String str = "";
		if(eatWhereAdapter != null){
			int count = eatWhereAdapter.getCount();
			for(int i = 0 ; i < count ; i++){
				DzObject object = eatWhereAdapter.getItem(i);
				if(!StringUtil.isEmpty(object.getS_photo_url())){
					str += object.getS_photo_url() + "#wyfgf#";
				}
			}
			return str;
		}
		return str;
	}
	private String getBusinessNames() {
		String str = "";
		if(eatWhereAdapter != null){
			int count = eatWhereAdapter.getCount();
			for(int i = 0 ; i < count ; i++){
				DzObject object = eatWhereAdapter.getItem(i);
				// The name is kept or skipped by the same photo-URL test as getBusinessPicUrls, so
				// the two strings stay index-aligned. A cell with a name but no photo contributes
				// no name.
				if(!StringUtil.isEmpty(object.getS_photo_url())){
					str += object.getName() + "#wyfgf#";
				}
			}
			return str;
		}
		return str;
	}
	/**
	 * Joins business URLs with a trailing #wyfgf#, except when the grid has exactly one cell. In
	 * that case, the single URL is stored without a separator. For example, cells [u1, u2, empty]
	 * give "u1#wyfgf#u2#wyfgf#".
	 */
	private String getBusinessAdress() {
		String str = "";
		if(eatWhereAdapter != null){
			int count = eatWhereAdapter.getCount();
			for(int i = 0 ; i < count ; i++){
				DzObject object = eatWhereAdapter.getItem(i);
				if(!StringUtil.isEmpty(object.getBusiness_url())){
					if(count == 1){
						str = object.getBusiness_url();
					}else {
						str +=  object.getBusiness_url() + "#wyfgf#";	
					}
				}
			}
			return str;
		}
		return str;
	}
	/**发送投票函数**/
	private void setUpVote(View setUpBnt) {
		// Writes the form into PageState first; the task and the success handler both read that
		// shared draft.
		setPageStateVoteModel();
		final VoteModel modle = PageState.getInstance().getVoteModel();
		InitiateVoteTask.InitiateCallback callback = new InitiateVoteTask.InitiateCallback() {
			// On success, opens DetailsActivity with the question id, the draft and the flags. It
			// then finishes and clears the draft, so it must read the draft before
			// setVoteModel(null).
			public void success(String questionid) {
				Intent intent = new Intent(getApplicationContext(), DetailsActivity.class);
				intent.putExtra("questionId", questionid+"");
				intent.putExtra("voteModel", PageState.getInstance().getVoteModel());
				intent.putExtra("formSetUp", true);
				intent.putExtra("fromCJsetUp", PageState.getInstance().getVoteModel().isFromJCsetUp());
				startActivity(intent);
				Toast.makeText(getApplicationContext(), "发起投票成功", 1000).show();
				finish();
				PageState.getInstance().setVoteModel(null);

			}
			public void onPreExecute() {
				showLoaddingNotCancel();
			}
			public void failed(String msg) {
				// On failure, hides the loading view and shows the server message; the draft and
				// form stay as they were, so the user can retry.
				hideLoaddingNotCancel();
				Toast.makeText(EditeEatWhereVoteActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		};
		InitiateVoteTask initiateVoteTask = new InitiateVoteTask(modle, callback);
		initiateVoteTask.execute();
	}
	private void setOnClickLisener() {
		preViewBnt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Preview and publish share the same validation; preview writes the draft to
				// PageState, and WhereEatVoteActivity is started after that write.
				if(!checkIsContentNull()){
					setPageStateVoteModel();
					Intent intent = new Intent(EditeEatWhereVoteActivity.this, WhereEatVoteActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
		setUpBnt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!checkIsContentNull()){
					setUpVote(setUpBnt);
				}
			}
		});

		closeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Close runs the same save/discard/cancel flow as onKeyBack, including its return
				// to SetUpVoteActivity.
				if(!isVoteContentNull(false)){
					ShowDialogUtil.BuildeDialog(EditeEatWhereVoteActivity.this, new ShowDialogUtil.OnClicKShowDialogLisener() {
						public void adoutViewDoSomething(Dialog dialog) {
							Log.i("infosave", "save");
							boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
							boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
							saveVoteModle();
							dialog.dismiss();
							if(fromCj || finishTag){
								finish();
							}else{
								finish();
								Intent intent = new Intent(getApplicationContext(), SetUpVoteActivity.class);
								startActivity(intent);
								prePage();
							}
							PageState.getInstance().setVoteModel(null);
						}
					}, new ShowDialogUtil.OnClicKShowDialogLisener() {
						public void adoutViewDoSomething(Dialog dialog) {
							Log.i("infodonotsave", "donotsave");
							boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
							boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
							dialog.dismiss();
							if(fromCj || finishTag){
								finish();
							}else{
								finish();
								Intent intent = new Intent(getApplicationContext(), SetUpVoteActivity.class);
								startActivity(intent);
								prePage();
							}
							PageState.getInstance().setVoteModel(null);
						}
					}, new ShowDialogUtil.OnClicKShowDialogLisener() {
						public void adoutViewDoSomething(Dialog dialog) {
							Log.i("infocancle", "cancle");
							dialog.dismiss();
						}
					}).show();
				}else {
					boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
					if(fromCj){
						finish();
					}else{
						finish();
						Intent intent = new Intent(getApplicationContext(), SetUpVoteActivity.class);
						startActivity(intent);
						prePage();
					}
					PageState.getInstance().setVoteModel(null);

				}
			}
		});
		selectVoteView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showmbDialog();
			}
		});
		selectTimeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// timeHasSelected blocks a second picker from opening on a double tap;
				// onActivityResult resets it when any result comes back.
				if(!timeHasSelected){
					timeHasSelected = true;
					TimeSelectActivity.startTimeActivityForResult(EditeEatWhereVoteActivity.this, FINISH_TIME);
				}
			}
		});
		//checked means public answers, unchecked shows the visibility options
		wsSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Each branch posts its scroll through a Handler so it runs after the current event.
			// By then, the visibility block has been shown or hidden, so scrolling to the bottom
			// reaches the switched area.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					pubOrAnoHint.setText("公开");
					pubOrAnoModle = "3";
					containView.setVisibility(View.GONE);
					lineView.setVisibility(View.VISIBLE);
					final Handler handler = new Handler();
					handler.post(new Runnable() {
						public void run() {
							scrollView.smoothScrollTo(0, scrollView.getHeight());

						}
					});
				}else {
					pubOrAnoHint.setText("匿名");
					pubOrAnoModle = "2";
					containView.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.GONE);
					final Handler handler = new Handler();
					handler.post(new Runnable() {
						public void run() {
							scrollView.smoothScrollTo(0, scrollView.getHeight());

						}
					});
				}
			}
		});
		//updates the title length counter
		titleEView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows a count out of 20 characters and warns only when the length is exactly 20;
				// the limit itself is not enforced here.
				String str = titleEView.getText().toString();
				int lenth = str.length();
				titleHint.setText(lenth+"/20");
				if(lenth == 20){
					Toast.makeText(getApplicationContext(), "标题最多输入20个字", Toast.LENGTH_LONG).show();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getCount() includes one empty add cell, so count minus one approximates the
				// number of chosen restaurants. For example, 10 cells give 9, which is at least 9
				// and shows the limit dialog.
				if((eatWhereAdapter.getCount() - 1) >=MAX_PIC_COUNT){
					AlertDialog.Builder builder = new AlertDialog.Builder(EditeEatWhereVoteActivity.this);
					builder.setMessage("最多只能选取9个餐馆!");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.show();
				}else {
					// Both adapter modes open the same picker; mode only changes how cells are
					// drawn.
					int mode = eatWhereAdapter.getModle();
					if(mode == 1){
						Log.i("onItemClick", "position="+position);
						Intent intent = new Intent(getApplicationContext(), SelectDZdataActivity.class);
						EditeEatWhereVoteActivity.this.startActivityForResult(intent, SELECT_DZ_DATA);
					}
					if(mode == 2){
						Intent intent = new Intent(getApplicationContext(), SelectDZdataActivity.class);
						EditeEatWhereVoteActivity.this.startActivityForResult(intent, SELECT_DZ_DATA);
					}
				}
			}
		});
	}
	private String getOpenToCreatorValue() {
		// Reads the visibility choice from the shared draft, not from the checkboxes, so the
		// checkbox handlers must have written it there.
		String str = PageState.getInstance().getVoteModel().getOpenToCreater();
		Log.i("OpenToCreatorValue", ""+str);
		return str;
	}
	public int getAvailableObjectCount(EatWhereAdapter adpter) {
		// Counts cells that have a name or a photo URL, skipping nulls and empty placeholders. For
		// example, [A, B, empty] gives 2, and a null adapter gives 0.
		int count = 0;
		if(adpter != null){
			int size = adpter.getCount();
			for(int i = 0 ; i < size ; i++){
				DzObject dzObject = adpter.getItem(i);
				if(dzObject != null){
					if(StringUtil.isEmpty(dzObject.getName()) && StringUtil.isEmpty(dzObject.getS_photo_url())){
						continue;
					}else{
						count++;	
					}
				}
			}
			return count;
		}
		return count;
	}
	private void showmbDialog() {
		// Opens the template picker as a full-width dialog sized to its content.
		final View view = getLayoutInflater().inflate(R.layout.dialog_mb, null);
		final Dialog dialog = new Dialog(EditeEatWhereVoteActivity.this, R.style.transparentFrameWindowStyle);
		setupShowmbView(view,dialog);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Once the content has a measured height, the pre-draw hook sets the window animation, the
		// width, a y equal to the display height, and the height to that content height. The
		// height comparison stops it from reapplying on later frames, and returning true lets
		// drawing continue.
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				Window window = dialog.getWindow();
				WindowManager.LayoutParams wl = window.getAttributes();
				if (wl.height != view.getHeight()) {
					window.setWindowAnimations(R.style.main_menu_animstyle);
					wl.x = 0;
					wl.y = getWindowManager().getDefaultDisplay().getHeight();
					wl.width = ViewGroup.LayoutParams.FILL_PARENT;
					wl.height = view.getHeight();
					dialog.onWindowAttributesChanged(wl);
				}
				return true;
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {

			}
		});
		dialog.show();
	}
	private void setupShowmbView(View view,final Dialog dialog) {
		// Binds the template pager and its page dots inside the dialog; the button found by this
		// id only dismisses the dialog.
		TextView shaohou = (TextView) view.findViewById(R.id.shaohou);
		shaohou.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		VoteMBAdapter2.VoteTypeSelectedCallback callback = new VoteMBAdapter2.VoteTypeSelectedCallback() {

			// Maps each known template code to its label. An unknown code still updates
			// selectVoteType but keeps the previous label. The dialog closes after any choice.
			public void VoteTypeSelected(int voteType) {
				if(voteType == 1001001){
					selecrtVoteModleStr = "赞&不赞";
				}else if(voteType == 1001003){
					selecrtVoteModleStr = "去&不去";
				}
				else if(voteType == 1002001){
					selecrtVoteModleStr = "图片星级";
				}
				else if(voteType == 1003001){
					selecrtVoteModleStr = "多图单选";
				}
				else if(voteType == 1003002){
					selecrtVoteModleStr = "多图多选";
				}
				else if(voteType == 1003003){
					selecrtVoteModleStr = "多图排序";
				}
				else if(voteType == 1003004){
					selecrtVoteModleStr = "多图PK";
				}
				else if(voteType == 24){
					selecrtVoteModleStr = "用户自定义";
				}
				selectVoteType = voteType;
				if(!StringUtil.isEmpty(selecrtVoteModleStr)){
					textViewTypeHint.setText(selecrtVoteModleStr);
				}
				dialog.dismiss();
			}
		};
		// The pager adapter receives the current option count, so what it offers can depend on how
		// many restaurants are chosen.
		VoteMBAdapter2 voteMBAdapter = new VoteMBAdapter2(callback,this,getAvailableObjectCount(eatWhereAdapter));
		viewPager.setAdapter(voteMBAdapter);
		final ImageView point1 = (ImageView) view.findViewById(R.id.point1);
		final ImageView point2 = (ImageView) view.findViewById(R.id.point2);
		// With two or more options, the pager opens on the second page; otherwise it opens on the
		// first. The dots are set to match either way.
		if(getAvailableObjectCount(eatWhereAdapter) >= 2){
			viewPager.setCurrentItem(1);
			point1.setImageResource(R.drawable.circle01);
			point2.setImageResource(R.drawable.circle02);
		}else{
			viewPager.setCurrentItem(0);
			point1.setImageResource(R.drawable.circle02);
			point2.setImageResource(R.drawable.circle01);
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				if(position == 0){
					point1.setImageResource(R.drawable.circle02);
					point2.setImageResource(R.drawable.circle01);
				}else{
					point1.setImageResource(R.drawable.circle01);
					point2.setImageResource(R.drawable.circle02);
				}
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			public void onPageScrollStateChanged(int arg0) {
			}
		});



	}


	private void setUpData() {
		// Rebuilds the grid from the draft's #wyfgf#-joined strings. Java's split drops trailing
		// empty strings, so "a#wyfgf#b#wyfgf#" yields two entries.
		eatWhereAdapter = new EatWhereAdapter(getApplicationContext(), 0, objects11);
		String pics = voteModel.getVoteItemImages();
		String names = voteModel.getVoteItemImgDesc();
		String businessAdrs = voteModel.getBusinessurls();
		if(!StringUtil.isEmpty(pics)){
			// Names and URLs may be shorter than the photo list; missing entries stay unset
			// instead of shifting the other fields.
			String[] arr = pics.split("#wyfgf#");
			String[] arr1 = names.split("#wyfgf#");
			String[] arr2 = businessAdrs.split("#wyfgf#");
			int lenth = arr.length;
			for(int i = 0 ; i < lenth ; i++){
				DzObject obj = new DzObject();
				if(i < arr1.length){
					obj.setName(arr1[i]);
				}
				obj.setS_photo_url(arr[i]);
				if(i < arr2.length){
					obj.setBusiness_url(arr2[i]);
				}
				objects11.add(obj);
			}
			// Adds one empty cell after the restored items and switches to data mode; with no
			// saved photos, two empty placeholder cells are used in setup mode.
			objects11.add(new DzObject());
			eatWhereAdapter.setModle(EatWhereAdapter.Modle_SetData);
		}else{
			for(int i = 0 ; i < 2 ; i++){
				objects11.add(new DzObject());
			}
		}
		Log.i("eatWhereAdapter", ""+eatWhereAdapter);
		gridView.setAdapter(eatWhereAdapter);
		// Restores the saved template code and its label with the same mapping as the dialog; code
		// 0 or an unknown code leaves the label from the layout.
		int voteType = voteModel.getmVoteType();
		if(voteType == 1001001){
			selecrtVoteModleStr = "赞&不赞";
		}else if(voteType == 1001003){
			selecrtVoteModleStr = "去&不去";
		}
		else if(voteType == 1002001){
			selecrtVoteModleStr = "图片星级";
		}
		else if(voteType == 1003001){
			selecrtVoteModleStr = "多图单选";
		}
		else if(voteType == 1003002){
			selecrtVoteModleStr = "多图多选";
		}
		else if(voteType == 1003003){
			selecrtVoteModleStr = "多图排序";
		}
		else if(voteType == 1003004){
			selecrtVoteModleStr = "多图PK";
		}
		else if(voteType == 24){
			selecrtVoteModleStr = "用户自定义";
		}
		selectVoteType = voteType;
		if(!StringUtil.isEmpty(selecrtVoteModleStr)){
			textViewTypeHint.setText(selecrtVoteModleStr);
		}
	}
	private void setUpView() {
		scrollView = (ScrollView) findViewById(R.id.ScrollView);
		setUpLodingView = findViewById(R.id.setup_layout);
		preViewBnt = (TextView) findViewById(R.id.yulan);
		setUpBnt = (TextView) findViewById(R.id.textView2);
		closeView = findViewById(R.id.imageView2);
		titleEView = (EditText) findViewById(R.id.textView3);
		// Closes the keyboard and consumes the event only for Enter key events; IME actions arrive
		// with a null event and are not handled here.
		titleEView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean value = false;
				if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()){

					KeyBoardUtils.closeKeybord(titleEView, EditeEatWhereVoteActivity.this);
					value = true;
				}
				return value;
			}
		});
		backStroryEView = (EditText) findViewById(R.id.content_editetext);
		pubOrAnoHint = (TextView) findViewById(R.id.textView67);
		titleHint = (TextView) findViewById(R.id.texthint);
		wsSwitchButton = (SwitchButton) findViewById(R.id.id_switch_btn_img);
		textViewTypeHint = (TextView) findViewById(R.id.textView6);
		timeHint = (TextView) findViewById(R.id.time_textview);
		selectTimeView = findViewById(R.id.finishtime_layout_view);
		selectVoteView = findViewById(R.id.select_modle_layout);
		gridView = (NoScrollGridView) findViewById(R.id.layout_viewcontent);
		Log.i("gridView", "setUpView: "+gridView);
		setUpCheckBoxOnCheckChangeLisener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	/**
	 * Grid adapter over objects11. Setup mode (1) shows numbered placeholders. Data mode (2) shows
	 * the photo, name and delete button of each picked restaurant, with the numbered placeholder
	 * look for cells without a photo.
	 */
	class EatWhereAdapter extends ArrayAdapter<DzObject>{
		public static final int Modle_SetUp = 1,Modle_SetData = 2;
		public int modle = 1;
		public EatWhereAdapter(Context context, int resource,
				ArrayList<DzObject> objects) {
			super(context, resource,objects);
		}
		public int getModle() {
			return modle;
		}
		public void setModle(int modle) {
			this.modle = modle;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on every call without reusing convertView; the last cell gets
			// the gray background.
			View view = View.inflate(getApplicationContext(), R.layout.eat_where_item_layout, null);
			if(getCount() == (position+1)){
				view.findViewById(R.id.relativeLayout1).setBackgroundResource(R.drawable.rect_gray_3);
			}
			if(modle == Modle_SetUp){
				TextView postionhint = (TextView) view.findViewById(R.id.textView2);
				postionhint.setText("地点"+String.valueOf(position+1));
			}
			if(modle == Modle_SetData){
				final ImageView imageView = (ImageView) view.findViewById(R.id.imageView2);
				final ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView3);
				ImageView deletabtn = (ImageView) view.findViewById(R.id.imageView1);
				deletabtn.setVisibility(View.VISIBLE);
				TextView textView = (TextView) view.findViewById(R.id.textView1);
				TextView postionhint = (TextView) view.findViewById(R.id.textView2);	
				postionhint.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
				imageView2.setVisibility(View.VISIBLE);
				textView.setVisibility(View.VISIBLE);

				String title = getItem(position).getName();
				String url = getItem(position).getS_photo_url();
				// A cell with a photo shows the image. Without one, it falls back to the numbered
				// placeholder and hides the delete button. A missing name also hides the delete
				// button.
				if(!StringUtil.isEmpty(url)){
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(url, imageView2);
				}else {
					imageView.setVisibility(View.VISIBLE);
					postionhint.setVisibility(View.VISIBLE);
					deletabtn.setVisibility(View.GONE);
					postionhint.setText("地点"+String.valueOf(position+1));
				}
				if(!StringUtil.isEmpty(title)){
					textView.setText(title);
				}else {
					deletabtn.setVisibility(View.GONE);
				}
				deletabtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Removes the tapped item. If only one cell is left, an empty placeholder
						// is added, so the grid keeps an add cell below the remaining item.
						eatWhereAdapter.remove(getItem(position));
						if(eatWhereAdapter.getCount() == 1){
							eatWhereAdapter.add(new DzObject());
						}
						eatWhereAdapter.notifyDataSetChanged();
					}
				});
			}
			Log.i("position", "="+position);
			return view;
		}
		@Override
		public void notifyDataSetChanged() {
			// If exactly one real option remains and a template was already chosen, forces
			// template 1001003, the only template the validator accepts with one option. With
			// selectVoteType 0, the label stays unset.
			super.notifyDataSetChanged();
			if(getAvailableObjectCount(this) == 1 && selectVoteType != 0){
				selecrtVoteModleStr = "去&不去";
				selectVoteType = 1001003;
				textViewTypeHint.setText(selecrtVoteModleStr);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// timeSelectFinish and the timeHasSelected reset run for every result, including cancels,
		// so the time picker can be opened again.
		super.onActivityResult(requestCode, resultCode, data);
		TimeSelectActivity.timeSelectFinish(this);
		timeHasSelected = false;
		switch (resultCode) {
		case RESULT_OK:
			if(requestCode == SELECT_DZ_DATA){
				// The merged list replaces the grid contents, then one empty cell is appended as
				// the add cell; setModle(2) switches the cells to data mode.
				DzObjectList list = (DzObjectList) data.getSerializableExtra(valueName);
				if(list != null){
					eatWhereAdapter.setModle(2);
					ArrayList<DzObject> reslist = addListObject(eatWhereAdapter, list);
					eatWhereAdapter.clear();
					eatWhereAdapter.addAll(reslist);
					Log.i("eatWhereAdapter", ""+eatWhereAdapter);
					Log.i("gridView", ""+gridView);
					eatWhereAdapter.add(new DzObject());
					eatWhereAdapter.notifyDataSetChanged();
					gridView.requestLayout();
				}
			}
			if(requestCode == FINISH_TIME){
				if(data != null){
					// A missing extra reads as 0, which leaves the hint and the not-chosen state
					// unchanged.
					fnishtimevalue = data.getLongExtra("select_time", 0);
					if(fnishtimevalue != 0){
						timeHint.setText(""+DateUtils.format(fnishtimevalue, "yyyy-MM-dd HH点"));
					}
				}
			}
			break;
		default:
			break;
		}

	}
	private ArrayList<DzObject> addListObject(EatWhereAdapter eatWhereAdapter,
			DzObjectList list) {
		// Keeps current cells with a name or business URL unless the picker also returned an entry
		// with the same business id, then appends the picker's list. Re-picked restaurants
		// therefore appear once, in the picker's position, and empty placeholders are dropped.
		ArrayList<DzObject> liststr = new ArrayList<DzObject>();
		int count = eatWhereAdapter.getCount();
		for(int i = 0 ; i < count ; i++){
			DzObject object = eatWhereAdapter.getItem(i);
			if(!StringUtil.isEmpty(object.getName()) || !StringUtil.isEmpty(object.getBusiness_url())){
				if(!checkObjectExist(object,list)){
					liststr.add(object);
				}
			}
		}
		liststr.addAll(list.getList());
		return liststr;
	}
	private boolean checkObjectExist(DzObject object, DzObjectList list) {
		// Compares business ids with ==; the loop keeps scanning after a match and returns true if
		// any entry matched.
		boolean exist = false;
		int count = list.getList().size();
		for(int i = 0 ; i < count ; i++){
			if(object.getBusiness_id() == list.getList().get(i).getBusiness_id()){
				exist = true;
			}
		}
		return exist;
	}
	/**
	 * True while the time picker is open; set by the time row's click handler and cleared in
	 * onActivityResult.
	 */
	private boolean timeHasSelected = false;
}
