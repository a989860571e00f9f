/*
 * Shows the image options of one vote question in a list, in one of two modes that the constructor
 * fixes. Preview mode draws pairs of image path and description, with no voting. Vote mode draws
 * the vote's items and sets image taps by the vote's model type. Before voting each row shows a
 * tap target; after voting it shows the item's share of answers as a progress ring. A successful
 * vote swaps in the server's item list and calls notifyDataSetChanged, which clears the cached
 * description flag so isShowDesc scans again on the next getView. When selectJCVote is set, a tap
 * passes the chosen item index to a listener instead of voting.
 */
package com.quaritra.vote.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.MovieDetailActivity;
import com.quaritra.vote.activity.WebViewActivity;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.SuperVoteModel;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.asyncTasks.VoteAsyncTask;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VoteResult;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;
import com.quaritra.vote.listencer.ItemImageClickListencer;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

public class FilmSingleSelectAdapter extends BaseAdapter {

    private static final String TAG = "TypePicsSingleSelectAdapter";
    private Vote vote;
    private Context context;
    private ArrayList<Item> items;
    private LayoutInflater inflater;
    private DetailsActivity.VoteSuccessdCallback successdCallback;
    private LoaddingCallback loaddingCallback;
    private ImageLoader imageLoader;
    /**
     * Filled lazily by isShowDesc and set back to 0 by notifyDataSetChanged, so the scan runs once
     * per data change rather than once per row.
     */
    private int showImgDesc; // 0未初始化，1显示， -1不显示 （看是否有一张图片有描述 有描述显示所有图片描述）
    private com.quaritra.vote.activity.album.utils.ImageLoader localImageLoader;

    /**
     * Each entry is read as index 0 for a local path or http URL and index 1 for the description;
     * it is used only when forPreView is true.
     */
    private ArrayList<String[]> preVoteItem; // 用来记录图片地址和选项
    /**
     * Only the preview constructor sets this to true; the other two leave it false, so getCount
     * and getView read items instead of preVoteItem.
     */
    private boolean forPreView;
    /**
     * When true, tapping an item reports its index to chooseRightAnswerListener and does not cast
     * a vote; it also keeps the voted percentage view hidden.
     */
    private boolean selectJCVote;
    private SuperVoteModel.ChooseRightAnswerListener chooseRightAnswerListener;

    public boolean isSelectJCVote() {
        return selectJCVote;
    }

    public void setSelectJCVote(boolean selectJCVote) {
        this.selectJCVote = selectJCVote;
    }

    public SuperVoteModel.ChooseRightAnswerListener getChooseRightAnswerListener() {
        return chooseRightAnswerListener;
    }

    public void setChooseRightAnswerListener(SuperVoteModel.ChooseRightAnswerListener chooseRightAnswerListener) {
        this.chooseRightAnswerListener = chooseRightAnswerListener;
    }

