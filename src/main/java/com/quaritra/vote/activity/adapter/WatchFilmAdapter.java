/*
 * Backs a vote's list of image choices in two modes. The preview constructor takes String arrays
 * (image path or URL at index 0, title at 1, image description at 2) and only displays them. The
 * Vote constructor takes the vote's items and keeps a parallel select list of booleans. It lets
 * the user toggle choices up to the vote's max_choose and reports each change to the
 * SuperVoteModel listener. After voting, rows switch to a result view with a percentage ring.
 * getselectString turns the select list into the index string of chosen items.
 */
package com.quaritra.vote.activity.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.MovieDetailActivity;
import com.quaritra.vote.activity.WebViewActivity;
import com.quaritra.vote.activity.detailpage.SuperVoteModel;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.listencer.ItemImageClickListencer;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

public class WatchFilmAdapter extends BaseAdapter {

	// 投票是否选择清绝 false表示清绝投票结束后查看结果
	private boolean selectJCVote;

	public boolean isSelectJCVote() {
		return selectJCVote;
	}

	public void setSelectJCVote(boolean selectJCVote) {
		this.selectJCVote = selectJCVote;
	}

	/**
	 * Notified on each toggle of a choice; when null, only the local select state changes.
	 */
	private SuperVoteModel.SelectHasChangedListencer selectHasChangedListencer;
	private ArrayList<String[]> preVoteItem;
	/**
	 * True only for the preview constructor; getView, getCount and isShowDesc all use it to choose
	 * between preVoteItem and items.
	 */
	private boolean forPreView;
	
	public Vote getVote() {
		return vote;
	}

	/**
	 * A null vote or a null item list becomes an empty list, so getCount stays valid.
	 */
	public void setVote(Vote vote) {
		this.vote = vote;
		if(vote==null){
			items=new ArrayList<Item>();
		}else if(vote.getItem()==null){
			items=new ArrayList<Item>();
		}else{
			items = vote.getItem();
		}
	}

	private Vote vote;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public WatchFilmAdapter(Context context, ArrayList<String[]> vote,
			LayoutInflater inflater, ImageLoader imageLoader) {
		this.preVoteItem = vote;
		this.inflater = inflater;
		this.forPreView = true;
		// getView loads paths that are not http URLs through this album image loader.
		localImageLoader=com.quaritra.vote.activity.album.utils.ImageLoader.getInstance(); 
		this.imageLoader = ImageLoader.getInstance();
		this.context = context;
	}

	private ArrayList<Item> items;
	private com.quaritra.vote.activity.album.utils.ImageLoader localImageLoader;
	private int btn_down;

	/**
	 * vote.getItem() must be non-null here. select gets one false per item, so selection positions
	 * line up with item positions. btn_down is the drawable shown for a chosen item.
	 */
	public WatchFilmAdapter(Context context, Vote vote,
			LayoutInflater inflater, ImageLoader imageLoader,
			SuperVoteModel.SelectHasChangedListencer selectHasChangedListencer, int btn_down) {
		this.selectHasChangedListencer = selectHasChangedListencer;
		this.btn_down = btn_down;
		this.vote = vote;
		this.items = vote.getItem();
		this.inflater = inflater;
		this.imageLoader = ImageLoader.getInstance();
		this.context = context;
		for (int i = 0; i < items.size(); i++)
			select.add(false);
	}

