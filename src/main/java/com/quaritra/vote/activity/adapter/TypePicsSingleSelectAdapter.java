/*
 * Binds single-choice image vote options, either in preview mode from path and description pairs
 * or from a Vote's items. Before the vote is cast, or when selectJCVote is set, each row's tip
 * icon reacts to a tap. In selectJCVote mode the tap passes the item index to
 * ChooseRightAnswerListener; otherwise it starts a VoteAsyncTask. On success the callback stores
 * the returned items on both the vote and the adapter, marks the vote voted and refreshes, so rows
 * redraw as percentage rings. Description visibility is cached across rows and cleared on each
 * refresh.
 */
package com.quaritra.vote.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.WebViewActivity;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.activity.detailpage.SuperVoteModel;
import com.quaritra.vote.activity.view.ProgressCircleView;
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

/**
 * 单选图片
 */
public class TypePicsSingleSelectAdapter extends BaseAdapter {
    private static final String TAG = "TypePicsSingleSelectAdapter";
    private Context context;
    private ArrayList<Item> items;
    private ArrayList<String[]> preVoteItem;// 元素依次为: 图片路径(本地或网络), 描述
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private Vote vote;
    private boolean forPreView;
    /**
     * Passed on to VoteAsyncTask each time a vote is sent.
     */
    private LoaddingCallback loaddingCallback;
    /**
     * Notified after a successful vote, once this adapter has refreshed; it may be null.
     */
    private DetailsActivity.VoteSuccessdCallback successdCallback;
    /**
     * Required when selectJCVote is true, because the tip click calls it without a null check.
     */
    private SuperVoteModel.ChooseRightAnswerListener chooseRightAnswerListener;
    private boolean selectJCVote;

    public SuperVoteModel.ChooseRightAnswerListener getChooseRightAnswerListener() {
        return chooseRightAnswerListener;
    }

    public void setChooseRightAnswerListener(SuperVoteModel.ChooseRightAnswerListener chooseRightAnswerListener) {
        this.chooseRightAnswerListener = chooseRightAnswerListener;
    }

    public boolean isSelectJCVote() {
        return selectJCVote;
    }

    public void setSelectJCVote(boolean selectJCVote) {
        this.selectJCVote = selectJCVote;
    }

    private com.quaritra.vote.activity.album.utils.ImageLoader localImageLoader;

