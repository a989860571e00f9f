/*
 * Builds the pages of a ViewPager that shows friends' answers to one vote, one answer per page,
 * with a summary page when there are more answers than fit. instantiateItem inflates each page,
 * fills it from the shared VotePublicAnswer and starts background requests for friends who
 * answered the same way and for the latest follow-up questions. Results are cached per page
 * position in two arrays; each successful request calls notifyDataSetChanged, and getItemPosition
 * then forces every page to be rebuilt, so the next instantiateItem reads the cache instead of
 * requesting again. A popup lets the user post a follow-up question on an answer and updates that
 * page's counter and previews through a small callback.
 */
package com.quaritra.vote.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.PublicAnswerActivity;
import com.quaritra.vote.activity.PublicAnswerDetailActivity;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_SortVote;
import com.quaritra.vote.activity.view.iosdialog.DialogBuilder;
import com.quaritra.vote.asyncTasks.AnswerDetailSameViewAsyncTask;
import com.quaritra.vote.asyncTasks.CommenceListAsyncTask;
import com.quaritra.vote.asyncTasks.DoCommenceAsyncTask;
import com.quaritra.vote.entity.CommenceItem;
import com.quaritra.vote.entity.CommenceList;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.FriendDataItem;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.PublicAnswerItem;
import com.quaritra.vote.entity.SameViewPeople;
import com.quaritra.vote.entity.SameViewPeopleList;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.VoteUtil;
import com.quaritra.vote.util.usu.DensityUtils;
import com.quaritra.vote.util.usu.KeyBoardUtils;
import com.quaritra.vote.util.usu.T;
import com.quaritra.vote.util.usu.XMLDrawableUtil;

import java.util.ArrayList;

/**
 * 好友回答界面适配器
 */
public class DetailsFriendTextAnswerAdapter extends SuperFriendAnswerAdapter {
    /**
     * Countdown of pages that still have to be forced to rebuild after the last
     * notifyDataSetChanged; set to getCount there and decremented once per getItemPosition call.
     */
    private int mChildCount = 0;

    /**
     * Both cache arrays are sized by the answer total and indexed by page position, so a total of
     * 0 yields empty arrays; every slot starts null, meaning "not requested yet". The remaining
     * fields are inherited from the parent adapter and must be set here before any page is built.
     */
    public DetailsFriendTextAnswerAdapter(Context context, VotePublicAnswer votePublicAnswer, String questionId, String votetile, Vote vote) {
        this.context = context;
        this.voteTitle = votetile;
        inflater = LayoutInflater.from(context);
        this.votePublicAnswer = votePublicAnswer;
        imageLoader = ImageLoader.getInstance();
        this.questionId = questionId;
        sameViewPeopleLists = new SameViewPeopleList[votePublicAnswer.getTotal()];
        commenceLists = new CommenceList[votePublicAnswer.getTotal()];
        this.vote = vote;
    }