	@Override
	public int getCount() {
		return forPreView?preVoteItem.size():items.size();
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
	 * select.get(i) is true while item i is chosen; the max_choose check and getselectString both
	 * read it.
	 */
	private ArrayList<Boolean> select = new ArrayList<Boolean>();
	private Context context;
	private static final String TAG = "TypeMultiSelectAdapter";
	/**
	 * Cached answer of isShowDesc: 0 means not yet computed, 1 means show descriptions, -1 means
	 * hide them.
	 */
	private int showImgDesc;

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		// The views of a row are found once, kept in a Holder stored as the view's tag, and
		// fetched again when the row is recycled.
		Holder holder = new Holder();
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.film_select_image, null);
			holder.description = (TextView) contentView
					.findViewById(R.id.item_image_description);
			holder.film_desc=(TextView) contentView
					.findViewById(R.id.film_desc);
			holder.image = (ImageView) contentView
					.findViewById(R.id.item_image);
			holder.progress = (ProgressCircleView) contentView
					.findViewById(R.id.progress_view);
			holder.head = (ImageView) contentView.findViewById(R.id.head);
			holder.tip = (ImageView) contentView.findViewById(R.id.tip_view);
			holder.desc_layout=contentView.findViewById(R.id.desc_layout);
			contentView.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}
		
		final Item item=items==null?null:items.get(position);
		if(position!=0){
			Log.i(TAG,"");
		}
		String descripStr;
		if(forPreView){
			// A preview array with fewer than three entries has no image description, which hides
			// film_desc.
			if(preVoteItem.get(position).length>=3)descripStr=preVoteItem.get(position)[2];
			else descripStr=null;
		}else{
			descripStr = item.getItem_image_description();
		}
		if (!StringUtil.isEmpty(descripStr)){
			holder.film_desc.setText(descripStr);
			holder.film_desc.setVisibility(View.VISIBLE);
			// Tapping the description opens a dialog with the title and the image description,
			// taken from the item or from preview entries 1 and 2; touching outside closes it.
			holder.film_desc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!forPreView){
						IOSDialog dialog = new IOSDialog(
								R.layout.film_select_desc_dialog_layout, R.style.dialog,
								context);
						View root = dialog.getRootView();
						TextView title = (TextView) root.findViewById(R.id.title);
						TextView desc = (TextView) root.findViewById(R.id.tv2);
						title.setText(item.getItem_description());
						desc.setText(item.getItem_image_description());
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
					}else{
						IOSDialog dialog = new IOSDialog(
								R.layout.film_select_desc_dialog_layout, R.style.dialog,
								context);
						View root = dialog.getRootView();
						TextView title = (TextView) root.findViewById(R.id.title);
						TextView desc = (TextView) root.findViewById(R.id.tv2);
						title.setText(preVoteItem.get(position)[1]);
						desc.setText(preVoteItem.get(position)[2]);
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
					}
				}
			});
		}else{
			holder.film_desc.setVisibility(View.GONE);
		}
		
		// The description block is shown or hidden for all rows together, depending on whether any
		// entry has a title.
		if (!isShowDesc()) {
			holder.desc_layout.setVisibility(View.GONE);
		} else {
			holder.desc_layout.setVisibility(View.VISIBLE);
			if (!forPreView){
				
				holder.description.setText(item.getItem_description());
			}
			else{
				
				holder.description.setText(preVoteItem.get(position)[1]);
			}
		}

		// The selection state shows in preview, before the user has voted, or when selectJCVote is
		// set; only non-preview rows get the toggle listener.
		if (forPreView || !vote.isVoted() || selectJCVote) {
			holder.head.setVisibility(View.GONE);
			if (!forPreView){
				holder.tip.setImageResource(select.get(position) ? btn_down
						: R.drawable.btn_up);
				holder.tip.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Only adding a choice is limited. With max_choose 2 and two items already
						// chosen, 2 + 1 > 2 refuses the third and shows a toast. Removing a choice
						// is always allowed.
						if (!select.get(position)) {
							int selectCount = 0;
							for (int i = 0; i < select.size(); i++)
								if (select.get(i))
									selectCount++;
							if (selectCount + 1 > vote.getMax_choose()) {
								Toast.makeText(context,
										"投票最多只能选择" + vote.getMax_choose() + "项", Toast.LENGTH_SHORT)
										.show();
								return;
							}
						}
						// The listener is told before the flag flips, so removeItem fires when the
						// item was chosen and addItem when it was not.
						if (selectHasChangedListencer != null) {
							if (select.get(position)) {
								// 如果要重复添加，说明原先选择了，这次就去掉选择
								selectHasChangedListencer.removeItem(item);
							} else {
								selectHasChangedListencer.addItem(item);
							}
						}
						select.set(position, !select.get(position));
						if (select.get(position)) {
							((ImageView) arg0).setImageResource(btn_down);
						} else {
							((ImageView) arg0)
									.setImageResource(R.drawable.btn_up);
						}
					}
				});
			}
		} else {
			holder.progress.setVisibility(View.VISIBLE);
			int progress = 0;
			// Integer percentage of answers for this item: 3 of 8 answers gives 300 / 8 = 37. With
			// zero answers the value stays 0 and no division happens.
			if (item.getQuestion_answer_count() != 0)
				progress = 100 * item.getItem_count()
						/ item.getQuestion_answer_count();

			holder.tip.setVisibility(View.GONE);
			// The user's choice gets the ring color at position + 1 plus the user's head image;
			// other rows use COLORS[0], so COLORS needs more entries than the item count.
			if (item.getIs_selected() == 1) {
				holder.head.setVisibility(View.VISIBLE);
				holder.progress
						.setRingColor(ProgressCircleView.COLORS[position + 1]);
			} else {
				holder.head.setVisibility(View.GONE);
				holder.progress.setRingColor(ProgressCircleView.COLORS[0]);
			}
			holder.progress.setProgress(progress);
			imageLoader.displayImage(PageState.getInstance().getUserInfo()
					.getUserImageUrlString(), holder.head,
					ImageloaderUtil.getCircleHeadrOptions());
		}
		if(!forPreView){
			// Model type 0 opens the image through ItemImageClickListencer, and 2 opens the item's
			// business URL as a shop page. Type 3 starts MovieDetailActivity with that URL as
			// movieId and needs context to be a DetailsActivity for the mNextPage cast. Other
			// types set no image click.
			if (vote.getModelType() == 0) {
	
			holder.image.setOnClickListener(new ItemImageClickListencer(context,
					vote, 2, position));
			} else if (vote.getModelType() == 2) {
				holder.image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						WebViewActivity.gotoShop(context, item.getItem_business_url());
					}
				});
			}else if (vote.getModelType() == 3) {
				holder.image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, MovieDetailActivity.class);
						intent.putExtra("movieId", item.getItem_business_url());
						context.startActivity(intent);
						BaseActivity.mNextPage((DetailsActivity) context);
					}
				});
			}
			imageLoader.displayImage(item.getItem_image_url(), holder.image,
					ImageloaderUtil.getImageloaderOptions());
		}else{
			
			// Preview paths that do not start with http go to the album loader; URLs go to the
			// shared ImageLoader.
			if (!preVoteItem.get(position)[0].startsWith("http")) {
				localImageLoader.loadImage(preVoteItem.get(position)[0], holder.image);
			} else {
				imageLoader.displayImage(preVoteItem.get(position)[0], holder.image,
						ImageloaderUtil.getImageloaderOptions());
			}
		}
		return contentView;
	}

	class Holder {

		TextView description;
		TextView film_desc;
		ProgressCircleView progress;
		ImageView image;
		ImageView tip;
		ImageView head;
		View desc_layout;
	}

	/**
	 * Joins the item_index of each chosen item with commas. Chosen indexes 1 and 3 build ",1,3",
	 * and cutting the leading comma gives "1,3". With no choice the result is an empty string.
	 */
	public String getselectString() {
		String indexString = "";
		for (int i = 0; i < select.size(); i++) {
			if (select.get(i))
				indexString = indexString + "," + items.get(i).getItem_index();
		}
		if (indexString.equals("")) {
			indexString = "";
		} else {
			indexString = indexString.substring(1, indexString.length());
		}
		return indexString;
	}

	/**
	 * 是否显示描述信息
	 */
	private boolean isShowDesc() {
		// Scans until the first entry with a non-empty title and sets 1; if no entry has one, the
		// value ends at -1. An empty list leaves it at 0, so the scan repeats on the next call.
		if (showImgDesc == 0) {
			if(forPreView){
				for (int i = 0; i < preVoteItem.size(); i++) {
					if (!StringUtil.isEmpty(preVoteItem.get(i)[1])) {
						showImgDesc = 1;
						return true;
					} else
						showImgDesc = -1;
				}
			}else{
				Log.i(TAG, "isShowDesc 初始化了");
				for (int i = 0; i < items.size(); i++) {
					if (!StringUtil.isEmpty(items.get(i).getItem_description())) {
						showImgDesc = 1;
						return true;
					} else
						showImgDesc = -1;
				}
			}
			
		}

		return showImgDesc == 1;
	}

	@Override
	public void notifyDataSetChanged() {
		// Clearing the cache makes the next getView recompute isShowDesc from the changed data.
		showImgDesc = 0;
		super.notifyDataSetChanged();
	}

}
