/*
 * Backs a list where each film or image item of a ranking vote gets a numbered badge. The user
 * taps badges to rank items in tap order, and sortStr records which item_index holds each rank.
 * Once every rank is filled, the order is either handed to the right-answer listener or sent with
 * VoteAsyncTask. On success, the items come back from the server and are redrawn with fixed rank
 * badges. A preview constructor instead renders plain string arrays, and only getCount and the
 * preview branch of getView read them. The listener and selectJCVote setters take effect on the
 * next badge tap, since the click handlers read those fields when they run.
 */
package com.quaritra.vote.activity.adapter;

import android.app.Activity;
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

public class TypeFilmSortAdapter extends BaseAdapter {

    /**
     * Log tag, written only by isShowDesc.
     */
    private static final String TAG = "TypePicsSortAdapter";
    private ArrayList<Item> items;
    private Activity context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Cached answer of isShowDesc: 0 means not yet worked out, 1 means show the description
     * layout, -1 means hide it.
     */
    private int showImgDesc;
    private LoaddingCallback loaddingCallback;
    /**
     * Optional hook told after a vote succeeds; only the first constructor sets it.
     */
    private DetailsActivity.VoteSuccessdCallback successd;

    /**
     * Slot i holds the item_index text of the item ranked i+1, and null marks an empty slot; its
     * length equals the item count, and the preview constructor leaves it null.
     */
    private String[] sortStr = null;
    private Vote vote;
    private SuperVoteModel.SelectHasChangedListencer selectHasChangedListencer;
    /**
     * When true, a complete ranking goes to chooseRightAnswerListener instead of being submitted,
     * selectHasChangedListencer is not told of changes, and badges stay tappable even after the
     * vote.
     */
    private boolean selectJCVote;
    private SuperVoteModel.ChooseRightAnswerListener chooseRightAnswerListener;
    private boolean forPreView;
    /**
     * Preview rows: index 0 is an image URL or local path, index 1 the description, index 2 the
     * film description.
     */
    private ArrayList<String[]> preVoteItem;
    private com.quaritra.vote.activity.album.utils.ImageLoader localImageLoader;

    /**
     * Normal mode with a success hook; it keeps the passed image loader and sizes sortStr from the
     * vote's items.
     */
    public TypeFilmSortAdapter(DetailsActivity.VoteSuccessdCallback successd,
                               LoaddingCallback loaddingCallback, Activity context, Vote vote, LayoutInflater inflater, ImageLoader imageLoader) {
        this.vote = vote;
        this.loaddingCallback = loaddingCallback;
        this.items = vote.getItem();
        this.context = context;
        this.inflater = inflater;
        this.imageLoader = imageLoader;
        sortStr = new String[items.size()];
        this.successd = successd;
    }