    /**
     * Preview mode: vote and items are not set, and rows read preVoteItem instead.
     */
    public TypePicsSingleSelectAdapter(LoaddingCallback loaddingCallback, Context context,
                                       ArrayList<String[]> preVoteItem, LayoutInflater inflater) {
        this.loaddingCallback = loaddingCallback;
        this.preVoteItem = preVoteItem;
        this.forPreView = true;
        localImageLoader = com.quaritra.vote.activity.album.utils.ImageLoader.getInstance();
        this.context = context;
        this.inflater = inflater;
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * This constructor leaves successdCallback null, so a successful vote refreshes only this
     * adapter.
     */
    public TypePicsSingleSelectAdapter(
            LoaddingCallback loaddingCallback, Context context, Vote vote,
            LayoutInflater inflater) {
        this.vote = vote;
        this.loaddingCallback = loaddingCallback;
        this.context = context;
        this.items = vote.getItem();
        this.inflater = inflater;
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * The vote and its item list must be non-null here.
     */
    public TypePicsSingleSelectAdapter(
                                       DetailsActivity.VoteSuccessdCallback successdCallback,
                                       LoaddingCallback loaddingCallback, Context context, Vote vote,
                                       LayoutInflater inflater) {
        this.vote = vote;
        this.loaddingCallback = loaddingCallback;
        this.context = context;
        this.items = vote.getItem();
        this.inflater = inflater;
        this.imageLoader = ImageLoader.getInstance();
        this.successdCallback = successdCallback;
    }

    @Override
    public int getCount() {
        // Preview mode counts path pairs; normal mode counts the vote's items.
        return forPreView ? preVoteItem.size() : items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class Holder {
        ImageView image;
        TextView description;
        ProgressCircleView progress;
        ImageView tip;
        ImageView head;
        View desc_layout;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View conver, ViewGroup parent) {
        // Each call inflates a new row and ignores the convertView it is given.
        Holder holder = new Holder();

        conver = inflater.inflate(R.layout.select_image, null);
        holder.description = (TextView) conver.findViewById(R.id.item_image_description);
        holder.image = (ImageView) conver.findViewById(R.id.item_image);
        holder.progress = (ProgressCircleView) conver.findViewById(R.id.progress_view);
        holder.tip = (ImageView) conver.findViewById(R.id.tip_view);
        holder.head = (ImageView) conver.findViewById(R.id.head);
        holder.desc_layout = conver.findViewById(R.id.desc_layout);
        conver.setTag(holder);
        if (forPreView) {
            final String[] item = preVoteItem.get(position);

            if (!isShowDesc()) {
                holder.desc_layout.setVisibility(View.GONE);
            } else {
                holder.desc_layout.setVisibility(View.VISIBLE);
                holder.description.setText(item[1]);
            }

            int progress = 50;
            holder.progress.setProgress(progress);
            // Paths without an "http" prefix go through the local album loader.
            if (!item[0].startsWith("http")) {
                localImageLoader.loadImage(item[0], holder.image);
            } else {
                imageLoader.displayImage(item[0], holder.image,
                        ImageloaderUtil.getImageloaderOptions());
            }
            holder.head.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.tip.setVisibility(View.VISIBLE);
        } else {
            final Item item = items.get(position);
            // isShowDesc decides once for all rows, so either every row shows its description area
            // or none does.
            if (!isShowDesc()) {
                holder.desc_layout.setVisibility(View.GONE);
            } else {
                holder.desc_layout.setVisibility(View.VISIBLE);
                holder.description.setText(item.getItem_image_description());
            }
            int progress;
            // Zero answers give 0 instead of dividing by zero; for example, 2 out of 5 gives 200 /
            // 5 = 40.
            if (item.getQuestion_answer_count() == 0) {
                progress = 0;
            } else {
                progress = item.getItem_count() * 100 / item.getQuestion_answer_count();
            }
            holder.progress.setProgress(progress);
            imageLoader.displayImage(item.getItem_image_url(), holder.image, ImageloaderUtil.getImageloaderOptions());
            // Model type 0 opens ItemImageClickListencer, and model type 2 opens the item's
            // business URL through gotoShop.
            if (vote.getModelType() == 0) {
                holder.image.setOnClickListener(
                        new ItemImageClickListencer(context, vote,
                                2, position));
            } else if (vote.getModelType() == 2) {
                holder.image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WebViewActivity.gotoShop(context,
                                item.getItem_business_url());
                    }
                });
            }

            // Selection mode runs before voting, or whenever selectJCVote is set, even on a voted
            // vote.
            if (!vote.isVoted() || selectJCVote) {
                holder.head.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
                holder.tip.setVisibility(View.VISIBLE);
                // One callback per bound row, used by this row's tip click.
                final VoteResultCallBack voteResultCallBack = new VoteResultCallBack() {

                    @Override
                    public void votePerExecute() {
                    }

                    @Override
                    public void voteSuccess(VoteResult voteResult) {
                        // The vote is updated before the refresh, so getView takes the results
                        // branch once the vote reports it is voted.
                        vote.setVoted(1);
                        vote.setItem(voteResult.getItem());
                        items = voteResult.getItem();
                        // This refresh also resets showImgDesc, so the new items' descriptions are
                        // checked again.
                        notifyDataSetChanged();
                        if (successdCallback != null) {
                            successdCallback.dataChanged();
                        }
                    }
                };
                holder.tip.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // selectJCVote is read when the tap happens, not when the row was bound.
                        if (selectJCVote) {
                            chooseRightAnswerListener.ChooseRightAnswer(String.valueOf(getItem(position).getItem_index()));
                        } else {
                            // The user id comes from PageState, and the question id and item index
                            // are sent as strings.
                            String userId = PageState.getInstance().getUserInfo().getUserId();
                            new VoteAsyncTask(loaddingCallback, voteResultCallBack,
                                    context, userId, "" + vote.getQuestion_id(), items.get(position).getItem_index() + "").execute();
                        }

                    }
                });
            } else {
                holder.progress.setVisibility(View.VISIBLE);
                // Example: 3 out of 12 answers gives 300 / 12 = 25, and zero answers give 0.
                int preCount = 0;
                if (item.getQuestion_answer_count() == 0) {
                    preCount = 0;
                } else {
                    preCount = item.getItem_count() * 100 / item.getQuestion_answer_count();
                }
                holder.progress.setProgress(preCount);
                holder.tip.setVisibility(View.GONE);
                // The picked option gets COLORS[position + 1] and the user's head image; every
                // other option uses COLORS[0] and hides the head.
                if (item.getIs_selected() == 1) {
                    holder.progress.setRingColor(ProgressCircleView.COLORS[position + 1]);
                    holder.head.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(),
                            holder.head, ImageloaderUtil.getCircleHeadrOptions());


                } else {
                    holder.progress.setRingColor(ProgressCircleView.COLORS[0]);
                    holder.head.setVisibility(View.GONE);

                }
            }
        }
        return conver;
    }

    private int showImgDesc;

    /**
     * showImgDesc has three states: 0 means not yet known, 1 means show, -1 means hide. The scan
     * stops at the first non-empty description. An empty list stays at 0 and is scanned on every
     * call.
     */
    private boolean isShowDesc() {
        if (showImgDesc == 0) {
            if (forPreView) {
                for (int i = 0; i < preVoteItem.size(); i++) {
                    if (!StringUtil.isEmpty(preVoteItem.get(i)[1])) {
                        showImgDesc = 1;
                        return true;
                    }
                    showImgDesc = -1;
                }
            } else {
                Log.i(TAG, "isShowDesc 初始化了");
                for (int i = 0; i < items.size(); i++) {
                    if (!StringUtil.isEmpty(items.get(i).getItem_image_description())) {
                        showImgDesc = 1;
                        return true;
                    }
                    showImgDesc = -1;
                }
            }
        }
        return showImgDesc == 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing the cache first makes the redraw scan the current items again.
        showImgDesc = 0;
        super.notifyDataSetChanged();
    }

}
