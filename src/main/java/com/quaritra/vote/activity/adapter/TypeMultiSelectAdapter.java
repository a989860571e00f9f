/*
 * Binds image vote options to a list in one of two modes: preview mode reads string pairs from
 * preVoteItem, and normal mode reads items from a Vote. In preview, before the vote is cast, or
 * when selectJCVote is set, each row shows a tip icon. In normal mode that icon flips a flag in
 * the select list, enforces max_choose and reports each add or remove to the
 * SelectHasChangedListencer. Otherwise each row shows a percentage ring, plus the user's head
 * image on the option they chose. getselectString turns the flags into a comma-separated list of
 * item indexes, and description visibility is worked out once and cached until
 * notifyDataSetChanged clears it.
 */
package com.quaritra.vote.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.WebViewActivity;
import com.quaritra.vote.activity.detailpage.SuperVoteModel;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.listencer.ItemImageClickListencer;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

public class TypeMultiSelectAdapter extends BaseAdapter {
    private static final String TAG = "TypeMultiSelectAdapter";
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private SuperVoteModel.SelectHasChangedListencer selectHasChangedListencer;
    private Vote vote;
    /**
     * getView sends paths without an "http" prefix to the local album loader and the rest to the
     * network ImageLoader.
     */
    private ArrayList<String[]> preVoteItem;// 元素依次为: 图片路径(本地或网络), 描述
    private ArrayList<Item> items;
    private Context context;
    private boolean forPreView;
    /**
     * One flag per item, matched to items by position; only the vote constructor fills it, with
     * one false per item.
     */
    private ArrayList<Boolean> select = new ArrayList<Boolean>();
    /**
     * Drawable resource for a selected tip; an unselected tip always uses R.drawable.btn_up.
     */
    private int btn_down;
    /**
     * When true, rows stay selectable and show no results even if the vote is already voted.
     */
    private boolean selectJCVote;

    public boolean isSelectJCVote() {
        return selectJCVote;
    }

    public void setSelectJCVote(boolean selectJCVote) {
        this.selectJCVote = selectJCVote;
    }

    public Vote getVote() {
        return vote;
    }

    /**
     * A null vote or a null item list gives an empty items list, so getCount returns 0 instead of
     * failing.
     */
    public void setVote(Vote vote) {
        this.vote = vote;
        if (vote == null) {
            items = new ArrayList<Item>();
        } else if (vote.getItem() == null) {
            items = new ArrayList<Item>();
        } else {
            this.items = vote.getItem();
        }
    }

    /**
     * The vote and its item list must be non-null here, because items.size() is read straight away
     * to size the select flags.
     */
    public TypeMultiSelectAdapter(Context context, Vote vote, LayoutInflater inflater, ImageLoader imageLoader, SuperVoteModel.SelectHasChangedListencer selectHasChangedListencer, int btn_down) {
        this.selectHasChangedListencer = selectHasChangedListencer;
        this.btn_down = btn_down;
        this.vote = vote;
        items = vote.getItem();
        this.inflater = inflater;
        this.imageLoader = ImageLoader.getInstance();
        this.context = context;
        // Every option starts unselected.
        for (int i = 0; i < items.size(); i++) {
            select.add(false);
        }
    }

    /**
     * Loads local file paths for preview rows; only the preview constructor sets it.
     */
    private com.quaritra.vote.activity.album.utils.ImageLoader localImageLoader;

