/*
 * Binds VoteViewBean items to grid cells that show a selection percentage, an image, a title, a
 * comment count and an answer count. The fragment owns the data through setPoints and getPoints,
 * and getItemCount reports 0 while no list is set. Cells with an image get a random height ratio
 * per position, cached in sPositionHeightRatios so a cell keeps the same height when it is
 * rebound. Taps are forwarded to the listener the fragment sets.
 */
package com.quaritra.vote.activity.view.host;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.etsy.android.grid.util.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.entity.VoteViewBean;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Random;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

    private ArrayList<VoteViewBean> points;
    /**
     * Keyed by adapter position, not by item, so a position keeps its ratio even after setPoints
     * replaces the list.
     */
    private final SparseArray<Double> sPositionHeightRatios = new SparseArray<>();
    Random mRandom = new Random();
    private AdapterView.OnItemClickListener onItemClickListener;
    private Context context;

    public RecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Creates the list on first use, so the fragment can addAll to it before any setPoints call.
     */
    public ArrayList<VoteViewBean> getPoints() {
        if (points == null) {
            points = new ArrayList<>();
        }
        return points;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up in
     * the adapter.
     */
    public void setPoints(ArrayList<VoteViewBean> points) {
        this.points = points;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.list_item_sample, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The click listener is set again on each bind so the captured position matches the item
        // this holder now shows.
        if (onItemClickListener != null) {
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent is passed as null and the id as 0, so the receiver should use
                    // only the position.
                    onItemClickListener.onItemClick(null, holder.root, position, 0);
                }
            });
        }
        VoteViewBean bean = getItem(position);
        String urlimage = bean.getSmallImage();
        String titile = bean.getItemDesc();
        Double com = Double.valueOf(bean.getCommentNum());
        Double ansNum = Double.valueOf(bean.getAnswerCount());
        Double selected = Double.valueOf(bean.getItemIndexSelectedNum());
        NumberFormat formatter = new DecimalFormat("0");
        // The selected share is shown as a whole-number percentage; for example, 1 selected out of
        // 3 answers gives 33.33, which formats as "33". Double division by 0 gives NaN or Infinity
        // instead of throwing, and the branch below replaces that case with "0%".
        String percentText = formatter.format((Double.valueOf(selected / ansNum)) * 100);
        String percemtageS;
        if (ansNum == 0) {
            percemtageS = formatter.format(Double.valueOf(0)).concat("%");
        } else {
            percemtageS = String.valueOf(percentText).concat("%");
        }
        holder.textViewPacenteage.setText(percemtageS);

        if (StringUtil.isEmpty(urlimage)) {
            // Back to the layout's own look, as a new cell shows it.
            holder.imageView.setHeightRatio(0);
            // Stops any pending load for this recycled view, so an image requested for an earlier
            // item cannot replace the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
            holder.imageView.setImageResource(R.drawable.placeholder_image);
        } else {
            // A cached ratio makes the cell keep its height each time it is rebound.
            double positionHeight = getPositionRatio(position);
            holder.imageView.setHeightRatio(positionHeight);
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(
                    StringUtil.getImageUrl(urlimage),
                    holder.imageView, ImageloaderUtil.getImageloaderOptions());
        }
        holder.titiletetxView.setText(titile);
        holder.comTextView.setText(String.valueOf(bean.getCommentNum()));
        // When the answer count is 0, the text view shows 0.
        if (bean != null && bean.getAnswerCount() != 0) {
            holder.gongxianTextView.setText(String.valueOf(bean.getAnswerCount()));
        } else {
            holder.gongxianTextView.setText(String.valueOf(0));
        }
    }

    @Override
    public int getItemCount() {
        return points == null ? 0 : points.size();
    }

    /**
     * Finds each cell's child views once, when the cell is created, so binding does not search for
     * them again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewPacenteage;
        SelectableRoundedImageView imageView;
        TextView comTextView;
        TextView gongxianTextView;
        TextView titiletetxView;
        View root;

        public MyViewHolder(View view) {
            super(view);
            root = view;
            textViewPacenteage = (TextView) view.findViewById(R.id.txt_line1);
            imageView = (SelectableRoundedImageView) view.findViewById(R.id.img_line1);
            comTextView = (TextView) view.findViewById(R.id.textView1);
            gongxianTextView = (TextView) view.findViewById(R.id.textView3);
            titiletetxView = (TextView) view.findViewById(R.id.content_vote_title_);
        }
    }

    /**
     * Reads the list directly, so callers must pass a position below getItemCount.
     */
    public VoteViewBean getItem(int position) {
        return points.get(position);
    }

    private double getPositionRatio(final int position) {
        // 0.0 stands for "not cached yet"; generated ratios are never below 1.0, so a real entry
        // cannot be mistaken for an empty one.
        double ratio = sPositionHeightRatios.get(position, 0.0);
        // if not yet done generate and stash the columns height
        if (ratio == 0) {
            ratio = getRandomHeightRatio();
            sPositionHeightRatios.append(position, ratio);
        }
        return ratio;
    }

    /**
     * For example, nextDouble returning 0.5 gives 0.5 / 5 + 1 = 1.1.
     */
    private double getRandomHeightRatio() {
        return (mRandom.nextDouble() / 5.0) + 1.0; // height will be 1.0 - 1.2 the width
    }
}
