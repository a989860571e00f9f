/*
 * Shows a vote's items as image rows that the user ranks by tapping each row's badge, and submits
 * the ranking once every item has a rank. A String array with one slot per item holds the chosen
 * item indexes in rank order. getView draws the badges from that array, and its click listener
 * fills or clears slots. When the array is full, the listener either hands the joined order to a
 * listener or sends it with VoteAsyncTask. On success the callback swaps in the returned items and
 * redraws, and a voted vote shows fixed position badges instead; a separate constructor drives a
 * preview from pairs of image path and description.
 */
package com.quaritra.vote.activity.adapter;

import android.app.Activity;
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

public class TypePicsSortAdapter extends BaseAdapter {

	private LoaddingCallback loaddingCallback;
	private ArrayList<Item> items;
	private Activity context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Rank slots: slot i holds the item_index string of the item ranked i+1, or null while free;
	 * the non-preview constructors size it to the item count, and every row's click listener
	 * shares it.
	 */
	private String sortStr[] = null;
	private static final String TAG="TypePicsSortAdapter";
	
	private Vote vote;
	private DetailsActivity.VoteSuccessdCallback successd;
	public static final int SORT_RESULT = 110;
	/**
	 * Cached result of isShowDesc: 0 means not worked out yet, 1 means show descriptions, -1 means
	 * hide them.
	 */
	private int showImgDesc;
	//预览用
	private boolean forPreView;
	/**
	 * Preview rows: element 0 is the image path or URL, element 1 the description.
	 */
	private ArrayList<String[]> preVoteItem;
	private boolean selectJCVote;
	private SuperVoteModel.ChooseRightAnswerListener chooseRightAnswerListener;
	private SuperVoteModel.SelectHasChangedListencer selectHasChangedListencer;
	private com.quaritra.vote.activity.album.utils.ImageLoader localImageLoader;

	public SuperVoteModel.SelectHasChangedListencer getSelectHasChangedListencer() {
		return selectHasChangedListencer;
	}