    /**
     * Preview mode: vote, items and select are not filled, and getCount and getView read
     * preVoteItem instead.
     */
    public TypeMultiSelectAdapter(Context context, ArrayList<String[]> preVoteItem, LayoutInflater inflater, ImageLoader imageLoader) {
        this.preVoteItem = preVoteItem;
        this.inflater = inflater;
        this.forPreView = true;
        localImageLoader = com.quaritra.vote.activity.album.utils.ImageLoader.getInstance();
        this.imageLoader = ImageLoader.getInstance();
        this.context = context;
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

    class Holder {
        ImageView image;
        TextView description;
        ProgressCircleView progress;
        ImageView head;
        ImageView tip;
        View desc_layout;
    }

    private int showImgDesc;

    @Override
    public View getView(final int position, View conver, ViewGroup parent) {
        // When a recycled view arrives, this fresh holder is replaced by the one stored in its
        // tag.
        Holder holder = new Holder();
        final Item item;
        if (null == conver) {
            conver = inflater.inflate(R.layout.select_image, null);

            holder.description = (TextView) conver.findViewById(R.id.item_image_description);
            holder.image = (ImageView) conver.findViewById(R.id.item_image);
            holder.progress = (ProgressCircleView) conver.findViewById(R.id.progress_view);
            holder.head = (ImageView) conver.findViewById(R.id.head);
            holder.tip = (ImageView) conver.findViewById(R.id.tip_view);
            holder.desc_layout = conver.findViewById(R.id.desc_layout);
            conver.setTag(holder);
        } else {
            holder = (Holder) conver.getTag();
        }
        if (items == null) {
            item = null;
        } else {
            item = items.get(position);
        }
        if (position != 0) {
            Log.i(TAG, "");
        }
        final String descripStr;
        // A preview row takes its description from index 1 of its pair; a vote item's description
        // is trimmed first.
        if (forPreView) {
            descripStr = preVoteItem.get(position)[1];
        } else {
            descripStr = item.getItem_image_description().trim();
        }
        // isShowDesc decides once for all rows, so either every row shows its description area or
        // none does.
        if (!isShowDesc()) {
            holder.desc_layout.setVisibility(View.GONE);
        } else {
            holder.desc_layout.setVisibility(View.VISIBLE);
            holder.description.setText(descripStr);
        }

        // Selection mode covers preview, an unvoted vote, and selectJCVote; any other case shows
        // the results.
        if (forPreView || (!vote.isVoted() || selectJCVote)) {
            holder.head.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.tip.setVisibility(View.VISIBLE);
            if (!forPreView) {
                // A recycled tip may have shown another row, so its icon is always reset from this
                // row's flag.
                holder.tip.setImageResource(select.get(position) ? btn_down : R.drawable.btn_up);
                final Item selectedItem = item;
                holder.tip.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only adding a choice checks the limit; for example, with max_choose 2
                        // and two already chosen, 2 + 1 > 2 shows the toast and returns without
                        // changing the flag.
                        if (!select.get(position)) {
                            int count = 0;
                            for (int i = 0; i < select.size(); i++) {
                                if (select.get(i)) {
                                    count++;
                                }
                            }
                            if (count + 1 > vote.getMax_choose()) {
                                Toast.makeText(context, "投票最多只能选择" + vote.getMax_choose() + "项", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // The listener runs before the flag flips, so a true flag here means the
                        // item is being removed.
                        if (selectHasChangedListencer != null) {
                            if (select.get(position)) {
                                selectHasChangedListencer.removeItem(selectedItem);
                            } else {
                                selectHasChangedListencer.addItem(selectedItem);
                            }
                        }
                        select.set(position, !select.get(position));
                        if (select.get(position)) {
                            ((ImageView) v).setImageResource(btn_down);
                        } else {
                            ((ImageView) v).setImageResource(R.drawable.btn_up);
                        }

                    }
                });
            }
        } else {
            holder.progress.setVisibility(View.VISIBLE);
            // Example: item_count 3 out of 8 answers gives 300 / 8 = 37, because integer division
            // rounds down; with zero answers the value stays 0 and no division happens.
            int preCount = 0;
            if (item.getQuestion_answer_count() != 0) {
                preCount = item.getItem_count() * 100 / item.getQuestion_answer_count();
            }
            holder.tip.setVisibility(View.GONE);
            // The option the user picked gets COLORS[position + 1] and the head image; every other
            // option uses COLORS[0].
            if (item.getIs_selected() == 1) {
                holder.head.setVisibility(View.VISIBLE);
                holder.progress.setRingColor(ProgressCircleView.COLORS[position + 1]);
            } else {
                holder.head.setVisibility(View.GONE);
                holder.progress.setRingColor(ProgressCircleView.COLORS[0]);

            }
            holder.progress.setProgress(preCount);
            // The head image is loaded for every row, but it is visible only on the picked option.
            imageLoader.displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(),
                    holder.head, ImageloaderUtil.getCircleHeadrOptions());

        }
        // Model type 0 opens ItemImageClickListencer, and model type 2 opens the item's business
        // URL through gotoShop; other types set no image listener.
        if (!forPreView) {
            if (vote.getModelType() == 0) {
                holder.image.setOnClickListener(
                        new ItemImageClickListencer(context, vote,
                                2, position));
            } else if (vote.getModelType() == 2) {
                final Item selectedItem = item;
                holder.image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WebViewActivity.gotoShop(context, selectedItem.getItem_business_url());
                    }
                });
            }
            imageLoader.displayImage(item.getItem_image_url(), holder.image, ImageloaderUtil.getImageloaderOptions());

        } else {
            // Index 0 holds the image path; without an "http" prefix it is treated as local.
            if (!preVoteItem.get(position)[0].startsWith("http")) {
                localImageLoader.loadImage(preVoteItem.get(position)[0], holder.image);
            } else {
                imageLoader.displayImage(preVoteItem.get(position)[0], holder.image,
                        ImageloaderUtil.getImageloaderOptions());
            }
        }

        return conver;
    }

    /**
     * Example: if the flags at positions 1 and 3 are set and those items have indexes 2 and 5,
     * result builds to ",2,5", and the leading comma is cut to give "2,5".
     */
    public String getselectString() {
        String result = "";
        for (int i = 0; i < select.size(); i++) {
            if (select.get(i)) {
                result = result + "," + items.get(i).getItem_index();

            }
        }
        // No selection returns an empty string.
        if (result.equals("")) {
            result = "";
        } else {
            result = result.substring(1, result.length());
        }
        return result;
    }

    /**
     * showImgDesc has three states: 0 means not yet known, 1 means show, -1 means hide. The scan
     * stops at the first non-empty description. An empty list leaves the state at 0, so each call
     * scans again and returns false.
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
        // Clearing the cache makes the next getView scan again, so changed data can change
        // description visibility.
        showImgDesc = 0;
        super.notifyDataSetChanged();
    }

}
