/*
 * Shows the settings of one vote, taken from the launching Intent. The activity reads the VoteInfo
 * and question id, binds its views, then fills them. For wrapper type 1 it either offers a link to
 * set the right answer or lists the stored right answers as pictures or text, depending on the
 * picture template id. It also shows the publish time, the reward type, the display mode and the
 * reward description. The set-answer link finishes any live VoteSettingActivity and
 * DetailsActivity instance, then opens DetailsActivity with answer-selection extras.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_SortVote;
import com.quaritra.vote.activity.view.FlowLayout;
import com.quaritra.vote.entity.Detail.VoteInfo;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.DensityUtils;
import com.quaritra.vote.util.usu.XMLDrawableUtil;

import java.util.ArrayList;
import java.util.Date;

public class JCsettingActivity extends BaseActivity {

	private String questionId;
	private VoteInfo voteinfo;
	/**
	 * These are the values returned by getItemViewType; ERROR is returned only when voteinfo is
	 * null.
	 */
	private final int PICTURE_VOTE = 2;
	private final int TEXT_VOTE = 1;
	private final int ERROR = 0;
	// 返回键
	private View backBtnView;
	// 视图:添加正确答案
	private View setAnswerView;
	// 设置答案文字
	private TextView setAnswerTextView;
	// 显示答案视图
	private View showAnswersView;
	// 答案的容器
	private FlowLayout answersContainerView;
	// 显示投票结果的时间
	private TextView showTimeView;
	// 展示奖励类型
	private TextView showReWardView;
	// 展示奖励显示方式
	private TextView showTypeView;
	// 展示奖项说明
	private TextView showDecView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jc_setting_layout);
		// Order matters: voteinfo must be read and the views bound before setContentData, because
		// filling reads both.
		getIntentData();
		setUpView();
		setContentData();
	}

	/**
	 * 填充内容数据
	 */
	private void setContentData() {
		checkShowContent();
		addCommonData();
	}

	/**
	 * 根据情况显示内容的类型到视图
	 */
	private void checkShowContent() {
		// When voteinfo is null or the wrapper type is not 1, neither answer view is touched, so
		// both keep their layout visibility.
		if (voteinfo != null && voteinfo.getWrapperType() == 1) {// 竞猜投票
			if (voteinfo.getIsExistAnswer() == 1) {
				setAnswerView.setVisibility(View.GONE);
				showAnswersView.setVisibility(View.VISIBLE);
				addAnswersToCotainer();
			} else {
				setAnswerView.setVisibility(View.VISIBLE);
				showAnswersView.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 将正确的答案添加到容器
	 */
	private void addAnswersToCotainer() {
		// getItemViewType returns exactly one value, so at most one branch runs; ERROR adds
		// nothing to the container.
		if (getItemViewType() == PICTURE_VOTE) {// 图片
			addPicsAnswerToContainer();
		}
		if (getItemViewType() == TEXT_VOTE) {// 纯文本
			addTextAnswerToContainer();
		}
	}

	/**
	 * 添加基础数据
	 */
	private void addCommonData() {
		String descStr = voteinfo.getRewardDescription();
		int rewardType = voteinfo.getRewardType();
		int rewardDisplay = voteinfo.getRewardDisplay();

		// A publish date of 0 is the immediate-display case. Any other value is used as
		// milliseconds for a Date and formatted as yyyy-MM-dd. If the format yields an empty
		// string, the layout's text stays.
		if (voteinfo.getGongbuDate() == 0) {// 投票后立即显示
			showTimeView.setText("投票后立即显示");
		} else {
			String time = DateUtils.format(new Date(voteinfo.getGongbuDate()),
					"yyyy-MM-dd");
			if (!StringUtil.isEmpty(time)) {
				showTimeView.setText(time);
			}
		}
		// With no description, the reward text is set to "暂无奖励". The reward-type checks below run
		// afterwards and overwrite it for types 1 to 3, so only other types keep that text.
		if (!StringUtil.isEmpty(descStr)) {
			showDecView.setText(descStr);
		} else {
			showDecView.setVisibility(View.INVISIBLE);
			showTypeView.setVisibility(View.INVISIBLE);
			showReWardView.setText("暂无奖励");
		}
		if (rewardType == 1) {
			showReWardView.setText("自定义奖励");
		}
		if (rewardType == 2) {
			showReWardView.setText("红包奖励");
		}
		if (rewardType == 3) {
			showReWardView.setText("言票奖励");
		}
		// Only display value 1 sets a text; any other value leaves the layout's default.
		if (rewardDisplay == 1) {// 显示类型：参与后显示
			showTypeView.setText("参与后显示");
		}
	}

	/**
	 * 得到模板对应的视图类型
	 * 
	 * @return 图片模板为PICTURE_VOTE，其他为TEXT_VOTE，无数据为ERROR
	 */
	public int getItemViewType() {
		if (voteinfo != null) {
			// The id is compared as its decimal string; any id not in this list, including unknown
			// ones, counts as a text vote.
			String type_id = String.valueOf(voteinfo.getPictureTemplateId());
			if (type_id.equals("1002001") || type_id.equals("1003002")
					|| type_id.equals("1003003") || type_id.equals("1003001")
					|| type_id.equals("1003004") || type_id.equals("1002001")
					|| type_id.equals("1001001") || type_id.equals("1001003")) {
				return PICTURE_VOTE;
			} else {
				return TEXT_VOTE;
			}
		}
		return ERROR;
	}

	private void addPicsAnswerToContainer() {
		if (voteinfo != null) {
			ArrayList<Item> rAs = voteinfo.getRightAnswerArray();
			if (rAs != null) {
				int size = rAs.size();
				// 避免重复添加
				answersContainerView.removeAllViews();
				for (int i = 0; i < size; i++) {
					// 加载图片item的view
					View view = View.inflate(getApplicationContext(),
							R.layout.js_answers_pic_item, null);
					ImageView imageView = (ImageView) view
							.findViewById(R.id.imageView1);
					String url = rAs.get(i).getItemImageUrl();
					TextView iconColor = (TextView) view
							.findViewById(R.id.imageView2);

					if (!StringUtil.isEmpty(url)) {
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(url, imageView);
					} else {
						imageView.setImageResource(R.drawable.moren);
					}
					// 图片排序用到的
					int pictureTemplateid = voteinfo.getPictureTemplateId();
					// Only template 1003003 shows a numbered badge. The colour index cycles with i
					// % 9, so the tenth answer (i = 9) reuses colour 0 but is labelled "10".
					if (String.valueOf(pictureTemplateid).equals("1003003")) {
						iconColor.setVisibility(View.VISIBLE);

						int color = Pic_SortVote.getSortindexcolor(i % 9);
						StateListDrawable sd = XMLDrawableUtil
								.createStateListDrawable(DensityUtils.dp2px(
										getApplicationContext(), 25.0F), 0, 0,
										color);
						iconColor.setBackgroundDrawable(sd);
						iconColor.setText(String.valueOf(i + 1));
					}

					answersContainerView.addView(view);

				}
			}
		}

	}

	/**
	 * 添加文本答案item
	 */
	private void addTextAnswerToContainer() {
		if (voteinfo != null) {// 文本
			ArrayList<Item> rAs = voteinfo.getRightAnswerArray();
			if (rAs != null) {
				// 避免重复数据
				answersContainerView.removeAllViews();
				int size = rAs.size();
				for (int i = 0; i < size; i++) {
					// 加载纯文本的item的view
					View view = View.inflate(getApplicationContext(),
							R.layout.js_answers_text_item, null);
					TextView textview = (TextView) view
							.findViewById(R.id.textView1);
					textview.setText(rAs.get(i).getItem_title());
					answersContainerView.addView(view);
				}
			}
		}
	}

	/**
	 * 变量初始化
	 */
	private void setUpView() {
		backBtnView = findViewById(R.id.back_layout);
		setAnswerView = findViewById(R.id.set_answers);
		// setAnswerTextView is the tap target that starts the set-answer flow below.
		setAnswerTextView = (TextView) findViewById(R.id.textView1);
		showAnswersView = findViewById(R.id.ansers_layout);
		answersContainerView = (FlowLayout) findViewById(R.id.answers_container);
		showTimeView = (TextView) findViewById(R.id.textView3);
		showReWardView = (TextView) findViewById(R.id.textView344);
		showTypeView = (TextView) findViewById(R.id.textView4);
		showDecView = (TextView) findViewById(R.id.textView1dd);
		setOnCliclLosener();
	}

	/**
	 * 设置事件
	 */
	private void setOnCliclLosener() {
		backBtnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The intent carries the question id plus two true flags that the details screen reads for
		// answer selection.
		setAnswerTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JCsettingActivity.this,
						DetailsActivity.class);
				intent.putExtra("questionId", questionId);
				intent.putExtra("select_commit", true);
				intent.putExtra("selectJCVote", true);
				// Any live settings or details screen is finished before the new DetailsActivity
				// starts. The new one is then the only details screen left, and this activity also
				// finishes itself.
				if (VoteSettingActivity.getInstance() != null
						&& !VoteSettingActivity.getInstance().isFinishing()) {
					VoteSettingActivity.getInstance().finish();
				}
				if (DetailsActivity.activity != null
						&& !DetailsActivity.activity.isFinishing()) {
					DetailsActivity.activity.finish();
				}
				startActivity(intent);
				nextPage();
				finish();
			}
		});
	}

	/**
	 * 获取传递过来的数据
	 */
	private void getIntentData() {
		// The extra keys "VoteInfo" and "questionId" must match those the caller puts. A missing
		// VoteInfo leaves voteinfo null, which checkShowContent and getItemViewType handle.
		voteinfo = (VoteInfo) getIntent().getSerializableExtra("VoteInfo");
		questionId = getIntent().getStringExtra("questionId");
	}
}
