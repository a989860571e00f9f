/*
 * Lets the user pick a category and keywords for the question whose id arrives in the launching
 * intent, then submits them through ShareToQuariTraAsnycTask. The selection screens are started
 * for result, but their choices are read back from the VoteModel held by the PageState singleton,
 * not from the result intent. That shared model is cleared after a successful share and again in
 * onDestroy. The share button starts unclickable and is enabled only once the model holds a type
 * name.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.asyncTasks.ShareToQuariTraAsnycTask;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.util.StringUtil;

public class ShareToWYactivity extends BaseActivity implements View.OnClickListener {

	private View viewType;
	private View viewKeyWords;
	private TextView typetextview;
	/**
	 * Request codes for the two selection screens; onActivityResult does not compare against them
	 * and handles both the same way.
	 */
	private final int SELECT_TYPE_CODE = 100;
	private final int GET_KEY_WORDS = 200;
	private View cancleBtn;
	private View shareBtn;
	private TextView keyWordsView;
	private String questionID;
	/**
	 * Extra key used both to read the question id here and to forward it to the selection screens.
	 */
	private static final String ID = "QESTION_ID";
	private View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_to_wy_layout);
		getIntentData();
		setUpView();
		setOnClilkLisener();
	}

	private void getIntentData() {
		questionID = getIntent().getStringExtra(ID);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//销毁掉PageState中的VoteModel
		PageState.getInstance().setVoteModel(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code and any result code reach this point, so a child screen that was
		// cancelled still refreshes the labels from whatever the shared model currently holds.
		VoteModel voteModel = PageState.getInstance().getVoteModel();
		String type = voteModel.getTypename();
		String keywords = voteModel.getKeyWord();

		// Sharing is allowed only once a type name is present; an empty name greys the button out
		// and disables it again.
		if (!StringUtil.isEmpty(type)) {
			typetextview.setText(type);
			shareBtn.setBackgroundResource(R.drawable.background_view_rounded_green_2);
			shareBtn.setClickable(true);
		}else {
			//背景类型
			shareBtn.setBackgroundResource(R.drawable.background_view_rounded_grey);
			shareBtn.setClickable(false);
		}
		// An empty keyword string leaves the previous label text in place rather than clearing it.
		if (!StringUtil.isEmpty(keywords)) {
			keyWordsView.setText(keywords);
		}

	}

	private void setOnClilkLisener() {
		viewType.setOnClickListener(this);
		viewKeyWords.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		// Disabled until onActivityResult finds a type name in the shared model.
		shareBtn.setClickable(false);

	}

	private void setUpView() {
		viewType = findViewById(R.id.vote_type_layout);
		viewKeyWords = findViewById(R.id.key_words_layout);
		cancleBtn = findViewById(R.id.textView24);
		shareBtn = findViewById(R.id.textView5);
		typetextview = (TextView) findViewById(R.id.textView2);
		keyWordsView = (TextView) findViewById(R.id.textView23);
		loadingView = findViewById(R.id.setup_layout);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.vote_type_layout:
			Intent intent = new Intent(this.getApplicationContext(), VoteTypeSelectActivity.class);
			intent.putExtra(ID, questionID);
			startActivityForResult(intent, SELECT_TYPE_CODE);
			overridePendingTransition(R.anim.push_right_in, R.anim.stay);
			break;
		case R.id.key_words_layout:
			Intent intent2 = new Intent(this.getApplicationContext(), KeyWordsEditeActivity.class);
			intent2.putExtra(ID, questionID);
			startActivityForResult(intent2, GET_KEY_WORDS);
			overridePendingTransition(R.anim.push_right_in, R.anim.stay);
			break;
		case R.id.textView24:
			//取消按钮执行的事件
			finish();
			break;
		// Both the category and child category ids must be non-empty and not "0". For example,
		// category "5" with child "0" shows the toast and returns without sharing.
		case R.id.textView5:
			//执行分享按钮
			String categroyID = PageState.getInstance().getVoteModel().getCategroyID();
			String childCategoryID = PageState.getInstance().getVoteModel().getChildCategoryID();
			if (StringUtil.isEmpty(categroyID) || "0".equals(categroyID)) {
				Toast.makeText(getApplicationContext(),"选择分类不能为空",Toast.LENGTH_LONG).show();
				return;
			}
			if (StringUtil.isEmpty(childCategoryID) || "0".equals(childCategoryID)) {
				Toast.makeText(getApplicationContext(),"选择分类不能为空",Toast.LENGTH_LONG).show();
				return;
			}
			doShare(categroyID, childCategoryID);
			break;

		default:
			break;
		}

	}

	/**
	 * 执行分享
	 */
	public void doShare(String categroyID, String childCategoryID) {
		// The keyword is read from the shared model at click time; the task receives all its
		// inputs through the constructor.
		String key = PageState.getInstance().getVoteModel().getKeyWord();
		ShareToQuariTraAsnycTask asnycTask = new ShareToQuariTraAsnycTask(questionID,categroyID, childCategoryID, key);
		ShareToQuariTraAsnycTask.CallBack callBack = new ShareToQuariTraAsnycTask.CallBack() {

			@Override
			public void success(int state) {
				loadingView.setVisibility(View.GONE);
				// Result codes: 1 clears the shared model and closes the screen; 0, -1 and -2 each
				// show their own message. Any other value only hides the loading overlay.
				switch (state) {
				case 1:
					//成功
					Toast.makeText(ShareToWYactivity.this.getApplicationContext(), "分享成功", 1000).show();
					PageState.getInstance().setVoteModel(null);
					finish();//结束
					break;

				case 0:
					//服务端异常
					Toast.makeText(getApplicationContext(), "服务端异常", 1000).show();
					break;
				case -1:
					Toast.makeText(getApplicationContext(), "修改投票的分类无效", 1000).show();
					break;
				case -2:
					Toast.makeText(getApplicationContext(), "当前登录人不是投票发起人,不能修改投票的分类", 1000).show();
					break;

				default:
					break;
				}

			}

			@Override
			public void preDone() {
				// Shows the overlay before the request runs; both success and fail hide it again.
				loadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void fail(String string) {
				loadingView.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), string, 1000).show();

			}
		};

		asnycTask.setCallBack(callBack);
		// The single empty-string argument carries no data, since every value was passed to the
		// constructor.
		asnycTask.execute("");
	}

}
