/*
 * Edits a vote draft that lives in the shared PageState model. setupView loads that model into the
 * title, description, end date, type label, image strip and anonymity controls, and text watchers
 * and the switch write changes back to it at once. Preview and publish first check that a title
 * and an end date are set, and publish sends the model through InitiateVoteTask. Results from
 * TimeSelectActivity and ZDJActivity update the end date and the vote type. Back opens a three-way
 * dialog that saves the draft, discards it or stays, and static helpers turn image paths into URL
 * or Base64 strings.
 */
package com.quaritra.vote.activity.fqvote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.SetUpVoteActivity;
import com.quaritra.vote.activity.TimeSelectActivity;
import com.quaritra.vote.activity.adapter.VoteMBAdapter;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.util.Base64Coder;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.ShowDialogUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.bitmaputil.BitmaptoCard;
import com.quaritra.vote.util.usu.KeyBoardUtils;

import java.util.Calendar;
import java.util.HashMap;

public class BJVoteActivity extends BaseActivity {

	/**
	 * Passed as the "imgType" extra to ZDJActivity and read back in onActivityResult; also the
	 * mode values accepted by readImagePathToStr.
	 */
	private final static int SINGLE_PIC = 1;
	private final static int MUTILPE_PICS = 2;

	/**
	 * Request code for ZDJActivity, matched in onActivityResult to apply the two item titles it
	 * returns.
	 */
	private final static int ZDY_TYPE = 9257;
	private EditText editText;
	private View timeLayout;
	private View relise, preview;
	private TextView timeTV;
	private EditText title_tv;

	/**
	 * Request code for TimeSelectActivity, matched in onActivityResult to apply the chosen end
	 * time.
	 */
	private final static int TIMESELECT = 399;
	/**
	 * The instance taken from PageState in setupView; watchers and listeners mutate it directly,
	 * and saveData registers it back.
	 */
	private VoteModel voteModel;

	private SwitchButton switchButton;
	private LinearLayout img_content_layout;
	private HorizontalScrollView horizontalScrollView;
	private TextView friend_tv;
	private View next_tv;
	private View pretv;
	private View lineView;
	private View containView;