    /**
     * Normal mode without a success hook; the imageLoader argument is not stored, and the shared
     * ImageLoader instance is used instead.
     */
    public TypeFilmSortAdapter(LoaddingCallback loaddingCallback, Activity context, Vote vote,
                               LayoutInflater inflater, ImageLoader imageLoader) {
        this.vote = vote;
        this.loaddingCallback = loaddingCallback;
        this.items = vote.getItem();
        this.sortStr = new String[items.size()];
        this.context = context;
        this.inflater = inflater;
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Preview mode: vote, items and sortStr stay null, so rendering depends on forPreView being
     * true.
     */
    public TypeFilmSortAdapter(LoaddingCallback loaddingCallback, Activity context,
                               ArrayList<String[]> preVoteItem, LayoutInflater inflater, ImageLoader imageLoader) {
        this.localImageLoader = com.quaritra.vote.activity.album.utils.ImageLoader.getInstance();
        this.forPreView = true;
        this.preVoteItem = preVoteItem;
        this.loaddingCallback = loaddingCallback;
        this.context = context;
        this.inflater = inflater;
        this.imageLoader = ImageLoader.getInstance();
    }

    public SuperVoteModel.SelectHasChangedListencer getSelectHasChangedListencer() {
        return selectHasChangedListencer;
    }


    public void setSelectHasChangedListencer(SuperVoteModel.SelectHasChangedListencer selectHasChangedListencer) {
        this.selectHasChangedListencer = selectHasChangedListencer;
    }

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


    @Override
    public int getCount() {
        // Preview mode counts preVoteItem, because items is null there.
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

    public static final int SORT_RESULT = 110;

    /**
     * Views are recycled through the Holder stored as the view's tag, so every branch below sets
     * visibility both ways to undo the state left by a previous row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This fresh Holder is only kept when a new view is inflated; recycled views swap it for
        // their tagged one.
        Holder holder = new Holder();
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.sort_image, null);
            holder.description = (TextView) convertView.findViewById(R.id.item_image_description);
            holder.film_desc = (TextView) convertView.findViewById(R.id.film_desc);
            holder.desc_layout = convertView.findViewById(R.id.desc_layout);

            holder.image = (ImageView) convertView.findViewById(R.id.item_image);
            holder.progress = (ProgressCircleView) convertView.findViewById(R.id.progress_view);

            holder.tip = (TextView) convertView.findViewById(R.id.tip_view);

            holder.index = (TextView) convertView.findViewById(R.id.index);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Preview rows show the strings as given, with no rank badges or click handling.
        if (forPreView) {
            String item[] = preVoteItem.get(position);
            // The description layout is shown or hidden for the whole list at once, using the
            // cached isShowDesc result.
            if (!isShowDesc()) {
                holder.desc_layout.setVisibility(View.GONE);
            } else {
                holder.desc_layout.setVisibility(View.VISIBLE);
                holder.description.setText(item[1]);
            }
            // Even when the layout is shown, a row whose own description is empty hides just its
            // text view.
            if (StringUtil.isEmpty(item[1])) {
                holder.description.setVisibility(View.GONE);
            } else {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(item[1]);
            }
            // Text starting with "http" goes to the network loader; anything else is treated as a
            // local path for the album loader.
            if (item[0].startsWith("http")) {
                imageLoader.displayImage(item[0], holder.image);
            } else {
                localImageLoader.loadImage(item[0], holder.image);
            }
            if (StringUtil.isEmpty(item[2])) {
                holder.film_desc.setVisibility(View.GONE);
            } else {
                holder.film_desc.setVisibility(View.VISIBLE);
                holder.film_desc.setText(item[2]);
            }
        } else {
            final Item item = items.get(position);
            if (!isShowDesc()) {
                holder.desc_layout.setVisibility(View.GONE);
            } else {
                holder.desc_layout.setVisibility(View.VISIBLE);
                holder.description.setText(item.getItem_description());
            }

            // A non-empty image description shows under the item, and tapping it opens a dialog
            // with the item description as title and the image description as body.
            if (!StringUtil.isEmpty(item.getItem_image_description())) {
                holder.film_desc.setText(item.getItem_image_description());
                holder.film_desc.setVisibility(View.VISIBLE);
                holder.film_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IOSDialog iosDialog = new IOSDialog(R.layout.film_select_desc_dialog_layout, R.style.dialog, context);
                        View iosDialogView = iosDialog.getRootView();
                        TextView tv1 = (TextView) iosDialogView.findViewById(R.id.title);
                        TextView tv2 = (TextView) iosDialogView.findViewById(R.id.tv2);
                        tv1.setText(item.getItem_description());
                        tv2.setText(item.getItem_image_description());
                        iosDialog.setCanceledOnTouchOutside(true);
                        iosDialog.show();
                    }
                });
            } else {
                holder.film_desc.setVisibility(View.GONE);
            }


            // After voting, outside right-answer mode, the list order is taken as the final
            // ranking, so position p shows badge p+1. Only positions 0 to 8 have a case; later
            // rows get no change from this switch.
            if (vote.isVoted() && !selectJCVote) {
                holder.index.setVisibility(View.VISIBLE);
                holder.tip.setVisibility(View.GONE);
                switch (position) {
                    case 0:
                        holder.index.setBackgroundResource(R.drawable.circle_shape1);
                        holder.index.setText(String.valueOf(1));
                        break;
                    case 1:
                        holder.index.setBackgroundResource(R.drawable.circle_shape2);
                        holder.index.setText(String.valueOf(2));
                        break;
                    case 2:
                        holder.index.setBackgroundResource(R.drawable.circle_shape3);
                        holder.index.setText(String.valueOf(3));
                        break;
                    case 3:
                        holder.index.setBackgroundResource(R.drawable.circle_shape4);
                        holder.index.setText(String.valueOf(4));
                        break;
                    case 4:
                        holder.index.setBackgroundResource(R.drawable.circle_shape5);
                        holder.index.setText(String.valueOf(5));
                        break;
                    case 5:
                        holder.index.setBackgroundResource(R.drawable.circle_shape6);
                        holder.index.setText(String.valueOf(6));
                        break;
                    case 6:
                        holder.index.setBackgroundResource(R.drawable.circle_shape7);
                        holder.index.setText(String.valueOf(7));
                        break;
                    case 7:
                        holder.index.setBackgroundResource(R.drawable.circle_shape8);
                        holder.index.setText(String.valueOf(8));
                        break;
                    case 8:
                        holder.index.setBackgroundResource(R.drawable.circle_shape9);
                        holder.index.setText(String.valueOf(9));
                        break;
                }
            } else {
                // Not voted yet, or right-answer mode: the badge shows this item's current slot in
                // sortStr. For example, with sortStr {"7", null, "3"} the item whose index is 3
                // gets rank 2 and shows "3".
                final String tipStr = String.valueOf(items.get(position).getItem_index());
                int rank = -1;
                for (int i = 0; i < sortStr.length; i++) {
                    if (tipStr.equals(sortStr[i])) {
                        rank = i;
                        break;
                    }
                }
                if (rank >= 0) {
                    holder.tip.setBackgroundResource(getSortImageResource(rank));
                    holder.tip.setText(String.valueOf(rank + 1));
                } else {
                    holder.tip.setBackgroundResource(R.drawable.sort_wh);
                    holder.tip.setText("");
                }
                // The handler captures position and tipStr, so it acts on this item even if the
                // row is recycled later.
                holder.tip.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        Item item = getItem(position);
                        // A tap on a ranked item clears its slot. A tap on an unranked item fills
                        // the first empty slot, so freed ranks are reused and other items keep
                        // their numbers. Example: {"7", null, "3"} plus item 5 gives {"7", "5",
                        // "3"}, and the badge shows "2".
                        if (!arraysRemoveStr(sortStr, tipStr)) {
                            if (!selectJCVote && selectHasChangedListencer != null) {
                                selectHasChangedListencer.addItem(item);
                            }
                            for (int i = 0; i < sortStr.length; i++) {
                                if (sortStr[i] == null) {
                                    sortStr[i] = tipStr;
                                    ((TextView) view).setBackgroundResource(getSortImageResource(i));
                                    ((TextView) view).setText(String.valueOf(i + 1));
                                    break;
                                }
                            }
                        } else {
                            if (!selectJCVote && selectHasChangedListencer != null) {
                                selectHasChangedListencer.removeItem(item);
                            }
                            ((TextView) view).setBackgroundResource(R.drawable.sort_wh);
                            ((TextView) view).setText("");
                        }

                        // Only a complete ranking triggers the next step; partial rankings just
                        // update badges.
                        if (arraysFullData(sortStr)) {
                            // The user id comes from the PageState singleton, so user info must
                            // already be loaded when the last slot is filled.
                            String userID = PageState.getInstance().getUserInfo().getUserId();
                            String indexString = "";
                            // Builds a string with a leading comma: {"7", "5", "3"} gives
                            // ",7,5,3".
                            for (int i = 0; i < sortStr.length; i++) {
                                indexString += "," + sortStr[i];
                            }
                            // In right-answer mode the listener receives the string before the
                            // leading comma is removed, and nothing is submitted.
                            if (selectJCVote) {
                                chooseRightAnswerListener.ChooseRightAnswer(indexString);
                                return;
                            }
                            // On success, the vote is marked as voted and its items are replaced
                            // with the server's list, then redrawn so the voted branch shows rank
                            // badges in list order.
                            VoteResultCallBack voteResultCallBack = new VoteResultCallBack() {

                                @Override
                                public void voteSuccess(VoteResult voteResult) {
                                    vote.setVoted(1);
                                    vote.setItem(voteResult.getItem());
                                    items = voteResult.getItem();
                                    notifyDataSetChanged();
                                    if (successd != null) {
                                        successd.dataChanged();
                                    }
                                }

                                @Override
                                public void votePerExecute() {
                                }
                            };
                            // Drops the leading comma, so ",7,5,3" becomes "7,5,3" for the
                            // request.
                            indexString = indexString.substring(1, indexString.length());
                            new VoteAsyncTask(loaddingCallback, voteResultCallBack, context, userID,
                                    String.valueOf(vote.getQuestion_id()), indexString).execute();
                        }
                    }
                });
            }
            /** 加载图片 */
            imageLoader.displayImage(item.getItem_image_url(), holder.image, ImageloaderUtil.getImageloaderOptions());


            // Model type 0 opens the item image through ItemImageClickListencer, and type 3 opens
            // the movie detail page; other types leave the image without a click handler.
            if (vote.getModelType() == 0) {
                holder.image
                        .setOnClickListener(new ItemImageClickListencer(context, vote, 2, position));
            } else if (vote.getModelType() == 3) {
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MovieDetailActivity.class);
                        intent.putExtra("movieId", item.getItem_business_url());
                        context.startActivity(intent);
                        // This cast requires the adapter's Activity to be a DetailsActivity.
                        BaseActivity.mNextPage((DetailsActivity) context);
                    }
                });
            }
        }

        return convertView;
    }


    /**
     * Maps rank slots 0 to 8 to their numbered circle drawables; any other slot gets px01.
     */
    public int getSortImageResource(int index) {
        int resomceID = 0;
        switch (index) {
            case 0:
                resomceID = R.drawable.circle_shape1;
                break;
            case 1:
                resomceID = R.drawable.circle_shape2;
                break;
            case 2:
                resomceID = R.drawable.circle_shape3;
                break;
            case 3:
                resomceID = R.drawable.circle_shape4;
                break;
            case 4:
                resomceID = R.drawable.circle_shape5;
                break;
            case 5:
                resomceID = R.drawable.circle_shape6;
                break;
            case 6:
                resomceID = R.drawable.circle_shape7;
                break;
            case 7:
                resomceID = R.drawable.circle_shape8;
                break;
            case 8:
                resomceID = R.drawable.circle_shape9;
                break;
            default:
                resomceID = R.drawable.px01;
                break;
        }
        return resomceID;
    }


    /**
     * Returns true when some non-null element equals str; a null array or a null str gives false.
     */
    public boolean arraysInclude(String[] arrs, String str) {
        boolean flag = false;
        if (arrs != null) {
            for (int i = 0; i < arrs.length; i++) {
                if (arrs[i] != null && str != null && arrs[i].equals(str)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Returns true only for a non-null array with no null slots, so an empty array counts as full
     * and a null array does not.
     */
    public boolean arraysFullData(String[] arrs) {
        boolean flag = false;
        if (arrs != null) {
            flag = true;
            for (int i = 0; i < arrs.length; i++) {
                if (arrs[i] == null) {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Nulls only the first slot equal to str, changing the array in place; it returns whether a
     * slot was cleared, and a null array or a null str gives false.
     */
    public boolean arraysRemoveStr(String[] arrs, String str) {
        boolean flag = false;
        if (arrs != null && str != null) {
            for (int i = 0; i < arrs.length; i++) {
                if (arrs[i] != null && arrs[i].equals(str)) {
                    arrs[i] = null;
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }


    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class Holder {
        TextView description;
        ImageView image;
        TextView tip;
        TextView index;
        TextView film_desc;
        ProgressCircleView progress;
        public View desc_layout;
    }


    /**
     * Works out once whether any row has a non-empty description and caches it in showImgDesc.
     * Each miss sets -1 until a hit sets 1 and returns. An empty list leaves it at 0, so the check
     * runs again on every call and returns false. The cache is not reset when a vote replaces
     * items.
     */
    private boolean isShowDesc() {
        if (showImgDesc == 0) {
            if (forPreView) {
                for (int i = 0; i < preVoteItem.size(); i++) {
                    if (!StringUtil.isEmpty(preVoteItem.get(i)[1])) {
                        showImgDesc = 1;// 显示
                        return true;
                    }
                    showImgDesc = -1;// 不显示
                }
            } else {
                Log.i(TAG, "isShowDesc 初始化了");
                for (int i = 0; i < items.size(); i++) {
                    if (!StringUtil.isEmpty(items.get(i).getItem_description())) {
                        showImgDesc = 1;// 显示
                        return true;
                    }
                    showImgDesc = -1;// 不显示
                }
            }
        }
        return showImgDesc == 1;
    }

}
