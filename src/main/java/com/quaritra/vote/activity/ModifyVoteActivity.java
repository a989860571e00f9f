/*
 * Edits one setting of an existing vote (its background story, its picture or its keyword list),
 * choosing the layout and setup from the modify-type extra that getData reads before any view
 * exists. Story and keyword edits are held in fields while the screen is open and sent by commit
 * from onDestroy through VoteSettingAsyncTask, each only when the value differs from the one
 * passed in. A picture is instead uploaded as soon as one is picked, in onActivityResult. The
 * callback built by initCallBack pushes a successful change into VoteSettingActivity and
 * DetailsActivity. In keyword mode the list lives in keywordlist, is drawn as chips in two
 * FlowLayouts and is merged into a comma-separated history kept in SharedPreferences.
 */
package com.quaritra.vote.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.FlowLayout;
import com.quaritra.vote.asyncTasks.VoteSettingAsyncTask;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.bitmaputil.GetPicFromPhoneUtil;
import com.quaritra.vote.util.usu.KeyBoardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;

public class ModifyVoteActivity extends BaseActivity {

	/**
	 * Intent extra keys and mode values read by getData; callers put DATA_MODIFY_TYPE with one of
	 * the MODIFY_ values to pick which setting this screen edits.
	 */
	public static final String DATA_MODIFY_TYPE = "modifytype";
	public static final String DATA_STORY = "story";
	public static final String DATA_IMAGE_URL = "imageUrl";
	public static final String DATA_KEYWORD = "keyword";
	public static final String DATA_WANT = "want";
	public static final int MODIFY_STORY = 1;
	public static final int MODIFY_PIC = 2;
	public static final int MODIFY_KEYWORD = 3;
	public static final int WANT = 3;
	public static final int NOT_WANT = 1;
	public static final int CASUALLY = 2;
	public static final int MODIFY_CLOSE = 5;
	public static final String DATA_QUESTION_ID = "questionId";
	private static final String TAG = "ModifyVoteActivity";
	private static final int CROP = 2;
	private static final int CROP_PICTURE = 3;

	/**
	 * Stays -1 when the extra is missing, in which case onCreate sets no layout and commit sends
	 * nothing.
	 */
	private int modifytype = -1;
	private String story_old;
	/**
	 * Null until the user types; commit treats null as "not edited" and skips the upload.
	 */
	private String story;

	/**
	 * Holds the incoming picture path and is replaced by the uploaded URL on success, so the
	 * finish button returns the latest picture.
	 */
	private String imageUrl_old;

	private int wantState_old = 3;
	private int wantState = -1;

	private EditText backStoryEditText;

	private ImageView preview;

	private VoteSettingAsyncTask.SettingFinishCallback callback;

	private String questionID;
	String imgPath;
	private int REQUEST_CODE;

	/**
	 * Set by the hardware back key; only the story branch of commit reads it, so leaving that way
	 * discards the story edit.
	 */
	private boolean cancel;
	private View back;

	private FlowLayout flowLayout1;
	private FlowLayout flowLayout2;
	private EditText keywordEditText;
	private TextView qundingbtn;
	private ImageView btnback;
	private TextView hintst;
	private TextView currentlength;
	private String[] confiugerationstr = { "关键字1", "关键字2", "关键字3" };

	private String keywordsstr = "";
	private SharedPreferences historyvalue;
	private final int KEYWORDS_RESULT_STR = 400;
	/**
	 * Current keywords in display order; its comma-joined form is what gets returned, uploaded and
	 * saved to history.
	 */
	private ArrayList<String> keywordlist = new ArrayList<String>();

	private TextView hints2;
	private View historylayout;
	private String keyword_old;
	/**
	 * Upper bound enforced by isBeyongMaxCount when a keyword is added.
	 */
	private final int MAX_COUNT = 5;
	private final int HISTORT_MAX_COUNT = 11;
	/**
	 * Used both as the SharedPreferences file name and as the key inside it.
	 */
	private final String HISTORY_VALUE = "HISTORY_KEY_WORDS";

	private Handler handler;

