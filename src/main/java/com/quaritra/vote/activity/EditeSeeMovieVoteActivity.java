/*
 * Drives a screen for building a movie vote: a title, a background story, an end time, a public or
 * anonymous switch, a template type and a grid of up to nine chosen movies. The shared VoteModel
 * held by PageState is read into the widgets by setUpData, written back by setPageStateVoteModel
 * before preview or submit, and written back by saveVoteModle when a draft is saved on leaving.
 * The grid's SeeMovieAdapter holds filled MovieItem2 cells (those with a background image)
 * followed by blank cells, and most checks count only filled cells through
 * getAvailableObjectCount. Movie picks and the end time come back through onActivityResult, and a
 * submit runs checkIsContentNull first and then InitiateVoteTask.
 */
package com.quaritra.vote.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.VoteMBAdapter2;
import com.quaritra.vote.activity.adapter.VoteMBAdapter2.VoteTypeSelectedCallback;
import com.quaritra.vote.activity.fqvote.InitiateVoteTask;
import com.quaritra.vote.activity.fqvote.InitiateVoteTask.InitiateCallback;
import com.quaritra.vote.activity.fqvote.PreFilmVoteActivity;
import com.quaritra.vote.activity.view.NoScrollGridView;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.activity.view.iosdialog.IOSDialogBuidler;
import com.quaritra.vote.activity.view.iosdialog.IOSDialogBuidler.OnDialogBtnClickListener;
import com.quaritra.vote.entity.MovieItem2;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.ShowDialogUtil;
import com.quaritra.vote.util.ShowDialogUtil.OnClicKShowDialogLisener;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.KeyBoardUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class EditeSeeMovieVoteActivity extends BaseActivity{
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at the closing activity,
	 * so a newer instance's reference is not wiped by an older one finishing.
	 */
	private static Activity instance;
	/**
	 * Request code for SelectMoviesActivity; onActivityResult matches on it to tell a movie pick
	 * from a time pick.
	 */
	private int SELECT_MOVIES_DATA = 200;
	/**
	 * Request code for TimeSelectActivity, used both by the time row and by checkIsContentNull
	 * when no end time has been set.
	 */
	private final int FINISH_TIME = 300;
	/**
	 * Cap on filled cells; a grid click at this count shows a dialog instead of opening the
	 * picker.
	 */
	private final int MAX_PIC_COUNT = 9;
	private ScrollView scrollView;
	private EditText titleEView,backStroryEView;
	private TextView pubOrAnoHint,titleHint,textViewTypeHint,timeHint;
	private View closeView,selectTimeView,selectVoteView;
	private SwitchButton wsSwitchButton;
	private SeeMovieAdapter seeMovieAdapter;
	private NoScrollGridView gridView;
	/**
	 * Label of the chosen template; an empty value means no template yet, which checkIsContentNull
	 * and isVoteContentNull both test.
	 */
	private String selecrtVoteModleStr;
	private TextView preViewBnt,setUpBnt;
	private View setUpLodingView;
	/**
	 * Intent extra key that tells the picker how many more movies fit, that is MAX_PIC_COUNT minus
	 * the filled count.
	 */
	private final String NAME = "canInputMoviesCount";
	/**
	 * Numeric template type; 0 until one is loaded or picked, and notifyDataSetChanged only forces
	 * the single-option type once this is nonzero.
	 */
	private int selectVoteType = 0;
	/**
	 * End time in milliseconds; 0 means none chosen and is what the checks look for.
	 */
	private long fnishtimevalue = 0l;
	private int avaliableCount;//可用item数量
	private VoteModel voteModel = new VoteModel();
	private String pubOrAnoModle="3";//3公开    2匿名
	/**
	 * Item titles written for type 1001003, whose two parts are joined by the same delimiter used
	 * for the item lists.
	 */
	private final String singlePiscTitle = "约#wyfgf#不约";
	private final String singlePiscTitle2 = "约&不约";
	/**
	 * Intent extra key under which the picker returns its ArrayList of MovieItem2.
	 */
	private final String VAKUE_NAME = "RESLUT";
	private final String discriptionHint = "描述最多输入20个字";
	private final int MSG_TYPE_ID_SUCCESS = 1;
	private final int MSG_TYPE_FAIL = 0;
	private final int MSG_TYPE_HAS_BEYONG_MAXCOUNT = -1;
	private final int MSG_TYPE_FORBIDEND_USER = -2;
	private final int MSG_TYPE_SAME_OPTIONS = -3;
	private final int MSG_TYPE_MODLE_TITLE_NULL = -4;
	private final int MSG_TYPE_INVALID_ENDTIME = -5;
	/**
	 * Guards against opening TimeSelectActivity twice from fast taps; set on launch and reset at
	 * the start of every onActivityResult.
	 */
	private boolean timeHasSelected = false;
	
	private View checkBoxView1,checkBoxView2;
	private CheckBox checkBox1,checkBox2;
	//开放可见给提问者
	private TextView checkBoxHint1,checkBoxHint2;
	private static final String OPEN_JUST_TO_CREATOR = "1";//只能提问者可见
	private static final String ANIMOUS_TO_ALL = "0";//公开
	/**
	 * Mirrors the two checkboxes under keys 0 and 1; every handler below writes both keys so
	 * exactly one is true, and the click handlers read it instead of the CheckBox widgets.
	 */
	private HashMap<Integer,Boolean> checkedMap = new HashMap<Integer,Boolean>();
	//开放可见给提问者
	private View lineView;
	private View containView;

	public static Activity getInstance() {
		return instance;
	}

	public static void setInstance(Activity instance) {
		EditeSeeMovieVoteActivity.instance = instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any view setup so other screens that call getInstance see this activity while
		// it is being built.
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edite_see_movie_layout);
		setUpView();
		setOnClickLisener();
	}
	
	/**
	 * Must run before setUpData, because setUpData and setOpenToCreatorData change lineView,
	 * containView and the checkboxes found here.
	 */
	private void setUpCheckBoxOnCheckChangeLisener(){
		lineView = this.findViewById(R.id.lineView);
		containView = this.findViewById(R.id.show_setting);
		checkBoxView1 = this.findViewById(R.id.checkBox1_view);
		checkBoxView2 = this.findViewById(R.id.checkbox_view2);
		checkBox1 = (CheckBox)this.findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox)this.findViewById(R.id.checkBox2);
		checkBoxHint1 = (TextView)this.findViewById(R.id.textView45555);
		checkBoxHint2 = (TextView)this.findViewById(R.id.textView500);
		setUpCheckBoxValue();
		addOnClickLisener();//添加控件点击事件
	}
	
	private void addOnClickLisener(){
		// Clicking either row flips the pair; the result depends only on the current map entry,
		// not on which row was tapped. Example: map {0:false,1:true} and a tap on row 1 gives
		// {0:true,1:false} and sets ANIMOUS_TO_ALL on the shared model.
		checkBoxView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unboxes the map entry, so setUpCheckBoxValue must have filled key 0 before any
				// click arrives.
				boolean flag = checkedMap.get(0);
				if(flag){
					checkBox1.setChecked(false);
					checkBox2.setChecked(true);
					checkedMap.put(0, false);
					checkedMap.put(1,true);
					checkBoxHint1.setTextColor(Color.parseColor("#9C9C9C"));
					checkBoxHint2.setTextColor(Color.parseColor("#30CE39"));
					// Writes straight to the model in PageState, which getOpenToCreatorValue later
					// reads back when the draft is saved or submitted.
					PageState.getInstance().getVoteModel().setOpenToCreater(OPEN_JUST_TO_CREATOR);
				}else{
					checkBox1.setChecked(true);
					checkBox2.setChecked(false);
					checkedMap.put(0, true);
					checkedMap.put(1, false);
					checkBoxHint1.setTextColor(Color.parseColor("#30CE39"));
					checkBoxHint2.setTextColor(Color.parseColor("#9C9C9C"));
					PageState.getInstance().getVoteModel().setOpenToCreater(ANIMOUS_TO_ALL);
				}
			}
		});
		
		// Same toggle as row 1, keyed on entry 1; the shared model is updated before the widgets
		// here, with the same end state.
		checkBoxView2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean flag = checkedMap.get(1);
				if(flag){
					PageState.getInstance().getVoteModel().setOpenToCreater(ANIMOUS_TO_ALL);
					checkBox1.setChecked(true);
					checkBox2.setChecked(false);
					checkedMap.put(0, true);
					checkedMap.put(1, false);
					checkBoxHint1.setTextColor(Color.parseColor("#30CE39"));
					checkBoxHint2.setTextColor(Color.parseColor("#9C9C9C"));
				}else{
					PageState.getInstance().getVoteModel().setOpenToCreater(OPEN_JUST_TO_CREATOR);
					checkBox1.setChecked(false);
					checkBox2.setChecked(true);
					checkedMap.put(0, false);
					checkedMap.put(1, true);
					checkBoxHint1.setTextColor(Color.parseColor("#9C9C9C"));
					checkBoxHint2.setTextColor(Color.parseColor("#30CE39"));
				}
				
			}
		});
	}
	
	/**
	 * Seeds the map so the second option starts selected; setOpenToCreatorData may override this
	 * from a loaded model.
	 */
	private void setUpCheckBoxValue(){
		//默认选中第二项
		checkedMap.put(0, false);
		checkedMap.put(1, true);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if(instance == this){
			instance = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onKeyBack() {
		if(!isVoteContentNull(false)){
			ShowDialogUtil.BuildeDialog(EditeSeeMovieVoteActivity.this, new OnClicKShowDialogLisener() {
				
				@Override
				public void adoutViewDoSomething(Dialog dialog) {
					Log.i("infosave", "save");
					// Both flags are read before the shared model is cleared at the end of this
					// handler.
					boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
					boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
					saveVoteModle();
					dialog.dismiss();
					// When the vote came from the path flagged by isFromJCsetUp or is marked
					// finished, the screen just closes; otherwise it also opens SetUpVoteActivity
					// and calls prePage.
					if(fromCj||finishTag){
						finish();
					}else{
						finish();
						Intent intent = new Intent(getApplicationContext(),SetUpVoteActivity.class);
						startActivity(intent);
						prePage();
					}
					// Clears the shared draft so the next screen that reads PageState does not
					// pick up this one.
					PageState.getInstance().setVoteModel(null);
				}
			}, new OnClicKShowDialogLisener() {
				
				@Override
				public void adoutViewDoSomething(Dialog dialog) {
					Log.i("infodonotsave", "donotsave");
					boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
					boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
					dialog.dismiss();
					if(fromCj||finishTag){
						finish();
					}else{
						finish();
						Intent intent = new Intent(getApplicationContext(),SetUpVoteActivity.class);
						startActivity(intent);
						prePage();
					}
					
					PageState.getInstance().setVoteModel(null);
				}
			}, new OnClicKShowDialogLisener() {
				
				@Override
				public void adoutViewDoSomething(Dialog dialog) {
					Log.i("infocancle", "cancle");
					dialog.dismiss();
				}
			}).show();
		}else{
			// With empty content only isFromJCsetUp decides the exit path; isFinishTag is not
			// consulted on this branch.
			boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
			if(fromCj){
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
	
	private void setUpView(){
		// Resource 0 is passed because getView inflates its own layout and never uses the
		// adapter's resource.
		seeMovieAdapter = new SeeMovieAdapter(getApplicationContext(), 0);
		scrollView = (ScrollView)this.findViewById(R.id.ScrollView);
		setUpLodingView = this.findViewById(R.id.setup_layout);
		preViewBnt = (TextView)this.findViewById(R.id.yulan);
		setUpBnt = (TextView)this.findViewById(R.id.textView2);
		closeView = this.findViewById(R.id.imageView2);
		titleEView = (EditText)this.findViewById(R.id.textView3);//标题
		titleEView.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only a real Enter key event closes the keyboard and is consumed; editor actions
				// with a null event return false so default handling runs.
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					KeyBoardUtils.closeKeybord(titleEView, EditeSeeMovieVoteActivity.this);
					return true;
				}else{
					return false;
				}
			}
		});
		backStroryEView = (EditText)this.findViewById(R.id.content_editetext);//背景故事
		
		pubOrAnoHint = (TextView)this.findViewById(R.id.textView67);//公开或者匿名
		titleHint = (TextView)this.findViewById(R.id.texthint);
		wsSwitchButton = (SwitchButton)this.findViewById(R.id.id_switch_btn_img);
		textViewTypeHint = (TextView)this.findViewById(R.id.textView6);
		timeHint = (TextView)this.findViewById(R.id.time_textview);
		
		selectTimeView = this.findViewById(R.id.finishtime_layout_view);
		
		selectVoteView = this.findViewById(R.id.select_modle_layout);
		
		gridView = (NoScrollGridView)this.findViewById(R.id.layout_viewcontent);
		Log.i("gridView", "setUpView: "+gridView);
		gridView.setAdapter(seeMovieAdapter);
		gridView.setNumColumns(3);
		// Any cell, filled or blank, opens the picker. Example: 4 filled cells send
		// canInputMoviesCount = 5; 9 filled cells show the limit dialog.
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(getAvailableObjectCount(seeMovieAdapter)>=MAX_PIC_COUNT){
					AlertDialog.Builder builder = new AlertDialog.Builder(EditeSeeMovieVoteActivity.this);
			        builder.setMessage("最多只能选取9部电影!");
			        builder.setTitle("提示");
			        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					AlertDialog alertDialog = builder.create();
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.show();
				}else{
					Intent intent = new Intent(getApplicationContext(),SelectMoviesActivity.class);
					int size = getAvailableObjectCount(seeMovieAdapter);
					int canPutCout = MAX_PIC_COUNT-size;
					intent.putExtra(NAME, canPutCout);
					EditeSeeMovieVoteActivity.this.startActivityForResult(intent, SELECT_MOVIES_DATA);
				}
			}});
		// The order matters: checkbox views first, then setUpData, which fills the widgets from
		// PageState and reassigns voteModel, then setOpenToCreatorData on that loaded model.
		setUpCheckBoxOnCheckChangeLisener();
		setUpData();
		setOpenToCreatorData(voteModel);
	}
	
	
	/**
	 * When the switch is off (anonymous) the stored value "1" or "0" is copied into the checkboxes
	 * and the map; any other value leaves them as they are. When the switch is on (public) the
	 * model is forced to OPEN_JUST_TO_CREATOR.
	 */
	private void setOpenToCreatorData(VoteModel votemodle){
		if(!wsSwitchButton.isChecked()){
			if(!StringUtil.isEmpty(votemodle.getOpenToCreater())&&"1".equals(votemodle.getOpenToCreater())){
				checkBox1.setChecked(false);
				checkBox2.setChecked(true);
				checkedMap.put(0, false);
				checkedMap.put(1, true);
				checkBoxHint1.setTextColor(Color.parseColor("#9C9C9C"));
				checkBoxHint2.setTextColor(Color.parseColor("#30CE39"));
				PageState.getInstance().getVoteModel().setOpenToCreater(OPEN_JUST_TO_CREATOR);
			}
			
			if(!StringUtil.isEmpty(votemodle.getOpenToCreater())&&"0".equals(votemodle.getOpenToCreater())){
				checkBox1.setChecked(true);
				checkBox2.setChecked(false);
				checkedMap.put(0, true);
				checkedMap.put(1, false);
				checkBoxHint1.setTextColor(Color.parseColor("#30CE39"));
				checkBoxHint2.setTextColor(Color.parseColor("#9C9C9C"));
				PageState.getInstance().getVoteModel().setOpenToCreater(ANIMOUS_TO_ALL);
			}
		}else{
			PageState.getInstance().getVoteModel().setOpenToCreater(OPEN_JUST_TO_CREATOR);
		}
		
	}
	
	/**
	 * Reads from the shared model, which the checkbox handlers update, and not from the local
	 * voteModel field.
	 */
	private String getOpenToCreatorValue(){
		return PageState.getInstance().getVoteModel().getOpenToCreater();
	}
	
	/**
	 * 填充数据
	 */
	private void setUpData(){
		// From here voteModel and the PageState model are the same object, so later writes to
		// either one reach the shared draft.
		voteModel = PageState.getInstance().getVoteModel();
		String tiStr = voteModel.getVoteTitle();
		voteModel.getEndDate();
		if(!StringUtil.isEmpty(tiStr)){
			titleEView.setText(tiStr);
		}
		
		String descrption = voteModel.getVoteDesc();
		if(!StringUtil.isEmpty(descrption)){
			backStroryEView.setText(descrption);
		}	
		
		// An end date of 0 leaves fnishtimevalue at 0 and the time label untouched.
		long enddate = voteModel.getEndDate();
		if(enddate!=0){
			fnishtimevalue = enddate;
			String timeStr = ""+ DateUtils.format(fnishtimevalue, "yyyy-MM-dd HH点");
			timeHint.setText(timeStr);
		}
		voteModel.getIsOpenAnswer();
		String isopenAnswer = voteModel.getIsOpenAnswer();
		// "2" means anonymous: the switch is turned off and the open-to-creator block is shown.
		// "3" means public and hides it; any other value leaves the layout default.
		if(!StringUtil.isEmpty(isopenAnswer)&&"2".equals(isopenAnswer)){//匿名
			wsSwitchButton.setChecked(false);
			pubOrAnoHint.setText("匿名");
			voteModel.setIsOpenAnswer("2");
			pubOrAnoModle = "2";
			containView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.GONE);
		}
		
		if(!StringUtil.isEmpty(isopenAnswer)&&"3".equals(isopenAnswer)){//公开
			pubOrAnoHint.setText("公开");
			voteModel.setIsOpenAnswer("3");
			wsSwitchButton.setChecked(true);
			pubOrAnoModle = "3";
			containView.setVisibility(View.GONE);
			lineView.setVisibility(View.VISIBLE);
		}
		
		setOpenToCreatorData(voteModel);//是否开放可见
		
		String moviepics = voteModel.getVoteItemImages();
		String movienames = voteModel.getItemDescriptions();
		String decStrs = voteModel.getItemImagesDesc();
		String ids = voteModel.getBusinessurls();
		// A model without images or names gets three blank cells, and the adapter keeps its
		// SET_UP_MODLE mode, which gives the first cell a border.
		if(StringUtil.isEmpty(moviepics)||StringUtil.isEmpty(movienames)){
			seeMovieAdapter.add(new MovieItem2());
			seeMovieAdapter.add(new MovieItem2());
			seeMovieAdapter.add(new MovieItem2());
		}else{
			// The lists are split on the same delimiter the getItem helpers append. Because
			// String.split drops trailing empty strings, "a#wyfgf#b#wyfgf#" gives ["a","b"].
			String[] picsarr = moviepics.split("#wyfgf#");
			String[] namesarr = movienames.split("#wyfgf#");
			String[] decarr = decStrs.split("#wyfgf#");
			String[] idsarr = ids.split("#wyfgf#");
			if(picsarr!=null&&picsarr.length>0){
				for(int i=0; i<picsarr.length; i++){
					MovieItem2 item = new MovieItem2();
					item.setBackground(picsarr[i]);
					// Names are indexed by the image count, so the names list must have at least
					// as many entries as the images list; descriptions and ids are bounds-checked
					// and may be shorter.
					item.setName(namesarr[i]);
					if(i<decarr.length){
						item.setDescription(decarr[i]);
					}
					if(i<idsarr.length){
						// Ids must be decimal integers; a non-numeric entry makes parseInt throw.
						item.setId(Integer.parseInt(idsarr[i]));
					}
					seeMovieAdapter.add(item);
				}
				// Pads the grid with blanks: 1 movie gets 2 blanks and 2 movies get 1, so there
				// are 3 cells either way; 3 or more get one trailing blank, for example 5 movies
				// make 6 cells.
				if(picsarr.length == 1){
					seeMovieAdapter.add(new MovieItem2());
					seeMovieAdapter.add(new MovieItem2());
				}
				
				if(picsarr.length==2){
					seeMovieAdapter.add(new MovieItem2());
				}
				
				if(picsarr.length>=3){
					seeMovieAdapter.add(new MovieItem2());
				}
				// USE_MODLE tells onActivityResult to merge new picks with these movies instead of
				// replacing them.
				seeMovieAdapter.setModle(SeeMovieAdapter.USE_MODLE);
			}
		}
			
		// Maps each known type code to its label; an unknown code leaves the previous label and
		// the hint text unchanged but is still stored in selectVoteType.
		int voteType = voteModel.getmVoteType();
		if(voteType==1001001){
			selecrtVoteModleStr = "赞&不赞";
		}else if(voteType == 1001003){
			selecrtVoteModleStr = "约&不约";
		}else if(voteType == 1002001){
			selecrtVoteModleStr = "图片星级";
		}else if(voteType== 1003001){
			selecrtVoteModleStr = "多图单选";
		}else if(voteType == 1003002){
			selecrtVoteModleStr = "多图多选";
		}else if(voteType == 1003003){
			selecrtVoteModleStr = "多图排序";
		}else if(voteType == 1003004){
			selecrtVoteModleStr = "多图PK";
		}else if(voteType == 24){
			selecrtVoteModleStr = "用户自定义";
		}
		selectVoteType = voteType;
		if(!StringUtil.isEmpty(selecrtVoteModleStr)){
			textViewTypeHint.setText(selecrtVoteModleStr);
		}
	}
	
	/**
	 * Grid adapter whose mode decides styling and merging: SET_UP_MODLE for the untouched starting
	 * grid, USE_MODLE once movies are present.
	 */
	class SeeMovieAdapter extends ArrayAdapter<MovieItem2>{

		public static final int SET_UP_MODLE = 1;
		public static final int USE_MODLE = 2;
		private int modle = 1;
		
		public SeeMovieAdapter(Context context, int resource) {
			super(context, resource);
			
		}
		
		public int getModle() {
			return modle;
		}

		public void setModle(int modle) {
			this.modle = modle;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			View view = View.inflate(getApplicationContext(), R.layout.see_movie_item_layout, null);
			final TextView textHint = (TextView)view.findViewById(R.id.textView2);
			View backView = view.findViewById(R.id.relativeLayout1);
			// Only in the starting mode does the first cell get a highlighted border.
			if(modle==SET_UP_MODLE){
				if(arg0 == 0){
					backView.setBackgroundResource(R.drawable.keywords_biankuang3);
				}
			}
			
			ImageView imageView = (ImageView)view.findViewById(R.id.imageView3);
			ImageView deleteBtn = (ImageView)view.findViewById(R.id.imageView1);
			ImageView imageView2 = (ImageView)view.findViewById(R.id.imageView2);
			final TextView nameHint = (TextView)view.findViewById(R.id.textView3);
			final MovieItem2 item = getItem(arg0);
			
			// The placeholder label counts from 1, so position 0 shows "电影1".
			textHint.setText("电影"+String.valueOf(arg0+1));
			nameHint.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.VISIBLE);
			if(modle==SET_UP_MODLE){
				nameHint.setVisibility(View.GONE);
			}else{
				nameHint.setVisibility(View.VISIBLE);
			}
			// With only two cells left, for example after a delete, a blank is appended during
			// layout so the grid goes back to at least three cells.
			if(this.getCount() == 2){
				add(new MovieItem2());
			}
			Log.i("getAvailableObjectCount", ""+getAvailableObjectCount(seeMovieAdapter));
			deleteBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Removing through the adapter notifies it, which also runs the
					// notifyDataSetChanged override below.
					SeeMovieAdapter.this.remove(item);
				}
			});
			
			if(!StringUtil.isEmpty(item.getDescription())){
				nameHint.setText(item.getDescription());
			}
			
			// A filled cell shows the poster, hides the placeholder and lets its name line open
			// the description editor; blank cells hide the delete button.
			if(!StringUtil.isEmpty(item.getBackground())){
				imageView.setVisibility(View.VISIBLE);
				imageView2.setVisibility(View.GONE);
				textHint.setVisibility(View.GONE);
				ImageLoader loader = ImageLoader.getInstance();
				loader.displayImage(item.getBackground(), imageView);
				nameHint.setVisibility(View.VISIBLE);
				nameHint.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						showEditeDiscriptionDialog(nameHint, item);
					}
				});
				// With a single filled movie the description line is hidden.
				if(getAvailableObjectCount(seeMovieAdapter)==1){
					nameHint.setVisibility(View.GONE);
				}else{
					nameHint.setVisibility(View.VISIBLE);
				}
			}else{
				deleteBtn.setVisibility(View.GONE);
			}
			
			// The last cell never shows a description line, since it is the trailing blank the add
			// steps append.
			if(this.getCount() ==(arg0+1)){
				nameHint.setVisibility(View.GONE);
			}
			
			if(arg0==0){
				view.getLayoutParams();
			}
			
			return view;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if(getAvailableObjectCount(SeeMovieAdapter.this)==1&&selectVoteType!=0){
				selecrtVoteModleStr = "约&不约";
				selectVoteType = 1001003;
				textViewTypeHint.setText(selecrtVoteModleStr);
			}
		}
	}

	/**
	 * Counts only cells with a non-empty background; blanks and null items do not count. Example:
	 * [poster A, poster B, blank] gives 2.
	 */
	public int getAvailableObjectCount(SeeMovieAdapter adpter){
		int count = 0;
		int size = adpter.getCount();
		for(int i=0; i<size; i++){
			MovieItem2 movieItem2 = adpter.getItem(i);
			if(movieItem2!=null){
				if(!StringUtil.isEmpty(movieItem2.getBackground())){
					count++;
				}
			}
		}
		return count;
	}
	
	/**
	 * Returns true and prompts at the first problem found, in this order: empty title, no end
	 * time, no filled movie, no template, and a template that does not fit the option count. False
	 * means the vote is ready.
	 */
	private boolean checkIsContentNull(){
		boolean isnull = false;
		String str = titleEView.getText().toString();
		backStroryEView.getText().toString();
		if(StringUtil.isEmpty(str)){
			isnull = true;
			Toast.makeText(getApplicationContext(), "标题不能为空", Toast.LENGTH_LONG).show();
			// Each failure scrolls to the part of the form that needs attention: the top for title
			// and movies, the bottom for time and template.
			scrollView.smoothScrollTo(0, 0);
			return isnull;
		}else{
			KeyBoardUtils.closeKeybord(titleEView,getApplicationContext());
			if(fnishtimevalue == 0){
				isnull = true;
				Toast.makeText(getApplicationContext(), "您还没有选择时间", Toast.LENGTH_LONG).show();
				scrollView.smoothScrollTo(0, scrollView.getHeight());
				new Intent(getApplicationContext(), TimeSelectActivity.class);
				// Opens the time picker for the user; the result comes back through
				// onActivityResult with FINISH_TIME.
				TimeSelectActivity.startTimeActivityForResult(EditeSeeMovieVoteActivity.this, FINISH_TIME);
				return isnull;
			}else{
				if(getAvailableObjectCount(seeMovieAdapter) < 1){
					isnull = true;
					Toast.makeText(getApplicationContext(), "至少要有1个选项哦", Toast.LENGTH_LONG).show();
					scrollView.smoothScrollTo(0, 0);
					return isnull;
				}else{
					if(StringUtil.isEmpty(selecrtVoteModleStr)){
						isnull = true;
						Toast.makeText(getApplicationContext(), "您还没有选择模板", Toast.LENGTH_LONG).show();
						scrollView.smoothScrollTo(0, scrollView.getHeight());
						showmbDialog();
						return isnull;
					}else{
						// Example: type 1001003 with 2 movies fails here, and any other type with
						// exactly 1 movie fails on the next branch; both shake the template row
						// and reopen the template dialog.
						if(selectVoteType == 1001003 && getAvailableObjectCount(seeMovieAdapter) > 1){//约&不约只能有一个选项
							isnull = true;
							scrollView.smoothScrollTo(0, scrollView.getHeight());
							showSelectTypeError();
							showmbDialog();
							return isnull;
						}else if(selectVoteType != 1001003 && getAvailableObjectCount(seeMovieAdapter) == 1){//其他模板至少需要两个选项
							isnull = true;
							scrollView.smoothScrollTo(0, scrollView.getHeight());
							showSelectTypeError();
							showmbDialog();
							return isnull;
						}
					}
				}
			}
		}
		return isnull;
	}
	
	/**
	 * Vibrates for 1000 ms, shakes the template row and puts an error text in the label;
	 * selecrtVoteModleStr keeps the old template, so only the visible text changes.
	 */
	private void showSelectTypeError(){
		//震动
		Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(1000);
		//动画
		Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
		selectVoteView.startAnimation(shake);
		textViewTypeHint.setText("您的模板选择有误，请重新选择");
	}
	
	private void showDilog(){
		String contentStr = "此模版为单图投票模版,如需使用此模版,\n请删减图片至一张即可使用。";
		SpannableString content = new SpannableString(contentStr);
		// Colours in red the text between the character after "请" and the character before "即".
		content.setSpan(new ForegroundColorSpan(Color.RED),contentStr.indexOf("请")+1,contentStr.indexOf("即"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		IOSDialogBuidler buidler = new IOSDialogBuidler(this);
		buidler.setContent(content);
		buidler.setPositiveButton("确定", new OnDialogBtnClickListener() {
			
			@Override
			public void OnDialogBtnClickListener(IOSDialog dialog) {
				dialog.dismiss();
			}
		});
		buidler.build().show();
		
	}

	
	/**
	 * Joins each filled cell's image URL followed by the delimiter, so a non-empty result always
	 * ends with it; blank cells are skipped. Example: two posters give "a#wyfgf#b#wyfgf#".
	 */
	private String getItemImages(){
		String str = "";
		int count = seeMovieAdapter.getCount();
		for(int i=0;i <count; i++){
			MovieItem2 item2 = seeMovieAdapter.getItem(i);
			if(!StringUtil.isEmpty(item2.getBackground())){
				str = str+item2.getBackground()+"#wyfgf#";
			}
		}
		return str;
	}
	/**
	 * Same joining as getItemImages, over the movie names of cells that have a name.
	 */
	private String getItemNames(){
		String str = "";
		int count = seeMovieAdapter.getCount();
		for(int i=0;i <count; i++){
			MovieItem2 item2 = seeMovieAdapter.getItem(i);
			if(!StringUtil.isEmpty(item2.getName())){
				str = str+item2.getName()+"#wyfgf#";
			}
		}
		return str;
	}
	
	/**
	 * Walks cells that have a name and appends each one's description, so a named movie with no
	 * description adds whatever getDescription returns plus the delimiter.
	 */
	private String getItemDescriptions(){
		String str = "";
		int count = seeMovieAdapter.getCount();
		for(int i=0;i <count; i++){
			MovieItem2 item2 = seeMovieAdapter.getItem(i);
			if(!StringUtil.isEmpty(item2.getName())){
				str = str+item2.getDescription()+"#wyfgf#";
			}
		}
		return str;
	}
	
	/**
	 * Copies the form into voteModel and calls save on it; the class and package names are stored
	 * with the draft.
	 */
	private void saveVoteModle(){
		String titleStr = titleEView.getText().toString();
		String storyStr = backStroryEView.getText().toString();
		String packagename = this.getPackageName();
		String classname = EditeSeeMovieVoteActivity.class.getName();
		voteModel.setMclassName(classname);
		voteModel.setMpackageName(packagename);
		voteModel.setVoteItemImages(getItemImages());
		voteModel.setVoteItemImgDesc(getItemDescriptions());
		voteModel.setItemDescriptions(getItemNames());
		voteModel.setOpenToCreater(getOpenToCreatorValue());
		// For type 1001003 the single movie's id is also stored on its own, with the delimiters
		// stripped from the joined ids.
		if(selectVoteType == 1001003){
			voteModel.setVoteItemTitles(singlePiscTitle);
			voteModel.setBusinessurl(getItemIds().replace("#wyfgf#", ""));
		}
		voteModel.setmVoteType(selectVoteType);
		voteModel.setBusinessurls(getItemIds());
		// The model type is always 3 on this screen.
		voteModel.setmModelType(Integer.parseInt("3"));
		voteModel.setVoteTitle(titleStr);
		voteModel.setVoteDesc(storyStr);
		voteModel.setEndDate(fnishtimevalue);
		voteModel.setIsOpenAnswer(pubOrAnoModle);
		voteModel.save();
	}
	
	/**
	 * Ids of 0 mark cells without a movie and are skipped. Example: ids 12, 0, 34 give
	 * "12#wyfgf#34#wyfgf#".
	 */
	private String getItemIds(){
		String str = "";
		int count = seeMovieAdapter.getCount();
		for(int i=0;i <count; i++){
			MovieItem2 item2 = seeMovieAdapter.getItem(i);
			if(item2.getId()!=0){
				str = str+String.valueOf(item2.getId())+"#wyfgf#";
			}
		}
		return str;
	}
	
	/**
	 * Opens a dialog that edits one movie's description. Confirm writes the text into the item and
	 * refreshes the grid; cancel drops the edit. Either way the keyboard is closed and the grid is
	 * laid out again.
	 */
	private void showEditeDiscriptionDialog(final TextView textView,final MovieItem2 objec2){
		final IOSDialog dailog = new IOSDialog(R.layout.edite_discription_dialog_layout,R.style.dialog,this);
		dailog.show();
		View view = dailog.getRootView();
		TextView title = (TextView)view.findViewById(R.id.textView1);
		String name = objec2.getName();
		if(!StringUtil.isEmpty(name)){
			title.setText(name);
		}else{
			title.setText("还没有选择电影");
		}
		final EditText disctionText = (EditText)view.findViewById(R.id.textView4);//电影描述
		String decs = objec2.getDescription();
		if(!StringUtil.isEmpty(decs)){
			disctionText.setText(decs);
			// Puts the cursor after the existing text so typing continues at the end.
			Selection.setSelection(disctionText.getEditableText(), decs.length());//设置光标
		}
		disctionText.setHint("添加电影描述");
		KeyBoardUtils.openKeybord(disctionText, getApplicationContext());
		final TextView textCountHint = (TextView)view.findViewById(R.id.textView5);//统计字数
		
		TextView cancleBtn = (TextView)view.findViewById(R.id.textView2);//取消
		TextView qudingBnt = (TextView)view.findViewById(R.id.textView3);//确认
		cancleBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				KeyBoardUtils.closeKeybord(disctionText,getApplicationContext());
				dailog.dismiss();
				gridView.requestLayout();
			}
		});
		
		qudingBnt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Editable editable = disctionText.getText();
				if(editable!=null){
					String tempstr = editable.toString();
					objec2.setDescription(tempstr);
					// The item is shared with the adapter, so notifying is enough to redraw the
					// cell with the new description.
					seeMovieAdapter.notifyDataSetChanged();
				}
				KeyBoardUtils.closeKeybord(disctionText, getApplicationContext());
				dailog.dismiss();
				gridView.requestLayout();
			}
		});
		
		disctionText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				Editable editable = disctionText.getText();
				if(editable!=null){
					int length = editable.toString().length();
					// Shows the running length as "n/20"; the toast appears when the length is
					// exactly 20.
					textCountHint.setText(length+"/20");
					if(length==20){
						Toast.makeText(getApplicationContext(), discriptionHint, Toast.LENGTH_LONG).show();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}
	
	
	/**
	 * Matches on getId only; at the first match it shows a toast that duplicates were merged and
	 * returns true.
	 */
	private boolean isExist(MovieItem2 item,ArrayList<MovieItem2> list){
		boolean value = false;
		if(list!= null){
			for(int i=0;i<list.size(); i++){
				if(list.get(i).getId()==item.getId()){
					value = true;
					Toast.makeText(getApplicationContext(), "亲，重复选项已合并", Toast.LENGTH_LONG).show();
					return value;
				}
			}
		}
		return value;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result, so the time picker is closed and timeHasSelected is reset even
		// when the result came from the movie picker.
		TimeSelectActivity.timeSelectFinish(EditeSeeMovieVoteActivity.this);
		timeHasSelected = false;
		switch (resultCode) {
		// -1 is Activity.RESULT_OK; a cancelled picker changes nothing.
		case -1:
			if(requestCode==SELECT_MOVIES_DATA){
				ArrayList<MovieItem2> sunlist = (ArrayList<MovieItem2>)data.getSerializableExtra(VAKUE_NAME);
				Log.i("SELECT_MOVIES_DATA", ""+sunlist);
				// In the starting mode the placeholders are thrown away. In use mode each of the
				// first count cells (filled cells come before blanks) is added to the returned
				// list unless a movie with the same id is already in it. Example: existing A,B and
				// returned B,C give B,C,A.
				if(seeMovieAdapter.getModle()==SeeMovieAdapter.SET_UP_MODLE){//使用空白模式
					seeMovieAdapter.clear();
				}else{//使用模板
					int count = getAvailableObjectCount(seeMovieAdapter);
					if(count!=0){
						for(int i=0;i<count; i++){
							if(!isExist(seeMovieAdapter.getItem(i), sunlist)){
								sunlist.add(seeMovieAdapter.getItem(i));
							}
						}
					}
					seeMovieAdapter.clear();
				}
				// One blank is appended so the grid always ends with a cell that opens the picker.
				sunlist.add(new MovieItem2());
				seeMovieAdapter.setModle(SeeMovieAdapter.USE_MODLE);
				seeMovieAdapter.addAll(sunlist);
				seeMovieAdapter.notifyDataSetChanged();
				gridView.requestLayout();
			}
			if(requestCode == FINISH_TIME){
				if(data!=null){
					// A missing extra reads as 0, which keeps the label unchanged but also clears
					// any earlier end time.
					fnishtimevalue = data.getLongExtra("select_time", 0l);
					if(fnishtimevalue!=0){
						String timeStr = ""+DateUtils.format(fnishtimevalue, "yyyy-MM-dd HH点");
						timeHint.setText(timeStr);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Writes the form into voteModel, stamps the draft save time and puts the model into
	 * PageState; preview and submit both read it from there.
	 */
	private void setPageStateVoteModel(){
		String str = titleEView.getText().toString();
		String contentdes = backStroryEView.getText().toString();
		voteModel.setEndDate(fnishtimevalue);
		voteModel.setmVoteType(selectVoteType);
		voteModel.setDraftsavetime(Calendar.getInstance().getTimeInMillis());
		voteModel.setVoteTitle(str);
		voteModel.setmModelType(Integer.parseInt("3"));
		voteModel.setVoteDesc(contentdes);
		voteModel.setIsOpenAnswer(pubOrAnoModle);
		//是否开放可见
		voteModel.setOpenToCreater(getOpenToCreatorValue());
		if(selectVoteType == 1001003){
			voteModel.setVoteItemTitles(singlePiscTitle);
			voteModel.setBusinessurl(getItemIds().replace("#wyfgf#", ""));
		}
		
		// The split result is not stored on the model; the images string is built again for each
		// setter.
		String images = getItemImages();
		String[] imagURLarr = images.split("#wyfgf#");
		int imageNum = imagURLarr.length;
		voteModel.setVoteItemImages(getItemImages());
		voteModel.setVoteItemImgDesc(getItemDescriptions());
		voteModel.setItemDescriptions(getItemNames());
		voteModel.setBusinessurls(getItemIds());
		voteModel.setImageUrlByQuestion(getItemImages());
		PageState.getInstance().setVoteModel(voteModel);
	}
	
	
	/**
	 * Publishes the model, then runs InitiateVoteTask. onPreExecute shows a blocking loader. On
	 * success DetailsActivity opens with the new question id and the model, this screen closes and
	 * the shared model is cleared. On failure the loader is hidden and the message is shown.
	 */
	private  void setUpVote(final TextView setUpBnt){
		setPageStateVoteModel();
		VoteModel modle = PageState.getInstance().getVoteModel();
		modle.setmModelType(3);
		InitiateVoteTask.InitiateCallback callback = new InitiateCallback() {
			
			@Override
			public void success(String questionid) {
				Intent intent = new Intent(getApplicationContext(), DetailsActivity.class);
				intent.putExtra("questionId", ""+questionid);
				// The model is read for the extras before setVoteModel(null) runs below.
				intent.putExtra("voteModel", PageState.getInstance().getVoteModel());
				intent.putExtra("formSetUp", true);
				intent.putExtra("fromCJsetUp", PageState.getInstance().getVoteModel().isFromJCsetUp());
				startActivity(intent);
				Toast.makeText(getApplicationContext(), "发起投票成功", 1000).show();
				finish();
				PageState.getInstance().setVoteModel(null);//清空存入的数据
			}
			
			@Override
			public void onPreExecute() {
				showLoaddingNotCancel();
			}
			
			@Override
			public void failed(String msg) {
				hideLoaddingNotCancel();
				Toast.makeText(EditeSeeMovieVoteActivity.this, msg,Toast.LENGTH_SHORT).show();
			}
		};
		InitiateVoteTask  initiateVoteTask = new InitiateVoteTask(modle, callback);
		initiateVoteTask.execute();
	}
	
	private void setOnClickLisener(){
		//预览
		preViewBnt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Preview runs the same checks as submit and pushes the form into PageState so
				// PreFilmVoteActivity can read it.
				if(!checkIsContentNull()){
					setPageStateVoteModel();
					Intent intent = new Intent(EditeSeeMovieVoteActivity.this, PreFilmVoteActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
		//发起投票
		setUpBnt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!checkIsContentNull()){
					setUpVote(setUpBnt);
				}
			}
		});
		//关闭
		closeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//弹出对话框
				if(!isVoteContentNull(false)){
					ShowDialogUtil.BuildeDialog(EditeSeeMovieVoteActivity.this, new OnClicKShowDialogLisener() {
						
						@Override
						public void adoutViewDoSomething(Dialog dialog) {
							Log.i("infosave", "save");
							boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
							boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
							saveVoteModle();
							dialog.dismiss();
							if(fromCj||finishTag){
								finish();
							}else{
								finish();
								Intent intent = new Intent(getApplicationContext(),SetUpVoteActivity.class);
								startActivity(intent);
								prePage();
							}
							PageState.getInstance().setVoteModel(null);
						}
					}, new OnClicKShowDialogLisener() {
						
						@Override
						public void adoutViewDoSomething(Dialog dialog) {
							Log.i("infodonotsave", "donotsave");
							boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
							boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
							dialog.dismiss();
							if(fromCj||finishTag){
								finish();
							}else{
								finish();
								Intent intent = new Intent(getApplicationContext(),SetUpVoteActivity.class);
								startActivity(intent);
								prePage();
							}
							
							PageState.getInstance().setVoteModel(null);
						}
					}, new OnClicKShowDialogLisener() {
						
						@Override
						public void adoutViewDoSomething(Dialog dialog) {
							Log.i("infocancle", "cancle");
							dialog.dismiss();
						}
					}).show();
				}else{
					boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
					if(fromCj){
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
		});
		
		//选择模板
		selectVoteView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showmbDialog();
			}
		});
		selectTimeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Ignores further taps until onActivityResult resets the flag.
				if(!timeHasSelected){
					timeHasSelected = true;
					TimeSelectActivity.startTimeActivityForResult(EditeSeeMovieVoteActivity.this, FINISH_TIME);
				}
			}
		});
		
		wsSwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Checked means public ("3") and hides the open-to-creator choices; unchecked
				// means anonymous ("2") and shows them.
				if(arg1){//公开
					pubOrAnoHint.setText("公开");
					pubOrAnoModle = "3";
					containView.setVisibility(View.GONE);
					lineView.setVisibility(View.VISIBLE);
					// Posting defers the scroll until after the visibility change has been
					// applied, so it reaches the new bottom of the form.
					Handler handler = new Handler();
					handler.post(new Runnable() {
						@Override
						public void run() {
							scrollView.smoothScrollTo(0, scrollView.getHeight());
						}
					});
				}else{
					pubOrAnoHint.setText("匿名");
					pubOrAnoModle = "2";
					containView.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.GONE);
					Handler handler = new Handler();
					handler.post(new Runnable() {
						@Override
						public void run() {
							scrollView.smoothScrollTo(0, scrollView.getHeight());
						}
					});
				}
			}
		});
		
		titleEView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Only reports the length as "n/20" and shows a toast at exactly 20 characters.
				String str = titleEView.getText().toString();
				int lenth = str.length();
				titleHint.setText(lenth+"/20");
				if(lenth==20){
					Toast.makeText(getApplicationContext(),"标题最多输入20个字", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
	
	/**
	 * 只有所有内容都为空时返回true
	 */
	private boolean isVoteContentNull(boolean showToast){
		// Fields are checked in order: title, story, filled movies, end time, template. The method
		// returns false at the first one that has content. With showToast true, each empty field
		// passed before that point shows its own toast.
		boolean value = true;
		String titleStr = titleEView.getText().toString();
		String storyStr = backStroryEView.getText().toString();
		if(!StringUtil.isEmpty(titleStr)){
			value = false;
			return value;
		}
		if(showToast){
			Toast.makeText(getApplicationContext(), "标题不能为空", Toast.LENGTH_LONG).show();
		}
		
		if(!StringUtil.isEmpty(storyStr)){
			value = false;
			return value;
		}
		if(showToast){
			Toast.makeText(getApplicationContext(), "背景故事不能为空", Toast.LENGTH_LONG).show();
		}
		
		if(getAvailableObjectCount(seeMovieAdapter) !=0){
			value = false;
			return value;
		}
		if(showToast){
			Toast.makeText(getApplicationContext(), "您还没有选去哪吃", Toast.LENGTH_LONG).show();
		}
		
		if(fnishtimevalue != 0){
			value = false;
			return value;
		}
		if(showToast){
			Toast.makeText(getApplicationContext(), "您还没有选择时间", Toast.LENGTH_LONG).show();
		}
		
		if(!StringUtil.isEmpty(selecrtVoteModleStr)){
			value = false;
			return value;
		}
		if(showToast){
			Toast.makeText(getApplicationContext(), "您还没有选择模板", Toast.LENGTH_LONG).show();
		}
		
		return value;
	}
	
	
	/**
	 * Opens the template picker as a full-width dialog at the bottom of the screen. The pre-draw
	 * listener sizes its window to the measured content height and only applies the change when
	 * the height differs, so it is not set again on every frame.
	 */
	private void showmbDialog(){
		final View view = getLayoutInflater().inflate(R.layout.dialog_mb,null);
		final Dialog dialog = new Dialog(this,R.style.transparentFrameWindowStyle);
		setupShowmbView(view,dialog);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ViewTreeObserver treeObserver = view.getViewTreeObserver();
		treeObserver.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				Window window = dialog.getWindow();
				WindowManager.LayoutParams wl = window.getAttributes();
				if(wl.height!=view.getHeight()){
					window.setWindowAnimations(R.style.main_menu_animstyle);  //添加动画
					wl.x = 0;
					wl.y = getWindowManager().getDefaultDisplay().getHeight();
					wl.width = WindowManager.LayoutParams.MATCH_PARENT;
					wl.height = view.getHeight();
					dialog.onWindowAttributesChanged(wl);
				}
					// Returning true lets the current frame draw.
					return true;
				}
			});
		
		dialog.setCanceledOnTouchOutside(true); // Sets whether this dialog is canceled when touched outside the window's bounds. If setting to true, the dialog is set to be cancelable if not already set.
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Fills the template dialog: the skip button closes it, and a pick stores the type and its
	 * label, then closes it. The pager opens on the multi-image page when two or more movies are
	 * filled, and on the single-image page otherwise.
	 */
	private void setupShowmbView(View view,final Dialog dialog){
		TextView shaohou = (TextView)view.findViewById(R.id.shaohou);
		shaohou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ViewPager viewPager = (ViewPager)view.findViewById(R.id.viewPager);
		VoteTypeSelectedCallback callback = new VoteTypeSelectedCallback() {
			
			@Override
			public void VoteTypeSelected(int voteType) {
				// Same code-to-label mapping as setUpData; an unknown code keeps the previous
				// label.
				if(voteType==1001001){
					selecrtVoteModleStr = "赞&不赞";
				}else if(voteType == 1001003){
					selecrtVoteModleStr = "约&不约";
				}else if(voteType == 1002001){
					selecrtVoteModleStr = "图片星级";
				}else if(voteType== 1003001){
					selecrtVoteModleStr = "多图单选";
				}else if(voteType == 1003002){
					selecrtVoteModleStr = "多图多选";
				}else if(voteType == 1003003){
					selecrtVoteModleStr = "多图排序";
				}else if(voteType == 1003004){
					selecrtVoteModleStr = "多图PK";
				}else if(voteType == 24){
					selecrtVoteModleStr = "用户自定义";
				}
				selectVoteType = voteType;
				if(!StringUtil.isEmpty(selecrtVoteModleStr)){
					textViewTypeHint.setText(selecrtVoteModleStr);
				}
				dialog.dismiss();
			}
		};
		// The adapter gets the current filled count so it can offer templates to match; the count
		// is taken when the dialog opens, not when a type is picked.
		VoteMBAdapter2 voteMBAdapter = new VoteMBAdapter2(callback,this, getAvailableObjectCount(seeMovieAdapter));
		voteMBAdapter.setSinglePiscTitle(singlePiscTitle2);
		viewPager.setAdapter(voteMBAdapter);
		final ImageView point1 = (ImageView)view.findViewById(R.id.point1);
		final ImageView point2 = (ImageView)view.findViewById(R.id.point2);
		int count = getAvailableObjectCount(seeMovieAdapter); 
		if(count>=2){//默认显示多图模板页
			viewPager.setCurrentItem(1);
			point1.setImageResource(R.drawable.circle01);
			point2.setImageResource(R.drawable.circle02);
		}else{//默认显示单图模板页
			viewPager.setCurrentItem(0);
			point1.setImageResource(R.drawable.circle02);
			point2.setImageResource(R.drawable.circle01);
		}
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The two dots mark the page: circle02 marks the current page and circle01 the
				// other.
				if(position == 0){
					point1.setImageResource(R.drawable.circle02);
					point2.setImageResource(R.drawable.circle01);
				}else{
					point1.setImageResource(R.drawable.circle01);
					point2.setImageResource(R.drawable.circle02);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

}