	private View typeLayout;
	private TextView typetv;
	private TextView titleCount;

	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this activity exists.
	 */
	public static Activity instance = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;

	}
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_edit_voteinfo);

		// setupView must run first: addListener attaches to pretv, timeLayout, preview and relise,
		// which are assigned only in setupView.
		setupView();

		addListener();

	}
   
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private View checkBoxView1;
	private View checkBoxView2;
	private TextView checkBoxHint1;
	private TextView checkBoxHint2;
	
	private final String OPEN_JUST_TO_CREATOR="1";
	private final String ANIMOUS_TO_ALL="0";
	
	
	/**
	 * Must run before setOpenToCreatorData, which touches these check boxes and the map, and
	 * before the switch branch in setupView, which needs containView.
	 */
	private void setUpCheckBoxOnCheckChangeLisener() {
		lineView=findViewById(R.id.lineView);
		containView =findViewById(R.id.show_setting);
		checkBoxView1=findViewById(R.id.checkBox1_view);
		checkBoxView2=findViewById(R.id.checkbox_view2);
		checkBox1=(CheckBox) findViewById(R.id.checkBox1);
		checkBox2=(CheckBox) findViewById(R.id.checkBox2);
		checkBoxHint1=(TextView) findViewById(R.id.textView4);
		checkBoxHint2=(TextView) findViewById(R.id.textView500);
		setUpCheckBoxValue();
		addOnClickLisener();
	}

	
      /**
       * Key 0 is the first option row, key 1 the second; the two values are always kept opposite.
       * get() is unboxed, so both keys must exist before any click, which setUpCheckBoxValue
       * ensures.
       */
      private HashMap<Integer, Boolean> checkedMap=new HashMap<Integer, Boolean>();
	private void addOnClickLisener() {
		// The first row acts as a toggle, not a radio button: if it was selected, the selection
		// moves to the second row and OpenToCreater becomes "1"; otherwise the first row is
		// selected and it becomes "0".
		checkBoxView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkedMap.get(0)){
					checkBox1.setChecked(false);
					checkBox2.setChecked(true);
					checkedMap.put(0, false);
					checkedMap.put(1, true);
					// Gray marks the unselected hint and green the selected one; the same pair of
					// colors is used in every branch below.
					checkBoxHint1.setTextColor(0xFF9C9C9C);
					checkBoxHint2.setTextColor(0xFF30CE39);
					PageState.getInstance().getVoteModel().setOpenToCreater("1");
				}else{
					checkBox1.setChecked(true);
					checkBox2.setChecked(false);
					checkedMap.put(0, true);
					checkedMap.put(1,false);
					checkBoxHint1.setTextColor(0xFF30CE39);
					checkBoxHint2.setTextColor(0xFF9C9C9C);
					PageState.getInstance().getVoteModel().setOpenToCreater("0");
				}
			}
		});
		
		// Mirrors the first row: tapping the selected second row moves the selection to the first
		// ("0"), and tapping it while unselected selects it ("1").
		checkBoxView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkedMap.get(1)){
					PageState.getInstance().getVoteModel().setOpenToCreater("0");
					checkBox1.setChecked(true);
					checkBox2.setChecked(false);
					checkedMap.put(0, true);
					checkedMap.put(1,false);
					checkBoxHint1.setTextColor(0xFF30CE39);
					checkBoxHint2.setTextColor(0xFF9C9C9C);
				}else{
					PageState.getInstance().getVoteModel().setOpenToCreater("1");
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
	 * Starts with the second option marked in the map; the check boxes themselves are synced later
	 * by setOpenToCreatorData.
	 */
	private void setUpCheckBoxValue() {
		checkedMap.put(0, false);
		checkedMap.put(1, true);
	}

	private void addListener() {

		// Returns to picture editing: stores the model, hides the keyboard and finishes, so this
		// editor is not left on the back stack.
		pretv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				saveData();
				KeyBoardUtils.closeKeybord(editText, BJVoteActivity.this);
				Intent intent = new Intent(BJVoteActivity.this, EditPicActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				finish();
			}

		});

		timeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen time comes back through onActivityResult under TIMESELECT.
				TimeSelectActivity.startTimeActivityForResult(BJVoteActivity.this, TIMESELECT);

			}
		});

		preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preview opens only after validation; title and description are copied again even
				// though the watchers already keep them in sync.
				if (checkCorrect()) {
					saveData();
					voteModel.setVoteTitle(title_tv.getText().toString());
					voteModel.setVoteDesc(editText.getText().toString());
					Intent intent = new Intent(BJVoteActivity.this, PreVoteActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});

		relise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkCorrect()) {
					saveData();;
					voteModel.setVoteTitle(title_tv.getText().toString());
					voteModel.setVoteDesc(editText.getText().toString());
					// setUpVote reads the model from PageState, which is why saveData runs first.
					setUpVote();
				}
			}
		});
	}

	/**
	 * Makes the local voteModel PageState's current model, so later reads through PageState
	 * (setUpVote, onKeyBack) see the edits.
	 */
	protected void saveData() {
		String titleStr = title_tv.getText().toString();
		String contentStr = editText.getText().toString();
		PageState.getInstance().setVoteModel(voteModel);
	}

	/**
	 * Returns true only when the title is non-empty and an end date is set; 0 means no date
	 * chosen. A missing title only shows a toast, while a missing date also opens the time picker
	 * straight away.
	 */
	protected boolean checkCorrect() {
		boolean isGood = false;
		if (StringUtil.isEmpty(title_tv.getText().toString())) {
			Toast.makeText(BJVoteActivity.this, "未填写投票标题", Toast.LENGTH_LONG).show();
		} else if (voteModel.getEndDate() == 0) {
			Toast.makeText(BJVoteActivity.this, "未选择投票截止时间", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(getApplicationContext(), TimeSelectActivity.class);
			TimeSelectActivity.startTimeActivityForResult(BJVoteActivity.this, TIMESELECT);
		} else {
			isGood = true;
		}

		return isGood;
	}

	private void setupView() {
		typeLayout = findViewById(R.id.type_layout);
		typetv = (TextView) findViewById(R.id.type);

		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		img_content_layout = (LinearLayout) findViewById(R.id.img_content_layout);

		editText = (EditText) findViewById(R.id.edit);
		timeLayout = findViewById(R.id.time_layout);
		pretv = findViewById(R.id.pretv);
		next_tv = findViewById(R.id.next_tv);
		timeTV = (TextView) findViewById(R.id.time_tv);
		title_tv = (EditText) findViewById(R.id.title_tv);

		// Read once; every view below is filled from, and writes into, this same object.
		voteModel = PageState.getInstance().getVoteModel();
		switchButton = (SwitchButton) findViewById(R.id.switchButton1);
		friend_tv = (TextView) findViewById(R.id.friend_tv);
		preview = findViewById(R.id.preview);
		relise = findViewById(R.id.relise);

		titleCount = (TextView) findViewById(R.id.count);
		// Tapping the image strip goes back to picture editing like the previous button, but
		// without closing the keyboard first.
		img_content_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				saveData();
				Intent intent = new Intent(BJVoteActivity.this, EditPicActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				finish();
			}
		});

		title_tv.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// Counter text such as "7/20" for a 7-character title; the 20 is only displayed
				// and is not checked here.
				String tipStr = s.toString().length() + "/" + 20;

				voteModel.setVoteTitle(s.toString());
				titleCount.setText(tipStr);
			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				voteModel.setVoteDesc(s.toString());

			}
		});
		
		// Must precede the branch below, which hides or shows containView assigned inside this
		// call.
		setUpCheckBoxOnCheckChangeLisener();
		
		// An empty value is normalized to "3" and treated like "3": switch on and option rows
		// hidden. Any other value, including the "2" the switch writes when turned off, shows the
		// rows.
		if (StringUtil.isEmpty(voteModel.getIsOpenAnswer()) || voteModel.getIsOpenAnswer().equals("3")) {
			voteModel.setIsOpenAnswer("3");
			switchButton.setChecked(true);
			friend_tv.setText("公开");
			friend_tv.setTextColor(0xFF46C233);
			containView.setVisibility(View.GONE);
		} else {
			switchButton.setChecked(false);
			friend_tv.setText("匿名");
			friend_tv.setTextColor(0xFF333333);
			containView.setVisibility(View.VISIBLE);
		}

		// Registered after the initial setChecked, so restoring the saved state does not fire it
		// and overwrite the model's value.
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					voteModel.setIsOpenAnswer("2");
					friend_tv.setText("匿名");
					friend_tv.setTextColor(0xFF333333);
					containView.setVisibility(View.VISIBLE);
				} else {
					voteModel.setIsOpenAnswer("3");
					friend_tv.setText("公开");
					friend_tv.setTextColor(0xFF46C233);
					containView.setVisibility(View.GONE);
				}

			}
		});

		// An end date of 0 means none was chosen, so the field stays blank.
		if (voteModel.getEndDate() == 0) {
			timeTV.setText("");
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(voteModel.getEndDate());
			timeTV.setText(getShowStr(calendar));
		}

		// Setting the text fires the title watcher, which writes the same title back and refreshes
		// the counter. The cursor goes to the end; with no title, the keyboard opens for input.
		if (!StringUtil.isEmpty(voteModel.getVoteTitle())) {
			title_tv.setText(voteModel.getVoteTitle());
			title_tv.setSelection(title_tv.getText().toString().length());
		
		} else {
			KeyBoardUtils.openKeybord(title_tv, this);
		}

		typeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showmbDialog();
			}

			private void showmbDialog() {
				final View view = getLayoutInflater().inflate(R.layout.dialog_mb, null);
				final Dialog dialog = new Dialog(BJVoteActivity.this, R.style.transparentFrameWindowStyle);
				setupShowmbView(view, dialog);

				dialog.setContentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				ViewTreeObserver vto = view.getViewTreeObserver();
				// Runs before each frame; once the view has a height that differs from the
				// window's, it resizes the window to full width and that height and sets its
				// animation. The inequality check keeps this from reapplying every frame, and
				// returning true lets drawing continue.
				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@SuppressWarnings("deprecation")
					@Override
					public boolean onPreDraw() {
						Window window = dialog.getWindow();
						WindowManager.LayoutParams wl = window.getAttributes();

						if (wl.height != view.getHeight()) {
							window.setWindowAnimations(R.style.main_menu_animstyle);
							wl.x = 0;
							wl.y = getWindowManager().getDefaultDisplay().getHeight();
							wl.width = WindowManager.LayoutParams.FILL_PARENT;
							wl.height = view.getHeight();
							dialog.onWindowAttributesChanged(wl);
						}

						return true;
					}

				});

				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}

			private void setupShowmbView(View view, final Dialog dialog) {
				TextView shaohou = (TextView) view.findViewById(R.id.shaohou);
				shaohou.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
				// Types 1001001 and 1001003 store a fixed pair of titles joined by the "#wyfgf#"
				// separator, type 24 opens ZDJActivity to edit titles, and any other type clears
				// the titles.
				VoteMBAdapter.VoteTypeSelectedCallback callback = new VoteMBAdapter.VoteTypeSelectedCallback() {
					String titleStr = null;

					@Override
					public void VoteTypeSelected(int voteType) {
						if (voteType == 1001001) {
							titleStr = "赞#wyfgf#不赞";
						} else if (voteType == 1001003) {
							titleStr = "对#wyfgf#错";
						} else if (voteType == 24) {
							Intent intent = new Intent(BJVoteActivity.this, ZDJActivity.class);
							// Takes the first image path, so this branch needs at least one image
							// in the model.
							String path = voteModel.getItemImages()[0];
							intent.putExtra("path", path);
							// The imgType extra is added only when the current type is one of
							// these two; ZDJActivity gets none otherwise.
							if (voteModel.getmVoteType() == 1001001) {
								intent.putExtra("imgType", SINGLE_PIC);
							} else if (voteModel.getmVoteType() == 1001003) {
								intent.putExtra("imgType", MUTILPE_PICS);
							}

							// For type 24, titleStr keeps the current titles, so the later
							// setVoteItemTitles writes them back unchanged.
							titleStr = PageState.getInstance().getVoteModel().getVoteItemTitles();
							if (!StringUtil.isEmpty(titleStr)) {
								intent.putExtra("titleStr", titleStr);
							}
							startActivityForResult(intent, ZDY_TYPE);

							nextPage();

						} else {
							titleStr = null;
						}
						// For type 24 the model keeps its type and titles until the ZDY_TYPE
						// result replaces them with 1001001 or 1001003.
						if (voteType != 24) {
							voteModel.setmVoteType(voteType);
						}
						voteModel.setVoteItemTitles(titleStr);
						setTypeText(voteModel.getmVoteType());

						dialog.dismiss();
					}
				};
				// The adapter gets the image count; with two or more images the pager opens on its
				// second page and marks the second dot.
				VoteMBAdapter voteMBAdapter = new VoteMBAdapter(callback, BJVoteActivity.this, voteModel
						.getItemImages().length);
				viewPager.setAdapter(voteMBAdapter);
				final ImageView point1 = (ImageView) view.findViewById(R.id.point1);
				final ImageView point2 = (ImageView) view.findViewById(R.id.point2);
				if (voteModel.getItemImages().length >= 2) {
					viewPager.setCurrentItem(1);
					point1.setImageResource(R.drawable.circle01);
					point2.setImageResource(R.drawable.circle02);
				} else {

					viewPager.setCurrentItem(0);
					point1.setImageResource(R.drawable.circle02);

					point2.setImageResource(R.drawable.circle01);
				}

				// Page 0 marks the first dot and any other page marks the second, matching the
				// two-dot indicator set up above.
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {

						if (arg0 == 0) {
							point1.setImageResource(R.drawable.circle02);

							point2.setImageResource(R.drawable.circle01);
						} else {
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
		});

		// Applies the label after the type dialog wiring, using the restored type and titles.
		setTypeText(voteModel.getmVoteType());

		if (!StringUtil.isEmpty(voteModel.getVoteDesc())) {

			editText.setText(voteModel.getVoteDesc());
		}

		// A null or empty list hides the strip. Otherwise the strip is cleared and rebuilt: URLs
		// load through Universal Image Loader and other paths through the album ImageLoader.
		String[] s = voteModel.getItemImages();

		if (s == null || s.length == 0) {
			horizontalScrollView.setVisibility(View.GONE);
		} else {

			LayoutInflater inflater = LayoutInflater.from(this);

			horizontalScrollView.setVisibility(View.VISIBLE);
			// Clearing first keeps repeated calls from stacking duplicate thumbnails.
			img_content_layout.removeAllViews();
			ImageView iv;
			for (int i = 0; i < s.length; i++) {
				View item = inflater.inflate(R.layout.item_fq_image, null);
				iv = (ImageView) item.findViewById(R.id.item_fa_image);
				
				if (StringUtil.isUrl(s[i])) {
					ImageLoader.getInstance().displayImage(s[i], iv, ImageloaderUtil.getImageloaderOptions());
				} else {
					com.quaritra.vote.activity.album.utils.ImageLoader.getInstance().loadImage(s[i], iv);
				}
				

				img_content_layout.addView(item);

			}
		}
		// Runs last because it branches on the switch state restored above.
		setOpenToCreatorData(voteModel);
	}

	/**
	 * Maps type codes to the label text; unknown codes leave the label untouched. For 1001001,
	 * 1001003 and 24 the label is built from the stored titles: "A#wyfgf#B" splits into two parts
	 * and shows "A & B", while any other count of parts leaves the label as it was.
	 */
	private void setTypeText(int type) {
		switch (type) {
		case 1003001:
			typetv.setText("多图单选");
			break;
		case 1003002:
			typetv.setText("多图多选");
			break;
		case 1003003:
			typetv.setText("多图排序");
			break;
		case 1003004:
			typetv.setText("多图PK");
			break;

		case 1001001:
		case 1001003:
		case 24:
			String titles = voteModel.getVoteItemTitles();
			if (!StringUtil.isEmpty(titles)) {
				String[] titleArr = titles.split("#wyfgf#");
				if (titleArr != null && titleArr.length == 2) {
					typetv.setText(titleArr[0] + " & " + titleArr[1]);
				}
			}
			break;
		case 1000001:
		case 1000002:
		case 1002001:
			typetv.setText("星级评比");
			break;
		default:
			break;
		}
	}
    
	/**
	 * Reads OpenToCreater from PageState's model and logs it before returning it.
	 */
	private String getOpenToCreatorValue(){
		Log.i("getOpenToCreater", PageState.getInstance().getVoteModel().getOpenToCreater());
		return PageState.getInstance().getVoteModel().getOpenToCreater();
	}
	
	/**
	 * With the switch off, a value of "1" selects the second row and "0" the first; any other
	 * value leaves the current rows and map as they are. With the switch on, the value is forced
	 * to "1".
	 */
	private void setOpenToCreatorData(VoteModel votemodle) {
			if (!switchButton.isChecked()) {
				if(!StringUtil.isEmpty(votemodle.getOpenToCreater())&&"1".equals(votemodle.getOpenToCreater())){
					checkBox1.setChecked(false);
					checkBox2.setChecked(true);
					checkedMap.put(0, false);
					checkedMap.put(1, true);
					checkBoxHint1.setTextColor(0xFF9C9C9C);
					checkBoxHint2.setTextColor(0xFF30CE39);
					PageState.getInstance().getVoteModel().setOpenToCreater("1");
				} 
				
				if(!StringUtil.isEmpty(votemodle.getOpenToCreater())&&"0".equals(votemodle.getOpenToCreater())){
					checkBox1.setChecked(true);
					checkBox2.setChecked(false);
					checkedMap.put(0, true);
					checkedMap.put(1,false);
					checkBoxHint1.setTextColor(0xFF30CE39);
					checkBoxHint2.setTextColor(0xFF9C9C9C);
					PageState.getInstance().getVoteModel().setOpenToCreater("0");
				}
				
			} else {
				PageState.getInstance().getVoteModel().setOpenToCreater("1");
			}
		}

	@Override
	protected void onResume() {
		super.onResume();
		// Calls TimeSelectActivity.timeSelectFinish with this activity on every resume.
		TimeSelectActivity.timeSelectFinish(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// select_time defaults to -1 when the extra is absent; the same value goes to both the
		// label and the model.
		if (requestCode == TIMESELECT && resultCode == Activity.RESULT_OK && data != null) {
			long selectTime = data.getLongExtra("select_time", -1);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(selectTime);
			String timeStr = getShowStr(calendar);
			timeTV.setText(timeStr);
			voteModel.setEndDate(selectTime);
		}

		// Applies only when both titles come back. imgType defaults to 1 (SINGLE_PIC), which maps
		// to 1001001; any other value maps to 1001003.
		if (requestCode == ZDY_TYPE && resultCode == Activity.RESULT_OK && data != null) {
			String frist = data.getStringExtra("frist");
			String second = data.getStringExtra("second");
			int imgType = data.getIntExtra("imgType", 1);
			if (frist != null && second != null) {
				voteModel.setVoteItemTitles(frist + "#wyfgf#" + second);
				if (imgType == SINGLE_PIC) {
					voteModel.setmVoteType(1001001);
				} else {
					voteModel.setmVoteType(1001003);
				}
				setTypeText(voteModel.getmVoteType());
			}
		}
	}

	/**
	 * Calendar.MONTH is zero-based, hence m + 1. Hours 0 to 12 take the first prefix unchanged, so
	 * 9 gives "9"; hours 13 to 23 take the second prefix with 12 subtracted, so 15 gives "3". The
	 * result starts with a space.
	 */
	private String getShowStr(Calendar calendar) {
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH);
		int d = calendar.get(Calendar.DATE);

		int h = calendar.get(Calendar.HOUR_OF_DAY);

		String dateStr = y + "年" + (m + 1) + "月" + d + "日";
		String hourTimeStr = "";
		if (h < 13) {
			hourTimeStr = "上午" + h + "点";
		} else {
			hourTimeStr = "下午" + (h - 12) + "点";
		}

		return " " + dateStr + ", " + hourTimeStr;
	}

	/**
	 * The three listeners are passed in order: save the draft and leave, leave without saving, or
	 * just close the dialog.
	 */
	@Override
	public void onKeyBack() {
		ShowDialogUtil
				.BuildeDialog(BJVoteActivity.this, new ShowDialogUtil.OnClicKShowDialogLisener() {

					@Override
					public void adoutViewDoSomething(Dialog dialog) {
						// The flags are read before saveData swaps PageState's model, so they come
						// from the model that was current when the dialog button was pressed.
						boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
						boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();
						saveData();
						VoteModel model = PageState.getInstance().getVoteModel();
						String packagename = getPackageName();
						String classname = BJVoteActivity.this.getClass().getName();
						// Stores this screen's class and package names on the draft, then persists
						// it with save().
						model.setMclassName(classname);
						model.setMpackageName(packagename);
						model.save();

						// Both branches finish; only when neither flag is set is SetUpVoteActivity
						// opened in this editor's place.
						if (fromCj || finishTag) {
							finish();

						} else {
							finish();
							Intent intent = new Intent(BJVoteActivity.this, SetUpVoteActivity.class);
							startActivity(intent);
							prePage();
						}

						// Cleared last, since the code above still reads the model; after this,
						// PageState holds no model until one is set again.
						PageState.getInstance().setVoteModel(null);
					}
				}, new ShowDialogUtil.OnClicKShowDialogLisener() {

					@Override
					public void adoutViewDoSomething(Dialog dialog) {
						// Same exit path as saving, but the draft is not written.
						boolean fromCj = PageState.getInstance().getVoteModel().isFromJCsetUp();
						boolean finishTag = PageState.getInstance().getVoteModel().isFinishTag();

						if (fromCj || finishTag) {
							finish();
						} else {
							finish();
							Intent intent = new Intent(BJVoteActivity.this, SetUpVoteActivity.class);
							startActivity(intent);
							prePage();
						}
						PageState.getInstance().setVoteModel(null);
					}
				}, new ShowDialogUtil.OnClicKShowDialogLisener() {

					@Override
					public void adoutViewDoSomething(Dialog dialog) {
						dialog.dismiss();
					}
				}).show();

	}

	private final static int MSG_TYPE_FAIL = 0;
	private final static int MSG_TYPE_ID_SUCCESS = 1;
	private final static int MSG_TYPE_HAS_BEYONG_MAXCOUNT = -1;
	private final static int MSG_TYPE_FORBIDEND_USER = -2;
	private final static int MSG_TYPE_SAME_OPTIONS = -3;
	private final static int MSG_TYPE_MODLE_TITLE_NULL = -4;
	private final static int MSG_TYPE_INVALID_ENDTIME = -5;

	/**
	 * Publishes the PageState model. onPreExecute shows a loading view that can't be cancelled.
	 * Success opens DetailsActivity with the returned id, finishes and clears the model. Failure
	 * hides the loading view and toasts the message, leaving the editor open for another attempt.
	 */
	private void setUpVote() {

		VoteModel modle = PageState.getInstance().getVoteModel();
		modle.setOpenToCreater(getOpenToCreatorValue());
		InitiateVoteTask.InitiateCallback callback = new InitiateVoteTask.InitiateCallback() {

			@Override
			public void success(final String questionid) {
				hideLoaddingNotCancel();
				Intent intent = new Intent(getApplicationContext(), DetailsActivity.class);
				intent.putExtra("questionId", "" + questionid);
				intent.putExtra("formSetUp", true);
				// Must be read before the model is cleared a few lines below.
				intent.putExtra("fromCJsetUp", PageState.getInstance().getVoteModel().isFromJCsetUp());
				startActivity(intent);
				Toast.makeText(getApplicationContext(), "发起投票成功", 1000).show();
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
				Toast.makeText(BJVoteActivity.this, msg, Toast.LENGTH_SHORT).show();

			}
		};

		InitiateVoteTask initiateVoteTask = new InitiateVoteTask(modle, callback);
		initiateVoteTask.execute();
	}

	/**
	 * SINGLE_PIC uses only paths[0]: a string starting with "http" is kept as is, and any other
	 * string is read from disk and Base64-encoded. MUTILPE_PICS does the same for each path and
	 * joins them with "#wyfgf#", for example a URL then a local file gives the URL, the separator,
	 * then that file's Base64 text. Any other mode returns "".
	 */
	public static String readImagePathToStr(String[] paths, int mode) {
		StringBuffer stringBuffer = new StringBuffer();
		switch (mode) {
		case SINGLE_PIC:

			if (paths != null && paths[0] != null && !"".equals(paths[0])) {
				if (paths[0].startsWith("http")) {
					stringBuffer.append(paths[0]);
				} else {
					stringBuffer.append(readPicToStr(paths[0], SINGLE_PIC));
				}
			}

			break;
		case MUTILPE_PICS:

			if (paths != null && paths.length != 0) {
				int i = 0;

				for (String s : paths) {

					if (i != 0) {
						stringBuffer.append("#wyfgf#");
					}
					if (s.startsWith("http")) {
						stringBuffer.append(s);
					} else {
						stringBuffer.append(readPicToStr(s, MUTILPE_PICS));
					}
					i++;

				}
			}

			break;
		default:
			break;
		}

		return stringBuffer.toString();
	}

	/**
	 * An empty path yields ""; otherwise the file's bytes are returned as line-wrapped Base64 from
	 * Base64Coder.encodeLines.
	 */
	public static String readPicToStr(String path, int mode) {
		StringBuffer stringBuffer = new StringBuffer();
		String str = null;
		if (!StringUtil.isEmpty(path)) {
			str = Base64Coder.encodeLines(BitmaptoCard.readFileToBuffer(path));
			stringBuffer.append(str);
		}
		return stringBuffer.toString();
	}
}
