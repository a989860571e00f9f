/*
 * Builds the rows of a list that shows each answer given to one vote question: the answerer's
 * avatar and nickname or an anonymous placeholder, the answer time, a text summary and thumbnails
 * of the chosen options, two counts, and an action button. The constructor takes a
 * VotePublicAnswer; its result list backs the adapter, and its right-answer list, cover image and
 * display settings are read while each row is built. getView reads the current vote from
 * DetailsActivity.getDetailVote() and calls answerIsRight to badge a row as right or wrong. For
 * the user's own answer, tapping that badge opens a dialog with the reward or the correct options.
 * Touch listeners on the action area start network tasks that switch the user's own answer between
 * public and anonymous, or that ask another answerer to make theirs public; on success they update
 * the item and call notifyDataSetChanged so the rows are rebuilt.
 */
package com.quaritra.vote.activity.adapter.DetailActivityList;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_SortVote;
import com.quaritra.vote.activity.view.FlowLayout;
import com.quaritra.vote.activity.view.iosdialog.DialogBuilder;
import com.quaritra.vote.asyncTasks.DoAnonAsyncTask;
import com.quaritra.vote.asyncTasks.DoPublicAsyncTask;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.PublicAnswerItem;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.JSONUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.VoteUtil;
import com.quaritra.vote.util.usu.DensityUtils;
import com.quaritra.vote.util.usu.T;
import com.quaritra.vote.util.usu.XMLDrawableUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * List adapter over the answer items of one VotePublicAnswer. Each row is built in full by getView
 * from that object and from the vote that DetailsActivity currently holds.
 */
public class DetailPublicAnswerAdapter extends BaseAdapter {
    /**
     * The same list object that votePublicAnswer.getResult() returned in the constructor; getCount
     * and getItem read it.
     */
    private ArrayList<PublicAnswerItem> items;
    private Activity activity;
    /**
     * Template id of the vote. Row rendering compares it with 1001001, 1001003 and 1002001, where
     * the question's cover image is used, and with 1003003, where thumbnails get numbered badges.
     */
    private int voteType;
    /**
     * Question id that the anonymise, publish and request-public tasks send with each request.
     */
    private String questionId;
    private static final String TAG = "DetailPublicAnswerAdapter";
    /**
     * Source of the right-answer list, the cover image URL, the reveal date and the local-display
     * flag that getView reads.
     */
    private VotePublicAnswer votePublicAnswer;

    /**
     * The answer list and the template id are taken from votePublicAnswer once, here, so a later
     * change to the object's template id does not reach voteType.
     */
    public DetailPublicAnswerAdapter(VotePublicAnswer votePublicAnswer, Activity activity, String questionId) {
        this.questionId = questionId;
        this.votePublicAnswer = votePublicAnswer;
        this.items = votePublicAnswer.getResult();
        this.activity = activity;
        voteType = votePublicAnswer.getPicture_template_id();

    }

    @Override
    public int getCount() {
        // The size of the list captured in the constructor; getItem and getView index the same
        // list, so position always falls in 0..getCount()-1.
        return items.size();
    }

    @Override
    public PublicAnswerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because items carry no id that the list uses.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and a new Holder filled on every call. Every visibility, text and
        // listener below is therefore set from scratch for this position and carries nothing over
        // from an earlier row.
        Holder holder = new Holder();
        View view = LayoutInflater.from(activity).inflate(R.layout.item_detail_public_answer, null);
        holder.answer_rw_layout = view.findViewById(R.id.answer_rw_layout);
        holder.answer_rw_img = (ImageView) view.findViewById(R.id.answer_rw_img);
        holder.answer_rw_tip = (TextView) view.findViewById(R.id.answer_rw_tip);
        holder.head = (ImageView) view.findViewById(R.id.head);
        holder.niming_icon = (ImageView) view.findViewById(R.id.niming_icon);

        holder.nickname = (TextView) view.findViewById(R.id.nickname);
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.selectItem = (TextView) view.findViewById(R.id.selectItem);
        holder.canyuTV = (TextView) view.findViewById(R.id.canyuTV);
        holder.msgTV = (TextView) view.findViewById(R.id.msgTV);

