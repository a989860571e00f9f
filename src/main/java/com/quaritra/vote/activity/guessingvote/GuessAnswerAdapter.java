/*
 * Supplies read-only rows that list a guessing vote's correct answer items, choosing a picture or
 * a text row layout from the vote type. The caller sets voteType and the answer list before the
 * list view asks for rows; getCount and getItem read that same list. getView asks
 * VoteUtil.checkVoteType which category the raw type falls in and builds a new row for category 2
 * or 1.
 */
package com.quaritra.vote.activity.guessingvote;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_SortVote;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.VoteUtil;
import com.quaritra.vote.util.usu.DensityUtils;
import com.quaritra.vote.util.usu.XMLDrawableUtil;

import java.util.ArrayList;

public class GuessAnswerAdapter extends BaseAdapter {

    /**
     * Backing list; setRightAnswers swaps the reference without calling notifyDataSetChanged, so
     * the caller must refresh the view.
     */
    private ArrayList<Item> rightAnswers = new ArrayList<Item>();
    /**
     * Raw vote type code; getView both passes it to VoteUtil.checkVoteType and compares it with
     * specific codes directly.
     */
    private int voteType;
    private Context context;

    public int getVoteType() {
        return voteType;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    public ArrayList<Item> getRightAnswers() {
        return rightAnswers;
    }

    public void setRightAnswers(ArrayList<Item> rightAnswers) {
        this.rightAnswers = rightAnswers;
    }

    public GuessAnswerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return rightAnswers.size();
    }

    @Override
    public Object getItem(int position) {
        return rightAnswers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so rows ignore clicks and show no selection highlight.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;

        Item item = rightAnswers.get(position);
        // Category 2: a picture row with a numbered badge, an image and a caption.
        if (VoteUtil.checkVoteType(voteType) == 2) {
            view = View.inflate(context, R.layout.guess_picture_vote_grideview_item, null);
            
            TextView indexView = (TextView) view.findViewById(R.id.textView1);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
            TextView textView = (TextView) view.findViewById(R.id.textView11);
            
            // The badge is a 25dp state-list background coloured by position via Pic_SortVote; its
            // label is 1-based, e.g. position 0 shows "1".
            StateListDrawable sd = XMLDrawableUtil.createStateListDrawable(DensityUtils.dp2px(context, 25.0F), 0, 0, Pic_SortVote.getSortindexcolor(position));
            indexView.setBackgroundDrawable(sd);
            indexView.setText(String.valueOf(position + 1));

            String url = item.getItem_image_url();
            String title = item.getItem_description();
            // The caption falls back from the description to the title, and is hidden if both are
            // empty.
            if (!StringUtil.isEmpty(title)) {
                textView.setText(title);
            }else{
                String title1 = item.getItem_title();
                if (!StringUtil.isEmpty(title1)) {
                    textView.setText(title1);
                }else{
                    textView.setVisibility(View.GONE);
                }
            }
            String strType = String.valueOf(voteType);
            // For these three type codes, while DetailsActivity holds a detail vote, every row
            // shows the question's image instead of the item's own.
            if ((strType.equals("1002001") || strType.equals("1001001")
                    || strType.equals("1001003"))
                    && DetailsActivity.getDetailVote() != null) {
                url = DetailsActivity.getDetailVote().getQuestion_image_url();
            }

            // StringUtil.getImageUrl builds the URL to load; with no URL the placeholder drawable
            // is set as the background instead.
            if (!StringUtil.isEmpty(url)) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(StringUtil.getImageUrl(url), imageView, ImageloaderUtil.getImageloaderOptions2());
            } else {
                imageView.setBackgroundResource(R.drawable.moren);
            }
            
            // For type 1003003 the caption is hidden whatever its text, leaving only the badge and
            // the image.
            if (voteType == 1003003) {
                indexView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            }

        }
        // Category 1: a text row that shows only the item title.
        if (VoteUtil.checkVoteType(voteType) == 1) {
            // 文本投票界面
            view = View.inflate(context, R.layout.guess_textvote_grideview_item, null);
            TextView textView = (TextView) view.findViewById(R.id.textView1);
            textView.setText(item.getItem_title());
        }
        
        return view;
    }

}
