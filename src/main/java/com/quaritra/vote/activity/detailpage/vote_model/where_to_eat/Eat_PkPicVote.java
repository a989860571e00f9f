/*
 * Builds the detail-page body for a two-picture PK vote in the food category. It reuses the shared
 * PK-vote behaviour of its superclass and supplies its own color, header images and tip selector
 * drawable. getVoteBodyLayout inflates a wrapper layout, nests the PK picture layout inside it,
 * and hands the tree to setVoteBodyLogic, which fills the header from the Vote and then takes one
 * of two paths. If the user has already voted and selectJCVote is false, it shows the chosen
 * picture and the other picture side by side with integer percentages, then returns early.
 * Otherwise it loads both pictures into flip views, wires click handlers, and passes both sides,
 * with a shared PKnum and index list, to changeImageViewShowing so a vote can be cast and reported
 * through voteSuccessdCallback. Friend-answer and comment layouts are delegated unchanged to
 * superclass helpers.
 */
package com.quaritra.vote.activity.detailpage.vote_model.where_to_eat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.WebViewActivity;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.vote_model.Pk_PicVote;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.asyncTasks.GetPKImageAsyncTask;
import com.quaritra.vote.entity.Comment;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PKnum;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.entity.VoteResult;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;
import com.quaritra.vote.listencer.ItemImageClickListencer;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.Spanny;
import com.quaritra.vote.util.StringUtil;

import fr.castorflex.android.flipimageview.library.FlipImageView;

import java.util.ArrayList;

/**
 * Only the header colors, images and the tip selector drawable differ here. The fields that the
 * body logic reads and writes come from Pk_PicVote: vote, context, inflater, wImageLoader,
 * selectIndex, otherIndex and both callbacks.
 */
public class Eat_PkPicVote extends Pk_PicVote {

    /**
     * 美食相关
     */
    private final int TYPE_COLOR = 0xFFA33C33;
    /*设置投票选项次数颜色*/
    private final int TYPE_COUNT_COLOR = 0xFFA33C33;

    /**
     * Passes all arguments straight to Pk_PicVote. voteSuccessdCallback is used after a successful
     * vote, and loaddingCallback is used while the first picture downloads.
     */
    public Eat_PkPicVote(Context context, Vote vote, DetailsActivity.VoteSuccessdCallback voteSuccessdCallback, LoaddingCallback loaddingCallback) {
        super(context, vote, voteSuccessdCallback, loaddingCallback);
    }

    @Override
    public int getTYPE_COLOR() {
        // This is the same red used for the count bars, the nickname and the choose-type label.
        return TYPE_COLOR;
    }

    @Override
    public int getQrcodeBgResource() {
        return R.drawable.qnc_btn_bg;
    }

