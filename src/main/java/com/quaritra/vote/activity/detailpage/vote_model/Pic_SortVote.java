/*
 * Builds the detail-page body for a picture vote whose answers are shown in a grid.
 * getVoteBodyLayout inflates a shared picture-vote frame, puts the sort layout into its
 * vote_content area, and passes the combined tree to setVoteBodyLogic. setVoteBodyLogic fills the
 * header from the Vote held by SuperVoteModel and hands the grid to a TypePicsSortAdapter, along
 * with the callbacks and listeners inherited from the superclass.
 */
package com.quaritra.vote.activity.detailpage.vote_model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.adapter.TypePicsSortAdapter;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.SuperVoteModel;
import com.quaritra.vote.activity.view.ExpandableTextView;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VotePublicAnswer;
import com.quaritra.vote.listencer.HeadOnClickLisener;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

public class Pic_SortVote extends SuperVoteModel {
    private static final int TYPE_COLOR = -16727318;
    /**
     * Nine fixed colours, looked up by position through getSortindexcolor.
     */
    private static final int[] sortIndexColor = {-56228, -26880, -6767104, -13003030, -6260005
    ,-9329710, -8154762, -2992025, -8106685};

    /**
     * Valid positions are 0 to 8; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static int getSortindexcolor(int index) {
        return sortIndexColor[index];
    }

    @Override
    public int getTYPE_COLOR() {
        return TYPE_COLOR;
    }

    public Pic_SortVote(Context context, Vote vote, DetailsActivity.VoteSuccessdCallback voteSuccessdCallback, LoaddingCallback loaddingCallback) {
        super(context, vote, voteSuccessdCallback, loaddingCallback);
    }

    @Override
    public View getVoteBodyLayout() {
        // The frame is built first and its vote_content emptied so only the sort layout sits
        // inside it; setVoteBodyLogic then finds header and grid views by id across this whole
        // combined tree.
        View voteBody = inflater.inflate(R.layout.vote_pic_select, null);
        View voteView = inflater.inflate(R.layout.details_pics_sort, null);

        RelativeLayout vote_content = (RelativeLayout) voteBody.findViewById(R.id.vote_content);
        vote_content.removeAllViews();
        vote_content.addView(voteView);

        setVoteBodyLogic(voteBody);
        return voteBody;
    }


    @Override
    public void setVoteBodyLogic(View voteBody) {

        final ExpandableTextView vote_description = (ExpandableTextView) voteBody.findViewById(R.id.vote_description);
        ImageView head = (ImageView) voteBody.findViewById(R.id.head);
        TextView nick_name = (TextView) voteBody.findViewById(R.id.nick_name);
        TextView title_tv = (TextView) voteBody.findViewById(R.id.title_tv);
        TextView time_tv = (TextView) voteBody.findViewById(R.id.time_tv);
        TextView canyu = (TextView) voteBody.findViewById(R.id.canyu);
        TextView liulan = (TextView) voteBody.findViewById(R.id.liulan);
        RelativeLayout layout_top = (RelativeLayout) voteBody.findViewById(R.id.layout_top);

        // A zero result means there is no background resource for this type and model, so the
        // layout's own background is kept.
        int resource = Consts.getDetailPageVoteColorResoure(vote.getType(), vote.getModelType());
        if (resource != 0) {
            layout_top.setBackgroundResource(resource);
        }


        String titleStr = vote.getQuestion_title();
        String descStr = vote.getQuestion_description();
        String headStr = vote.getHeadimage();
        String nickName = vote.getCreateUser();
        String timeStr = vote.getEndDate();
        String canyuStr = String.valueOf(vote.getQuestion_answer_count());
        String liulanStr = String.valueOf(vote.getBrowseNum());

        TextView cai = (TextView) voteBody.findViewById(R.id.reward_tv1);
        TextView jiang = (TextView) voteBody.findViewById(R.id.reward_tv2);
        // Wrapper type 1 shows reward_tv1, and shows reward_tv2 only when the reward flag is also
        // 1; any other wrapper type hides both, whatever the flag.
        if (vote.getWrapperType() == 1) {
            cai.setVisibility(View.VISIBLE);
            if (vote.getIsReward() == 1) {
                jiang.setVisibility(View.VISIBLE);
            } else {
                jiang.setVisibility(View.GONE);
            }
        } else {
            jiang.setVisibility(View.GONE);
            cai.setVisibility(View.GONE);
        }

        title_tv.setText(titleStr);
        nick_name.setText(nickName);
        time_tv.setText(timeStr);
        canyu.setText(canyuStr);
        liulan.setText(liulanStr);

        // An empty description hides the expandable view entirely; otherwise each tap on it
        // toggles between its collapsed and expanded states.
        if (StringUtil.isEmpty(descStr)) {
            vote_description.setVisibility(View.GONE);
        } else {
            vote_description.setVisibility(View.VISIBLE);
            vote_description.setText(descStr);
            vote_description.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    vote_description.toggle();
                }
            });
        }

        wImageLoader.displayImage(StringUtil.getImageUrl(headStr), head, ImageloaderUtil.getCircleHeadrOptions());
        // The context is cast to Activity here and to DetailsActivity below, so this model must be
        // created with a DetailsActivity as its context or the cast throws.
        head.setOnClickListener(new HeadOnClickLisener((Activity) context, vote.getOwnerid()));

        GridView gridView = (GridView) voteBody.findViewById(R.id.gridview);

        // The adapter receives whatever the listener fields and the selectJCVote flag hold at this
        // moment, so a later reassignment of those fields does not reach an adapter already set on
        // the grid.
        TypePicsSortAdapter adapter = new TypePicsSortAdapter(voteSuccessdCallback, loaddingCallback, (DetailsActivity) context, vote, inflater, wImageLoader);
        adapter.setChooseRightAnswerListener(chooseRightAnswerListener);
        adapter.setSelectHasChangedListencer(selectHasChangedListencer);
        adapter.setSelectJCVote(selectJCVote);
        gridView.setAdapter(adapter);

    }


    @Override
    public int getQrcodeBgResource() {
        return R.drawable.ewm_btn_paixu_bg;
    }

    @Override
    public View getFriendAnswerLayout(VotePublicAnswer publicPerson) {
        // Friend answers reuse the superclass's shared picture-vote answer layout.
        return getNewPicVoteFriendAnswerLayout(publicPerson);
    }


}
