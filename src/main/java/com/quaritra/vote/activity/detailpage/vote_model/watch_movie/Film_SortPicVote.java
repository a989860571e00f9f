/*
 * Builds the detail-page body for a film-category picture sort vote on top of Pic_SortVote, with
 * film-specific colors and drawables. getVoteBodyLayout places the sort picture layout inside a
 * shared shell and passes the result to setVoteBodyLogic. That method fills the creator, dates,
 * counts and description from the Vote, builds the type badge and binds a TypeFilmSortAdapter. The
 * adapter receives the inherited callbacks, listeners and image loader.
 */
package com.quaritra.vote.activity.detailpage.vote_model.watch_movie;

import android.content.Context;
import android.graphics.Color;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.adapter.TypeFilmSortAdapter;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_SortVote;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.Spanny;
import com.quaritra.vote.util.StringUtil;

/**
 * 看电影 有图的排序投票
 */
public class Film_SortPicVote extends Pic_SortVote {

    /**
     * Delegates to Pic_SortVote, which supplies the vote, context, inflater and callback fields
     * read below.
     */
    public Film_SortPicVote(Context context, Vote vote, DetailsActivity.VoteSuccessdCallback voteSuccessdCallback, LoaddingCallback loaddingCallback) {
        super(context, vote, voteSuccessdCallback, loaddingCallback);
    }

    /**
     * The accent color is used for getTYPE_COLOR, the nickname and the badge; the count color
     * fills only count1 and count2.
     */
    private final int TYPE_COLOR = 0xffcc67fe;
    private final int TYPE_COUNT_COLOR = 0xff6066fc;

    /**
     * Overriding lets shared base-class code pick up the film accent.
     */
    @Override
    public  int getTYPE_COLOR(){
        return TYPE_COLOR;
    }

    @Override
    public int getQrcodeBgResource() {
        return R.drawable.kdy_btn_bg;
    }

    @Override
    public View getVoteBodyLayout() {
        // The shell is inflated without a parent; the caller attaches the returned view.
        View voteBody = inflater.inflate(R.layout.vote_scan_choose_day_layout, null);
        RelativeLayout contentView = (RelativeLayout) voteBody.findViewById(R.id.contentView);
        View voteView = inflater.inflate(R.layout.details_pics_sort, null);

        contentView.addView(voteView);
        // setVoteBodyLogic runs after the sort layout is added, so ids inside it resolve through
        // voteBody.
        setVoteBodyLogic(voteBody);

        return voteBody;
    }

    /**
     * 设置 投票体的 样式
     */
    @Override
    public void setVoteBodyLogic(View voteBody) {
        ImageView SP_title_bg = (ImageView) voteBody.findViewById(R.id.title_bg);
        View SP_count1 = voteBody.findViewById(R.id.count1);
        View SP_count2 = voteBody.findViewById(R.id.count2);
        ImageView type_string_tv = (ImageView) voteBody.findViewById(R.id.type_string_tv);
        // Replaces the shell's label image with the film one.
        type_string_tv.setImageResource(R.drawable.watch_movie_string_img);



        ImageView SP_head = (ImageView) voteBody.findViewById(R.id.head);
        TextView SP_nick_name = (TextView) voteBody.findViewById(R.id.nick_name);
        TextView SP_timeTV = (TextView) voteBody.findViewById(R.id.timeTV);
        TextView SP_ticket_count = (TextView) voteBody.findViewById(R.id.ticket_count);
        TextView SP_scan_count = (TextView) voteBody.findViewById(R.id.scan_count);
        final ExpandableTextView SP_vote_description = (ExpandableTextView) voteBody.findViewById(R.id.vote_description);
        TextView SP_choose_type = (TextView) voteBody.findViewById(R.id.choose_type);
        TextView SP_vote_title = (TextView) voteBody.findViewById(R.id.vote_title);
        final TextView SP_sure = (TextView) voteBody.findViewById(R.id.suretv);
        final GridView SP_gridview = (GridView) voteBody.findViewById(R.id.gridview_day);

        SP_title_bg.setImageResource(R.drawable.watch_movie);
        SP_count1.setBackgroundColor(TYPE_COUNT_COLOR);
        SP_count2.setBackgroundColor(TYPE_COUNT_COLOR);
        SP_nick_name.setTextColor(TYPE_COLOR);

        // No avatar request is made when the head image is empty, so the layout's default stays.
        if (!StringUtil.isEmpty(vote.getHeadimage())) {
            ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(vote.getHeadimage()), SP_head, ImageloaderUtil.getCircleHeadrOptions());
        }