	private int postion = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getData must run first because the switch below depends on modifytype.
		getData();
		handler = new Handler();
		switch (modifytype) {
		case MODIFY_STORY:
			setContentView(R.layout.activity_add_story);
			addStory();
			break;
		case MODIFY_PIC:
			setContentView(R.layout.activity_add_pic);
			addPic();
			break;
		case MODIFY_KEYWORD:
			setContentView(R.layout.keywords_edite_layout);
			addKeyWord();
			break;
		}
		// This listener is attached after the mode-specific setup. In keyword mode it is not
		// attached, so the back arrow keeps the listener set in addKeyWord().
		back = findViewById(R.id.imageView1);
		// Falls back to back_layout when the current layout has no imageView1 view.
		if (back == null)
			back = findViewById(R.id.back_layout);
		if (modifytype != MODIFY_KEYWORD)
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Leaving through this arrow clears the keyword list, which keeps commit's
					// keyword branch from building anything.
					keywordlist = null;
					finish();
				}
			});
	}

	private void addStory() {
		TextView finish = (TextView) findViewById(R.id.finish);
		if (finish != null)
			finish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					// Returns whatever was last typed; the server update happens separately in
					// commit once the activity is destroyed.
					data.putExtra("backgroudstory", story);
					setResult(RESULT_OK, data);
					finish();
				}
			});

		backStoryEditText = (EditText) findViewById(R.id.edit);
		backStoryEditText.setText(story_old);
		backStoryEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Tracks every edit so commit and the finish button see the latest text without
				// reading the view.
				story = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void addPic() {
		TextView finish = (TextView) findViewById(R.id.finish);
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Returns the old path unless an upload has succeeded, because SettingSuccess
				// overwrites imageUrl_old with the new URL.
				data.putExtra("backgroudpic", imageUrl_old);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		RelativeLayout addLayout = (RelativeLayout) findViewById(R.id.add_layout);
		preview = (ImageView) findViewById(R.id.add_imageview);
		addLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showAddImageDialog();
			}
		});
		// Shows the existing picture, if any, before the chooser dialog opens on top of it.
		if (!StringUtil.isEmpty(imageUrl_old))
			ImageLoader.getInstance().displayImage(
					StringUtil.getImageUrl(imageUrl_old), preview,
					ImageloaderUtil.getImageloaderOptions());
		// Opens the camera/album chooser immediately on entering picture mode.
		showAddImageDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the view for the current mode exists, so each block runs for its own mode; the
		// story cursor is moved to the end of any preloaded text.
		if (backStoryEditText != null) {
			KeyBoardUtils.openKeybord(backStoryEditText, ModifyVoteActivity.this);
			if (story_old != null)
				backStoryEditText.setSelection(backStoryEditText.getText().length());
		}
		if (keywordEditText != null) {
			KeyBoardUtils.openKeybord(keywordEditText, ModifyVoteActivity.this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops focus and hides the keyboard so it does not stay up over the previous screen.
		if (backStoryEditText != null) {
			backStoryEditText.clearFocus();
			KeyBoardUtils.closeKeybord(backStoryEditText, ModifyVoteActivity.this);
		}
		if (keywordEditText != null) {
			keywordEditText.clearFocus();
			KeyBoardUtils.closeKeybord(keywordEditText, ModifyVoteActivity.this);
		}

	}

	private void addKeyWord() {

		historyvalue = getSharedPreferences(HISTORY_VALUE, MODE_PRIVATE);

		flowLayout1 = (FlowLayout) this.findViewById(R.id.flowLayout_1);
		flowLayout2 = (FlowLayout) this.findViewById(R.id.flowLayout_2);
		btnback = (ImageView) this.findViewById(R.id.imageView1);
		qundingbtn = (TextView) this.findViewById(R.id.textView2);
		keywordEditText = (EditText) this.findViewById(R.id.textView3);
		hintst = (TextView) this.findViewById(R.id.textView5);
		hints2 = (TextView) this.findViewById(R.id.textView6);
		historylayout = this.findViewById(R.id.use_daily);
		currentlength = (TextView) this.findViewById(R.id.textView4);
		// Starts the selected-keyword row with gray placeholder chips; showkeyWordsEdite replaces
		// them if keywords were passed in.
		addConfugerData(confiugerationstr, flowLayout1);

		// addHistoryValue fills the history row; the block below clears that row and inflates the
		// same chips again, so it ends with one chip per history entry.
		addHistoryValue(keywordEditText);

		SharedPreferences sp = getSharedPreferences(HISTORY_VALUE, MODE_PRIVATE);
		String strhistory = sp.getString(HISTORY_VALUE, "");
		if (strhistory != null && !"".equals(strhistory)) {
			flowLayout2.removeAllViews();
			hints2.setVisibility(View.VISIBLE);
			historylayout.setVisibility(View.VISIBLE);
			String[] arr = strhistory.split(",");
			for (final String s : arr) {
				final View view = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.keywords_itme_layout, null);
				final TextView keyword = (TextView) view
						.findViewById(R.id.textView1);
				ImageView deletbtn = (ImageView) view
						.findViewById(R.id.imageView1);
				deletbtn.setVisibility(View.GONE);
				keyword.setText(s);
				keyword.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A history chip only fills the input when the input is empty and the word
						// is not already chosen; the cursor is then put at the end of the inserted
						// text.
						if (keywordEditText.getText().toString() != null
								&& !"".equals(keywordEditText.getText()
										.toString())) {
							Toast.makeText(getApplicationContext(),
									"您还有没有添加的关键字", 10000).show();
						} else {
							if (keywordlist.contains(keyword.getText()
									.toString())) {
								Toast.makeText(getApplicationContext(),
										"您已经添加了此关键字", 1000).show();
							} else {
								keywordEditText.setText(keyword.getText().toString());
								CharSequence text = keywordEditText.getText();
								 if (text instanceof Spannable) {
								 Spannable spanText = (Spannable)text;
								 Selection.setSelection(spanText, text.length());
								 }
							}
						}
					}
				});
				flowLayout2.addView(view);
			}
		}

		// Splits the incoming comma-separated keywords, e.g. "a,b" gives the list [a, b]; a value
		// with no comma is added as one keyword.
		if (keyword_old != null && !"".equals(keyword_old)) {
			if (keyword_old.contains(",")) {
				String[] wordsarr = keyword_old.split(",");
				for (final String s : wordsarr) {
					keywordlist.add(s);
				}
				showkeyWordsEdite(keywordlist, flowLayout1);
			} else {
				keywordlist.add(keyword_old);
				showkeyWordsEdite(keywordlist, flowLayout1);
			}
		}

		TextView finish = (TextView) findViewById(R.id.finish);
		finish.setVisibility(View.VISIBLE);
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Plain finish; the keyword upload still happens through commit in onDestroy.
				finish();
			}
		});

		keywordEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Updates the "n/6" length counter as the input changes, showing 0 when the input
				// is empty.
				if (arg0 != null && !"".equals(arg0.toString())) {
					int lenght = keywordEditText.getText().toString().length();
					currentlength.setText(lenght + "/6");
				} else {
					currentlength.setText("0" + "/6");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The back arrow both writes the keywords into the shared vote model and returns
				// them with result code 400 under "keywordstr", then records them in the history.
				Intent intent = new Intent();
				String keywords = getKeyWordsString(keywordlist);
				PageState.getInstance().getVoteModel().setKeyWord(keywords);
				intent.putExtra("keywordstr", keywords);
				setResult(KEYWORDS_RESULT_STR, intent);
				finish();
				saveHistoryRecorde();

			}
		});

		qundingbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String str = keywordEditText.getText().toString();

				// Adds the typed word unless it is empty or a duplicate; it is appended first and
				// removed again if that pushes the list past MAX_COUNT, and the input is cleared
				// either way.
				if (str != null && !"".equals(str)) {
					if (keywordlist.contains(str)) {
						Toast.makeText(getApplicationContext(), "已经有这个关键字啦！",
								1000).show();
					} else {
						keywordlist.add(str);
						if (!isBeyongMaxCount(keywordlist)) {
							showkeyWordsEdite(keywordlist, flowLayout1);
						} else {
							keywordlist.remove(str);
						}
						keywordEditText.setText("");
					}
				}
			}
		});

	}

	/**
	 * Joins the list with commas and trims the trailing one, e.g. [a, b] builds "a,b," and returns
	 * "a,b"; an empty list gives "".
	 */
	private String getKeyWordsString(ArrayList<String> keywordlist) {
		StringBuffer stringBuffer = new StringBuffer();
		if (keywordlist.size() != 0) {
			for (String s : keywordlist) {
				stringBuffer.append(s + ",");
			}
			return stringBuffer.substring(0, stringBuffer.length() - 1);
		}
		return "";
	}

	/**
	 * Reads the mode and question id, then only the extra that belongs to that mode; the id is
	 * later parsed with Integer.valueOf, which throws on null or non-numeric text.
	 */
	private void getData() {
		Intent intent = getIntent();
		modifytype = intent.getIntExtra(DATA_MODIFY_TYPE, -1);
		questionID = intent.getStringExtra(DATA_QUESTION_ID);

		switch (modifytype) {
		case MODIFY_STORY:
			story_old = intent.getStringExtra(DATA_STORY);
			break;
		case MODIFY_PIC:
			imageUrl_old = intent.getStringExtra(DATA_IMAGE_URL);
			break;
		case MODIFY_KEYWORD:
			// The literal here matches the value of DATA_KEYWORD.
			keyword_old = intent.getStringExtra("keyword");
			break;
		}
	}

	/**
	 * Every way out of this screen passes here, so all exits use the same slide animation.
	 */
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	/**
	 * Rebuilds the shared callback field before each task; content is the value just sent, used by
	 * the story and keyword branches, while the picture branch uses the URL returned by the task.
	 */
	private void initCallBack(final String content) {
		callback = new VoteSettingAsyncTask.SettingFinishCallback() {

			@Override
			public void SettingSuccess(String imageUrl) {
				hideLoadding();
				switch (modifytype) {
				case MODIFY_STORY:
					VoteSettingActivity.questionDescripChanged(content);
					DetailsActivity.getDetailVote().setQuestion_description(
							content);
					DetailsActivity.voteSettingChanged();
					break;
				case MODIFY_PIC:
					// Ignores a success with an empty URL; otherwise the new URL is stored, pushed
					// to both other screens and shown in the preview.
					if (imageUrl != null && !imageUrl.equals("")) {
						imageUrl_old = imageUrl;
						VoteSettingActivity.imgChanged(imageUrl);
						DetailsActivity.getDetailVote()
								.setQuestion_description_img(imageUrl);
						DetailsActivity.voteSettingChanged();
						ImageLoader.getInstance().displayImage(imageUrl,
								preview);
					}
					break;
				case MODIFY_KEYWORD:
					VoteSettingActivity.keywordchanged(content);
					break;
				// Closing the vote shows a confirmation and leaves the screen.
				case MODIFY_CLOSE:
					Toast.makeText(getApplicationContext(), "关闭投票成功",
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				}

			}

			@Override
			public void SettingFailed(String msg) {
				hideLoadding();
				Log.e(TAG, "修改失败:" + new Date(System.currentTimeMillis()));
				Toast.makeText(ModifyVoteActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void preExcuce() {
				showLoadding();
			}
		};
	}

	/**
	 * Builds a bottom sheet: y is set to the display height and width to MATCH_PARENT, so the
	 * window sits at the bottom at full width and closes on an outside touch.
	 */
	private void showAddImageDialog() {
		View view = this.getLayoutInflater().inflate(R.layout.dialog_add_img,
				null);
		Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		setupShowImageDialogView(view, dialog);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Wires the three dialog options; camera and album both start a pick through
	 * GetPicFromPhoneUtil with 900 and 700 and close the dialog, while cancel only closes it.
	 */
	private void setupShowImageDialogView(View v, final Dialog dialog) {
		TextView photograph = (TextView) v.findViewById(R.id.photograph);
		TextView album = (TextView) v.findViewById(R.id.album);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);

		photograph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拍照
				GetPicFromPhoneUtil.camera(ModifyVoteActivity.this, 900, 700);
				dialog.dismiss();
			}
		});

		album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetPicFromPhoneUtil.Album(ModifyVoteActivity.this, 900, 700);
				dialog.dismiss();

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The helper turns the picker result into a file; an absent file or an undecodable bitmap
		// ends here without an upload.
		File getImageFile = GetPicFromPhoneUtil.getPicFileOnResult(
				requestCode, resultCode, data, this);
		if (getImageFile != null && getImageFile.exists()) {
			Bitmap photo = BitmapFactory.decodeFile(getImageFile
					.getAbsolutePath());
			if (photo != null) {
				// Content is null because the picture branch of the callback uses the URL the task
				// returns.
				initCallBack(null);
				VoteSettingAsyncTask asyncTask = new VoteSettingAsyncTask(
						callback, ModifyVoteActivity.this, modifytype,
						PageState.getInstance().getUserInfo().getUserId(),
						Integer.valueOf(questionID), photo);
				asyncTask.execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Edits are sent only once the screen is torn down, not when a button is pressed.
		commit();
	}

	private void commit() {

		switch (modifytype) {
		case MODIFY_STORY:
			// Uploads only when the story was typed, the hardware back key was not used and the
			// text differs from the original.
			if (!cancel && story != null && !story.equals(story_old)) {
				initCallBack(story);
				VoteSettingAsyncTask asyncTask = new VoteSettingAsyncTask(
						callback, ModifyVoteActivity.this, modifytype,
						PageState.getInstance().getUserInfo().getUserId(),
						Integer.valueOf(questionID), story);
				asyncTask.execute();
			}
			break;
		case MODIFY_KEYWORD:
			String keyword = "";
			if (keywordlist != null) {

				// Builds the same comma-joined form as getKeyWordsString, e.g. [a, b, c] gives
				// "a,b,c", and uploads it only when it differs from the incoming string.
				for (int i = 0; i < keywordlist.size(); i++) {
					keyword += keywordlist.get(i);
					if (i + 1 < keywordlist.size()) {
						keyword += ",";
					}
				}
				if (keyword != null && !keyword.equals(keyword_old)) {
					initCallBack(keyword);
					VoteSettingAsyncTask asyncTask = new VoteSettingAsyncTask(
							callback, ModifyVoteActivity.this, modifytype,
							PageState.getInstance().getUserInfo().getUserId(),
							Integer.valueOf(questionID), keyword);
					asyncTask.execute();
				}
			}
			break;

		}
	}

	/**
	 * Adds non-deletable gray chips (rect_gray_2 background, 0xff999999 text) used as placeholders
	 * in the keyword row.
	 */
	private void addConfugerData(String[] strs, FlowLayout flowLayout) {

		for (String s : strs) {
			final View view = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.keywords_itme_layout, null);
			final TextView keyword = (TextView) view
					.findViewById(R.id.textView1);
			keyword.setText(s);
			ImageView deletbtn = (ImageView) view.findViewById(R.id.imageView1);
			deletbtn.setVisibility(View.GONE);
			keyword.setBackgroundResource(R.drawable.rect_gray_2);
			keyword.setTextColor(0xff999999);
			flowLayout.addView(view);
		}
	}

	/**
	 * Redraws the row from scratch with one deletable chip per keyword, then pads with placeholder
	 * chips, e.g. one keyword gets two placeholders and two keywords get one.
	 */
	private void showkeyWordsEdite(final ArrayList<String> keywordlist,
			final FlowLayout flowLayout1) {
		flowLayout1.removeAllViews();
		for (int i = 0; i < keywordlist.size(); i++) {
			final View view2 = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.keywords_itme_layout, null);
			final TextView keyword = (TextView) view2
					.findViewById(R.id.textView1);
			keyword.setText(keywordlist.get(i));
			ImageView deletbtn = (ImageView) view2.findViewById(R.id.imageView1);
			deletbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Deleting removes both the chip and the list entry by its text; when the last
					// one goes, the three placeholders are shown again.
					flowLayout1.removeView(view2);
					keywordlist.remove(keyword.getText().toString());
					if (keywordlist.size() == 0
							&& flowLayout1.getChildCount() == 0) {
						addConfugerData(new String[] { "关键字1", "关键字2", "关键字3" },
								flowLayout1);
					}

				}
			});
			flowLayout1.addView(view2);
		}

		if (keywordlist.size() < 3) {
			switch (keywordlist.size()) {
			case 0:
				addConfugerData(new String[] { "关键字1", "关键字2", "关键字3" },
						flowLayout1);
				addConfugerData(new String[] { "关键字2", "关键字3" }, flowLayout1);
				break;
			case 1:
				addConfugerData(new String[] { "关键字2", "关键字3" }, flowLayout1);
				break;
			case 2:
				addConfugerData(new String[] { "关键字3" }, flowLayout1);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Prepends the current keywords to the stored history and removes repeats while keeping
	 * first-seen order, e.g. keywords "a,b" and history "b,c" give "a,b,b,c" and then "a,b,c".
	 */
	private void saveHistoryRecorde() {

		SharedPreferences sp = getSharedPreferences(HISTORY_VALUE, MODE_PRIVATE);
		String strhistory = sp.getString(HISTORY_VALUE, "");

		if (strhistory != null && !"".equals(strhistory)) {

			String resultstr = strhistory;

			if (getKeyWordsString(keywordlist) != null
					&& !"".equals(getKeyWordsString(keywordlist))) {
				resultstr = getKeyWordsString(keywordlist) + ","
						+ strhistory;

			}

			String[] dataarr = resultstr.split(",");
			StringBuffer stringBuffer2 = new StringBuffer();

			LinkedHashSet<String> set = new LinkedHashSet<String>(10);

			// only the first 10 entries are kept
			for (int k = 0; k < dataarr.length && k != 10; k++) {
				set.add(dataarr[k]);
			}

			for (String s : set) {
				stringBuffer2.append(s + ",");
			}

			SharedPreferences.Editor editor = sp.edit();
			editor.putString(HISTORY_VALUE,
					stringBuffer2.substring(0, stringBuffer2.length() - 1));
			editor.commit();

		} else {
			if (keywordlist.size() != 0) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(HISTORY_VALUE, getKeyWordsString(keywordlist));
				editor.commit();
			}
		}

	}

	/**
	 * Returns true only when the size is above MAX_COUNT, e.g. 5 is accepted and 6 is rejected
	 * with a toast; otherwise it refreshes the "added n" hint.
	 */
	private boolean isBeyongMaxCount(ArrayList<String> keywordlist2) {
		boolean value = false;
		if (keywordlist2.size() >= MAX_COUNT && keywordlist2.size() != MAX_COUNT) {
			value = true;
			Toast.makeText(getApplicationContext(), "亲，你已经添加了5个啦",
					1000).show();
		} else {
			value = false;
			hintst.setText("已添加" + keywordlist2.size() + "个关键字(最多不超过"
					+ MAX_COUNT + "个)");
		}
		return value;
	}

	/**
	 * Fills the history row from the stored comma-separated string and reveals its header; chips
	 * behave like the ones built in addKeyWord.
	 */
	private void addHistoryValue(final EditText editeText) {

		SharedPreferences sp = getSharedPreferences(HISTORY_VALUE, MODE_PRIVATE);
		String strhistory = sp.getString(HISTORY_VALUE, "");
		Log.i(HISTORY_VALUE, "" + strhistory);
		if (strhistory != null && !"".equals(strhistory)) {
			hints2.setVisibility(View.VISIBLE);
			historylayout.setVisibility(View.VISIBLE);
			String[] arr = strhistory.split(",");
			for (final String s : arr) {
				final View view = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.keywords_itme_layout, null);
				final TextView keyword = (TextView) view
						.findViewById(R.id.textView1);
				ImageView deletbtn = (ImageView) view
						.findViewById(R.id.imageView1);
				deletbtn.setVisibility(View.GONE);
				keyword.setText(s);
				keyword.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (editeText.getText().toString() != null
								&& !"".equals(editeText.getText().toString())) {
							Toast.makeText(getApplicationContext(),
									"您还有没有添加的关键字", 10000).show();
						} else {
							if (keywordlist.contains(keyword.getText()
									.toString())) {
								Toast.makeText(getApplicationContext(),
										"您已经添加了此关键字", 1000).show();
							} else {
								editeText.setText(keyword.getText().toString());
								CharSequence text = editeText.getText();
								if (text instanceof Spannable) {
									Spannable spanText = (Spannable)text;
									Selection.setSelection(spanText, text.length());
									}
							}
						}
					}
				});

				flowLayout2.addView(view);
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key marks the exit as cancelled before finishing, so commit skips any
		// story upload.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel = true;
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