        holder.flowLayout = (FlowLayout) view.findViewById(R.id.flowLayout_public_answer);
        holder.actionTV = (TextView) view.findViewById(R.id.actionTV);
        holder.action_layout = (RelativeLayout) view.findViewById(R.id.action_layout);

        // These final locals point to the same views as the matching holder fields. The anonymous
        // touch listeners below capture them, and Java requires captured locals to be effectively
        // final.
        final FlowLayout layout = (FlowLayout) view.findViewById(R.id.flowLayout_public_answer);

        final TextView actionTV = (TextView) view.findViewById(R.id.actionTV);

        final RelativeLayout action_layout = (RelativeLayout) view.findViewById(R.id.action_layout);
        final ImageView niming_icon = (ImageView) view.findViewById(R.id.niming_icon);

        // answerItem comes through getItem. item is read straight from
        // votePublicAnswer.getResult() and is passed to the right-or-wrong check and the isme test
        // for the badge; answerItem drives the rest of the row.
        final PublicAnswerItem answerItem = getItem(position);
        final PublicAnswerItem item = votePublicAnswer.getResult().get(position);


        /** 判断是否回答正确 */
        final Vote vote = DetailsActivity.getDetailVote();
        // The right-or-wrong badge can appear only for a vote with wrapper type 1 that the current
        // user has voted on. Any other vote, or no vote at all, hides the badge.
        if (vote == null || vote.getWrapperType() != 1 || !vote.isVoted()) {
			/*- 用户未参与投票，不显示
			- 这是一个普通投，票，不用判断
			- 这是一个有正确答案的投票，但投票未结束，不判断
			- 公步完成时间特殊，但公步日期未到，不判断
			*/
            holder.answer_rw_layout.setVisibility(View.GONE);
        } else if (!voteHasRightAnswer(votePublicAnswer)) {
            // A vote with no right answers leaves nothing to compare against, so the badge stays
            // hidden.
            holder.answer_rw_layout.setVisibility(View.GONE);
        } else if (vote.getGongbuType() == 0 ||
                (vote.getGongbuType() == 1 && vote.getEndDate().equals("已结束"))
                || (vote.getGongbuType() == 2 && votePublicAnswer.getGongbuDate() != 0 && votePublicAnswer.getGongbuDate() < System.currentTimeMillis())) {
            // 1 shows the right icon and text, 2 shows the wrong ones. Any other value hides the
            // badge, and in debug mode it also shows a toast.
            int isRight = answerIsRight(vote, item);
            if (isRight == 1) {
                holder.answer_rw_layout.setVisibility(View.VISIBLE);
                holder.answer_rw_img.setImageResource(R.drawable.answer_right);
                holder.answer_rw_tip.setText("恭喜，答对了！");
            } else if (isRight == 2) {
                holder.answer_rw_layout.setVisibility(View.VISIBLE);
                holder.answer_rw_img.setImageResource(R.drawable.answer_wrong);
                holder.answer_rw_tip.setText("遗憾，答错了！");
            } else { // 可能出错
                holder.answer_rw_layout.setVisibility(View.GONE);
                if (Consts.DebugModel)
                    T.show(activity, "好友回答判断回答正确还是错误出错", 1000);
            }
            // Only the user's own answer makes the badge clickable. For other answers the listener
            // is set to null, so a tap on the badge does nothing.
            if (item.getIsme() == 1) {
				/*
				- 如果是回答答对，直接显示一个对话框，显示信息
				- 如果为答错，显示一个对话框，显示正确答案的选项
				*/
                holder.answer_rw_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new dialog is built on every tap. Its layout depends on the isRight
                        // value that was computed when the row was built.
                        DialogBuilder builder = new DialogBuilder(activity);
                        if (isRight == 1) {
                            Dialog dialog = builder.setContentView(R.layout.dialog_reward)
                                    .setFullWindow(true)
                                    .build();
                            ImageView head = (ImageView) dialog.findViewById(R.id.answer_head);
                            TextView nickname = (TextView) dialog.findViewById(R.id.answer_nickname);
                            TextView reward_content = (TextView) dialog.findViewById(R.id.reward_content);

                            // The dialog shows the current user's own avatar and name, taken from
                            // PageState, since only the user's own row can open it.
                            ImageLoader.getInstance().displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(),
                                    head, ImageloaderUtil.getCircleHeadrOptions());

                            // With no reward description, the text is blanked and the reward_empty
                            // background is shown in its place.
                            if (StringUtil.isEmpty(vote.getRewardDescription())) {
                                reward_content.setText("");
                                reward_content.setBackgroundResource(R.drawable.reward_empty);
                            } else {
                                reward_content.setText(vote.getRewardDescription());
                            }
                            nickname.setText(PageState.getInstance().getUserInfo().getUserName());
                            dialog.show();
                        } else if (isRight == 2) {
                            Dialog dialog = builder.setContentView(R.layout.dialog_reward_wrong)
                                    .setFullWindow(true)
                                    .build();
                            TextView right_answer_title = (TextView) dialog.findViewById(R.id.right_answer_title);
                            LinearLayout right_img_content = (LinearLayout) dialog.findViewById(R.id.right_img_content);
                            HorizontalScrollView right_image_scrollview = (HorizontalScrollView) dialog.findViewById(R.id.right_image_scrollview);
                            StringBuffer answerStr = new StringBuffer();
                            // checkVoteType splits the vote type into the two cases handled here:
                            // 1 shows the right answers as text only, 2 shows them as image tiles.
                            // Any other result adds nothing before the dialog is shown.
                            switch (VoteUtil.checkVoteType(vote.getType())) {
                                case 1:
                                    right_image_scrollview.setVisibility(View.GONE);
                                    right_img_content.setVisibility(View.GONE);
                                    for (int i = 0; i < votePublicAnswer.getRightAnswerArray().size(); i++) {
                                        Item rightItem = votePublicAnswer.getRightAnswerArray().get(i);
                                        // Titles are joined with "；" placed only between entries.
                                        // For example, titles A and B give "A；B".
                                        if (i != 0) answerStr.append("；");
                                        answerStr.append(rightItem.getItem_title());
                                    }
                                    right_answer_title.setText(answerStr);
                                    break;
                                case 2:
                                    for (int i = 0; i < votePublicAnswer.getRightAnswerArray().size(); i++) {
                                        Item rightItem = votePublicAnswer.getRightAnswerArray().get(i);
                                        // Every right answer adds "图" followed by its item index
                                        // and a space. For example, indexes 2 and 5 give "图2 图5 ".
                                        answerStr.append("图").append(rightItem.getItem_index()).append(" ");
                                    }
                                    right_answer_title.setText(answerStr);

                                    for (int j = 0; j < votePublicAnswer.getRightAnswerArray().size(); j++) {
                                        Item rightItem = votePublicAnswer.getRightAnswerArray().get(j);
                                        View itemView = LayoutInflater.from(activity).inflate(R.layout.answer_item_image_layout, null);
                                        ImageView iv = (ImageView) itemView.findViewById(R.id.item_image);
                                        TextView it = (TextView) itemView.findViewById(R.id.item_desc);
                                        // For these three vote types, each tile shows the
                                        // question's cover image captioned with the option title.
                                        // Other types show the option's own image and its
                                        // description.
                                        if (vote.getType() == 1002001 || vote.getType() == 1001003 || vote.getType() == 1001001) {
                                            ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getQuestion_image_url()), iv, ImageloaderUtil.getImageloaderOptions());
                                            it.setText(rightItem.getItem_title());
                                        } else {
                                            TextView sortIndexTV = (TextView) itemView.findViewById(R.id.sort_index_tv);
                                            // Only type 1003003 shows a badge numbered j + 1 on
                                            // each tile, in the colour Pic_SortVote gives for that
                                            // position. Other types hide the badge.
                                            if (vote.getType() == 1003003) {
                                                //设置序号
                                                sortIndexTV.setText(String.valueOf(j + 1));
                                                //设置序号背景色
                                                int color = Pic_SortVote.getSortindexcolor(j);
                                                StateListDrawable sd
                                                        = XMLDrawableUtil.createStateListDrawable(
                                                        DensityUtils.dp2px(activity, 25), 0, 0, color);
                                                sortIndexTV.setBackgroundDrawable(sd);
                                                sortIndexTV.setVisibility(View.VISIBLE);
                                            } else {
                                                sortIndexTV.setVisibility(View.GONE);
                                            }
                                            ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(rightItem.getItem_image_url()), iv, ImageloaderUtil.getImageloaderOptions());
                                            // An empty image description hides the caption, so no
                                            // blank line takes up space under the tile.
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
                            }
                            dialog.show();
                        }
                    }
                });
            } else {
                // Clears any click handling from the badge, so other users' badges are display
                // only.
                holder.answer_rw_layout.setOnClickListener(null);
            }
        } else {
            holder.answer_rw_layout.setVisibility(View.GONE);
        }

        // Touch handler for the user's own answer while it is public. It returns true for every
        // event so that it keeps receiving the gesture through ACTION_UP. DOWN highlights the
        // button, CANCEL only restores the look, and UP restores the look and sends the request.
        View.OnTouchListener nimingTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        action_layout.setBackgroundResource(R.drawable.background_action_green);
                        niming_icon.setImageResource(R.drawable.niming4);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        action_layout.setBackgroundResource(R.drawable.background_action_white2);
                        niming_icon.setImageResource(R.drawable.niming3);
                        //启动AsynnTask执行网络请求
                        DoAnonAsyncTask doAnonAsyncTask = new DoAnonAsyncTask(activity, questionId, answerItem.getIs_open_answer() == 1 ? "0" : "1");
                        doAnonAsyncTask.setCallBack(new DoAnonAsyncTask.DoAnonOrPublicCallBack() {
                            @Override
                            public void perExetute() {
                            }

                            @Override
                            public void modifyFail(String errorMsg) {
                            }

                            @Override
                            public void openAnswerSuccess() {
                                Toast.makeText(activity, "公开成功", Toast.LENGTH_SHORT).show();
                                // The local item is set to match the server before
                                // notifyDataSetChanged, so the rebuilt row shows the new state and
                                // attaches the other listener.
                                answerItem.setIs_open_answer(1);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void anonAnswerSuccess() {
                                Toast.makeText(activity, "匿名成功", Toast.LENGTH_SHORT).show();
                                answerItem.setIs_open_answer(0);
                                notifyDataSetChanged();
                            }
                        });
                        doAnonAsyncTask.execute();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        action_layout.setBackgroundResource(R.drawable.background_action_white2);
                        niming_icon.setImageResource(R.drawable.niming3);
                        break;
                    }
                }
                return true;
            }
        };
        // Same flow as nimingTouch but used while the answer is anonymous, with the other pair of
        // icons. This one also shows the server's error message as a toast when the request fails.
        View.OnTouchListener gongkaiTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        action_layout.setBackgroundResource(R.drawable.background_action_green);
                        niming_icon.setImageResource(R.drawable.niming2);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        action_layout.setBackgroundResource(R.drawable.background_action_white2);
                        niming_icon.setImageResource(R.drawable.niming1);
                        //启动AsynnTask执行网络请求
                        DoAnonAsyncTask doAnonAsyncTask = new DoAnonAsyncTask(activity, questionId, answerItem.getIs_open_answer() == 1 ? "0" : "1");
                        doAnonAsyncTask.setCallBack(new DoAnonAsyncTask.DoAnonOrPublicCallBack() {
                            @Override
                            public void perExetute() {
                            }

                            @Override
                            public void modifyFail(String errorMsg) {
                                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void openAnswerSuccess() {
                                answerItem.setIs_open_answer(1);
                                Toast.makeText(activity, "公开成功", Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            }

                            @Override
                            public void anonAnswerSuccess() {
                                answerItem.setIs_open_answer(0);
                                Toast.makeText(activity, "匿名成功", Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            }
                        });
                        doAnonAsyncTask.execute();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        action_layout.setBackgroundResource(R.drawable.background_action_white2);
                        niming_icon.setImageResource(R.drawable.niming1);
                        break;
                    }
                }
                return true;
            }
        };

        //初始化nickname 和 action
        if (answerItem.getIsme() == 1) {
			/*- 如果为自己的回答，公开状态下显示自己的头像，否则显示匿名头像，昵称显示“我”*/
            //公开状态下显示保存的头像
            if (answerItem.getIs_open_answer() == 1) {
                ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(PageState.getInstance().getUserInfo().getUserImageUrlString()),
                        holder.head, ImageloaderUtil.getCircleHeadrOptions());
            } else {
                holder.head.setImageResource(R.drawable.nm_head);
            }
            holder.nickname.setText("我");

            //显示操作按钮
            action_layout.setVisibility(View.VISIBLE);
            // Resets the text colour and background that the other-user branch may have used, so
            // the button starts in its neutral look.
            actionTV.setTextColor(0xff333333);
            action_layout.setBackgroundResource(R.drawable.background_action_white2);


            // When the local-display flag is 0, the public/anonymous toggle is always offered.
            // Otherwise it is offered only when the answer's permission value is 2, and in every
            // other case the button is hidden.
            if (votePublicAnswer.getQuestion_islocaldisplay() == 0) {

                // The label names the state that a tap will switch to: "匿名" while the answer is
                // public, "公开" while it is anonymous.
                if (answerItem.getIs_open_answer() == 1) {
                    actionTV.setText("匿名");
                    niming_icon.setImageResource(R.drawable.niming1);
                    action_layout.setOnTouchListener(nimingTouch);
                } else {//本状态为匿名状态,公开是点击后的文字，可通过此文字获得点击后的状态
                    holder.actionTV.setText("公开");
                    holder.niming_icon.setImageResource(R.drawable.niming3);

                    action_layout.setOnTouchListener(gongkaiTouch);

                }
            } else {//个人匿名设置
                if (answerItem.getAnswer_permission() == 2) {

                    if (answerItem.getIs_open_answer() == 1) {
                        actionTV.setText("匿名");
                        niming_icon.setImageResource(R.drawable.niming1);
                        action_layout.setOnTouchListener(nimingTouch);
                    } else {//本状态为匿名状态,公开是点击后的文字，可通过此文字获得点击后的状态
                        actionTV.setText("公开");
                        niming_icon.setImageResource(R.drawable.niming3);

                        action_layout.setOnTouchListener(gongkaiTouch);
                    }
                } else {
                    //不显示切换按钮
                    action_layout.setVisibility(View.GONE);
                }
            }
        } else {
            // For someone else's answer, an is_open_answer of 0 shows the anonymous head and
            // "匿名好友". Any other value shows that person's own avatar and nickname.
            if (answerItem.getIs_open_answer() == 0) {
                holder.head.setImageResource(R.drawable.nm_head);
                holder.nickname.setText("匿名好友");

            } else {
                ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(answerItem.getHeadimage()),
                        holder.head, ImageloaderUtil.getCircleHeadrOptions());
                holder.nickname.setText(answerItem.getNickname());
            }
            //只有当状态为匿名时才显示操作区域
            //显示操作按钮
            if (answerItem.getIs_open_answer() == 1) {
                action_layout.setVisibility(View.GONE);
            } else {//本状态为匿名状态
                action_layout.setVisibility(View.VISIBLE);
                actionTV.setTextColor(0xffff6600);
                holder.actionTV.setText("求公开");
                holder.action_layout.setBackgroundResource(R.drawable.background_action_white2);
                holder.niming_icon.setImageResource(R.drawable.niming3);

                // This listener also returns true so that it receives ACTION_UP. On release it
                // restores the neutral look and sends a request carrying the answerer's friend id.
                action_layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                actionTV.setTextColor(0xffffffff);
                                action_layout.setBackgroundResource(R.drawable.background_action_green);
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                actionTV.setTextColor(0xff333333);
                                niming_icon.setImageResource(R.drawable.niming3);
                                action_layout.setBackgroundResource(R.drawable.background_action_white2);
                                //启动AsynnTask执行网络请求
                                DoPublicAsyncTask asyncTask = new DoPublicAsyncTask(activity, questionId, String.valueOf(answerItem.getFriendID()));
                                asyncTask.setCallBack(new DoPublicAsyncTask.DoPublicCallBack() {
                                    @Override
                                    public void perExetute() {
                                    }

                                    @Override
                                    public void success(String result) {
                                        Log.i(TAG, "result: " + result);
                                        // The reply is treated as JSON. Only a "result" value of 1
                                        // counts as sent; a missing key defaults to 0 and shows
                                        // the failure toast.
                                        int resultCode = JSONUtil.getInt(result, "result", 0);
                                        if (resultCode == 1) {
                                            Toast.makeText(activity, "求公开发送成功", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(activity, "求公开发送失败,请稍后再试", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void fail() {
                                    }
                                });
                                asyncTask.execute();
                                break;
                            }
                            case MotionEvent.ACTION_CANCEL: {
                                actionTV.setTextColor(0xff333333);
                                niming_icon.setImageResource(R.drawable.niming3);
                                action_layout.setBackgroundResource(R.drawable.background_action_white2);

                                break;
                            }
                        }
                        return true;
                    }
                });
            }
        }
        //初始化time
        holder.time.setText(DateUtils.getTimeString(new Date(answerItem.getAddtime())));

        //初始化选项描述
        StringBuffer selectItemStr = new StringBuffer();
        // Builds the option summary. Text options show their title, and for the user's own answer
        // an item of type 1 also shows its other value in brackets. Image options in the three
        // cover types show their title. All other image options show "图" plus the index and, when
        // present, the trimmed description in brackets.
        for (int i = 0; i < answerItem.getItems().size(); i++) {
            if (StringUtil.isEmpty(answerItem.getItems().get(i).getItem_image_url())) {//文字选项
                selectItemStr.append(answerItem.getItems().get(i).getItem_title());
                if (answerItem.getItems().get(i).getItem_type() == 1 && answerItem.getIsme() == 1) {
                    selectItemStr.append("(" + answerItem.getItems().get(i).getOtherValue() + ")");
                }
            } else if (voteType == 1001001 || voteType == 1001003 || voteType == 1002001) {//不显示图序号
                selectItemStr.append(answerItem.getItems().get(i).getItem_title());
            } else {
                String s1 = "图" + answerItem.getItems().get(i).getItem_index();
                // The description is trimmed before both the emptiness test and the output. For
                // example, index 3 with description " red " gives "图3(red)", and a description of
                // only spaces gives "图3".
                String s = StringUtil.isEmpty(answerItem.getItems().get(i).getItem_image_description().trim()) ? "" : "(" + answerItem.getItems().get(i).getItem_image_description().trim() + ")";
                selectItemStr.append(s1 + s);
            }
            // " // " goes only between entries. For example, a text option "A" followed by the
            // image example above gives "A // 图3(red)".
            if ((i + 1) < answerItem.getItems().size()) {
                selectItemStr.append(" // ");
            }
        }
        holder.selectItem.setText(selectItemStr);

        //初始化参与人数与留言人数
        holder.canyuTV.setText(String.valueOf(answerItem.getFriend_count()));
        holder.msgTV.setText(String.valueOf(answerItem.getComment_count()));

        /*
         * 根据选中图片ID读取图片并显示
         * */
        if (voteType == 1001001 || voteType == 1001003 || voteType == 1002001) {//显示封面图片

            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(activity, 55), DensityUtils.dp2px(activity, 55));

            imageView.setLayoutParams(layoutParams);
            ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(votePublicAnswer.getQuestion_image_url()), imageView);

            // Clears whatever children the inflated layout holds, so the flow layout shows only
            // the tiles added here.
            holder.flowLayout.removeAllViews();

            holder.flowLayout.addView(imageView);
        } else {//显示答案图片
            holder.flowLayout.removeAllViews();
            for (int i = 0; i < answerItem.getItems().size(); i++) {
                if (StringUtil.isEmpty(answerItem.getItems().get(i).getItem_image_url())) {//文字选项
                    continue;
                }
                ImageView imageView = new ImageView(activity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(activity, 55), DensityUtils.dp2px(activity, 55));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(layoutParams);
                ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(answerItem.getItems().get(i).getItem_image_url()), imageView);
                // For type 1003003 each image is wrapped in a RelativeLayout with an 18dp round
                // badge in the bottom-left corner. The badge shows i + 1 in the colour for
                // position i.
                if (voteType == 1003003) {
                    RelativeLayout r = new RelativeLayout(activity);
                    r.setLayoutParams(layoutParams);
                    r.addView(imageView);
                    TextView tv = new TextView(activity);
                    tv.setText(String.valueOf(i + 1));
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(0xFFffffff);
                    tv.setTextSize(9.0f);
                    //设置序号背景色
                    int color = Pic_SortVote.getSortindexcolor(i);
                    StateListDrawable sd
                            = XMLDrawableUtil.createStateListDrawable(
                            DensityUtils.dp2px(activity, 9), 0, 0, color);
                    tv.setBackgroundDrawable(sd);
                    RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(activity, 18), DensityUtils.dp2px(activity, 18));
                    tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // These margins are raw pixels, not converted through dp2px like the sizes
                    // around them.
                    tvParams.setMargins(4, 0, 0, 4);
                    tv.setLayoutParams(tvParams);
                    r.addView(tv);
                    holder.flowLayout.addView(r);
                } else {
                    holder.flowLayout.addView(imageView);
                }
            }
        }
        return view;
    }


    /**
     * 对用户的回答进行答案检查
     *
     * @return 0:没有正确答案;1:用户回答正确;2:用户回答错误;
     */
    private int answerIsRight(Vote vote, PublicAnswerItem item) {
        // The right answers come from the adapter's votePublicAnswer, not from the vote passed in;
        // the vote supplies only the type.
        ArrayList<Item> rightList = votePublicAnswer.getRightAnswerArray();
        ArrayList<Item> userList = item.getItems();
        // A missing or empty right-answer list returns 0 before userList is read.
        if (rightList != null && rightList.size() != 0) {
            // Any difference in count is wrong at once. For example, right indexes [2,4] against
            // user indexes [2,4,5] returns 2.
            if (userList.size() != rightList.size()) {
                return 2;
            } else {
                // For type 1003003 the order matters, and entries are compared position by
                // position. For example, right [2,4] against user [4,2] returns 2, because 4 is
                // not 2 at position 0.
                if (vote.getType() == 1003003) {
                    for (int i = 0; i < rightList.size(); i++) {
                        if (userList.get(i).getItem_index() != rightList.get(i).getItem_index()) {
                            return 2;
                        }
                    }
                    return 1;
                } else {
                    // For other types only membership counts, and the counts are already equal.
                    // Right [2,4] against user [4,2] returns 1, while against user [2,2] it
                    // returns 2, because 4 is missing.
                    ArrayList<Integer> rightArr = getIndexArr(rightList);
                    ArrayList<Integer> userArr = getIndexArr(userList);
                    for (int i = 0; i < rightArr.size(); i++) {
                        if (!(userArr.contains(rightArr.get(i)))) {
                            return 2;
                        }
                    }
                    return 1;
                }
            }
        } else {
            //不存在正确答案列表,不判断
            return 0;
        }
    }

    /**
     * Returns the item indexes in list order, one per item, so duplicates are kept. An empty list
     * gives an empty result.
     */
    public ArrayList<Integer> getIndexArr(ArrayList<Item> items) {
        ArrayList<Integer> arr = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            arr.add(items.get(i).getItem_index());
        }
        return arr;
    }

    /**
     * 判断投票是否有答案
     */
    private boolean voteHasRightAnswer(VotePublicAnswer publicPerson) {
        // True only when the right-answer list is non-null and holds at least one entry. getView
        // uses it to hide the badge before answerIsRight runs.
        return !(publicPerson.getRightAnswerArray() == null || publicPerson.getRightAnswerArray().size() == 0);
    }

    /**
     * Groups the row's views for one getView call. It is built fresh for each row and is not
     * stored on the view.
     */
    class Holder {
        TextView nickname;
        ImageView head;
        ImageView niming_icon;
        TextView time;
        TextView selectItem;
        TextView canyuTV;
        TextView msgTV;
        FlowLayout flowLayout;
        TextView actionTV;
        RelativeLayout action_layout;

        /**
         * Container for the right-or-wrong badge. It is hidden unless the answer check returns 1
         * or 2, and for the user's own answer it is the tap target that opens the dialog.
         */
        View answer_rw_layout;
        ImageView answer_rw_img;//判断出结果图片
        TextView answer_rw_tip;//恭喜二字
    }
}