    /**
     * Pages are added as the view itself, so removing that same object from the pager is enough to
     * destroy the page.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {

    }

    /**
     * At most five pages are shown: with 3 answers there are 3 pages, and with 5 or more answers
     * there are 5.
     */
    @Override
    public int getCount() {
        return (votePublicAnswer.getTotal() < 5) ? votePublicAnswer.getTotal() : 5;
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public Object instantiateItem(View contentView, final int position) {
        // With 7 answers, pages 0 to 3 show single answers and page 4 becomes the summary page;
        // with exactly 5 answers all five pages are single answers.
        final int total = votePublicAnswer.getTotal();
        // With no answers there is nothing to build, so no view is added to the pager.
        if (total == 0 && position == 0) return null;

        View v;
        // The summary page replaces the fifth answer only when there are more than five answers in
        // total.
        if (total > 5 && position == 4) {
            v = inflater.inflate(R.layout.details_answer_item_more, null);
            final ImageView[] heads = new ImageView[10];
            heads[0] = (ImageView) v.findViewById(R.id.head_1);
            heads[1] = (ImageView) v.findViewById(R.id.head_2);
            heads[2] = (ImageView) v.findViewById(R.id.head_3);
            heads[3] = (ImageView) v.findViewById(R.id.head_4);
            heads[4] = (ImageView) v.findViewById(R.id.head_5);
            heads[5] = (ImageView) v.findViewById(R.id.head_6);
            heads[6] = (ImageView) v.findViewById(R.id.head_7);
            heads[7] = (ImageView) v.findViewById(R.id.head_8);
            heads[8] = (ImageView) v.findViewById(R.id.head_9);
            heads[9] = (ImageView) v.findViewById(R.id.head_10);

            final TextView[] nickNames = new TextView[10];
            nickNames[0] = (TextView) v.findViewById(R.id.nick_name1);
            nickNames[1] = (TextView) v.findViewById(R.id.nick_name2);
            nickNames[2] = (TextView) v.findViewById(R.id.nick_name3);
            nickNames[3] = (TextView) v.findViewById(R.id.nick_name4);
            nickNames[4] = (TextView) v.findViewById(R.id.nick_name5);
            nickNames[5] = (TextView) v.findViewById(R.id.nick_name6);
            nickNames[6] = (TextView) v.findViewById(R.id.nick_name7);
            nickNames[7] = (TextView) v.findViewById(R.id.nick_name8);
            nickNames[8] = (TextView) v.findViewById(R.id.nick_name9);
            nickNames[9] = (TextView) v.findViewById(R.id.nick_name10);

            TextView total_msg = (TextView) v.findViewById(R.id.total_msg);
            Button see_more = (Button) v.findViewById(R.id.see_more);
            ImageView head_10_more = (ImageView) v.findViewById(R.id.head_10_more);

            // The count shown is the server total, which can be larger than the number of answers
            // actually loaded into the result list.
            total_msg.setText(total + "位好友已参与");
            // The extra "more" head appears only when there are more answerers than the ten head
            // slots; at 10 or fewer it stays hidden.
            if (total > 10) {
                head_10_more.setVisibility(View.VISIBLE);
            } else {
                head_10_more.setVisibility(View.GONE);
            }

            // 加载头像
            ArrayList<PublicAnswerItem> answers = votePublicAnswer.getResult();
            // Fills up to ten heads from the loaded answers; slots beyond the list size hide the
            // head's whole parent so the name goes with it. For example, 6 loaded answers leave
            // slots 6 to 9 hidden.
            for (int i = 0; i < 10; i++) {
                if (i < answers.size()) {
                    imageLoader.displayImage(StringUtil.getImageUrl(answers.get(i).getHeadimage()), heads[i], ImageloaderUtil.getCircleHeadrOptions());
                    nickNames[i].setText(answers.get(i).getNickname());
                } else {
                    View parent = (View) heads[i].getParent();
                    parent.setVisibility(View.GONE);
                }
            }

            see_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PublicAnswerActivity.class);
                    // The question id is passed as an int, so a non-numeric questionId throws
                    // NumberFormatException when the button is tapped.
                    intent.putExtra("questionID", Integer.parseInt(questionId));
                    intent.putExtra("votetitile", voteTitle);
                    context.startActivity(intent);

                    // 全部好友回答
                    BaseActivity.mNextPage((Activity) context);
                }
            });
            ((ViewPager) contentView).addView(v, 0);
            // The summary page returns early, so none of the single-answer wiring below applies to
            // it.
            return v;
        }

        // From here on, each page shows one friend's answer, its right or wrong marker, the
        // friends who answered the same, and the first follow-up questions.
        v = inflater.inflate(R.layout.details_answer_item, null);

        View answer_rw_layout = v.findViewById(R.id.answer_rw_layout);
        ImageView answer_rw_img = (ImageView) v.findViewById(R.id.answer_rw_img);
        TextView answer_rw_tip = (TextView) v.findViewById(R.id.answer_rw_tip);

        ImageView card_more = (ImageView) v.findViewById(R.id.card_more);
        ImageView answer_head = (ImageView) v.findViewById(R.id.answer_head);
        TextView nick_name = (TextView) v.findViewById(R.id.nick_name);
        TextView choose_content_tv = (TextView) v.findViewById(R.id.choose_content_tv);
        TextView same_answer_friend = (TextView) v.findViewById(R.id.same_answer_friend);
        View friend_answer_layout = v.findViewById(R.id.friend_answer_layout);
        ImageView[] friend_heads = new ImageView[5];
        friend_heads[0] = (ImageView) v.findViewById(R.id.friend_head1);
        friend_heads[1] = (ImageView) v.findViewById(R.id.friend_head2);
        friend_heads[2] = (ImageView) v.findViewById(R.id.friend_head3);
        friend_heads[3] = (ImageView) v.findViewById(R.id.friend_head4);
        friend_heads[4] = (ImageView) v.findViewById(R.id.friend_head5);

        View goon_layout = v.findViewById(R.id.goon_layout);
        final TextView zhuiwen_count = (TextView) v.findViewById(R.id.zhuiwen_count);
        final View comment_layout = v.findViewById(R.id.comment_layout);
        final TextView comment1 = (TextView) v.findViewById(R.id.comment1);
        final TextView comment2 = (TextView) v.findViewById(R.id.comment2);
        final TextView zhuiwentv=(TextView) v.findViewById(R.id.zhuiwentv);

        // 回答
        final PublicAnswerItem item = votePublicAnswer.getResult().get(position);

        // 判断是否显示正确||错误图标
        if (vote == null) {
            // Without a vote object the right or wrong marker cannot be decided, so it stays
            // hidden.
            answer_rw_layout.setVisibility(View.GONE);
        } else {
            // The marker is considered only for wrapper type 1 and only after the current user has
            // voted; in every other case the else branch hides it.
            if (vote.getWrapperType() == 1 && vote.isVoted()) {
                // 测试投票并且投票以后才显示对错图标
                if ((voteHasRightAnswer(votePublicAnswer) && vote.getGongbuType() == 0) || (vote.getGongbuType() == 1 && vote.getEndDate().equals("已结束")) || (vote.getGongbuType() == 2 && votePublicAnswer.getGongbuDate() != 0 && votePublicAnswer.getGongbuDate() < System.currentTimeMillis())) {
                    // 如果有正确答案，并且正确答案公布类型是“立刻公布”||公布类型时“投票结束后公布”，并且结束了||公布类型是“时间里公布”，并且到了公布时间
                    // 就显示回答的对错图标
                    final int isRight = answerIsRight(item);
                    // isRight is final so the click listener below can reuse the same result
                    // instead of computing it again.
                    if (isRight == 1) {
                        // 右
                        answer_rw_layout.setVisibility(View.VISIBLE);
                        answer_rw_img.setImageResource(R.drawable.answer_right);
                        answer_rw_tip.setText("恭喜，答对了！");
                    } else if (isRight == 2) {
                        // 错
                        answer_rw_layout.setVisibility(View.VISIBLE);
                        answer_rw_img.setImageResource(R.drawable.answer_wrong);
                        answer_rw_tip.setText("遗憾，答错了！");
                    } else {
                        // 判断错误了
                        answer_rw_layout.setVisibility(View.GONE);
                        if (Consts.DebugModel) {
                            T.show(context, "好友回答判断回答正确还是错误出错", 1000);
                        }
                    }

                    // Only the user's own answer opens the reward or answer dialog; the listener
                    // is cleared otherwise because pages are inflated fresh and nothing else
                    // should react to taps.
                    if (item.getIsme() == 1) {
                        answer_rw_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 奖励或鼓励界面

                                final DialogBuilder builder = new DialogBuilder(context);

                                if (isRight == 1) {
                                    // The reward dialog shows the current user's own head and name
                                    // from PageState rather than the answer's data, since this
                                    // branch runs only for isme == 1.
                                    Dialog dialog = builder.setContentView(R.layout.dialog_reward).setFullWindow(true).build();

                                    final ImageView head = (ImageView) dialog.findViewById(R.id.answer_head);
                                    TextView nickname = (TextView) dialog.findViewById(R.id.answer_nickname);
                                    TextView reward_content = (TextView) dialog.findViewById(R.id.reward_content);

                                    // 加载头像
                                    ImageLoader.getInstance().displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), head, ImageloaderUtil.getCircleHeadrOptions());
                                    // 加载奖励内容
                                    if (StringUtil.isEmpty(vote.getRewardDescription())) {
                                        // 显示默认内容
                                        reward_content.setText("");
                                        // With no reward description, the text is cleared and a
                                        // placeholder background is shown instead.
                                        reward_content.setBackgroundResource(R.drawable.reward_empty);
                                    } else {
                                        reward_content.setText(vote.getRewardDescription());
                                    }

                                    // 加载昵称
                                    nickname.setText(PageState.getInstance().getUserInfo().getUserName());
                                    dialog.show();
                                } else if (isRight == 2) {
                                    // For a wrong answer the dialog lists the correct answers; how
                                    // they are shown depends on the category returned by
                                    // checkVoteType.
                                    Dialog dialog = builder.setContentView(R.layout.dialog_reward_wrong).setFullWindow(true).build();

                                    TextView right_answer_title = (TextView) dialog.findViewById(R.id.right_answer_title);
                                    LinearLayout right_img_content = (LinearLayout) dialog.findViewById(R.id.right_img_content);
                                    HorizontalScrollView right_image_scrollview = (HorizontalScrollView) dialog.findViewById(R.id.right_image_scrollview);

                                    StringBuffer answerStr = new StringBuffer();

                                    // Category 1 shows right answers as titles joined with "；",
                                    // for example "A；C". Category 2 shows labels such as "图2 图5 "
                                    // plus a row of images. Any other category leaves the dialog's
                                    // answer area unfilled but still shows the dialog.
                                    switch (VoteUtil.checkVoteType(vote.getType())) {
                                        case 1:
                                            right_image_scrollview.setVisibility(View.GONE);
                                            right_img_content.setVisibility(View.GONE);
                                            for (int i = 0; i < votePublicAnswer.getRightAnswerArray().size(); i++) {
                                                Item rightItem = votePublicAnswer.getRightAnswerArray().get(i);
                                                if (i != 0) {
                                                    answerStr.append("；");
                                                }
                                                answerStr.append(rightItem.getItem_title() + "");
                                            }
                                            right_answer_title.setText(answerStr);
                                            break;
                                        case 2:
                                            Item rightItem;
                                            for (int i = 0; i < votePublicAnswer.getRightAnswerArray().size(); i++) {
                                                rightItem = votePublicAnswer.getRightAnswerArray().get(i);
                                                answerStr.append("图" + rightItem.getItem_index() + " ");
                                            }
                                            right_answer_title.setText(answerStr);

                                            for (int j = 0; j < votePublicAnswer.getRightAnswerArray().size(); j++) {
                                                rightItem = votePublicAnswer.getRightAnswerArray().get(j);
                                                View itemView = inflater.inflate(R.layout.answer_item_image_layout, null);

                                                ImageView iv = (ImageView) itemView.findViewById(R.id.item_image);
                                                TextView it = (TextView) itemView.findViewById(R.id.item_desc);

                                                // For these three types every right item reuses the
                                                // question's own image and shows the item title as
                                                // its caption; the other image types load each
                                                // item's own image.
                                                if (vote.getType() == 1002001 || vote.getType() == 1001003 || vote.getType() == 1001001) {
                                                    // 自拍，放大镜，滑动验证
                                                    ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getQuestion_image_url()), iv, ImageloaderUtil.getImageloaderOptions());
                                                    it.setText(rightItem.getItem_title());
                                                } else {
                                                    // 图片投票
                                                    TextView sortIndexTV = (TextView) itemView.findViewById(R.id.sort_index_tv);

                                                    // Only type 1003003 numbers the images, labelling
                                                    // them 1, 2, 3 in list order, with a colour picked
                                                    // by that position.
                                                    if (vote.getType() == 1003003) {
                                                        // 图片排序
                                                        sortIndexTV.setText(String.valueOf(j + 1));
                                                        int color = Pic_SortVote.getSortindexcolor(j);
                                                        // Builds a 25dp state-list background in the
                                                        // position's colour for the round index label.
                                                        StateListDrawable sd = XMLDrawableUtil.createStateListDrawable(DensityUtils.dp2px(context, 25), 0, 0, color);
                                                        sortIndexTV.setBackgroundDrawable(sd);
                                                        sortIndexTV.setVisibility(View.VISIBLE);
                                                    } else {
                                                        // 其他投票
                                                        sortIndexTV.setVisibility(View.GONE);
                                                    }

                                                    ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(rightItem.getItem_image_url()), iv, ImageloaderUtil.getImageloaderOptions());

                                                    // An item with no image description hides its
                                                    // caption instead of showing an empty line.
                                                    if (StringUtil.isEmpty(rightItem.getItem_image_description())) {
                                                        it.setVisibility(View.GONE);
                                                    } else {
                                                        it.setVisibility(View.VISIBLE);
                                                        it.setText(rightItem.getItem_image_description());
                                                    }
                                                }
                                                right_img_content.addView(itemView);

                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                    dialog.show();
                                }
                            }
                        });
                    } else {
                        answer_rw_layout.setOnClickListener(null);
                    }
                }
            } else {
                answer_rw_layout.setVisibility(View.GONE);
            }
        }


        // Passes the display and permission flags of the question and this answer to the inherited
        // more-options handler on the card's more button.
        int QUESTION_ISLOCALDISPLAY = votePublicAnswer.getQuestion_islocaldisplay();
        int ANSWER_PERMISSION = item.getAnswer_permission();
        int ANSWRE_IS_OPEN_ANSWER = item.getIs_open_answer();
        int IS_ME = item.getIsme();
        moreOperation(card_more, item, QUESTION_ISLOCALDISPLAY, ANSWER_PERMISSION, ANSWRE_IS_OPEN_ANSWER, IS_ME);

        zhuiwentv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer's author is both the answer owner and the recipient of the follow-up
                // question.
                String answerUserID = String.valueOf(item.getFriendID());
                String answerLogID = String.valueOf(item.getLogID());
                String toUserID = String.valueOf(item.getFriendID());

                // Runs only after the server accepts the post, and keeps the page in step without
                // reloading it.
                commenceCallback commenceCallback = new commenceCallback() {
                    @Override
                    public void commenceSuccess(String commentContent) {
                        // Parses the count back out of the label: "追问 3" loses the prefix and is
                        // trimmed to "3", and the label becomes "追问 4"; an empty remainder counts
                        // as 0 and gives "追问 1".
                        String zwCountStr = zhuiwen_count.getText().toString().replace("追问", "").trim();
                        if (StringUtil.isEmpty(zwCountStr)) {
                            zwCountStr = "0";
                        }
                        int zhuiwenCount = Integer.parseInt(zwCountStr);
                        zhuiwen_count.setText("追问 " + (zhuiwenCount + 1));
                        // Clears the cached list so the next rebuild of this page fetches the
                        // comments again, this time including the new one.
                        commenceLists[position] = null;
                        comment_layout.setVisibility(View.VISIBLE);
                        // Shifts the previous newest comment into the second slot and puts the new
                        // one first, so the preview keeps the two most recent comments.
                        comment2.setText(comment1.getText().toString());
                        comment1.setText(PageState.getInstance().getUserInfo().getUserName() + ":" + commentContent);

                        // Each preview line is shown only if it has text, so after the first
                        // comment the empty second line stays hidden.
                        if (StringUtil.isEmpty(comment1.getText().toString())) {
                            comment1.setVisibility(View.GONE);
                        } else {
                            comment1.setVisibility(View.VISIBLE);
                        }

                        if (StringUtil.isEmpty(comment2.getText().toString())) {
                            comment2.setVisibility(View.GONE);
                        } else {
                            comment2.setVisibility(View.VISIBLE);
                        }
                    }
                };
                showZhuiWenPopwindow(v, toUserID, answerUserID, questionId, answerLogID, commenceCallback);
            }
        });

        // 头像
        imageLoader.displayImage(StringUtil.getImageUrl(item.getHeadimage()), answer_head, ImageloaderUtil.getCircleHeadrOptions());
        nick_name.setText(item.getNickname());

        // 拼接回答字符串
        StringBuffer chooseString = new StringBuffer();
        // Joins the chosen items with "；" and adds any free-text value in parentheses. For
        // example, items A and B, where B has the extra value "x", produce "A；B(x)".
        for (int i = 0; i < item.getItems().size(); i++) {
            if (i != 0) {
                chooseString.append("；");
            }
            chooseString.append(item.getItems().get(i).getItem_title());
            String otherValue = item.getItems().get(i).getOtherValue();
            if (!StringUtil.isEmpty(otherValue)) {
                chooseString.append("(" + otherValue + ")");
            }
        }
        choose_content_tv.setText(chooseString);


        // 相同答案好友

        if (sameViewPeopleLists[position] == null) {
            // 获取有相同回答的好友列表
            AnswerDetailSameViewAsyncTask answerDetailSameViewAsyncTask = new AnswerDetailSameViewAsyncTask(context, questionId, String.valueOf(item.getFriendID()));
            // proExecute fills the slot before the request runs, so pages rebuilt while it is
            // still running do not start a second request; fail clears the slot so the next
            // rebuild tries again.
            AnswerDetailSameViewAsyncTask.SameViewResultCallBack resultCallBack = new AnswerDetailSameViewAsyncTask.SameViewResultCallBack() {
                @Override
                public void success(SameViewPeopleList result) {
                    sameViewPeopleLists[position] = result;
                    // Triggers the forced rebuild of all pages, after which this position reads
                    // the cached list in the else-if branch below.
                    notifyDataSetChanged();
                }

                @Override
                public void proExecute() {
                    // 使其不为空，避免重复请求
                    sameViewPeopleLists[position] = new SameViewPeopleList();
                }

                @Override
                public void fail(String msg) {
                    sameViewPeopleLists[position] = null;
                }
            };
            answerDetailSameViewAsyncTask.setResultCallBack(resultCallBack);
            answerDetailSameViewAsyncTask.execute();

        } else if (sameViewPeopleLists[position].getPersonList() != null) {
            ArrayList<SameViewPeople> list = sameViewPeopleLists[position].getPersonList();
            if (list == null || list.size() == 0) {
                same_answer_friend.setVisibility(View.GONE);
                friend_answer_layout.setVisibility(View.GONE);
            } else {
                same_answer_friend.setVisibility(View.VISIBLE);
                friend_answer_layout.setVisibility(View.VISIBLE);

                // With more than five matching friends, the first four heads are shown and the
                // fifth slot becomes a "more" icon. With five or fewer, one head is shown per
                // friend and the rest are hidden; for example, 3 friends show heads 0 to 2 and
                // hide 3 and 4.
                for (int i = 0; i < 5; i++) {
                    friend_heads[i].setVisibility(View.VISIBLE);
                    if (list.size() > 5) {
                        if (i < 4) {
                            imageLoader.displayImage(StringUtil.getImageUrl(StringUtil.getImageUrl(list.get(i).getHeadimage())), friend_heads[i], ImageloaderUtil.getCircleHeadrOptions());
                        } else {
                            friend_heads[i].setImageResource(R.drawable.answer_head_more2);
                        }
                    } else {
                        if (i < list.size()) {
                            friend_heads[i].setVisibility(View.VISIBLE);
                            imageLoader.displayImage(StringUtil.getImageUrl(StringUtil.getImageUrl(list.get(i).getHeadimage())), friend_heads[i], ImageloaderUtil.getCircleHeadrOptions());
                        } else {
                            friend_heads[i].setVisibility(View.GONE);
                        }
                    }
                }
            }
        }


        // The preview stays hidden until the list arrives. Unlike the same-answer request, nothing
        // is stored before or on failure, so any rebuild of this page while the slot is still null
        // starts another request.
        if (commenceLists[position] == null) {
            comment_layout.setVisibility(View.GONE);
            String answerLogID = String.valueOf(item.getLogID());
            CommenceListAsyncTask commenceListAsyncTask = new CommenceListAsyncTask(context, questionId, answerLogID, "1", "2");
            CommenceListAsyncTask.CommenceListCallBack commenceListCallBack = new CommenceListAsyncTask.CommenceListCallBack() {
                @Override
                public void success(CommenceList result) {
                    commenceLists[position] = result;
                    // Stores the list and forces the page rebuild so the branch below can render
                    // it.
                    notifyDataSetChanged();
                }

                @Override
                public void perExetute() {
                }

                @Override
                public void fail() {

                }
            };
            commenceListAsyncTask.setCallBack(commenceListCallBack);
            commenceListAsyncTask.execute();
        } else if (commenceLists[position].getList() != null && commenceLists[position].getList().size() != 0) {
            comment_layout.setVisibility(View.VISIBLE);
            zhuiwen_count.setText("追问 " + commenceLists[position].getTotal());
            if (commenceLists[position].getList().size() < 2) {
                CommenceItem commenceItem = commenceLists[position].getList().get(0);
                String comment1String = commenceItem.getNickname() + ": " + commenceItem.getContent();
                comment1.setText(comment1String);
                comment1.setVisibility(View.VISIBLE);
                comment2.setVisibility(View.GONE);
            } else {
                comment1.setVisibility(View.VISIBLE);
                comment2.setVisibility(View.VISIBLE);

                CommenceItem commenceItem = commenceLists[position].getList().get(0);
                String comment1String = commenceItem.getNickname() + ": " + commenceItem.getContent();
                comment1.setText(comment1String);

                commenceItem = commenceLists[position].getList().get(1);
                String comment2String = commenceItem.getNickname() + ": " + commenceItem.getContent();
                comment2.setText(comment2String);
            }
        } else {
            // A loaded but empty list shows a zero counter and no preview.
            comment_layout.setVisibility(View.GONE);
            zhuiwen_count.setText("追问 0");
        }


        // Tapping anywhere else on the page opens this friend's answer detail, keyed by question
        // id and the friend's id.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PublicAnswerDetailActivity.class);
                intent.putExtra("VOTE_TITLE", voteTitle);
                intent.putExtra("QUESTION_ID", questionId);
                intent.putExtra("ANDSWER_USERID", String.valueOf(item.getFriendID()));
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
        ((ViewPager) contentView).addView(v, 0);
        return v;
    }


    /**
     * True only when the right-answer list exists and has at least one entry.
     */
    private boolean voteHasRightAnswer(VotePublicAnswer publicPerson) {
        return publicPerson.getRightAnswerArray() == null || publicPerson.getRightAnswerArray().size() == 0 ? false : true;
    }

    /**
     * @return 0 答案数据有问题，1 正确；2 错误
     */
    private int answerIsRight(PublicAnswerItem item) {
        // An answer with a different number of items than the right list is wrong in every case.
        // For type 1003003, order matters: right [2,3] against user [3,2] is wrong. For other
        // types, only membership is checked, so the same pair counts as right.
        ArrayList<Item> rightList = votePublicAnswer.getRightAnswerArray();
        ArrayList<Item> userList = item.getItems();
        if (rightList == null || rightList.size() == 0) {
            return 0;
        }

        if (userList.size() == rightList.size()) {
            if (vote.getType() == 1003003) {
                for (int i = 0; i < rightList.size(); i++) {
                    if (userList.get(i).getItem_index() != rightList.get(i).getItem_index()) {
                        return 2;
                    }
                }
                return 1;
            } else {
                ArrayList<Integer> rightArr = getIndexArr(rightList);
                ArrayList<Integer> userArr = getIndexArr(userList);

                for (int i = 0; i < rightArr.size(); i++) {
                    if (!userArr.contains(rightArr.get(i))) {
                        return 2;
                    }
                }
                return 1;
            }
        } else {
            return 2;
        }
    }


    /**
     * Collects item indexes in list order, so that answerIsRight can test membership.
     */
    public ArrayList<Integer> getIndexArr(ArrayList<Item> items) {
        ArrayList<Integer> arr = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            arr.add(items.get(i).getItem_index());
        }
        return arr;
    }


    /**
     * Lets the follow-up popup report a successful post back to the page that opened it, passing
     * the text that was sent.
     */
    interface commenceCallback {
        void commenceSuccess(String commentContent);
    }

    /**
     * 显示追问popwindow
     */
    protected void showZhuiWenPopwindow(final View body, final String toUserID, final String answerUserID, final String questionID, final String answerLogID, final commenceCallback commenceCallback) {
        // The send button is styled active only while the field has any characters; the actual
        // send ignores text that is blank once trimmed.
        View ppLayout = inflater.inflate(R.layout.detail_pop_comment_layout, null);
        final EditText et = (EditText) ppLayout.findViewById(R.id.editText);
        final TextView send = (TextView) ppLayout.findViewById(R.id.send);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int textCount = s.toString().length();
                if (textCount > 0) {
                    send.setBackgroundResource(R.drawable.background_view_rounded_green);
                    send.setTextColor(0xffffffff);
                } else {
                    send.setBackgroundResource(R.drawable.background_view_rounded_search);
                    send.setTextColor(0xff666666);
                }
            }
        });

        // Full width and content height, anchored to the bottom of the window above the keyboard.
        final PopupWindow pw = new PopupWindow(ppLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup must be focusable for its EditText to take keyboard input.
        pw.setFocusable(true);
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 设置进入退出动画 注意一定要在 show 之前 设置
        pw.setAnimationStyle(R.style.PopWinAnimation);
        // The keyboard is hidden on a short delay after dismissal, using the tapped view's window
        // token, since the popup's own window is already gone.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                body.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(body.getWindowToken(), 0);
                    }
                }, 20);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Closes the keyboard first; a blank trimmed text then does nothing and leaves the
                // popup open.
                KeyBoardUtils.closeKeybord(et, context);
                final String commenContent = et.getText().toString().trim();
                if (!StringUtil.isEmpty(commenContent)) {
                    String userID = PageState.getInstance().getUserInfo().getUserId();
                    String atPersonList = null;
                    // While the request runs the button reads "发送中" and is not clickable, which
                    // blocks double posts. Both success and failure restore it, and only success
                    // updates the page and closes the popup.
                    DoCommenceAsyncTask.DoCommenceCallBack commenceCallBack = new DoCommenceAsyncTask.DoCommenceCallBack() {
                        @Override
                        public void success(String result) {
                            ((TextView) v).setText("发送");
                            v.setClickable(true);
                            Log.i("log", "result: " + result);
                            commenceCallback.commenceSuccess(commenContent);
                            pw.dismiss();
                        }

                        @Override
                        public void perExetute() {
                            ((TextView) v).setText("发送中");
                            v.setClickable(false);
                        }

                        @Override
                        public void fail(String msg) {
                            ((TextView) v).setText("发送");
                            v.setClickable(true);
                            Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    };
                    DoCommenceAsyncTask asyncTask = new DoCommenceAsyncTask(context, userID, toUserID, answerLogID, commenContent, atPersonList, questionID, String.valueOf(1), answerUserID);
                    asyncTask.setCommenceCallBack(commenceCallBack);
                    asyncTask.execute();


                }
            }
        });
        // The popup is shown first and the keyboard is opened after, so the field is attached when
        // it gains focus.
        pw.showAtLocation(et, Gravity.BOTTOM, 0, 0);
        KeyBoardUtils.openKeybord(et, context);
    }

    /**
     * Each page's key object is its root view, matching what instantiateItem returns.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Nothing is persisted across pager state saves; pages are rebuilt from the adapter's data and
     * caches.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void notifyDataSetChanged() {
        // Records how many pages must be rebuilt before the pager asks for their positions.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    // 刷新后让每个页面都重新创建
    @Override
    public int getItemPosition(Object object) {
        // Each of the first getCount calls after a refresh answers POSITION_NONE, so the pager
        // destroys and re-instantiates that page. For example, with 5 pages, five calls force
        // rebuilds and later calls fall back to the default.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public interface DataFreshListencer {
        public void DataFresh(FriendDataItem item);
    }
}
