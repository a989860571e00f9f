/*
 * Lets the user edit a date-choice vote: a title, a description, a list of date rows each filled
 * from a picker screen with an optional note, a mode switch with a maximum-choice count, the
 * pubOrAno switch with its two checkbox options, and an end time. The working state is a
 * VoteModel, taken from PageState when one is present. onCreate fills the widgets from that model,
 * parses its joined option strings into DateObject rows and renders them, and only then attaches
 * the change listeners. Picker results come back through onActivityResult, which updates a row or
 * the end time and rebuilds the row views. Preview and publish copy the widgets into the model and
 * hand it to PageState, and publish also runs InitiateVoteTask. Back and close offer to save a
 * draft through saveVoteModle, then leave and clear the shared model.
 */
package com.quaritra.vote.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.fqvote.InitiateVoteTask;
import com.quaritra.vote.activity.fqvote.InitiateVoteTask.InitiateCallback;
import com.quaritra.vote.activity.fqvote.SelectDayPreVoteActivity;
import com.quaritra.vote.activity.view.FlowLayout;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.entity.DateObject;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.ShowDialogUtil;
import com.quaritra.vote.util.ShowDialogUtil.OnClicKShowDialogLisener;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.KeyBoardUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 编辑日期投票页面
 *
 */
public class EditeSelectDateActivity extends BaseActivity {

	private View loadingView ;
	private FlowLayout layout;
	private View closeImage;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns either the live screen or
	 * null.
	 */
	private static Activity instance;
	private ScrollView scrollView;
	private TextView preViewBtn;
	private TextView setUpBtn;
	private TextView showSelectedTime;
	private View selectTimeView;
	private SwitchButton otherSwitcher;
	private EditText contentEditeView;
	private TextView otherHint;
	private TextView modlerHint;
	private SwitchButton modleSwitcher;
	private SwitchButton pubOrAnoSwitcher;
	private TextView pubHint;
	private TextView titleHint;
	private EditText titleEditeView;//标题输入框
	private TextView MostcountHint;
	private EditText mostSelectHint;
	private View showMostView;
	private View sperateLine ;
	/**
	 * Upper bound for the maximum-choice box; the watcher in optionCountOperation clamps any typed
	 * value above it back to 50.
	 */
	private final int OPTION_MAX_COUNT=50;
	private int mostselCount=0;//最多可选项数
	/**
	 * Compared with the FlowLayout child count, which also includes the trailing add tile, so the
	 * list stops growing at 50 date rows.
	 */
	private final int Max_DATE_COUNT=50;
	private final int Min_Date_Count=2;
	private final int Title_MAX_Lenght=20;
	/**
	 * Must always equal list.size(); every add and delete path changes both, and setUpDateView
	 * loops to count while indexing list.
	 */
	private int count = Min_Date_Count;//日子个数
	private final int MSG_TYPE_ID_SUCCESS = 1;
	private final int MSG_TYPE_FAIL = 0;
	private final int MSG_TYPE_HAS_BEYONG_MAXCOUNT=-1;
	private final int MSG_TYPE_FORBIDEND_USER=-2;
	private final int MSG_TYPE_SAME_OPTIONS=-3;
	private final int MSG_TYPE_MODLE_TITLE_NULL=-4;
	private final int MSG_TYPE_INVALID_ENDTIME=-5;
	private int vilideCount=0;
	private View lineView;
	private View containView;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private View checkBoxView1;
	private View checkBoxView2;
	private TextView checkBoxHint1;
	private TextView checkBoxHint2;
	
	private String VALUE_TIME="timeValue";
	private int RESULT_CODE = 100;
	/**
	 * Request code for picking one row's date; REQUEST_TIME_FOR_TIME is used for the vote's end
	 * time, and onActivityResult branches on the two.
	 */
	private int REQUEST_CODE = 200;
	private int REQUEST_TIME_FOR_TIME = 300;
	/**
	 * End time in epoch milliseconds; 0 means none chosen, and checkIsContentNull then blocks
	 * preview and publish.
	 */
	private long finishtime=0;
	private final String   discriptionHint="描述最多输入20个字";
	private View selectedView=null;
	private ArrayList<String> dateList=new ArrayList<String>();
	private HashMap<Integer,Long> timeMap=new HashMap<Integer,Long>();
	/**
	 * Index of the row whose picker is open; it is set on a row click and reset to -1 after a
	 * result is applied or rejected.
	 */
	private int currentPosition=-1;
	/**
	 * One DateObject per date row, in display order; rows whose full string is empty are blank and
	 * are skipped when the vote strings are built.
	 */
	private ArrayList<DateObject> list=new ArrayList<DateObject>();
	/**
	 * Filled by getItemTitle with the non-blank rows, so getItemDiscription reads the notes in the
	 * same order as the titles.
	 */
	private ArrayList<DateObject> useAbout=new ArrayList<DateObject>();
	
	/**
	 * Replaced in setUpView by the PageState model when one exists; listeners read this field each
	 * time they run, so they write into whichever model it holds at that moment.
	 */
	private VoteModel voteModel=new VoteModel();
	/**
	 * 1000001 while the mode switch is checked and 1000002 while it is unchecked; only 1000002
	 * enables the maximum-choice check before publishing.
	 */
	private int currentType=1000002;
	/**
	 * "3" while pubOrAnoSwitcher is checked and "2" while it is unchecked; copied into
	 * isOpenAnswer on save and on publish.
	 */
	private String pubOrAnoModle="3";
	/**
	 * Stops a second row picker from opening before the first returns; onActivityResult sets it
	 * back for REQUEST_CODE results.
	 */
	private boolean canclik=true;
	/**
	 * Same kind of guard for the end-time picker, cleared on every activity result.
	 */
	private boolean timeHasSelected=false;
	
	private final String OPEN_JUST_TO_CREATOR="1";
	private final String ANIMOUS_TO_ALL="0";
	/**
	 * Keys 0 and 1 track checkBox1 and checkBox2; after any click handler runs, exactly one of
	 * them is true.
	 */
	private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
	
	public static Activity getInstance() {
		return instance;
	}