    /**
     * Preview constructor: vote and items stay null, so only the forPreView branches may run; it
     * is also the only constructor that gets the local album image loader.
     */
    public FilmSingleSelectAdapter(LoaddingCallback loaddingCallback,
                                   Context context, ArrayList<String[]> list, LayoutInflater inflater) {
        this.loaddingCallback = loaddingCallback;
        this.preVoteItem = list;
        this.forPreView = true;
        localImageLoader = com.quaritra.vote.activity.album.utils.ImageLoader.getInstance();
        this.context = context;
        this.inflater = inflater;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Vote-mode constructor with no success callback, so after a vote only this adapter refreshes.
     */
    public FilmSingleSelectAdapter(LoaddingCallback loaddingCallback,
                                   Context context, Vote vote, LayoutInflater inflater) {
        super();
        this.vote = vote;
        this.loaddingCallback = loaddingCallback;
        this.context = context;
        this.items = vote.getItem();
        this.inflater = inflater;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Like the vote-mode constructor above, but successdCallback.dataChanged() is called after the
     * adapter refreshes on a successful vote.
     */
    public FilmSingleSelectAdapter(DetailsActivity.VoteSuccessdCallback successdCallback,
                                   LoaddingCallback loaddingCallback, Context context,
                                   Vote vote, LayoutInflater inflater) {
        super();
        this.vote = vote;
        this.loaddingCallback = loaddingCallback;
        this.context = context;
        this.items = vote.getItem();
        this.inflater = inflater;
        imageLoader = ImageLoader.getInstance();
        this.successdCallback = successdCallback;
    }

    @Override
    public int getCount() {
        return forPreView ? preVoteItem.size() : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row on every call and ignores the recycled view, so the Holder only groups
     * this call's view lookups.
     */
    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {
        Holder holder = new Holder();
        View contentView = inflater.inflate(R.layout.film_select_image, null);

        holder.description = (TextView) contentView.findViewById(R.id.item_image_description);
        holder.film_desc = (TextView) contentView.findViewById(R.id.film_desc);
        holder.image = (ImageView) contentView.findViewById(R.id.item_image);
        holder.progress = (ProgressCircleView) contentView.findViewById(R.id.progress_view);
        holder.tip = (ImageView) contentView.findViewById(R.id.tip_view);
        holder.head = (ImageView) contentView.findViewById(R.id.head);

        holder.desc_layout = contentView.findViewById(R.id.desc_layout);

        contentView.setTag(holder);

        if (forPreView) {
            String[] data = preVoteItem.get(position);
            // A description row appears on every item if at least one item has a description, so
            // rows stay the same height.
            if (isShowDesc()) {
                holder.desc_layout.setVisibility(View.VISIBLE);
                holder.description.setText(data[1]);
            } else {
                holder.desc_layout.setVisibility(View.GONE);
            }

            // Preview sets a fixed progress of 50, but the ring is hidden a few lines down, so
            // only the tip icon shows.
            int c = 50;
            holder.progress.setProgress(c);
            // Paths without an http prefix go to the local album loader; URLs go to Universal
            // Image Loader with the shared display options.
            if (!data[0].startsWith("http")) {
                localImageLoader.loadImage(data[0], holder.image);
            } else {
                imageLoader.displayImage(data[0], holder.image,
                        ImageloaderUtil.getImageloaderOptions());
            }
            holder.head.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.tip.setVisibility(View.VISIBLE);

        } else {

            final Item item = items.get(position);

            if (isShowDesc()) {
                holder.desc_layout.setVisibility(View.VISIBLE);
                holder.description.setText(item.getItem_description());
            } else {
                holder.desc_layout.setVisibility(View.GONE);
            }
            // forPreView is always false in this branch, so descripStr comes from the item's image
            // description.
            String descripStr;
            if (forPreView) {
                String[] data = preVoteItem.get(position);
                descripStr = data[1];
            } else {
                descripStr = item.getItem_image_description();
            }
            // A non-empty image description shows film_desc; tapping it opens a dialog that uses
            // the item description as title and the image description as body, and a tap outside
            // closes it.
            if (!StringUtil.isEmpty(descripStr)) {
                holder.film_desc.setText(descripStr);
                holder.film_desc.setVisibility(View.VISIBLE);
                holder.film_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IOSDialog dialog = new IOSDialog(R.layout.film_select_desc_dialog_layout,
                                R.style.dialog, context);
                        View rootView = dialog.getRootView();
                        TextView title = (TextView) rootView.findViewById(R.id.title);
                        TextView desc = (TextView) rootView.findViewById(R.id.tv2);
                        title.setText(item.getItem_description());
                        desc.setText(item.getItem_image_description());
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                });
            } else {
                holder.film_desc.setVisibility(View.GONE);
            }

            // Integer share of all answers, for example 7 of 30 gives 700 / 30 = 23; a zero total
            // gives 0 instead of dividing by zero.
            int c;
            if (item.getQuestion_answer_count() == 0) {
                c = 0;
            } else {
                c = (item.getItem_count() * 100)
                        / item.getQuestion_answer_count();
            }
            holder.progress.setProgress(c);
            imageLoader.displayImage(item.getItem_image_url(), holder.image,
                    ImageloaderUtil.getImageloaderOptions());
            // Model type 0 uses the shared item image listener, 2 opens the item's business URL in
            // the web view, and 3 opens movie details; any other type leaves the image without a
            // click action.
            if (vote.getModelType() == 0) {
                holder.image.setOnClickListener(new ItemImageClickListencer(
                        context, vote, 2, position));
            } else if (vote.getModelType() == 2) {
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = item.getItem_business_url();
                        WebViewActivity.gotoShop(context, url);
                    }
                });
            } else if (vote.getModelType() == 3) { // movie
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                MovieDetailActivity.class);
                        intent.putExtra("movieId", item.getItem_business_url());
                        context.startActivity(intent);
                        // The cast requires the adapter's context to be a DetailsActivity whenever
                        // a type 3 vote is shown.
                        BaseActivity.mNextPage((DetailsActivity) context);
                    }
                });
            }

            // After voting, each row shows its percentage ring and hides the tip; the percentage
            // is computed again here, the same way as above.
            if (vote.isVoted() && !selectJCVote) {
                holder.progress.setVisibility(View.VISIBLE);

                int percent;
                if (item.getQuestion_answer_count() == 0) {
                    percent = 0;
                } else {
                    percent = (item.getItem_count() * 100)
                            / item.getQuestion_answer_count();
                }
                holder.progress.setProgress(percent);
                holder.tip.setVisibility(View.GONE);

                if (item.getIs_selected() == 1) {
                    // Selected items take a colour by position, offset by one so index 0 stays the
                    // colour for items that were not selected; they also show the current user's
                    // round avatar.
                    holder.progress.setRingColor(ProgressCircleView.COLORS[position + 1]);
                    holder.head.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(PageState.getInstance().getUserInfo()
                                    .getUserImageUrlString(), holder.head,
                            ImageloaderUtil.getCircleHeadrOptions());
                } else {
                    holder.progress.setRingColor(ProgressCircleView.COLORS[0]);
                    holder.head.setVisibility(View.GONE);
                }
            } else {

                holder.head.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
                holder.tip.setVisibility(View.VISIBLE);

                // On success the vote is marked voted and the server's items replace both the
                // vote's list and this adapter's list, so the redraw takes the voted branch with
                // fresh counts.
                final VoteResultCallBack voteResultCallBack = new VoteResultCallBack() {
                    @Override
                    public void votePerExecute() {
                    }

                    @Override
                    public void voteSuccess(VoteResult result) {
                        vote.setVoted(1);
                        vote.setItem(result.getItem());
                        items = result.getItem();

                        FilmSingleSelectAdapter.this.notifyDataSetChanged();

                        if (successdCallback != null) {
                            successdCallback.dataChanged();
                        }
                    }
                };
                holder.tip.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Uses items.get(position) at tap time, so after a list swap the tap reads
                        // the current list, not the item captured when the row was drawn.
                        if (selectJCVote) {
                            FilmSingleSelectAdapter.this.chooseRightAnswerListener
                                    .ChooseRightAnswer(String.valueOf(items
                                            .get(position).getItem_index()));
                        } else {
                            String userID = com.quaritra.vote.entity.PageState
                                    .getInstance().getUserInfo().getUserId();
                            // Sends the current user's id, the question id and the item index as
                            // strings; loaddingCallback shows loading state and voteResultCallBack
                            // handles the result.
                            new VoteAsyncTask(loaddingCallback, voteResultCallBack,
                                    context, userID, vote.getQuestion_id() + "",
                                    items.get(position).getItem_index() + "")
                                    .execute();
                        }
                    }
                });
            }
        }

        return contentView;
    }

    /**
     * Scans only while the flag is 0. The first non-empty description sets it to 1 and returns
     * true; each empty one sets -1. For descriptions "", "a" the flag goes to -1 and then to 1. An
     * empty list leaves it at 0, returns false and scans again on the next call.
     */
    private boolean isShowDesc() {
        if (showImgDesc == 0) {
            if (forPreView) {
                for (int i = 0; i < preVoteItem.size(); i++) {
                    String[] data = preVoteItem.get(i);
                    if (!StringUtil.isEmpty(data[1])) {
                        showImgDesc = 1;
                        return true;
                    } else {
                        showImgDesc = -1;
                    }
                }
            } else {
                Log.i(TAG, "isShowDesc 初始化了");
                for (int i = 0; i < items.size(); i++) {
                    Item item = items.get(i);
                    if (!StringUtil.isEmpty(item.getItem_description())) {
                        showImgDesc = 1;
                        return true;
                    } else {
                        showImgDesc = -1;
                    }
                }
            }
        }
        return showImgDesc == 1; // 不包括初始化状态，只有当有描述为true
    }

    @Override
    public void notifyDataSetChanged() {
        showImgDesc = 0;// 状态变化，重置需要重新初始化的状态
        super.notifyDataSetChanged();
    }

    /**
     * Groups the views of one inflated row; it is stored as the row's tag but never read back.
     */
    class Holder {
        TextView description;
        ImageView image;
        ProgressCircleView progress;
        ImageView tip;
        ImageView head;
        View desc_layout;
        TextView film_desc;
    }

}
