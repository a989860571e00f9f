/*
 * Edits the list of keywords for a vote and returns them to the caller as one comma-joined string.
 * The keywords appear as chips in the first flow layout. On start it draws gray placeholder chips
 * and lists saved history in the second flow layout. It then loads any keywords already held by
 * the PageState vote model, which redraws the first layout. The confirm button moves typed text
 * into keywordlist, tapping a history chip only copies it into the input, and each chip's delete
 * button removes it again. The finish and back buttons both hand back the joined string and merge
 * the current keywords into the saved history.
 */
package com.quaritra.vote.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.FlowLayout;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class KeyWordsVoteEditeActivity extends BaseActivity {
	private TextView finish;
	private FlowLayout flowLayout1;
	private FlowLayout flowLayout2;
	private ImageView btnback;
	private TextView qundingbtn;
	private TextView hints2;
	private View historylayout;
	private EditText editeText;
	private TextView hintst;
	private TextView currentlength;
	/**
	 * Gray placeholder chips shown when no keywords are set; they carry no click handler and never
	 * enter keywordlist.
	 */
	private String confiugerationstr[] = { "关键字1", "关键字2", "关键字3" };
	/**
	 * Result code sent by the back button, whereas the finish button sends RESULT_OK.
	 */
	private final int KEYWORDS_RESULT_STR = 400;
	/**
	 * Live keywords in insertion order; the confirm handler keeps duplicates out, and each entry
	 * is one chip in flowLayout1.
	 */
	private ArrayList<String> keywordlist = new ArrayList<String>();
	private final int MAX_COUNT = 5;
	/**
	 * Used both as the preferences file name and as the key of the single string stored in it.
	 */
	private final String HISTORY_VALUE = "HISTORY_KEY_WORDS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.keywords_edite_layout);
		setUpView();
		addOnclikLisener();
	}

	/**
	 * Joins with commas, then strips the trailing one: [a, b] gives "a,b," and then "a,b". An
	 * empty list returns "" before the substring, which would otherwise get index -1.
	 */
	private String getKeyWordsString(ArrayList<String> keywordlistone) {
		StringBuffer buffer = new StringBuffer();
		if (keywordlistone.size() == 0) {
			return "";
		}
		for (String str : keywordlistone) {
			buffer.append(str + ",");
		}
		return buffer.substring(0, buffer.length() - 1);
	}

	/**
	 * Prepends the current keywords to the stored history and keeps distinct entries, newest
	 * first. With history "a,b" and keywords [c, a], the merged string is "c,a,a,b"; the
	 * LinkedHashSet keeps first sightings, so "c,a,b" is stored. The cap of 10 counts split tokens
	 * before duplicates are dropped, so at most 10 entries are stored.
	 */
	private void saveHistoryRecorde() {
		SharedPreferences preferences = getSharedPreferences(HISTORY_VALUE,
				MODE_PRIVATE);
		String strhistory = preferences.getString(HISTORY_VALUE, "");
		// First save: the joined keywords are written as they are, and nothing is written when the
		// list is empty.
		if (strhistory == null || "".equals(strhistory)) {
			if (!(keywordlist.size() == 0)) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(HISTORY_VALUE, getKeyWordsString(keywordlist));
				editor.commit();
			}
		} else {
			String resultstr;
			if (getKeyWordsString(keywordlist) == null
					|| "".equals(getKeyWordsString(keywordlist))) {
				resultstr = strhistory;
			} else {
				resultstr = getKeyWordsString(keywordlist) + "," + strhistory;
			}
			String[] dataarr = resultstr.split(",");
			StringBuffer stringBuffer2 = new StringBuffer();
			int MAX_COUNT_TEMP = 10;
			LinkedHashSet<String> set = new LinkedHashSet<String>(
					MAX_COUNT_TEMP);
			// Stops after the first ten tokens, so older history beyond that is dropped.
			for (int k = 0; k < dataarr.length; k++) {
				if (k == MAX_COUNT_TEMP) {
					break;
				}
				set.add(dataarr[k]);
			}
			for (String deletedata : set) {
				stringBuffer2.append(deletedata + ",");
			}
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(HISTORY_VALUE,
					stringBuffer2.substring(0, stringBuffer2.length() - 1));
			editor.commit();
		}
	}

	private void addOnclikLisener() {
		editeText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the character count against 6, for example "3/6" after typing three
				// characters.
				if (s == null || "".equals(s.toString())) {
					currentlength.setText(0 + "/" + 6);
				} else {
					int lenght = editeText.getText().toString().length();
					currentlength.setText(lenght + "/" + 6);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back returns result code 400 and also writes the keywords into the PageState
				// vote model, which the finish button does not do.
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
			public void onClick(View view) {
				// Empty input is ignored and a repeated keyword is refused with a toast. Otherwise
				// the text is added, then taken out again if the list has grown past MAX_COUNT.
				final String str = editeText.getText().toString();
				if (str == null || "".equals(str)) {
					return;
				}
				if (keywordlist.contains(str)) {
					// 已经有这个关键字了!
					Toast.makeText(getApplicationContext(), "已经有这个关键字啦！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				keywordlist.add(str);

				// With five keywords, a sixth makes the size 6, isBeyongMaxCount returns true and
				// the word is removed, so this button never leaves more than five in the list.
				if (!isBeyongMaxCount(keywordlist)) {
					showkeyWordsEdite(keywordlist, flowLayout1);
				} else {
					keywordlist.remove(str);
				}
				// The input is cleared even when the word was refused for the count limit.
				editeText.setText("");
			}
		});
	}

	/**
	 * True only when the size exceeds MAX_COUNT, since the two tests together mean size > 5. In
	 * that case it shows a toast; otherwise it refreshes the count hint.
	 */
	private boolean isBeyongMaxCount(ArrayList<String> keywordlist) {
		boolean value;
		if (keywordlist.size() >= MAX_COUNT
				&& keywordlist.size() != MAX_COUNT) {
			value = true;
			Toast.makeText(getApplicationContext(), "亲，你已经添加了" + 5 + "个啦", Toast.LENGTH_SHORT)
					.show();
		} else {
			value = false;
			hintst.setText("已添加" + keywordlist.size() + "个关键字(最多不超过"
					+ MAX_COUNT + "个)");
		}
		return value;
	}

	/**
	 * Rebuilds flowLayout1 from the list, giving every keyword a chip whose delete button removes
	 * both the view and the matching list entry by its text. With one or two keywords,
	 * placeholders bring the row to three chips.
	 */
	@SuppressLint("InflateParams")
	private void showkeyWordsEdite(final ArrayList<String> keywordlist,
			final FlowLayout flowLayout1) {
		// Clearing first also drops the placeholder chips drawn earlier by addConfugerData.
		flowLayout1.removeAllViews();
		for (int i = 0; i < keywordlist.size(); i++) {
			final View view2 = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.keywords_itme_layout, null);
			final TextView keyword = (TextView) view2
					.findViewById(R.id.textView1);
			keyword.setText(keywordlist.get(i));
			// 删除图标
			ImageView deletbtn = (ImageView) view2
					.findViewById(R.id.imageView1);
			deletbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					flowLayout1.removeView(view2);
					keywordlist.remove(keyword.getText().toString());
					hintst.setText("已添加" + keywordlist.size() + "个关键字(最多不超过"
							+ MAX_COUNT + "个)");
					// Once the last keyword is deleted, the three default placeholders come back.
					if (keywordlist.size() == 0) {
						flowLayout1.removeAllViews();
						// 完全删除完毕!
						addConfugerData(confiugerationstr, flowLayout1);
					}
				}
			});

			flowLayout1.addView(view2);
		}
		if (keywordlist.size() < 3) {
			switch (keywordlist.size()) {
			case 0:
				addConfugerData(confiugerationstr, flowLayout1);
				addConfugerData(new String[] { "关键字2", "关键字3" }, flowLayout1);
				break;
			case 1:
				addConfugerData(new String[] { "关键字2", "关键字3" }, flowLayout1);
				break;
			case 2:
				addConfugerData(new String[] { "关键字3" }, flowLayout1);
				break;
			}
		}

	}

	/**
	 * Reads the stored history and, when there is any, reveals the history title and area. It adds
	 * one chip per comma-separated entry, each with its delete button hidden.
	 */
	@SuppressLint("InflateParams")
	private void addHistoryValue() {
		String value;
		SharedPreferences preferences = getSharedPreferences(HISTORY_VALUE,
				MODE_PRIVATE);
		String strhistory = preferences.getString(HISTORY_VALUE, "");
		Log.i(HISTORY_VALUE, "" + strhistory);

		if (strhistory == null || "".equals(strhistory)) {
			return;
		} else {
			hints2.setVisibility(View.VISIBLE);
			historylayout.setVisibility(View.VISIBLE);
			String[] arr = strhistory.split(",");
			for (String a : arr) {
				value = a;
				View view = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.keywords_itme_layout, null);
				final TextView keyword = (TextView) view
						.findViewById(R.id.textView1);
				ImageView deletbtn = (ImageView) view
						.findViewById(R.id.imageView1);
				deletbtn.setVisibility(View.GONE);
				keyword.setText(value);
				keyword.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A history chip fills the input only when the input is empty and the word
						// is not already a keyword. The word is not added until the confirm button
						// is pressed.
						if (editeText.getText().toString() == null
								|| "".equals(editeText.getText().toString())) {
							if (keywordlist.contains(keyword.getText()
									.toString())) {
								Toast.makeText(getApplicationContext(),
										"您已经添加了此关键字", Toast.LENGTH_SHORT).show();
								return;
							}
							editeText.setText(keyword.getText().toString());
							// Puts the cursor after the inserted text.
							CharSequence text = editeText.getText();
							if (text instanceof Spannable) {
								Spannable spanText = (Spannable) text;
								Selection.setSelection(spanText, text.length());
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"您还有没有添加的关键字", Toast.LENGTH_SHORT).show();
						}
					}
				});
				flowLayout2.addView(view);
			}

		}
	}

	private void setUpView() {
		finish = (TextView) findViewById(R.id.finish);
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Finish returns RESULT_OK with the joined keywords, or "" when there are none,
				// and saves history before closing.
				Intent intent = new Intent();
				String keywords = getKeyWordsString(keywordlist);
				keywords = StringUtil.isEmpty(keywords) ? "" : keywords;
				intent.putExtra("keywordstr", keywords);
				setResult(RESULT_OK, intent);
				saveHistoryRecorde();
				finish();
			}
		});
		flowLayout1 = (FlowLayout) findViewById(R.id.flowLayout_1);
		flowLayout2 = (FlowLayout) findViewById(R.id.flowLayout_2);
		btnback = (ImageView) findViewById(R.id.imageView1);
		qundingbtn = (TextView) findViewById(R.id.textView2);
		editeText = (EditText) findViewById(R.id.textView3);
		hintst = (TextView) findViewById(R.id.textView5);
		hints2 = (TextView) findViewById(R.id.textView6);
		historylayout = findViewById(R.id.use_daily);
		currentlength = (TextView) findViewById(R.id.textView4);

		// Order matters here. Placeholders are drawn first, and addModifyData then clears
		// flowLayout1 if the vote model already has keywords, so placeholders remain only for a
		// new list.
		addConfugerData(confiugerationstr, flowLayout1);
		addHistoryValue();
		addModifyData();
		// Set last so the count includes keywords loaded by addModifyData.
		hintst.setText("已添加" + keywordlist.size() + "个关键字(最多不超过" + MAX_COUNT
				+ "个)");
	}

	/**
	 * Splits the vote model's stored keyword string on commas into keywordlist and draws the
	 * chips; a null or empty string leaves the list empty.
	 */
	private void addModifyData() {
		String wordstr = PageState.getInstance().getVoteModel().getKeyWord();
		if (wordstr == null || "".equals(wordstr)) {
			return;
		}
		if (wordstr.contains(",")) {
			String wordsarr[] = wordstr.split(",");
			for (String str : wordsarr) {
				keywordlist.add(str);
			}
			showkeyWordsEdite(keywordlist, flowLayout1);
		} else {
			keywordlist.add(wordstr);
			showkeyWordsEdite(keywordlist, flowLayout1);
		}
	}

	/**
	 * Adds one gray, read-only chip per string; these chips have no click handler, so tapping them
	 * does nothing.
	 */
	@SuppressLint("InflateParams")
	private void addConfugerData(String[] strs, FlowLayout flowLayout) {
		for (String str : strs) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.keywords_itme_layout, null);
			TextView keyword = (TextView) view.findViewById(R.id.textView1);
			keyword.setText(str);
			// 删除图标
			ImageView deletbtn = (ImageView) view
					.findViewById(R.id.imageView1);
			deletbtn.setVisibility(View.GONE);
			keyword.setBackgroundResource(R.drawable.rect_gray_2);
			keyword.setTextColor(0xff999999);
			flowLayout.addView(view);
		}
	}

}