	public void setSelectHasChangedListencer(
			SuperVoteModel.SelectHasChangedListencer selectHasChangedListencer) {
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

	public void setChooseRightAnswerListener(
			SuperVoteModel.ChooseRightAnswerListener chooseRightAnswerListener) {
		this.chooseRightAnswerListener = chooseRightAnswerListener;
	}

	/**
	 * Takes its rows from the vote itself, and its success callback is told after a successful
	 * vote; the items field is later reassigned from the vote result.
	 */
	public TypePicsSortAdapter(DetailsActivity.VoteSuccessdCallback successd,LoaddingCallback loaddingCallback,Activity context, Vote vote,
			LayoutInflater inflater, ImageLoader imageLoader) {
		super();
		this.vote=vote;
		this.loaddingCallback = loaddingCallback;
		this.items = vote.getItem();
		this.context = context;
		this.inflater = inflater;
		this.imageLoader = imageLoader;
		sortStr = new String[items.size()];
		this.successd = successd;
	}

	/**
	 * Like the first constructor but without the success callback, so successd stays null; it
	 * ignores the passed ImageLoader and uses the shared singleton.
	 */
	public TypePicsSortAdapter(LoaddingCallback loaddingCallback,Activity context, Vote vote, LayoutInflater inflater, ImageLoader imageLoader) {
		super();
		this.vote=vote;
		this.loaddingCallback = loaddingCallback;
		this.items = vote.getItem();
		this.sortStr = new String[items.size()];
		this.context = context;
		this.inflater = inflater;
		this.imageLoader = ImageLoader.getInstance();
	}

	//预览用的
	public TypePicsSortAdapter(LoaddingCallback loaddingCallback,Activity context,ArrayList<String[]> preVoteItem, LayoutInflater inflater, ImageLoader imageLoader) {
		super();
		// Preview mode leaves vote, items and sortStr unset, so only the preview branches of
		// getCount, getView and isShowDesc suit this instance; local paths are loaded by the album
		// image loader.
		this.localImageLoader=com.quaritra.vote.activity.album.utils.ImageLoader.getInstance();
		this.forPreView=true;
		this.preVoteItem=preVoteItem;
		this.loaddingCallback = loaddingCallback;
		this.context = context;
		this.inflater = inflater;
		this.imageLoader = ImageLoader.getInstance();
	}

	

	@Override
	public int getCount() {
		// Row count comes from the preview list in preview mode and from the vote items otherwise.
		return forPreView?preVoteItem.size(): items.size();
	}

	@Override
	public Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh Holder is filled only for a newly inflated row; recycled rows use the Holder
		// stored in their tag, so each bind below must reset every view it touches.
		Holder holder = new Holder();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sort_image, null);
			holder.description = (TextView) convertView
					.findViewById(R.id.item_image_description);
			holder.desc_layout = convertView.findViewById(R.id.desc_layout);
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_image);
			holder.progress = (ProgressCircleView) convertView.findViewById(R.id.progress_view);
			holder.tip = (TextView) convertView.findViewById(R.id.tip_view);
			holder.index = (TextView) convertView.findViewById(R.id.index);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		//预览
		if(forPreView){
			String[] item=preVoteItem.get(position);
			// The description area is shown on all rows once any item has a description, and the
			// text is then hidden per row when that item's description is empty, which keeps the
			// rows aligned.
			if (!isShowDesc()) {
				holder.desc_layout.setVisibility(View.GONE);
			}else{
				holder.desc_layout.setVisibility(View.VISIBLE);
				holder.description.setText(item[1]);
			}
			if(StringUtil.isEmpty(item[1])){
				holder.description.setVisibility(View.GONE);
			}else{
				holder.description.setVisibility(View.VISIBLE);
				holder.description.setText(item[1]);
			}
			// Paths starting with "http" go to the universal image loader; anything else goes to
			// the album loader as a local file.
			if(item[0].startsWith("http")){
				imageLoader.displayImage(item[0],holder.image);
			}else{
				localImageLoader.loadImage(item[0],holder.image);
			}
		}else{
			final Item item = items.get(position);
			if (!isShowDesc()) {
				holder.desc_layout.setVisibility(View.GONE);
			}else{
				holder.desc_layout.setVisibility(View.VISIBLE);
				holder.description.setText(item.getItem_image_description());
			}
			if(item.getItem_image_description().equals("")){
				holder.description.setVisibility(View.GONE);
			}else{
				holder.description.setVisibility(View.VISIBLE);
				holder.description.setText(item.getItem_image_description());
			}
			
			// After voting, outside right-answer mode, each row gets a static badge numbered by
			// its position, 1 to 9, with a matching drawable; positions from 9 on match no case
			// and leave the badge as it was.
			if(vote.isVoted()&&selectJCVote==false){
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
				default:
					break;
				}
			}else{
				// The tip badge starts blank, then shows a slot's drawable and number if this
				// item's index is already in that slot, so recycled rows reflect the current
				// ranking.
				final String tipStr = String.valueOf(items.get(position).getItem_index());
				holder.tip.setBackgroundResource(R.drawable.sort_wh);
				holder.tip.setText("");
				for (int i = 0; i < sortStr.length; i++) {
					if (tipStr.equals(sortStr[i])) {
						holder.tip.setBackgroundResource(getSortImageResource(i));
						holder.tip.setText(String.valueOf(i+1));
						break;
					}
				}
				// Each tap toggles the item: if its index is in a slot, that slot is cleared;
				// otherwise it takes the lowest free slot. With item indexes 7, 3, 5: tapping 3
				// then 7 gives [3,7,null], tapping 3 again gives [null,7,null], and tapping 5
				// fills slot 0 to give [5,7,null].
				holder.tip.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						final Item item = getItem(position);
						if (!arraysRemoveStr(sortStr, tipStr)) {
							if(selectJCVote==false&&selectHasChangedListencer!=null){
								selectHasChangedListencer.addItem(item);
							}
							// If no slot is free, the loop finds nothing and the badge stays
							// unchanged.
							for (int i = 0; i < sortStr.length; i++) {
								if(sortStr[i]==null){
									sortStr[i] = tipStr;
									((TextView)v).setBackgroundResource(getSortImageResource(i));
									((TextView)v).setText(String.valueOf(i+1));
									break;
								}
							}
						} else {
							if(selectJCVote==false&&selectHasChangedListencer!=null){
								selectHasChangedListencer.removeItem(item);
							}
							((TextView)v).setBackgroundResource(R.drawable.sort_wh);
							((TextView)v).setText("");
						}
						// Submission fires on the tap that fills the last slot; for [5,7,3],
						// indexString becomes ",5,7,3".
						if(arraysFullData(sortStr)){
							String userID=PageState.getInstance().getUserInfo().getUserId();
							String indexString="";
							for (int i = 0; i < sortStr.length; i++) {
								indexString+=","+sortStr[i];
							}
							// In right-answer mode the listener gets indexString as built, leading
							// comma included, and no request is sent.
							if(selectJCVote){
								chooseRightAnswerListener.ChooseRightAnswer(indexString);
							}else{
								VoteResultCallBack voteResultCallBack=new VoteResultCallBack() {
									
									@Override
									public void voteSuccess(VoteResult voteResult) {
										// 改变视图
										vote.setVoted(1);
										// Marking the vote as voted sends the next getView into
										// the position-badge branch; the returned items replace
										// both the vote's list and this adapter's, and then
										// successd is notified if set.
										vote.setItem(voteResult.getItem());
										items=voteResult.getItem();
										TypePicsSortAdapter.this.notifyDataSetChanged();
										if(successd!=null){
											successd.dataChanged();
										}
									}
									
									@Override
									public void votePerExecute() {
										
									}
								};
								// The leading comma is dropped before sending, so ",5,7,3" goes
								// out as "5,7,3" along with the user ID and question ID.
								indexString=indexString.substring(1, indexString.length());
								new VoteAsyncTask(loaddingCallback, voteResultCallBack, context, userID, String.valueOf(vote.getQuestion_id()), indexString).execute();
							}
						}
					}
				});
			}

			// Image clicks depend on model type: type 0 uses ItemImageClickListencer with this
			// position, type 2 opens the item's business URL, and other types get no listener
			// here.
			imageLoader.displayImage(items.get(position).getItem_image_url(),
					holder.image, ImageloaderUtil.getImageloaderOptions());
			if (vote.getModelType() == 0) {
				holder.image.setOnClickListener(new ItemImageClickListencer(context, vote,
						2,position));
			}else if(vote.getModelType() == 2){//如果是商家的话，点击图片就直接进入商家的界面
				holder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WebViewActivity.gotoShop(context, item.getItem_business_url());
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Maps rank slots 0 to 8 to their numbered circle drawables; any other slot falls back to
	 * px01.
	 */
	public int getSortImageResource(int id){
		switch (id) {
		case 0:
			return R.drawable.circle_shape1;
		case 1:
			return R.drawable.circle_shape2;
		case 2:
			return R.drawable.circle_shape3;
		case 3:
			return R.drawable.circle_shape4;
		case 4:
			return R.drawable.circle_shape5;
		case 5:
			return R.drawable.circle_shape6;
		case 6:
			return R.drawable.circle_shape7;
		case 7:
			return R.drawable.circle_shape8;
		case 8:
			return R.drawable.circle_shape9;
		default:
			return R.drawable.px01;
		}
	}
	/**
	 * True when any non-null entry equals str; a null array or null str gives false.
	 */
	public boolean arraysInclude(String[] strs,String str){
		if(strs!=null){
			for (int i = 0; i < strs.length; i++) {
				if(strs[i]!=null&&str!=null){
					if(strs[i].equals(str)){
						return true;
					}
				}
			}
		}
		
		return false;
	}
	/**
	 * True only when every slot is non-null; a null array gives false, while a zero-length array
	 * counts as full.
	 */
	public boolean arraysFullData(String[] strs){
		if(strs!=null){
			for (int i = 0; i < strs.length; i++) {
				if(strs[i]==null){
					return false;
				}
			}
		}else{
			return false;
		}
		return true;
	}
	/**
	 * Clears only the first entry equal to str, in place, and reports whether one was found; the
	 * click handler uses the result to choose between removing and adding a rank.
	 */
	public boolean arraysRemoveStr(String[] strs,String str){
		if(strs!=null&&str!=null){
			for (int i = 0; i < strs.length; i++) {
				if(strs[i]!=null&&strs[i].equals(str)){
					strs[i]=null;
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Row view references, kept in each row's tag so recycled rows skip findViewById.
	 */
	class Holder {
		TextView description;
		ImageView image;
		ProgressCircleView progress;
		TextView tip;
		TextView index;
		View desc_layout;
	}
	
	/**
	 * Scans for the first non-empty description and caches 1 on a hit or -1 otherwise; with an
	 * empty list nothing is cached, it returns false, and the scan repeats on the next call.
	 */
	private boolean isShowDesc(){
		if (showImgDesc==0) {
			if(forPreView){
				for (int i = 0; i < preVoteItem.size(); i++) {
					if(!StringUtil.isEmpty(preVoteItem.get(i)[1])){
						showImgDesc=1;
						return true;
					}else{
						showImgDesc=-1;
					}
				}
			}else{
				Log.i(TAG, "isShowDesc 初始化了");
				for (int i = 0; i < items.size(); i++) {
					Item item = items.get(i);
					if (!StringUtil.isEmpty(item.getItem_image_description())) {
						showImgDesc=1;
						return true;
					}else{
						showImgDesc=-1;
					}
				}
			}
		}
		return showImgDesc==1?true:false;
	}

}
