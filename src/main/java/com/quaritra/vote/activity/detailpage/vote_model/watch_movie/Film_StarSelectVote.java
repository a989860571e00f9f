/*
 * Builds the detail-page body of a star-rating vote in the watch-movie style, on top of
 * N_StarSelectVote, whose inherited fields (inflater, vote, context, selectJCVote, wImageLoader
 * and the callbacks) it reads. getVoteBodyLayout nests the star content inside an outer layout and
 * then hands the whole tree to setVoteBodyLogic. That method fills the header from the Vote and
 * then shows the five stars in one of three modes. If the user has voted and selectJCVote is off,
 * they appear as percentage rings. If selectJCVote is on, they let the user pick an answer.
 * Otherwise they are vote buttons whose success asks the activity to refresh. It ends by wiring
 * the question image's tap according to the model type.
 */
package com.quaritra.vote.activity.detailpage.vote_model.watch_movie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.MovieDetailActivity;
import com.quaritra.vote.activity.WebViewActivity;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.vote_model.N_StarSelectVote;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VoteResult;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;
import com.quaritra.vote.listencer.ItemImageClickListencer;
import com.quaritra.vote.listencer.StarTipClickListencer;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.Spanny;
import com.quaritra.vote.util.StringUtil;

public class Film_StarSelectVote extends N_StarSelectVote {
    /**
     * Colour used for the nick name text, the type label background and the label span, and
     * returned by getTYPE_COLOR.
     */
    private final int TYPE_COLOR = -3381250;
    /**
     * Background colour applied to both count bars (count1 and count2).
     */
    private final int TYPE_COUNT_COLOR = -10459396;

    public Film_StarSelectVote(Context context, Vote vote, DetailsActivity.VoteSuccessdCallback successdCallback, LoaddingCallback loaddingCallback) {
        super(context, vote, successdCallback, loaddingCallback);
    }

    /**
     * Returns TYPE_COLOR, so code holding the base type gets this variant's colour.
     */
    @Override
    public int getTYPE_COLOR() {
        return TYPE_COLOR;
    }

    /**
     * The star content is added to contentView before setVoteBodyLogic runs, so that views from
     * details_pics_star can be found through the outer layout's findViewById calls; reversing the
     * order would make those lookups return null.
     */
    @Override
    public View getVoteBodyLayout() {
        View layout = inflater.inflate(R.layout.vote_scan_choose_day_layout, null);
        RelativeLayout contentView = (RelativeLayout) layout.findViewById(R.id.contentView);
        View contentLayout = inflater.inflate(R.layout.details_pics_star, null);
        contentView.addView(contentLayout);

        setVoteBodyLogic(layout);
        return layout;
    }

