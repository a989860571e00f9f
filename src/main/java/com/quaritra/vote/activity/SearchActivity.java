/*
 * Shows the saved search history, newest first, and starts a vote search in VoteTypeSearchActivity
 * from either typed text or a tapped history entry. History rows are SearchObj records stored
 * through LitePal. searchOld reads them once and must run before setupView, because setupView
 * hands the adapter it builds to the list view. Submitting typed text saves or refreshes its row
 * before launching, while a tapped entry launches without touching the store.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.SearchAdapter;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.SearchObj;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class SearchActivity extends BaseActivity {

	private EditText searchET;
	private TextView searchTV;
	private View back;
	private ImageView XImg;
	private TextView cleanAllTV;
	private ImageView cleanAllImg;
	private ListView listView;
	/**
	 * Rows read in searchOld. Later saves on this screen are not added to it, so a new query is
	 * listed only when the activity is created again.
	 */
	ArrayList<SearchObj> searchs;

	private SearchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		searchOld();

		setupView();
	}

	private void searchOld() {
		// Descending searchTime puts the latest query first. There is no userID condition, so rows
		// saved under any user are listed.
		searchs = (ArrayList<SearchObj>) DataSupport.order("searchTime desc")
				.find(SearchObj.class);
		adapter = new SearchAdapter(searchs, this);

	}

	private void setupView() {
		back = this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});

		searchTV = (TextView) this.findViewById(R.id.search_tv);
		XImg = (ImageView) this.findViewById(R.id.x_img);
		searchET = (EditText) this.findViewById(R.id.search_et);
		searchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This only switches the colour, grey when empty and green otherwise. The click
				// handler checks for empty input on its own.
				if (s.toString().equals("")) {
					searchTV.setTextColor(0xffdddddd);
				} else {
					searchTV.setTextColor(0xff61c603);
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
		listView = (ListView) this.findViewById(R.id.search_listview);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the chosen history string into the box with the cursor after its last
				// character, then reads the box back as the keyword. The entry's stored searchTime
				// is not changed.
				searchET.setText(adapter.getItem(position).getSearchStr());
				searchET.setSelection(adapter.getItem(position).getSearchStr()
						.length());

				String searchstr = searchET.getText().toString();
				if (searchstr != null && !"".equals(searchstr)) {

					Intent intent = new Intent(getApplicationContext(),
							VoteTypeSearchActivity.class);
					intent.putExtra("formsearch", true);
					intent.putExtra("keywords", searchstr);
					intent.putExtra("votelisttitle", searchstr);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				} else {
					Toast.makeText(getApplicationContext(), "搜索内容不能为空", 1000)
							.show();
				}
			}
		});
		cleanAllTV = (TextView) this.findViewById(R.id.clean_all_tv);
		cleanAllImg = (ImageView) this.findViewById(R.id.clean_all_img);

		searchTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String searchStr = searchET.getText().toString();
				// Empty or whitespace-only input does nothing, not even a message. Non-blank input
				// keeps its surrounding spaces in both the stored row and the launched search.
				if (searchStr != null && !searchStr.trim().equals("")) {
					SearchObj searchObj = new SearchObj();
					searchObj.setUserID(PageState.getInstance().getUserInfo()
							.getUserId());
					searchObj.setSearchStr(searchStr);
					searchObj.setSearchTime(System.currentTimeMillis());
					// Keeps one row per distinct string. A new string is inserted, and an existing
					// one has its matching rows overwritten with this userID and the current time,
					// so it moves to the top on the next load.
					if (DataSupport.where("searchStr = ?", searchStr)
							.find(SearchObj.class).size() == 0) {
						searchObj.save();
					} else {
						searchObj.updateAll("searchstr = ?", searchStr);
					}
					String searchstr = searchET.getText().toString();
					if (searchstr != null && !"".equals(searchstr)) {

						Intent intent = new Intent(getApplicationContext(),
								VoteTypeSearchActivity.class);
						intent.putExtra("formsearch", true);
						intent.putExtra("keywords", searchstr);
						intent.putExtra("votelisttitle", searchstr);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					} else {
						Toast.makeText(getApplicationContext(), "搜索内容不能为空", 1000)
								.show();
					}
				}
			}
		});

		XImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchET.setText("");
			}
		});

		cleanAllTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null condition deletes every SearchObj row, whoever saved it, before the
				// adapter's clear is called. The image below does the same.
				SearchObj.deleteAll(SearchObj.class, null);
				adapter.clear();
			}
		});
		cleanAllImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchObj.deleteAll(SearchObj.class, null);
				adapter.clear();
			}
		});

	}

}