    @Override
    public View getVoteBodyLayout() {
        // The picture layout is added to contentView with MATCH_PARENT width and WRAP_CONTENT
        // height. setVoteBodyLogic must run on the outer view, because it looks up both header and
        // body widgets by id in that single tree.
        View j_CommonVoteView = inflater.inflate(R.layout.vote_scan_choose_day_layout, null);
        RelativeLayout contentView = (RelativeLayout) j_CommonVoteView.findViewById(R.id.contentView);
        View voteView = inflater.inflate(R.layout.details_pics_pk, null);
        contentView.addView(voteView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        this.setVoteBodyLogic(j_CommonVoteView);
        return j_CommonVoteView;
    }

    @Override
    public void setVoteBodyLogic(View j_CommonVoteView) {
        ImageView SP_title_bg = (ImageView) j_CommonVoteView.findViewById(R.id.title_bg);
        ImageView type_string_tv = (ImageView) j_CommonVoteView.findViewById(R.id.type_string_tv);
        type_string_tv.setImageResource(R.drawable.where_eat_string_img);
        View SP_count1 = j_CommonVoteView.findViewById(R.id.count1);
        View SP_count2 = j_CommonVoteView.findViewById(R.id.count2);
        ImageView pk = (ImageView) j_CommonVoteView.findViewById(R.id.pk);
        pk.setImageResource(R.drawable.pk2);
        ImageView SP_head = (ImageView) j_CommonVoteView.findViewById(R.id.head);
        TextView SP_nick_name = (TextView) j_CommonVoteView.findViewById(R.id.nick_name);
        TextView SP_timeTV = (TextView) j_CommonVoteView.findViewById(R.id.timeTV);
        TextView SP_ticket_count = (TextView) j_CommonVoteView.findViewById(R.id.ticket_count);
        TextView SP_scan_count = (TextView) j_CommonVoteView.findViewById(R.id.scan_count);
        ExpandableTextView SP_vote_description = (ExpandableTextView) j_CommonVoteView.findViewById(R.id.vote_description);
        TextView SP_choose_type = (TextView) j_CommonVoteView.findViewById(R.id.choose_type);
        TextView SP_vote_title = (TextView) j_CommonVoteView.findViewById(R.id.vote_title);
        TextView SP_sure = (TextView) j_CommonVoteView.findViewById(R.id.suretv);
        GridView SP_gridview = (GridView) j_CommonVoteView.findViewById(R.id.gridview_day);
        SP_title_bg.setImageResource(R.drawable.where_to_eat);

        SP_count1.setBackgroundColor(TYPE_COLOR);
        SP_count2.setBackgroundColor(TYPE_COUNT_COLOR);
        SP_nick_name.setTextColor(TYPE_COLOR);
        // The avatar is requested only when a head image is set, so an empty value leaves the
        // layout's own image in place.
        if (!StringUtil.isEmpty(vote.getHeadimage())) {
            ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getHeadimage()), SP_head, ImageloaderUtil.getCircleHeadrOptions());
        }
        SP_nick_name.setText(vote.getCreateUser());
        SP_timeTV.setText(vote.getEndDate());
        // Appending "" turns the numeric counts into text before they reach setText.
        SP_ticket_count.setText(vote.getQuestion_answer_count() + "");
        SP_scan_count.setText(vote.getBrowseNum() + "");
        // With an empty description the expandable text is hidden. Otherwise each tap toggles it
        // between collapsed and expanded.
        if (!StringUtil.isEmpty(vote.getQuestion_description())) {
            SP_vote_description.setText(vote.getQuestion_description());
            SP_vote_description.setVisibility(View.VISIBLE);
            SP_vote_description.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SP_vote_description.toggle();
                }
            });
        } else {
            SP_vote_description.setVisibility(View.GONE);
        }
        // The type code picks the label. For 1001001 and 1001003 the first two item titles are
        // joined with no separator, so titles "A" and "B" give "AB"; these codes need at least two
        // items. Any other code leaves the label text as the layout set it.
        switch (vote.getType()) {
            case 1001001:
            case 1001003:
                String s = new StringBuilder(String.valueOf(vote.getItem().get(0).getItem_title())).append(vote.getItem().get(1).getItem_title()).toString();
                SP_choose_type.setText(s);
                break;
            case 1002001:
                SP_choose_type.setText("星级投票");
                break;
            case 1003001:
                SP_choose_type.setText("多图单选");
                break;
            case 1003002:
                SP_choose_type.setText("多图多选");
                break;
            case 1003003:
                SP_choose_type.setText("多图排序");
                break;
            case 1003004:
                SP_choose_type.setText("多图PK");
                break;
        }
        // Wrapper type 1 replaces the plain label with spans: the label on the type color, then a
        // blue 猜 badge, and, when isReward is 1, an orange 奖 badge at 0.95 size, with each badge
        // padded by spaces. Other wrapper types only color the label's background and text.
        if (vote.getWrapperType() == 1) {
            Spanny spanny = new Spanny();
            if (vote.getIsReward() == 1) {
                spanny.append(" " + SP_choose_type.getText().toString() + " ", new ForegroundColorSpan(0xffffffff), new BackgroundColorSpan(TYPE_COLOR));
                spanny.append(" ");
                spanny.append(" 猜 ", new BackgroundColorSpan(0xff01adfc), new ForegroundColorSpan(0xffffffff), new RelativeSizeSpan(1.0f));
                spanny.append(" ").append(" 奖 ", new BackgroundColorSpan(0xfffc9b01), new ForegroundColorSpan(0xffffffff), new RelativeSizeSpan(0.95f));
            } else {
                spanny.append(" " + SP_choose_type.getText().toString() + " ", new ForegroundColorSpan(0xffffffff), new BackgroundColorSpan(TYPE_COLOR));
                spanny.append(" ");
                spanny.append(" 猜 ", new BackgroundColorSpan(0xff01adfc), new ForegroundColorSpan(0xffffffff), new RelativeSizeSpan(1.0f));
            }
            SP_choose_type.setText(spanny);
        } else {
            SP_choose_type.setBackgroundColor(TYPE_COLOR);
            SP_choose_type.setTextColor(0xffffffff);
        }

        SP_vote_title.setText(vote.getQuestion_title());
        // The confirm text and the day grid from the wrapper layout have no role in a PK vote, so
        // both are hidden.
        SP_sure.setVisibility(View.GONE);
        SP_gridview.setVisibility(View.GONE);
        /*以下是bodyview中的对应的控件*/
        FlipImageView PK_Image1 = (FlipImageView) j_CommonVoteView.findViewById(R.id.item_image1);
        FlipImageView PK_Image2 = (FlipImageView) j_CommonVoteView.findViewById(R.id.item_image2);
        ImageView head341 = (ImageView) j_CommonVoteView.findViewById(R.id.head1);
        ImageView head342 = (ImageView) j_CommonVoteView.findViewById(R.id.head2);
        TextView descTV1 = (TextView) j_CommonVoteView.findViewById(R.id.decs1);
        TextView descTV2 = (TextView) j_CommonVoteView.findViewById(R.id.decs2);
        final LinearLayout decs_layout = (LinearLayout) j_CommonVoteView.findViewById(R.id.decs_layout);
        // The description row is shown only when itemIsDesced() returns true.
        if (!itemIsDesced()) {
            decs_layout.setVisibility(View.GONE);
        } else {
            decs_layout.setVisibility(View.VISIBLE);
        }
        final ProgressCircleView perView1 = (ProgressCircleView) j_CommonVoteView.findViewById(R.id.per_view1);
        final ProgressCircleView perView2 = (ProgressCircleView) j_CommonVoteView.findViewById(R.id.pre_view2);
        final ImageView tipView1 = (ImageView) j_CommonVoteView.findViewById(R.id.tip_view1);
        final ImageView tipView2 = (ImageView) j_CommonVoteView.findViewById(R.id.tip_view2);
        tipView1.setBackgroundResource(R.drawable.btn_pk_selector_eat);
        tipView2.setBackgroundResource(R.drawable.btn_pk_selector_eat);
        // Both small heads show the current user's avatar from PageState. The voted path hides
        // them again.
        wImageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), head341, ImageloaderUtil.getCircleHeadrOptions());
        wImageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), head342, ImageloaderUtil.getCircleHeadrOptions());
        wImageLoader.displayImage(vote.getItem().get(0).getItem_image_url(), PK_Image1, ImageloaderUtil.getImageloaderOptions());
        wImageLoader.displayImage(vote.getItem().get(1).getItem_image_url(), PK_Image2, ImageloaderUtil.getImageloaderOptions());
        // indexs and pkNum are created once and shared by both changeImageViewShowing calls, so
        // the two sides see one selection state. PKnum is sized for two pictures.
        final ArrayList<String> indexs = new ArrayList<String>();
        // Each flip view is tagged with its item's index. The unvoted path sets the second tag
        // again with the same value.
        PK_Image1.setTag(vote.getItem().get(0).getItem_index());
        PK_Image2.setTag(vote.getItem().get(1).getItem_index());
        Log.i("vote_has_vote", vote.isVoted() + "");
        final PKnum pkNum = new PKnum(2);
        // Voted path: each item with isanswer == 1 sets selectIndex, so a later match overrides an
        // earlier one. The first unmarked item sets otherIndex.
        if (vote.isVoted() && !selectJCVote) {
            String myChooseImg = null;
            String friendChooseImg = null;
            for (int i = 0; i < vote.getItem().size(); i++) {
                if (vote.getItem().get(i).getIsanswer() == 1) {
                    myChooseImg = vote.getItem().get(i).getItem_image_url();
                    selectIndex = i;
                } else {
                    if (friendChooseImg == null) {
                        otherIndex = i;
                        friendChooseImg = vote.getItem().get(i).getItem_image_url();
                    }
                }
            }
            // If no item is marked answered and the first unmarked item was item 0, both indexes
            // would point at item 0. In that case item 1 becomes the left side and item 0 stays on
            // the right.
            if (selectIndex == 0 && otherIndex == 0 && myChooseImg == null) { //选择项为空时候
                selectIndex = 1;
                myChooseImg = vote.getItem().get(1).getItem_image_url();
            }
            // These calls replace the item-order images loaded above, putting the user's choice on
            // the left and the other item on the right.
            wImageLoader.displayImage(myChooseImg, PK_Image1, ImageloaderUtil.getImageloaderOptions());
            wImageLoader.displayImage(friendChooseImg, PK_Image2, ImageloaderUtil.getImageloaderOptions());

            // When a side has no description, it shows the placeholder 暂无描述.
            String descStr1 = vote.getItem().get(selectIndex).getItem_image_description();
            String showStr1;
            if (StringUtil.isEmpty(descStr1)) {
                showStr1 = "暂无描述";
            } else {
                showStr1 = descStr1;
            }
            String descStr2 = vote.getItem().get(otherIndex).getItem_image_description();
            String showStr2;
            if (StringUtil.isEmpty(descStr2)) {
                showStr2 = "暂无描述";
            } else {
                showStr2 = descStr2;
            }
            descTV1.setText(showStr1);
            descTV2.setText(showStr2);
            // With model type 0, tapping a picture opens the item picture viewer at that side's
            // index. With model type 2, it opens the item's business URL, through gotoShop on the
            // left and startWebView on the right. Other model types leave both pictures without
            // click handlers.
            if (vote.getModelType() == 0) {
                PK_Image1.setOnClickListener(new ItemImageClickListencer(context, vote, 2, selectIndex));
                PK_Image2.setOnClickListener(new ItemImageClickListencer(context, vote, 2, otherIndex));
            } else if (vote.getModelType() == 2) {
                PK_Image1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WebViewActivity.gotoShop(context, vote.getItem().get(selectIndex).getItem_business_url());
                    }
                });

                PK_Image2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WebViewActivity.startWebView(context, vote.getItem().get(otherIndex).getItem_business_url());
                    }
                });
            }

            // After voting, no tip buttons or heads are shown; head341 ends hidden whatever
            // is_selected holds.
            tipView1.setVisibility(View.GONE);
            tipView2.setVisibility(View.GONE);
            Item item0 = vote.getItem().get(selectIndex);
            if (item0.getIs_selected() == 1) {
                head341.setVisibility(View.GONE);
            } else {
                head341.setVisibility(View.GONE);
            }
            head342.setVisibility(View.GONE);
            perView1.setVisibility(View.VISIBLE);
            perView2.setVisibility(View.VISIBLE);
            // Each percentage is item_count * 100 / question_answer_count in integer division, and
            // 0 answers gives 0. For example, 3 of 8 answers gives 300 / 8 = 37.
            int per1 = 0;
            if (item0.getQuestion_answer_count() == 0) {
                per1 = 0;
            } else {
                per1 = item0.getItem_count() * 100 / item0.getQuestion_answer_count();
            }
            perView1.setProgress(per1);
            // A finished vote draws the left ring in COLORS[1]. An open vote uses COLORS[0] for
            // the left ring, and the right ring always uses COLORS[0].
            if (vote.getIsfinish() == 1) {
                perView1.setRingColor(ProgressCircleView.COLORS[1]);
            } else {
                perView1.setRingColor(ProgressCircleView.COLORS[0]);
            }
            Item item1 = vote.getItem().get(otherIndex);
            int per2 = 0;
            if (item1.getQuestion_answer_count() == 0) {
                per2 = 0;
            } else {
                per2 = item1.getItem_count() * 100 / item1.getQuestion_answer_count();
            }
            perView2.setProgress(per2);
            perView2.setRingColor(ProgressCircleView.COLORS[0]);
            // Returning here skips the vote callback and changeImageViewShowing, so in this state
            // only the click handlers above respond.
            return;
        } else {// 没有回答情况
            // Unvoted path, also taken when selectJCVote is true. Descriptions come from items 0
            // and 1 in order, and the progress rings stay hidden.
            String descStr1 = vote.getItem().get(0).getItem_image_description();
            String showStr1;
            if (StringUtil.isEmpty(descStr1)) {
                showStr1 = "暂无描述";
            } else {
                showStr1 = descStr1;
            }
            String descStr2 = vote.getItem().get(1).getItem_image_description();
            String showStr2;
            if (StringUtil.isEmpty(descStr2)) {
                showStr2 = "暂无描述";
            } else {
                showStr2 = descStr2;
            }
            descTV1.setText(showStr1);
            descTV2.setText(showStr2);
            perView1.setVisibility(View.GONE);
            perView2.setVisibility(View.GONE);
            Log.i("has_not_pk", "true");
            // Flips turn only around the Y axis. A 1000 ms duration is set on the first picture;
            // the second keeps the flip view's own duration.
            PK_Image1.setRotationYEnabled(true);
            PK_Image1.setRotationXEnabled(false);
            PK_Image1.setRotationZEnabled(false);
            PK_Image1.setDuration(1000);
            PK_Image2.setTag(vote.getItem().get(1).getItem_index());
            PK_Image2.setRotationYEnabled(true);
            PK_Image2.setRotationXEnabled(false);
            PK_Image2.setRotationZEnabled(false);
            // The left listener uses the constructor without an index, while the right one passes
            // index 1.
            PK_Image1.setOnClickListener(new ItemImageClickListencer(context, vote, 2));
            PK_Image2.setOnClickListener(new ItemImageClickListencer(context, vote, 2, 1));
            // Each picture is downloaded as a Drawable and put into its flip view once loaded.
            // Only this first task drives the loading indicator: it hides the indicator on success
            // or failure and shows the failure message as a long toast. An exception thrown while
            // creating or starting a task is printed, and the next step still runs.
            try {
                GetPKImageAsyncTask getPKImageAsyncTask = new GetPKImageAsyncTask(context, vote.getItem().get(0).getItem_image_url(), new GetPKImageAsyncTask.ImageCallback() {

                    @Override
                    public void perloading() {
                        loaddingCallback.loaddingShow();
                    }

                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        PK_Image1.setDrawable(imageDrawable);
                        loaddingCallback.loaddingHide();
                    }

                    @Override
                    public void failed(String msg) {
                        loaddingCallback.loaddingHide();
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                });
                getPKImageAsyncTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The second download sets the right picture when it arrives; it ignores progress
                // and failure.
                GetPKImageAsyncTask getPKImageAsyncTask = new GetPKImageAsyncTask(context, vote.getItem().get(1).getItem_image_url(), new GetPKImageAsyncTask.ImageCallback() {

                    @Override
                    public void perloading() {

                    }

                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        PK_Image2.setDrawable(imageDrawable);
                    }

                    @Override
                    public void failed(String msg) {
                    }
                });
                getPKImageAsyncTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After a successful vote, only voteSuccessdCallback.dataChanged() is called. The
        // pre-execute hook does nothing.
        VoteResultCallBack voteResultCallBack = new VoteResultCallBack() {

            @Override
            public void voteSuccess(VoteResult voteResult) {
                voteSuccessdCallback.dataChanged();
            }

            @Override
            public void votePerExecute() {

            }

        };
        // Each side is wired with its own tip view and the opposite picture as its partner. Both
        // calls share pkNum, indexs, the callback and both description views.
        changeImageViewShowing(tipView1, PK_Image1, PK_Image2, pkNum, vote, indexs, voteResultCallBack, descTV1, descTV2);
        changeImageViewShowing(tipView2, PK_Image2, PK_Image1, pkNum, vote, indexs, voteResultCallBack, descTV1, descTV2);
    }

    @Override
    public View getFriendAnswerLayout(VotePublicAnswer publicPerson) {
        // The question id is passed as a string along with the answer.
        return getOldVoteFriendAnswerLayout(publicPerson, String.valueOf(vote.getQuestion_id()));
    }

    @Override
    public View getFriendCommomsLayout(ArrayList<Comment> comments, int commentsTotal) {
        // Passes the comment list and the total count to the superclass helper unchanged.
        return getOldFriendCommomsLa(comments, commentsTotal);
    }

}