	public static void setInstance(Activity instance) {
		EditeSelectDateActivity.instance = instance;
	}
	


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the static reference so the destroyed activity is not kept. It also drops the
		// picker cache and the shared edit model, which a configuration change keeps for the
		// recreated screen.
		instance = null;
		//清除数据
		DataSelectActivity.clearCache();
		//将pagestate中编辑缓存map清楚
		if(!isChangingConfigurations()){
			PageState.getInstance().setVoteModel(null);
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edite_selectdate_layout);
		
		instance = this;
		// The call order matters. setUpView swaps in the PageState model, setUpArrayList parses
		// that model into list, and setUpDateView renders list. Listeners are attached last, so
		// the initial setChecked calls in setUpView do not fire them.
		setUpView();
		setUpArrayList();
		setUpDateView();
		addonChangeLisener();
	}

	
	//绑定监听
	private void setUpCheckBoxOnCheckChangeLisener() {
		
		// Binds the two checkbox rows shown while pubOrAnoSwitcher is unchecked. This runs inside
		// setUpView before setOpenToCreatorData, which needs these widgets and checkedMap to be
		// ready.
		lineView= findViewById(R.id.lineView);
		containView = findViewById(R.id.show_setting);
		checkBoxView1 = findViewById(R.id.checkBox1_view);
		checkBoxView2 = findViewById(R.id.checkbox_view2);
		checkBox1  = (CheckBox)findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox)findViewById(R.id.checkBox2);		
		checkBoxHint1 = (TextView)findViewById(R.id.textView4444);
		checkBoxHint2 =(TextView)findViewById(R.id.textView500);
		
		setUpCheckBoxValue();	
		
		addOnClickLisener();
	}



	private void addOnClickLisener() {
		
		// Each row acts as a toggle for the pair, not as a plain select: clicking either row flips
		// both boxes. checkBox1 on stores "0" and checkBox2 on stores "1" in the PageState model's
		// openToCreater.
		checkBoxView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// checkedMap.get unboxes its result, so keys 0 and 1 must already be seeded by
				// setUpCheckBoxValue, which runs before these listeners are bound.
				if(checkedMap.get(0)){
					checkBox1.setChecked(false);				
					checkBox2.setChecked(true);
					checkedMap.put(0, false);
					checkedMap.put(1, true);
					checkBoxHint1.setTextColor(-6513508);
					checkBoxHint2.setTextColor(-13578695);
					// Writes to the PageState model, not to the voteModel field;
					// setPageStateVoteModel and saveVoteModle later copy the value back through
					// getOpenToCreatorValue.
					PageState.getInstance().getVoteModel().setOpenToCreater(OPEN_JUST_TO_CREATOR);
				}else{
					checkBox1.setChecked(true);				
					checkBox2.setChecked(false);
					checkedMap.put(0, true);
					checkedMap.put(1, false);
					checkBoxHint1.setTextColor(-13578695);
					checkBoxHint2.setTextColor(-6513508);
					PageState.getInstance().getVoteModel().setOpenToCreater(ANIMOUS_TO_ALL);
				}
			}
		});

		
		checkBoxView2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(checkedMap.get(1)){
					PageState.getInstance().getVoteModel().setOpenToCreater(ANIMOUS_TO_ALL);
					checkBox1.setChecked(true);				
					checkBox2.setChecked(false);
					checkedMap.put(0, true);
					checkedMap.put(1, false);
					checkBoxHint1.setTextColor(-13578695);
					checkBoxHint2.setTextColor(-6513508);
				}else{
					PageState.getInstance().getVoteModel().setOpenToCreater(OPEN_JUST_TO_CREATOR);
					checkBox1.setChecked(false);				
					checkBox2.setChecked(true);
					checkedMap.put(0, false);
					checkedMap.put(1, true);
					checkBoxHint1.setTextColor(-6513508);
					checkBoxHint2.setTextColor(-13578695);
				}
			}
		});
	}

	//设置默认的状态
	private void setUpCheckBoxValue() {

		// Seeds the map with checkBox2 on; setOpenToCreatorData may overwrite this from the loaded
		// model.
		checkedMap.put(0, false);
		checkedMap.put(1, true);
	}



	//构造出内容
	private void setUpArrayList() {
		
		// Reads the model chosen in setUpView. Titles and notes are joined by the same separator
		// and paired by index, so arr2[i] is the note for arr[i].
		String dates=voteModel.getVoteItemTitles();
		String dess=voteModel.getItemDescriptions();
		//拿到日子和描述的内容
		String[] arr =null;
		String[] arr2 =null;
		
		if(!StringUtil.isEmpty(dates)){
			// String.split drops trailing empty pieces, so a value ending with the separator, as
			// getItemTitle writes it, gives no empty last item: X, separator, Y, separator splits
			// into two parts.
			arr = dates.split("#wyfgf#");
		}
		
		if(!StringUtil.isEmpty(dess)){
			arr2 = dess.split("#wyfgf#");
		}			
		
		// Fewer than three stored dates keep the default of two rows. One stored date gives row 0
		// that date and leaves row 1 blank; three stored dates give three rows.
		if(arr!=null&&arr.length!=0&&arr.length>2){
			count=arr.length;
		}		
		
		for(int i=0;i<count;i++){
			
			DateObject object = new DateObject();
			list.add(object);
			
			if(arr2!=null&&i<arr2.length){
				object.setDiscription(arr2[i]);
			}
			
			if(arr!=null&&i<arr.length){
				
				// Each stored date is split on spaces into year, time and weekday parts; a value
				// with fewer parts leaves the later fields unset, and any extra parts are ignored.
				String[] arrS = arr[i].split(" ");
				object.setAllStr(arr[i]);
				for(int j=0;j<arrS.length;j++){
					if(j==0){
						object.setYearStr(arrS[0]);
					}
					if(j==1){
						object.setTimeStr(arrS[1]);
					}
					if(j==2){
						object.setWeeks(arrS[2]);
					}
				}
			}		
		}	
	}

	private void setUpDateView() {
		
		// Rebuilds every row from list and then appends an add tile. Every change to list in this
		// class ends by calling this again, which keeps labels, captured indices and delete
		// buttons consistent.
		layout.removeAllViews();
		
		for(int i=0;i<count;i++){			
			View view= View.inflate(getApplicationContext(), R.layout.select_date_item, null);
			final TextView desTextView = (TextView) view.findViewById(R.id.edite_hint);
			TextView riziTextView = (TextView) view.findViewById(R.id.textView1);
			// Labels follow position, so after a delete the rebuild renumbers the rows that
			// remain.
			riziTextView.setText("日子"+(i+1));					
			ImageView delectBtn = (ImageView)view.findViewById(R.id.imageView2);
			TextView textView = (TextView) view.findViewById(R.id.textView2);
			TextView week = (TextView)view.findViewById(R.id.textView3);
			TextView year = (TextView)view.findViewById(R.id.textView4);				
			
			final DateObject object = list.get(i);		
			
			String timestr = object.getTimeStr();
			
			View useView = view.findViewById(R.id.item_use);
			View defualt = view.findViewById(R.id.item_default);					
			
			// A row with a chosen date shows the filled layout and the note field; a blank row
			// shows only the default layout.
			if(!StringUtil.isEmpty(object.getAllStr())){
				useView.setVisibility(View.VISIBLE);
				defualt.setVisibility(View.GONE);
			}else{
				useView.setVisibility(View.GONE);
				defualt.setVisibility(View.VISIBLE);
			}
			
			if(!StringUtil.isEmpty(timestr)){
				textView.setText(timestr);
			}
			
			String weekstr= object.getWeeks();
			
			if(!StringUtil.isEmpty(weekstr)){
				week.setText(weekstr);
			}
			
			String yearstr = object.getYearStr();
			
			if(!StringUtil.isEmpty(yearstr)){		
				year.setText(yearstr);
			}
			
			String desc = object.getDiscription();
			
			// Delete is shown only while there are more than two rows, so at least two rows always
			// stay on screen.
			if(count>2){
				delectBtn.setVisibility(View.VISIBLE);
			}else{
				delectBtn.setVisibility(View.INVISIBLE);				
			}
			
			if(!StringUtil.isEmpty(object.getAllStr())){
				desTextView.setVisibility(View.VISIBLE);							
			}else{
				desTextView.setVisibility(View.GONE);
			}
			
			delectBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Changes count and list together before the rebuild so that count ==
					// list.size() still holds.
					count--;
					layout.removeView(view);
					list.remove(object);
					//需要重新排序
					setUpDateView();
				}
			});			
			
			if(!StringUtil.isEmpty(desc)){
				desTextView.setText(desc);
			}
			
			desTextView.setOnClickListener(new OnClickListener() {								
				
				@Override
				public void onClick(View arg0) {
					showEditeDiscriptionDialog(desTextView,object);
				}
			});
			
			layout.addView(view);
			
			// Captured for each row so the click handler knows which list entry the picker result
			// should fill.
			final int index=i;
			
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// canclik stays false until onActivityResult runs, so a double tap opens only
					// one picker.
					if(canclik){
						currentPosition=index;
						canclik=false;
						DataSelectActivity.startTimeActivityForResult(EditeSelectDateActivity.this, REQUEST_CODE);
					}
				}
			});
		}	
		
		// The trailing tile is never part of list; it carries the next row number and its delete
		// button is hidden.
		View view= View.inflate(getApplicationContext(), R.layout.select_date_item, null);
		View linearLayout1 = view.findViewById(R.id.linearLayout1);
		linearLayout1.setBackgroundResource(R.drawable.rect_gray_3);
		View useView = view.findViewById(R.id.item_use);
		View defualt = view.findViewById(R.id.item_default);					
		useView.setVisibility(View.GONE);
		defualt.setVisibility(View.VISIBLE);
		TextView riziTextView = (TextView) view.findViewById(R.id.textView1);
		TextView textView2 =(TextView)view.findViewById(R.id.edite_hint);
		textView2.setVisibility(View.GONE);
		riziTextView.setText("日子"+(count+1));
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The child count includes this tile. With 49 rows it is 50, the check passes and
				// a 50th row is added; with 50 rows it is 51 and the toast is shown instead.
				if(layout.getChildCount()>Max_DATE_COUNT){
					Toast.makeText(getApplicationContext(), "最多只能添加50个日子", Toast.LENGTH_LONG).show();
				}else{
					// Adds a blank DateObject, so the new row uses the default layout until a date
					// is picked.
					count++;
					DateObject dateObject = new DateObject();
					list.add(dateObject);					
					setUpDateView();
				}
			}
		});
		
		ImageView delectBtn = (ImageView)view.findViewById(R.id.imageView2);
		delectBtn.setVisibility(View.INVISIBLE);
		
		layout.addView(view);
	}
	
	
	@Override
	public void onKeyBack(){
		
		// With any content present, a three-way dialog offers save, discard or cancel; save and
		// discard both leave the screen and only cancel stays. With nothing entered, the screen
		// leaves at once.
		if(!isVoteContentNull()){
			ShowDialogUtil.BuildeDialog(this, new OnClicKShowDialogLisener() {

				@Override
				public void adoutViewDoSomething(Dialog dialog) {
					Log.i("infosave", "save");
					// The flags are read before saveVoteModle runs and before the shared model is
					// cleared, because both come from the PageState model.
					boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
					boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
					saveVoteModle();
					dialog.dismiss();
					
					// When the screen was opened from neither of these flows, it returns to
					// SetUpVoteActivity instead of only closing.
					if(fromCj || finishTag ){
						finish();
					}else{
						finish();
						Intent intent = new Intent(getApplicationContext(), SetUpVoteActivity.class);
						startActivity(intent);
						prePage();
					}
					
					// The shared model is cleared last, so nothing after this point may read it.
					PageState.getInstance().setVoteModel(null);
				}
			}, new OnClicKShowDialogLisener() {
				
				@Override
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
			}, new OnClicKShowDialogLisener() {
				
				@Override
				public void adoutViewDoSomething(Dialog dialog) {
					Log.i("infocancle", "cancle");
					dialog.dismiss();
				}
			}).show();
			
		}else{
			// This no-content branch checks only fromJCsetUp, not finishTag.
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
	
	//添加各种监听
	private void addonChangeLisener() {

		// Runs the same save, discard and cancel flow as onKeyBack; a change to one should be
		// mirrored in the other.
		closeImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(!isVoteContentNull()){					
					ShowDialogUtil.BuildeDialog(EditeSelectDateActivity.this, new OnClicKShowDialogLisener() {

						@Override
						public void adoutViewDoSomething(Dialog dialog) {
							Log.i("infosave", "save");
							boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
							boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
							saveVoteModle();
							dialog.dismiss();
							
							if(fromCj || finishTag ){
								finish();
							}else{
								finish();
								Intent intent = new Intent(getApplicationContext(), SetUpVoteActivity.class);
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
						Intent intent = new Intent(getApplicationContext(), SetUpVoteActivity.class);
						startActivity(intent);
						prePage();
					}
					
					PageState.getInstance().setVoteModel(null);
				}
			}
		});
		
		titleEditeView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the toast on each edit while the title is at or over 20 characters; the
				// second title watcher below keeps the counter up to date.
				if(titleEditeView.getText()!=null&&titleEditeView.getText().length()>=Title_MAX_Lenght) {
					Toast.makeText(getApplicationContext(), "标题最多"+Title_MAX_Lenght+"个字符", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		otherSwitcher.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The other-options switch maps to item type 1 when checked and 0 when not.
				if(isChecked){
					otherHint.setText("已启用");
					otherHint.setTextColor(-13578695);
					voteModel.setItemType(1);
				}else{
					otherHint.setText("未启用");
					otherHint.setTextColor(-6513508);
					voteModel.setItemType(0);
				}
			}
		});
		//投票模式监听
		modleSwitcher.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked hides the maximum-choice row, since that count is only validated in the
				// 1000002 mode.
				if(isChecked){
					modlerHint.setText("单选");
					modlerHint.setTextColor(-13578695);
					showMostView.setVisibility(View.GONE);
					sperateLine.setVisibility(View.VISIBLE);
					currentType=1000001;
				}else {
					modlerHint.setText("多选");
					modlerHint.setTextColor(-39424);
					showMostView.setVisibility(View.VISIBLE);
					sperateLine.setVisibility(View.GONE);
					
					currentType=1000002;
				}
			}
		});
		//公开与匿名监听
		pubOrAnoSwitcher.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					pubHint.setText("公开");
					voteModel.setIsOpenAnswer("3");
					containView.setVisibility(View.GONE);
					lineView.setVisibility(View.VISIBLE);
					
					pubOrAnoModle="3";
					
					// Posting defers the scroll so that it runs after the visibility change has
					// been applied to the layout.
					Handler handler = new Handler();
					handler.post(new Runnable() {

						@Override
						public void run() {
							scrollView.smoothScrollTo(0, scrollView.getHeight());
						}
					});
				} else {
					pubHint.setText("匿名");
					pubOrAnoModle = "2";
					voteModel.setIsOpenAnswer("2");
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
		
		titleEditeView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Updates the length counter; this toast appears only when the length is exactly
				// 20.
				Editable strEditable = titleEditeView.getText();
				if(strEditable!=null){
					int length = strEditable.toString().length();
					titleHint.setText(length+"/20");
					if(length==Title_MAX_Lenght){
						Toast.makeText(getApplicationContext(), discriptionHint, Toast.LENGTH_LONG).show();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});	
	}	

	private void toSelectTime(){
		
		// The flag keeps repeated taps from launching several end-time pickers; onActivityResult
		// clears it whatever the result.
		selectTimeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!timeHasSelected){
					timeHasSelected = true;
					TimeSelectActivity.startTimeActivityForResult(EditeSelectDateActivity.this, REQUEST_TIME_FOR_TIME);
				}
			}
		});
	}
	
	private String getOpenToCreatorValue(){
		
		// Reads the value from the PageState model, where the checkbox handlers store it.
		return PageState.getInstance().getVoteModel().getOpenToCreater();
	}
	
	private void setUpView() {
		
		loadingView = findViewById(R.id.setup_layout);//浮动条		
		layout =(FlowLayout) findViewById(R.id.layout_viewcontent);
		
		scrollView = (ScrollView) findViewById(R.id.ScrollView);
		preViewBtn = (TextView)findViewById(R.id.yulan);
		setUpBtn=(TextView)findViewById(R.id.textView2);
		showSelectedTime = (TextView)findViewById(R.id.time_textview);
		selectTimeView = findViewById(R.id.finishtime_layout_view);
		
		// Attached while voteModel is still the fresh instance; the handlers read the field later,
		// after setUpView may have replaced it.
		toSelectTime();
		setUpPreViewVote();	
		
		otherSwitcher = (SwitchButton)findViewById(R.id.other_options);
		modleSwitcher = (SwitchButton)findViewById(R.id.id_switch_btn);
		pubOrAnoSwitcher=(SwitchButton)findViewById(R.id.id_switch_btn_img);
		otherHint = (TextView)findViewById(R.id.other_options_textview);
		modlerHint = (TextView)findViewById(R.id.textView6);
		pubHint = (TextView)findViewById(R.id.textView67);
		titleHint = (TextView)findViewById(R.id.texthint);
		closeImage = findViewById(R.id.imageView2);
		titleEditeView = (EditText)findViewById(R.id.textView3);
		titleEditeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// An Enter key event closes the keyboard and is consumed; editor actions that
				// arrive without a KeyEvent are left to default handling.
				if(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
					KeyBoardUtils.closeKeybord(titleEditeView, EditeSelectDateActivity.this);
					handled=true;
				}
				return handled;
			}
		});
		MostcountHint =(TextView)findViewById(R.id.textView6ggg);
		contentEditeView =(EditText)findViewById(R.id.content_editetext);
		
		showMostView = findViewById(R.id.show_most_select_view);
		sperateLine =findViewById(R.id.line_separate);
		showMostView.setVisibility(View.VISIBLE);
		sperateLine.setVisibility(View.GONE);
		
		// Must run before setOpenToCreatorData below, which uses the checkboxes and checkedMap.
		setUpCheckBoxOnCheckChangeLisener();	
		
		Button addButn = (Button)findViewById(R.id.imageView4444);
		Button descbtn = (Button)findViewById(R.id.imageView2222);
		mostSelectHint = (EditText)findViewById(R.id.editText1);		
		// The watcher is attached before the box is filled, so each setText below runs it and
		// updates mostselCount and the model's max choice.
		optionCountOperation(addButn,descbtn,mostSelectHint);
		int maxCount = voteModel.getMaxChoose();
		mostSelectHint.setText(String.valueOf(maxCount));
		
		if(PageState.getInstance().getVoteModel()!=null){
			voteModel = PageState.getInstance().getVoteModel();
		}
		
		// A type of -1 or 0 is shown as 1000001. Any value other than 1000001 or 1000002 keeps the
		// defaults set above: currentType 1000002 with the maximum row visible.
		int i = 0;
		if(voteModel.getmVoteType()==-1){
			i=1000001;
		}else{
			i = voteModel.getmVoteType();
		}
		
		if(i==1000001){
			modlerHint.setText("单选");
			// The switch listeners are attached later in addonChangeLisener, so setChecked here
			// fires none of them; the hint, visibility and currentType are therefore set by hand.
			modleSwitcher.setChecked(true);
			modlerHint.setTextColor(-13578695);
			showMostView.setVisibility(View.GONE);
			sperateLine.setVisibility(View.VISIBLE);
			currentType=1000001;
		}
		
		if(i==1000002){
			modlerHint.setText("多选");
			modleSwitcher.setChecked(false);
			modlerHint.setTextColor(-39424);
			showMostView.setVisibility(View.VISIBLE);
			sperateLine.setVisibility(View.GONE);
			currentType=1000002;
		}
		
		if(i==0){
			modlerHint.setText("单选");
			modleSwitcher.setChecked(true);
			modlerHint.setTextColor(-13578695);
			showMostView.setVisibility(View.GONE);
			sperateLine.setVisibility(View.VISIBLE);
			currentType=1000001;
		}		
	
		// Read again after the swap, so the box, mostselCount and the loaded model agree; the
		// watcher writes this value into the model now held by voteModel.
		maxCount = voteModel.getMaxChoose();
		mostSelectHint.setText(String.valueOf(maxCount));
		
		String isopenAnswer = voteModel.getIsOpenAnswer();
		
		// "2" selects the unchecked state and shows the checkbox section. "3" or an empty value
		// selects the checked state and writes "3" back. Any other value leaves the switch as it
		// is and pubOrAnoModle at "3".
		if(!StringUtil.isEmpty(isopenAnswer)&&"2".equals(isopenAnswer)){
			pubOrAnoSwitcher.setChecked(false);
			pubHint.setText("匿名");
			
			voteModel.setIsOpenAnswer("2");
			pubOrAnoModle="2";
			containView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.GONE);
		}
		
		if(!StringUtil.isEmpty(isopenAnswer)&&"3".equals(isopenAnswer)){
			pubHint.setText("公开");			
			voteModel.setIsOpenAnswer("3");
			pubOrAnoSwitcher.setChecked(true);
			pubOrAnoModle="3";
			containView.setVisibility(View.GONE);
			
			lineView.setVisibility(View.VISIBLE);
		}
		
		if(StringUtil.isEmpty(isopenAnswer)){
			pubHint.setText("公开");			
			voteModel.setIsOpenAnswer("3");
			pubOrAnoSwitcher.setChecked(true);
			pubOrAnoModle="3";
			containView.setVisibility(View.GONE);
			lineView.setVisibility(View.VISIBLE);
		}
		
		// Runs after the switch state is settled, because it branches on
		// pubOrAnoSwitcher.isChecked().
		setOpenToCreatorData(voteModel);
		
		String title= voteModel.getVoteTitle();
		if(!StringUtil.isEmpty(title)){
			titleEditeView.setText(title);
		}
		
		String description = voteModel.getVoteDesc();
		if(!StringUtil.isEmpty(description)){
			contentEditeView.setText(description);
		}
		
		long time = voteModel.getEndDate();
		// 0 means no end time is stored, so finishtime stays 0 and publishing will ask for one.
		if(time!=0){
			finishtime=time;
			showSelectedTime.setText(""+DateUtils.format(Long.valueOf(finishtime),"yyyy-MM-dd HH点"));
		}
	}



	private void setOpenToCreatorData(VoteModel votemodle) {
		
		// When the switch is checked, the stored value is forced to "1". Otherwise a stored "1" or
		// "0" is mirrored onto the checkboxes, and any other value leaves the defaults from
		// setUpCheckBoxValue.
		if(pubOrAnoSwitcher.isChecked()){
			PageState.getInstance().getVoteModel().setOpenToCreater("1");
		}else{
			if(!StringUtil.isEmpty(votemodle.getOpenToCreater())&&"1".equals(votemodle.getOpenToCreater())){
				checkBox1.setChecked(false);
				checkBox2.setChecked(true);
				checkedMap.put(0, false);
				checkedMap.put(1, true);
				checkBoxHint1.setTextColor(-6513508);
				checkBoxHint2.setTextColor(-13578695);
				PageState.getInstance().getVoteModel().setOpenToCreater("1");
			}
			
			if(!StringUtil.isEmpty(votemodle.getOpenToCreater())&&"0".equals(votemodle.getOpenToCreater())){
				checkBox1.setChecked(true);
				checkBox2.setChecked(false);
				checkedMap.put(0, true);
				checkedMap.put(1, false);
				checkBoxHint1.setTextColor(-13578695);
				checkBoxHint2.setTextColor(-6513508);
				PageState.getInstance().getVoteModel().setOpenToCreater("0");
			}
		}
	}

	


	private void setUpPreViewVote() {

		preViewBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both actions validate first; checkIsContentNull shows its own toast and scroll,
				// so nothing more is done on failure.
				if(!checkIsContentNull()){
					startPreView();
				}
			}
		});
		
		setUpBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(!checkIsContentNull()){
					setUpVote(setUpBtn);
				}
			}
		});
		
	}

	protected void startPreView() {
		
		Intent intent = new Intent(this, SelectDayPreVoteActivity.class);
		// Publishes the current widget values to PageState before the preview screen starts.
		setPageStateVoteModel();
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private boolean checkIsContentNoToast(){
		boolean isnull = false;
		
		String str = titleEditeView.getText().toString();
		String contentdes = contentEditeView.getText().toString();
				
		if(StringUtil.isEmpty(str)){
			isnull = true;
		}else{
			if(StringUtil.isEmpty(contentdes)){
				isnull=true;
			} else {
				if(finishtime == 0){
					
					isnull = true;
				}
			}
		}
		
		return isnull;
	}
	
	//检查数据是否完整
	private boolean checkIsContentNull() {
		
		// Returns true to block preview or publish. It stops at the first problem in this order:
		// empty title, no end time, fewer than two chosen dates, then in the 1000002 mode a
		// maximum above the number of chosen dates. The description is not required here.
		boolean isnull = false;
		
		String str = titleEditeView.getText().toString();
		String contentdes = contentEditeView.getText().toString();
		
		if(StringUtil.isEmpty(str)){
			isnull = true;
			Toast.makeText(getApplicationContext(), "标题不能为空", Toast.LENGTH_LONG).show();
			scrollView.smoothScrollTo(0, 0);
			return isnull;
		}else{
			
				if(finishtime == 0){
					
					isnull = true;
					Toast.makeText(getApplicationContext(), "您还没有选择时间", Toast.LENGTH_LONG).show();
					
					scrollView.smoothScrollTo(0, scrollView.getHeight());
					Intent intent = new Intent(getApplicationContext(), TimeSelectActivity.class);
					// A missing end time also opens the time picker directly; its result arrives
					// under REQUEST_TIME_FOR_TIME.
					TimeSelectActivity.startTimeActivityForResult(EditeSelectDateActivity.this, REQUEST_TIME_FOR_TIME);
					return isnull;
				}else if(getOptionCount()<2){
					isnull = true;
					Toast.makeText(getApplicationContext(), "至少要有两个选项哦", Toast.LENGTH_LONG).show();
					scrollView.smoothScrollTo(0, 0);				
					return isnull;
				}
				else if(currentType == 1000002 && mostSelectHint.getText()!=null && !StringUtil.isEmpty(mostSelectHint.getText().toString())){
					
					int temp = Integer.parseInt(mostSelectHint.getText().toString()); //最多选的
					
					// Example: two chosen dates with a maximum of 3 are rejected. A maximum of 0
					// always passes, because it is never greater than the count.
					if(temp>getOptionCount()){
						
						isnull = true;
						Toast.makeText(getApplicationContext(), "最多可选数不能超过选项数", Toast.LENGTH_LONG).show();
						scrollView.smoothScrollTo(0, scrollView.getHeight());
						return isnull;
					}
				}
		}
		
		return isnull;
	 }
	
	
	private void optionCountOperation(final Button add, final Button desc,final EditText count) {
		
		// Keeps mostselCount and the model's max choice in step with the text box, whether typing,
		// the plus button or the minus button changed it.
		count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int changedCount) {
				// An emptied box counts as 0 instead of being parsed.
				if (count.getText() == null || StringUtil.isEmpty(count.getText().toString())) {
					
					mostselCount = 0;
					voteModel.setMaxChoose(mostselCount);
					return;
				}
				
				int temp = Integer.parseInt(count.getText().toString());
				
				// Button backgrounds and the hint follow the value; 1 to 49, exactly 50, and 0
				// each set their own images and text.
				if(temp>0 && temp<OPTION_MAX_COUNT){
					add.setBackgroundResource(R.drawable.add1btn);
					desc.setBackgroundResource(R.drawable.jian2btn);
					MostcountHint.setText(temp+"项");
				}
				
				if(temp == OPTION_MAX_COUNT){					
					MostcountHint.setText(temp+"项");
					add.setBackgroundResource(R.drawable.add2btn);
				}
				
				if(temp==0){
					MostcountHint.setText("0项为不限制");
					desc.setBackgroundResource(R.drawable.jian1btn);
				}
				
				// Typing 75 shows the toast and sets the text to 50. That setText runs this
				// watcher again with 50 before the outer call finishes, and moving the selection
				// to the end keeps the cursor after the digits.
				if(temp>OPTION_MAX_COUNT){
					Toast.makeText(getApplicationContext(), "最多可设置为"+OPTION_MAX_COUNT, Toast.LENGTH_LONG).show();
					mostselCount=OPTION_MAX_COUNT;
					count.setText (""+mostselCount);
					Spannable text = count.getText();
					Selection.setSelection(text,text.length());
					MostcountHint.setText(OPTION_MAX_COUNT+"项");
				}else{
					mostselCount = Integer.parseInt(count.getText().toString());
				}
				voteModel.setMaxChoose(mostselCount);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		}); 
		
		add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Increments first and then clamps, so a tap at 50 shows the toast and the value
				// stays 50.
				mostselCount++;	
				if(mostselCount>OPTION_MAX_COUNT){
					Toast.makeText(getApplicationContext(), "最多可设置为"+OPTION_MAX_COUNT, Toast.LENGTH_LONG).show();
					mostselCount=OPTION_MAX_COUNT;
				}
				// setText runs the watcher, which also updates voteModel; the PageState model is
				// set directly as well.
				count.setText(String.valueOf(mostselCount));
				PageState.getInstance().getVoteModel().setMaxChoose(mostselCount);
			}
		});
		
		desc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops at 0, so the count never goes negative.
				if(mostselCount>0){
					mostselCount--;
					count.setText(String.valueOf(mostselCount));
					PageState.getInstance().getVoteModel().setMaxChoose(mostselCount);
				}
			}
		});
	}
	
	private void showEditeDiscriptionDialog(final TextView textView, final DateObject object) {


		// Edits the note of one row in a dialog. The note lives on the DateObject, so after
		// confirming it survives every later rebuild.
		final IOSDialog dialog = new IOSDialog(R.layout.edite_discription_dialog_layout, R.style.dialog, this);
		dialog.show();
		View view = dialog.getRootView();		
		
		TextView title = (TextView) view.findViewById(R.id.textView1);
		
		String datestr = object.getAllStr();
		
		if(!StringUtil.isEmpty(datestr)){
			title.setText(datestr);
		}else{
			title.setText("还没有选择日期");
		}		
		
		final EditText disctionText = (EditText) view.findViewById(R.id.textView4);
		
		String str = object.getDiscription();
		
		if(!StringUtil.isEmpty(str)){
			
			disctionText.setText(str);					
		
			Editable etext = disctionText.getEditableText();
			// Places the cursor after the existing note so that typing appends to it.
			Selection.setSelection(etext, str.length());
		}
		
		KeyBoardUtils.openKeybord(disctionText, getApplicationContext());
		
		final TextView textCountHint = (TextView) view.findViewById(R.id.textView5);
		
		TextView cancleBtn = (TextView) view.findViewById(R.id.textView2);
		
		TextView qudingBnt = (TextView) view.findViewById(R.id.textView3);
		
		cancleBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				KeyBoardUtils.closeKeybord(disctionText, getApplicationContext());
				dialog.dismiss();
			}
		});
		
		qudingBnt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Editable strEditable = disctionText.getText();
				
				if(strEditable!=null){
					String tempstr = strEditable.toString();	
					// Writes both the row view and the DateObject, then rebuilds, because only the
					// DateObject survives setUpDateView.
					textView.setText(tempstr);
					object.setDiscription(tempstr);					
				}
				
				setUpDateView();
				
				KeyBoardUtils.closeKeybord(disctionText, getApplicationContext());
				dialog.dismiss();
			}
		});
		
		disctionText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable strEditable = disctionText.getText();
				if(strEditable!=null){
					int length = strEditable.toString().length();
					textCountHint.setText(length+"/20");
					// Only counts characters and warns at exactly 20; this watcher does not trim
					// the text.
					if(length==Title_MAX_Lenght){
						Toast.makeText(getApplicationContext(), discriptionHint, Toast.LENGTH_LONG).show();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});		
	}
		
	
	/**
	 * 设置时间
	 * @param time
	 * @param view
	 */
	private void setSelectDate(long time, View view) {
		
		View defaultView = selectedView.findViewById(R.id.item_default);
		View usweView = selectedView.findViewById(R.id.item_use);
		defaultView.setVisibility(View.GONE);
		usweView.setVisibility(View.VISIBLE);
		
		TextView descTextView = (TextView) view.findViewById(R.id.edite_hint);
		descTextView.setVisibility(View.VISIBLE);
		TextView textView1 = (TextView) view.findViewById(R.id.textView2);
		TextView textView2= (TextView) view.findViewById(R.id.textView3);
		TextView textView3= (TextView) view.findViewById(R.id.textView4);
				
		Date date = new Date(time);
		
		int strhours = date.getHours();
		int strmintes = date.getMinutes();
		String weeks = getWeeK(date);
		String strtime = DateUtils.format(date,"yyyy-MM-dd");
		textView1.setText(strhours+":"+strmintes);
		textView2.setText(String.valueOf(weeks));
		textView3.setText(strtime);
		
		
	}
	
	private void addValueToList(long time, ArrayList<String> times) {
		
		Date date = new Date(time);
		
		int strhours = date.getHours();
		
		int strmintes = date.getMinutes();
		
		String weeks = getWeeK(date);
		
		String strtime = DateUtils.format(date,"yyyy-MM-dd");
		
		String result = strtime+" "+strhours+":"+strmintes+" "+weeks;
		
		times.add(result);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clears the end-time guard for every result, so a cancelled picker can be opened again.
		DataSelectActivity.timeSelectFinish(EditeSelectDateActivity.this);
		timeHasSelected =false;
		switch (resultCode) {
		// RESULT_CANCELED (0) and 1 only release the row guard; only RESULT_OK (-1) carries a
		// value.
		case 0:
			if(requestCode==REQUEST_CODE){
				canclik=true;
			}
			break;
		case 1:
			if(requestCode==REQUEST_CODE){
				canclik=true;
			}
			break;
		case -1:
			if(requestCode==REQUEST_CODE){
				canclik=true;
				String str = data.getStringExtra("select_time");
				// currentPosition was set when the row was tapped, so the result goes to that row.
				DateObject object = list.get(currentPosition);
				if(object!=null&&!StringUtil.isEmpty(str)){
					int count = list.size();
					// The scan covers all rows, the tapped row included, so picking a value any
					// row already holds is rejected and the row keeps its current value.
					for(int i=0;i<count;i++){
						
						if(!StringUtil.isEmpty(list.get(i).getAllStr())){
							if(list.get(i).getAllStr().equals(str)){
								Toast.makeText(getApplicationContext(), "不能选择相同的日期~~", Toast.LENGTH_SHORT).show();
								currentPosition=-1;
								return;
							}
						}
					}
					object.setAllStr(str);
					// Split the same way as in setUpArrayList, so picked rows and loaded rows hold
					// the same fields.
					String[] arr = str.split(" ");
					for(int i=0;i<arr.length;i++){
						if(i==0){
							object.setYearStr(arr[0]);
						}
						if(i==1){
							object.setTimeStr(arr[1]);
						}
						if(i==2){
							object.setWeeks(arr[2]);
						}
					}
					setUpDateView();
					currentPosition=-1;
				}
			}
			
			if(requestCode == REQUEST_TIME_FOR_TIME){
				
				if(data!=null){
					finishtime = data.getLongExtra("select_time", 0);
					// Only a non-zero time is copied to the model and shown in the label.
					if(finishtime!=0){
						voteModel.setEndDate(finishtime);
						showSelectedTime.setText(""+DateUtils.format(Long.valueOf(finishtime),"yyyy-MM-dd HH点"));
					}
				}
			}
			break;
		default:
			break;
		}
	}


	/**
	 * 获取星期几
	 * @param date
	 * @return String
	 */
	private String getWeeK(Date date) {
		String[] dayNames = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			if(dayOfWeek<0){
				dayOfWeek=0;
			}
			return dayNames[dayOfWeek];		
	}
	
	private String getItemTitle(){
		String result ="";
		
		// Rebuilds useAbout on each call, and getItemDiscription must be called after this so it
		// walks the same rows. Example: rows A, blank, B give A, separator, B, separator, and
		// useAbout holds A and B.
		useAbout.clear();
		
		for(int i=0;i<list.size();i++){
			if(!StringUtil.isEmpty(list.get(i).getAllStr())){
				useAbout.add(list.get(i));
				result = result +list.get(i).getAllStr()+"#wyfgf#";
			}
		}
		
		return result;
	}
	
	private int getOptionCount(){
		// Counts rows that have a date; used both to validate and to decide whether leaving needs
		// the save dialog.
		int count=0;
		for(int i=0;i<list.size();i++){
			if(!StringUtil.isEmpty(list.get(i).getAllStr())){
				count++;
			}
		}
		Log.i("count",""+count);
		return count;
	}
	
	
	private String getItemDiscription(){
		
		String result ="";
		
		// Walks useAbout rather than list, so the n-th note lines up with the n-th title in the
		// joined strings.
		for(int i=0;i<useAbout.size();i++){
			if(!StringUtil.isEmpty(useAbout.get(i).getAllStr())){				
				result =result+ useAbout.get(i).getDiscription()+"#wyfgf#";
			}
		}
		
		return result;
	}
	
	private int getItemDiscriptionCount(){
		int count = 0;
		
		// Counts rows with a note whether or not a date is chosen, so a note on a blank row still
		// counts as content.
		for(int i=0;i<list.size();i++){
			if(!StringUtil.isEmpty(list.get(i).getDiscription())){
				count++;
			}
		}
		
		return count;
	}
	
	public boolean isVoteContentNull() {
		
		// Starts as empty and clears the flag at the first sign of input: a title, a description,
		// a chosen date, an end time or any row note. A false result makes back and close show the
		// save dialog.
		boolean isnull = true;
		
		String str = titleEditeView.getText().toString();
		String contentdes = contentEditeView.getText().toString();
		
			
		if(!StringUtil.isEmpty(str)){
			isnull = false;
		}else if(!StringUtil.isEmpty(contentdes)){
			isnull=false;
		}else if(getOptionCount()>0){
			isnull = false;
		}else if(finishtime != 0){
			isnull = false;
		}else if(getItemDiscriptionCount()>0){
			isnull = false;
		}
		
		return isnull;
	}
	
	public void saveVoteModle() {

		String str = titleEditeView.getText().toString();
		String contentdes = contentEditeView.getText().toString();
		String maxCount = mostSelectHint.getText().toString();
		
		// Records this screen's package and class names on the model together with the current
		// values, then stores everything with save().
		String packagename = getPackageName();
		String classname = EditeSelectDateActivity.class.getName();
		
		voteModel.setMclassName(classname);
		voteModel.setMpackageName(packagename);		
		voteModel.setmVoteType(currentType);
		voteModel.setDraftsavetime(Calendar.getInstance().getTimeInMillis());
		// An empty maximum box is stored as 0.
		voteModel.setMaxChoose(StringUtil.isEmpty(maxCount) ? 0 : Integer.parseInt(maxCount));		
		voteModel.setVoteTitle(str);
		voteModel.setVoteDesc(contentdes);		
		// Titles come first because getItemDiscription depends on the useAbout list that this call
		// fills.
		voteModel.setVoteItemTitles(getItemTitle());
		voteModel.setItemDescriptions(getItemDiscription());
		voteModel.setOpenToCreater(getOpenToCreatorValue());
		
		voteModel.setIsOpenAnswer(pubOrAnoModle);
		// Model type 4 is set here and also in setPageStateVoteModel.
		voteModel.setmModelType(Integer.valueOf("4"));
		
		voteModel.save();
	}

	
	//发起投票
	private void setUpVote(View setUpbtn) {
		
		// Publishes the current values to PageState first, so the task gets the same model that
		// the success path reads back.
		setPageStateVoteModel();
		
		VoteModel modle = PageState.getInstance().getVoteModel();
		
		InitiateCallback callback = new InitiateCallback() {
			
			@Override
			public void success(String questionid) {
				// On success the loading view is hidden, the details screen opens with the new id
				// and the model, this screen finishes and the shared model is cleared.
				hideLoaddingNotCancel();
				Intent intent = new Intent(getApplicationContext(), DetailsActivity.class);
				intent.putExtra("questionId", ""+questionid);
				intent.putExtra("voteModel", PageState.getInstance().getVoteModel());
				intent.putExtra("formSetUp", true);
				intent.putExtra("fromCJsetUp", PageState.getInstance().getVoteModel().isFromJCsetUp());
				startActivity(intent);			
				Toast.makeText(getApplicationContext(), "发起投票成功", 1000).show();
				finish();
				
				PageState.getInstance().setVoteModel(null);
			}
			
			@Override
			public void onPreExecute() {
				showLoaddingNotCancel();
			}
			
			@Override
			public void failed(String msg) {
				// On failure the screen stays open with its data, so the user can try again.
				hideLoaddingNotCancel();
				Toast.makeText(EditeSelectDateActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		};
		
		InitiateVoteTask initiateVoteTask = new InitiateVoteTask(modle,callback);
		initiateVoteTask.execute();		
	}
	
	private void setPageStateVoteModel(){
		
		// Works like saveVoteModle but does not store anything, does not record the class names
		// and does not read the maximum box, which the watcher and buttons already keep in the
		// model.
		String str = titleEditeView.getText().toString();
		String contentdes = contentEditeView.getText().toString();
		
		voteModel.setmVoteType(currentType);
		voteModel.setDraftsavetime(Calendar.getInstance().getTimeInMillis());	
		voteModel.setVoteTitle(str);
		voteModel.setmModelType(Integer.parseInt("4"));
		voteModel.setVoteDesc(contentdes);	
		
		// The same order rule applies here: titles before notes.
		voteModel.setVoteItemTitles(getItemTitle());
		voteModel.setItemDescriptions(getItemDiscription());
		voteModel.setmModelType(Integer.valueOf("4"));
		voteModel.setIsOpenAnswer(pubOrAnoModle);
		voteModel.setOpenToCreater(getOpenToCreatorValue());		
		
		// Makes voteModel the shared model, so from here on the handlers that write through
		// PageState and those that write the field act on one object.
		PageState.getInstance().setVoteModel(voteModel);
	}
	
}
