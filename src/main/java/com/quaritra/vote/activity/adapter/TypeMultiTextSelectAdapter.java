/*
 * Renders text vote results straight into a LinearLayout rather than through an AdapterView.
 * notifyDataSetChanged removes every child and adds one freshly inflated row per item from
 * getView(int). Each row shows the item title, a percentage bar and label, and the user's head
 * image on the option they picked. addLinearLayout must be called before notifyDataSetChanged,
 * since the refresh writes into rootLayout.
 */
package com.quaritra.vote.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.GrouProgressBar;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.util.ImageloaderUtil;

import java.util.ArrayList;

public class TypeMultiTextSelectAdapter {
    private Vote vote;
    private ArrayList<Item> items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private LinearLayout rootLayout;


    public Vote getVote() {
        return vote;
    }

    /**
     * A null vote or a null item list gives an empty items list, so getCount returns 0 and a
     * refresh adds no rows.
     */
    public void setVote(Vote vote) {
        if (vote == null) {
            items = new ArrayList<Item>();
        } else if (vote.getItem() == null) {
            items = new ArrayList<Item>();
        } else {
            this.items = vote.getItem();
        }
        this.vote = vote;
    }

    /**
     * The vote goes through setVote, so a null vote is accepted here.
     */
    public TypeMultiTextSelectAdapter(ImageLoader imageLoader, Vote vote, LayoutInflater inflater) {
        this.setVote(vote);
        this.inflater = inflater;
        this.imageLoader = ImageLoader.getInstance();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call inflates a new row and recycles nothing, because notifyDataSetChanged rebuilds the
     * whole list at once.
     */
    public View getView(int position) {
        View conver = inflater.inflate(R.layout.select_text, null);
        TextView textView = (TextView) conver.findViewById(R.id.select_text_voted);
        TextView perTextView = (TextView) conver.findViewById(R.id.per_text);
        GrouProgressBar progress = (GrouProgressBar) conver.findViewById(R.id.progressBar);
        ImageView headImageView = (ImageView) conver.findViewById(R.id.head);

        Item item = items.get(position);
        textView.setText(item.getItem_title());
        int preCount = 0;
        // The product is zero if either count is zero, which avoids dividing by zero; for example,
        // 5 out of 20 gives 500 / 20 = 25, and 0 out of 10 gives 0.
        if (item.getItem_count() * item.getQuestion_answer_count() == 0) {
            preCount = 0;
        } else {
            preCount = item.getItem_count() * 100 / item.getQuestion_answer_count();
        }
        // The bar receives the row position as well as the percentage.
        progress.setProgress(preCount, position);

        perTextView.setText(preCount + "%");
        if (item.getIs_selected() == 1) {
            headImageView.setVisibility(View.VISIBLE);
        } else {
            headImageView.setVisibility(View.GONE);

        }

        // The head image is loaded for every row, but it is visible only on the picked option.
        imageLoader.displayImage(PageState.getInstance().getUserInfo()
                .getUserImageUrlString(), headImageView,
                ImageloaderUtil.getCircleHeadrOptions());
        return conver;
    }

    public void addLinearLayout(LinearLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    public void notifyDataSetChanged() {
        // Old rows are removed before new ones are added, so repeated refreshes do not pile up
        // duplicates.
        rootLayout.removeAllViews();
        for (int i = 0; i < getCount(); i++) {
            rootLayout.addView(getView(i));
        }
    }
}