    @Override
    public void setVoteBodyLogic(View voteLayout) {
        ImageView SP_title_bg = (ImageView) voteLayout.findViewById(R.id.title_bg);
        View SP_count1 = voteLayout.findViewById(R.id.count1);
        View SP_count2 = voteLayout.findViewById(R.id.count2);
        ImageView type_string_tv = (ImageView) voteLayout.findViewById(R.id.type_string_tv);
        type_string_tv.setImageResource(R.drawable.watch_movie_string_img);
        ImageView SP_head = (ImageView) voteLayout.findViewById(R.id.head);
        TextView SP_nick_name = (TextView) voteLayout.findViewById(R.id.nick_name);
        TextView SP_timeTV = (TextView) voteLayout.findViewById(R.id.timeTV);
        TextView SP_ticket_count = (TextView) voteLayout.findViewById(R.id.ticket_count);
        TextView SP_scan_count = (TextView) voteLayout.findViewById(R.id.scan_count);
        final ExpandableTextView SP_vote_description = (ExpandableTextView) voteLayout.findViewById(R.id.vote_description);
        TextView SP_choose_type = (TextView) voteLayout.findViewById(R.id.choose_type);
        TextView SP_vote_title = (TextView) voteLayout.findViewById(R.id.vote_title);
        TextView SP_sure = (TextView) voteLayout.findViewById(R.id.suretv);
        GridView SP_gridview = (GridView) voteLayout.findViewById(R.id.gridview_day);

        SP_title_bg.setImageResource(R.drawable.watch_movie);
        SP_count1.setBackgroundColor(TYPE_COUNT_COLOR);
        SP_count2.setBackgroundColor(TYPE_COUNT_COLOR);
        SP_nick_name.setTextColor(TYPE_COLOR);

        // The avatar is loaded only when a head image path is present; otherwise SP_head keeps
        // whatever its layout gives it.
        if (!StringUtil.isEmpty(vote.getHeadimage())) {
            ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getHeadimage()), SP_head, ImageloaderUtil.getCircleHeadrOptions());
        }
        SP_nick_name.setText(vote.getCreateUser());
        SP_timeTV.setText(vote.getEndDate());
        SP_ticket_count.setText(String.valueOf(vote.getQuestion_answer_count()));
        SP_scan_count.setText(String.valueOf(vote.getBrowseNum()));

        // An empty description hides the view entirely rather than leaving a blank gap. When
        // shown, each tap toggles the ExpandableTextView between its collapsed and expanded
        // states.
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

        // Sets the type label text. For types 1001001 and 1001003 it joins the titles of items 0
        // and 1, so the list must have at least two items or get(1) throws
        // IndexOutOfBoundsException. Each other listed type gets a fixed label, and an unlisted
        // type leaves the text from the layout.
        switch (vote.getType()) {
            case 1001001:
            case 1001003:
                String title = vote.getItem().get(0).getItem_title() + vote.getItem().get(1).getItem_title();
                SP_choose_type.setText(title);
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

            default:
                break;
        }

        // Must run after the switch because it reads the label text back. With wrapperType 1 the
        // label becomes spans: the type text on TYPE_COLOR, then a second tag on 0xff01adfc, and a
        // third tag on 0xfffc9b01 only when isReward is 1. Any other wrapperType colours the whole
        // TextView instead.
        if (vote.getWrapperType() == 1) {
            Spanny spanny = new Spanny();
            spanny.append(" " + SP_choose_type.getText().toString() + " ", new ForegroundColorSpan(Color.WHITE), new BackgroundColorSpan(TYPE_COLOR));
            spanny.append(" ");
            spanny.append(" 猜 ", new BackgroundColorSpan(0xff01adfc), new ForegroundColorSpan(Color.WHITE), new RelativeSizeSpan(1f));
            if (vote.getIsReward() == 1) {
                spanny.append(" ").append(" 奖 ", new BackgroundColorSpan(0xfffc9b01), new ForegroundColorSpan(Color.WHITE), new RelativeSizeSpan(0.95f));
            }
            SP_choose_type.setText(spanny);
        } else {
            SP_choose_type.setBackgroundColor(TYPE_COLOR);
            SP_choose_type.setTextColor(Color.WHITE);
        }
        SP_vote_title.setText(vote.getQuestion_title());

        // Star taps act directly, so the confirm button and the day grid from the shared layout
        // are hidden.
        SP_sure.setVisibility(View.GONE);
        SP_gridview.setVisibility(View.GONE);

        LinearLayout resultStar = (LinearLayout) voteLayout.findViewById(R.id.result_star);
        LinearLayout tipStar = (LinearLayout) voteLayout.findViewById(R.id.tip_star);
        ImageView starImage = (ImageView) voteLayout.findViewById(R.id.item_image);

        ImageView star1 = (ImageView) voteLayout.findViewById(R.id.start1_image);
        ImageView star2 = (ImageView) voteLayout.findViewById(R.id.start2_image);
        ImageView star3 = (ImageView) voteLayout.findViewById(R.id.start3_image);
        ImageView star4 = (ImageView) voteLayout.findViewById(R.id.start4_image);
        ImageView star5 = (ImageView) voteLayout.findViewById(R.id.start5_image);

        ProgressCircleView star1Circle = (ProgressCircleView) voteLayout.findViewById(R.id.result1_image);
        ProgressCircleView star2Circle = (ProgressCircleView) voteLayout.findViewById(R.id.result2_image);
        ProgressCircleView star3Circle = (ProgressCircleView) voteLayout.findViewById(R.id.result3_image);
        ProgressCircleView star4Circle = (ProgressCircleView) voteLayout.findViewById(R.id.result4_image);
        ProgressCircleView star5Circle = (ProgressCircleView) voteLayout.findViewById(R.id.result5_image);
        final ImageView head1 = (ImageView) voteLayout.findViewById(R.id.head1);
        final ImageView head2 = (ImageView) voteLayout.findViewById(R.id.head2);
        final ImageView head3 = (ImageView) voteLayout.findViewById(R.id.head3);
        final ImageView head4 = (ImageView) voteLayout.findViewById(R.id.head4);
        final ImageView head5 = (ImageView) voteLayout.findViewById(R.id.head5);


        // Shared by all five vote listeners below. Nothing happens before the request, and a
        // successful vote only calls voteSuccessdCallback.dataChanged(), leaving any redraw to
        // that callback.
        VoteResultCallBack voteResultCallBack =  new VoteResultCallBack() {
            @Override
            public void votePerExecute() {

            }

            @Override
            public void voteSuccess(VoteResult voteResult) {
                voteSuccessdCallback.dataChanged();
            }
        };

        // Results are shown only when the user has voted and the vote is not in selectJCVote mode.
        // In selectJCVote mode the stars stay selectable even after voting.
        if (vote.isVoted() && !selectJCVote) {
            resultStar.setVisibility(View.VISIBLE);
            tipStar.setVisibility(View.GONE);
            // Each item is routed by its item_index, 1 to 5, to the matching ring and head. An
            // item with any other index is skipped, and a star with no matching item keeps its
            // layout state.
            for (Item item : vote.getItem()) {
                switch (item.getItem_index()) {
                    case 1:
                        // The percentage uses integer division, so it truncates. For example, an
                        // item_count of 7 out of 30 answers gives 700 / 30 = 23. A zero answer
                        // count yields 0 instead of throwing ArithmeticException.
                        int star1P = 0;
                        if (item.getQuestion_answer_count() == 0) {
                            star1P = 0;
                        } else {
                            star1P = (item.getItem_count() * 100) / item.getQuestion_answer_count();
                        }
                        star1Circle.setProgress(star1P);
                        // The star the user picked gets Consts.Colors at its own index and a
                        // visible avatar. The others get ProgressCircleView.COLORS[0], and their
                        // avatar is INVISIBLE rather than GONE, so the row keeps its spacing.
                        if (item.getIs_selected() == 1) {
                            star1Circle.setRingColor(Consts.Colors[1]);
                            head1.setVisibility(View.VISIBLE);
                        } else {
                            star1Circle.setRingColor(ProgressCircleView.COLORS[0]);
                            head1.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // Same calculation and colouring as star 1, for index 2 and Consts.Colors[2].
                    case 2:
                        int star2P = 0;
                        if (item.getQuestion_answer_count() == 0) {
                            star2P = 0;
                        } else {
                            star2P = (item.getItem_count() * 100) / item.getQuestion_answer_count();
                        }
                        star2Circle.setProgress(star2P);
                        if (item.getIs_selected() == 1) {
                            star2Circle.setRingColor(Consts.Colors[2]);
                            head2.setVisibility(View.VISIBLE);
                        } else {
                            star2Circle.setRingColor(ProgressCircleView.COLORS[0]);
                            head2.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // Same pattern for index 3, using Consts.Colors[3].
                    case 3:
                        int star3P = 0;
                        if (item.getQuestion_answer_count() == 0) {
                            star3P = 0;
                        } else {
                            star3P = (item.getItem_count() * 100) / item.getQuestion_answer_count();
                        }
                        star3Circle.setProgress(star3P);
                        if (item.getIs_selected() == 1) {
                            star3Circle.setRingColor(Consts.Colors[3]);
                            head3.setVisibility(View.VISIBLE);
                        } else {
                            star3Circle.setRingColor(ProgressCircleView.COLORS[0]);
                            head3.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // Same pattern for index 4, using Consts.Colors[4].
                    case 4:
                        int star4P = 0;
                        if (item.getQuestion_answer_count() == 0) {
                            star4P = 0;
                        } else {
                            star4P = (item.getItem_count() * 100) / item.getQuestion_answer_count();
                        }
                        star4Circle.setProgress(star4P);
                        if (item.getIs_selected() == 1) {
                            star4Circle.setRingColor(Consts.Colors[4]);
                            head4.setVisibility(View.VISIBLE);
                        } else {
                            star4Circle.setRingColor(ProgressCircleView.COLORS[0]);
                            head4.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // Same pattern for index 5, using Consts.Colors[5]; a zero answer count again
                    // gives 0.
                    case 5:
                        int star5P = 0;
                        if (item.getQuestion_answer_count() == 0) {
                            star5P = 0;
                        } else if (item.getQuestion_answer_count() == 0) {
                            star5P = 0;
                        } else {
                            star5P = (item.getItem_count() * 100) / item.getQuestion_answer_count();
                        }
                        star5Circle.setProgress(star5P);
                        if (item.getIs_selected() == 1) {
                            star5Circle.setRingColor(Consts.Colors[5]);
                            head5.setVisibility(View.VISIBLE);
                        } else {
                            star5Circle.setRingColor(ProgressCircleView.COLORS[0]);
                            head5.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                // Loads the current user's avatar into all five heads on each item pass. Only the
                // head made visible for the selected star is seen.
                wImageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), head1, ImageloaderUtil.getImageloaderOptions());
                wImageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), head2, ImageloaderUtil.getImageloaderOptions());
                wImageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), head3, ImageloaderUtil.getImageloaderOptions());
                wImageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), head4, ImageloaderUtil.getImageloaderOptions());
                wImageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), head5, ImageloaderUtil.getImageloaderOptions());
            }
        } else {
            // The user id and the question id are read once and captured by the listeners, so a
            // tap sends the values current when the body was built.
            final String userId = PageState.getInstance().getUserInfo().getUserId();
            resultStar.setVisibility(View.GONE);
            tipStar.setVisibility(View.VISIBLE);
            final String questionID = String.valueOf(vote.getQuestion_id());
            // In selectJCVote mode a tap casts no vote. It only reports the star's number, "1" to
            // "5", to chooseRightAnswerListener, which must be set before the user taps.
            if (selectJCVote) {
                star1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseRightAnswerListener.ChooseRightAnswer("1");
                    }
                });
                star2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseRightAnswerListener.ChooseRightAnswer("2");
                    }
                });
                star3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseRightAnswerListener.ChooseRightAnswer("3");
                    }
                });
                star4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseRightAnswerListener.ChooseRightAnswer("4");
                    }
                });
                star5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseRightAnswerListener.ChooseRightAnswer("5");
                    }
                });
            } else {

                // Each listener gets its star value as a string plus the shared loading and result
                // callbacks, so any star's success leads to the same dataChanged() call.
                star1.setOnClickListener(new StarTipClickListencer(loaddingCallback, context, userId, questionID, "1",voteResultCallBack));
                star2.setOnClickListener(new StarTipClickListencer(loaddingCallback, context, userId, questionID, "2",voteResultCallBack));
                star3.setOnClickListener(new StarTipClickListencer(loaddingCallback, context, userId, questionID, "3",voteResultCallBack));
                star4.setOnClickListener(new StarTipClickListencer(loaddingCallback, context, userId, questionID, "4",voteResultCallBack));
                star5.setOnClickListener(new StarTipClickListencer(loaddingCallback, context, userId, questionID, "5",voteResultCallBack));
            }
        }

        // The image is hidden only when both the question image URL and the description image are
        // empty strings. Both getters must return non-null, or equals throws NullPointerException.
        if (vote.getQuestion_image_url().equals("") && vote.getQuestion_description_img().equals("")) {
            starImage.setVisibility(View.GONE);
        } else {
            starImage.setVisibility(View.VISIBLE);
        }
        // What a tap on the image does depends on the model type. Type 0 opens the item image
        // viewer at index 1. Type 2 opens the business URL as a shop page. Type 3 opens the movie
        // detail page for the movie id in the business URL.
        if (vote.getModelType() == 0) {
            starImage.setOnClickListener(new ItemImageClickListencer(context, vote, 1));
        } else if (vote.getModelType() == 2) {
            // Model type 2 sends the raw business URL to WebViewActivity.gotoShop each time the
            // image is tapped.
            starImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.gotoShop(context, vote.getQuestion_business_url());
                }
            });
        } else if (vote.getModelType() == 3) {
            // Model type 3 passes the business URL string as the "movieId" extra. The cast
            // requires context to be a DetailsActivity, or it throws ClassCastException; mNextPage
            // is called on it after startActivity. Any model type other than 0, 2 or 3 leaves the
            // image with no click listener.
            starImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MovieDetailActivity.class);
                    intent.putExtra("movieId", vote.getQuestion_business_url());
                    context.startActivity(intent);
                    BaseActivity.mNextPage(((DetailsActivity) context));
                }
            });
        }
        // The question image is requested even when starImage was set GONE above; an empty URL
        // then just leaves the hidden view unfilled.
        wImageLoader.displayImage(vote.getQuestion_image_url(), starImage, ImageloaderUtil.getImageloaderOptions());
    }

    /**
     * Supplies this variant's drawable for the QR code background when the caller asks for it.
     */
    @Override
    public int getQrcodeBgResource() {
        return R.drawable.kdy_btn_bg;
    }
}