        SP_nick_name.setText(vote.getCreateUser());

        SP_timeTV.setText(vote.getEndDate());
        // String.valueOf keeps setText from treating a numeric count as a resource id.
        SP_ticket_count.setText(String.valueOf(vote.getQuestion_answer_count()));
        SP_scan_count.setText(String.valueOf(vote.getBrowseNum()));


        // When the description is empty the view is hidden; when it is present, a click toggles
        // expansion.
        if (!StringUtil.isEmpty(vote.getQuestion_description())){
            SP_vote_description.setText(vote.getQuestion_description());
            SP_vote_description.setVisibility(View.VISIBLE);
            SP_vote_description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SP_vote_description.toggle();
                }
            });
        }else {
            SP_vote_description.setVisibility(View.GONE);
        }


        // Type codes 1001001 and 1001003 build the badge from the titles of items 0 and 1, which
        // throws if fewer than two items exist. The other cases set fixed labels, and an unmatched
        // code keeps the layout text.
        switch (vote.getType()) {
            case 1001001:
            case 1001003: {
                StringBuffer s = new StringBuffer().append(vote.getItem().get(0).getItem_title()).append(vote.getItem().get(1).getItem_title());
                SP_choose_type.setText(s);
                break;
            }
            case 1002001: {
                SP_choose_type.setText("星级投票");
                break;
            }
            case 1003001: {
                SP_choose_type.setText("多图单选");
                break;
            }
            case 1003002: {
                SP_choose_type.setText("多图多选");
                break;
            }
            case 1003003: {
                SP_choose_type.setText("多图排序");
                break;
            }
            case 1003004: {
                SP_choose_type.setText("多图PK");
                break;
            }
        }
        // The spanned badge reads the label the switch just wrote, so the order matters. Wrapper
        // type 1 gives a padded accent-colored type chip, then a " 猜 " chip, and, if the reward
        // flag is 1, a " 奖 " chip at 0.95 size.
        if (vote.getWrapperType() == 1) {
            Spanny spanny = new Spanny();
            spanny.append(" " + SP_choose_type.getText().toString() + " ", new ForegroundColorSpan(Color.WHITE),
                    new BackgroundColorSpan(TYPE_COLOR));
            spanny.append(" ");
            spanny.append(" 猜 ", new BackgroundColorSpan(0xff01adfc), new ForegroundColorSpan(Color.WHITE), new RelativeSizeSpan(1f));
            if (vote.getIsReward() == 1) {
                spanny.append(" ").append(" 奖 ", new BackgroundColorSpan(0xfffc9b01), new ForegroundColorSpan(Color.WHITE), new RelativeSizeSpan(0.95f));

            }
            SP_choose_type.setText(spanny);
        } else {
            // For any other wrapper type, the plain label gets a solid accent background with
            // white text.
            SP_choose_type.setBackgroundColor(TYPE_COLOR);
            SP_choose_type.setTextColor(Color.WHITE);
        }
        SP_vote_title.setText(vote.getQuestion_title());

        // The confirm text and day grid from the shell are unused by this vote and hidden.
        SP_sure.setVisibility(View.GONE);
        SP_gridview.setVisibility(View.GONE);

        GridView gridView= (GridView) voteBody.findViewById(R.id.gridview);
        // The cast requires the context to be a DetailsActivity, or it throws ClassCastException.
        // Unlike the single-choice adapter, this one also takes the inherited wImageLoader.
        TypeFilmSortAdapter adapter=new TypeFilmSortAdapter(voteSuccessdCallback,loaddingCallback, (DetailsActivity)context,vote,inflater,wImageLoader);
        // The selection-change listener is attached only here, for the sort adapter; all listeners
        // are set before the grid is bound.
        adapter.setSelectHasChangedListencer(selectHasChangedListencer);
        adapter.setChooseRightAnswerListener(chooseRightAnswerListener);
        adapter.setSelectJCVote(selectJCVote);
        gridView.setAdapter(adapter);
    }


}
