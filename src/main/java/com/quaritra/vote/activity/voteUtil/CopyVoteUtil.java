/*
 * Converts a Vote into a VoteModel that prefills a vote editing screen, choosing a builder by the
 * vote's model type and, for common votes, by its vote type. Each builder marks the model
 * finished, copies question fields, and flattens per-item fields into strings joined by "#wyfgf#",
 * mostly through getVoteItemString. Each builder also stores the class name of the editor Activity
 * that should open the model. Model types without a builder yield null.
 */
package com.quaritra.vote.activity.voteUtil;

import com.quaritra.vote.activity.EditeEatWhereVoteActivity;
import com.quaritra.vote.activity.EditeSeeMovieVoteActivity;
import com.quaritra.vote.activity.EditeSelectDateActivity;
import com.quaritra.vote.activity.EditeTextVoteActivity;
import com.quaritra.vote.activity.fqvote.BJVoteActivity;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.entity.VoteModel;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class CopyVoteUtil {

	/**
	 * Values of Vote.getModelType that changeVote2VoteModel switches on.
	 */
	private static final int Commom_Type=0;
	private static final int FunnyVote_Type=1;
	private static final int GoToEat_Type=2;
	private static final int SeeMovie_Type=3;
	private static final int SelectDate_Type=4;
	/**
	 * Selectors telling getVoteItemString which item field to join.
	 */
	private static final int VOTE_ITEM_TITLE = 1;
	private static final int VOTE_ITEM_PIC = 2;
	private static final int VOTE_ITEM_PIC_DESC = 3;
	private static final int VOTE_ITEM_DESC = 4;
	private static final int VOTE_ITEM_BUSINESS_URL = 5;
	/**
	 * 是否是图形和文字
	 */
	private static final int VOTE_ITEM_OTHER_VALUE = 6;

	/**
	 * 将投票转成草稿或者转发用的 VoteModel。
	 */
	public static VoteModel changeVote2VoteModel(Vote vote){
		int modelType = vote.getModelType();
		int voteType = vote.getType();
		VoteModel voteModel=null;
		switch (modelType) {
			case Commom_Type:
				voteModel = change2CommomVote(voteType, vote);
				break;
			// Funny votes and unknown model types leave voteModel null, so callers get null for
			// them.
			case FunnyVote_Type:
				break;
			case GoToEat_Type:
				voteModel=change2EatWhereVote(vote);
				break;
			case SeeMovie_Type:
				voteModel=change2SeeMovieVote(vote);
				break;
			case SelectDate_Type:
				voteModel=change2SelectDateVote(vote);
				break;
			default:
				break;
		}	
		return voteModel;
	}

	private static VoteModel change2CommomVote(int type, Vote vote) {
		VoteModel voteModel=null;
		// The two vote types the inline comment marks as pure text go to the text builder; every
		// other common type goes to the picture builder.
		if(type==1000002||type==1000001){//纯文字
			voteModel=change2TextVote(vote);
		}else{
			voteModel=change2PicVote(vote);
		}
		return voteModel;
	}

	private static VoteModel change2TextVote(Vote vote) {
		VoteModel mVoteModel=new VoteModel();
		mVoteModel.setFinishTag(true);
		mVoteModel.setmModelType(vote.getModelType());
		mVoteModel.setmVoteType(vote.getType());
		
		mVoteModel.setUserID(vote.getOwnerid());
		mVoteModel.setUserImage(vote.getHeadimage());
		mVoteModel.setUserNickname(vote.getCreateUser());
		mVoteModel.setUserSex(vote.getSex());
		
		mVoteModel.setVoteTitle(vote.getQuestion_title());
		mVoteModel.setVoteDesc(vote.getQuestion_description());
		mVoteModel.setVoteDescImage(vote.getQuestion_description_img());

		mVoteModel.setVoteItemTitles(getVoteItemString(vote.getItem(), VOTE_ITEM_TITLE));
		mVoteModel.setCategroyID(String.valueOf(vote.getCategoryId()));
		mVoteModel.setKeyWord(vote.getQuestion_keyword());
		mVoteModel.setIsLocaldisplay(String.valueOf(vote.getQuestion_islocaldisplay()));
		
		int re_maxChooseCount = vote.getMax_choose();
		// A max choice equal to the item count is stored as 0. Example: 4 items with max 4 become
		// 0, while max 2 stays 2. The item list must be non-null here.
		if(re_maxChooseCount == vote.getItem().size()){
			re_maxChooseCount = 0;
		}
		mVoteModel.setMaxChoose(re_maxChooseCount);
		
		// getVoteItemString returns "1" or "0" for a non-empty list but "" for an empty one, which
		// Integer.parseInt rejects with NumberFormatException.
		mVoteModel.setItemType(Integer.parseInt(getVoteItemString(vote.getItem(), VOTE_ITEM_OTHER_VALUE)));
		mVoteModel.setIsOpenAnswer(String.valueOf(vote.getIs_open_answer()));
		mVoteModel.setMclassName(EditeTextVoteActivity.class.getName());
		
		return mVoteModel;
	}
	
	/**
	 * Returns "" for a null or empty list; otherwise the separator goes before every item after
	 * the first, so an empty field still keeps its slot.
	 */
	private static String getVoteItemString(ArrayList<Item> list,int type){
		StringBuffer strBuffer = new StringBuffer();
		switch (type) {
		case VOTE_ITEM_TITLE:
			if(list == null || list.size() == 0)break;
			for(int i = 0; i < list.size(); i++){
				// The separator is written before the item-type check, so an item of type 1 ends
				// the join and leaves a trailing separator. Example: titles A and B followed by a
				// type-1 item give "A#wyfgf#B#wyfgf#".
				if(i != 0){
					strBuffer.append("#wyfgf#");
				}
				int itemType=list.get(i).getItem_type();
				if(itemType==1)
					break;
				strBuffer.append(list.get(i).getItem_title());
			}
			break;
		case VOTE_ITEM_PIC:
			if(list == null || list.size() == 0) break;
			for(int i = 0; i < list.size(); i++){
				if(i != 0){
					strBuffer.append("#wyfgf#");
				}
				strBuffer.append(list.get(i).getItem_image_url());
			}
			break;
		case VOTE_ITEM_PIC_DESC:
			if(list == null || list.size() == 0) break;
			for(int i = 0; i < list.size(); i++){
				if(i != 0){
					strBuffer.append("#wyfgf#");
				}
				strBuffer.append(list.get(i).getItemImageDescription());
			}
			break;
		case VOTE_ITEM_DESC:
			if(list == null || list.size() == 0) break;
			for(int i = 0; i < list.size(); i++){
				if(i != 0){
					strBuffer.append("#wyfgf#");
				}
				strBuffer.append(list.get(i).getItem_description());
			}
			break;
		case VOTE_ITEM_BUSINESS_URL:
			if(list == null || list.size() == 0) break;
			for(int i = 0; i < list.size(); i++){
				if(i != 0){
					strBuffer.append("#wyfgf#");
				}
				strBuffer.append(list.get(i).getItem_business_url());
			}
			break;
		case VOTE_ITEM_OTHER_VALUE:
			if(list == null || list.size() == 0) break;
			// Yields "1" as soon as any item has type 1, otherwise "0".
			for(int i = 0; i < list.size(); i++){
				int itemType=list.get(i).getItem_type();
				if(itemType==1){
					strBuffer.append("1");
					break;
				}
			}
			if(StringUtil.isEmpty(strBuffer.toString())){
				strBuffer.append("0");
			}
			break;
		default:
			break;
		}
		return strBuffer.toString();
	}
	
	private static VoteModel change2PicVote(Vote vote){
		VoteModel mVoteModel=new VoteModel();
		mVoteModel.setFinishTag(true);
		mVoteModel.setIsOpenAnswer(String.valueOf(vote.getIs_open_answer()));
		mVoteModel.setmModelType(vote.getModelType());
		mVoteModel.setmVoteType(vote.getType());
		
		mVoteModel.setVoteTitle(vote.getQuestion_title());
		mVoteModel.setImageUrlByQuestion(vote.getQuestion_description_img());
		mVoteModel.setIsLocaldisplay(String.valueOf(vote.getQuestion_islocaldisplay()));
		mVoteModel.setKeyWord(vote.getQuestion_keyword());

		StringBuffer imageBuffer = new StringBuffer();
		// For these three vote types the question image serves both as the description image and
		// as the item image string; other types join item images in item order.
		if (vote.getType() == 1001001 ||
				vote.getType() == 1002001 || vote.getType() == 1001003) {
			imageBuffer.append(vote.getQuestion_image_url());
			mVoteModel.setVoteDescImage(imageBuffer.toString());
		}else{
			for(int i = 0 ; i < vote.getItem().size(); i++){
				if(i != 0){
					imageBuffer.append("#wyfgf#");
				}
				imageBuffer.append(vote.getItem().get(i).getItem_image_url());
			}
		}
		mVoteModel.setVoteItemImages(imageBuffer.toString());
		StringBuffer imageDescBuffer = new StringBuffer();
		for(int i = 0; i < vote.getItem().size(); i++){
			if(i != 0){
				imageDescBuffer.append("#wyfgf#");
			}
			String desc;
			// Model type 0 takes the item's image description and other model types the item
			// description; empty values are skipped but their separator stays, so "a", "" and "c"
			// give "a#wyfgf##wyfgf#c".
			if(vote.getModelType()==0)
				desc = vote.getItem().get(i).getItemImageDescription();
			else{
				desc=vote.getItem().get(i).getItem_description();
			}
			if(!StringUtil.isEmpty(desc)){
				imageDescBuffer.append(desc);
			}
		}
		mVoteModel.setVoteDesc(vote.getQuestion_description());
		mVoteModel.setVoteItemImgDesc(imageDescBuffer.toString());
		mVoteModel.setVoteTitle(vote.getQuestion_title());
		StringBuffer strPicItemTitles=new StringBuffer();
		for(int i = 0; i<vote.getItem().size(); i++){
			if(i != 0){
				strPicItemTitles.append("#wyfgf#");
			}
			strPicItemTitles.append(vote.getItem().get(i).getItem_title());
		}
		mVoteModel.setVoteItemTitles(strPicItemTitles.toString());
		mVoteModel.setMclassName(BJVoteActivity.class.getName());
	
		return mVoteModel;
	}
	
	private static VoteModel change2EatWhereVote(Vote vote){
		VoteModel voteModel=new VoteModel();
		voteModel.setFinishTag(true);
		voteModel.setmVoteType(vote.getType());
		// The draft save time is the moment of conversion.
		voteModel.setDraftsavetime(Calendar.getInstance().getTimeInMillis());
		voteModel.setVoteTitle(vote.getQuestion_title());
		// Fixed to 2, the same value as GoToEat_Type.
		voteModel.setmModelType(Integer.parseInt("2"));
		voteModel.setVoteDesc(vote.getQuestion_description());
		voteModel.setIsOpenAnswer(String.valueOf(vote.getIs_open_answer()));
		// Type 1001003 keeps one question-level image and business link, with every separator
		// stripped so the link stays one value, and gets a fixed pair of item titles, go and not
		// go.
		if(vote.getType() == 1001003){
			voteModel.setVoteItemImages(vote.getQuestion_image_url());
			voteModel.setVoteItemImgDesc("");
			String businessurl = vote.getQuestion_business_url();
			if(!StringUtil.isEmpty(businessurl)){
				businessurl = businessurl.replace("#wyfgf#", "");
			}
			voteModel.setBusinessurls(businessurl);
			voteModel.setVoteItemTitles("去#wyfgf#不去");
		}else{
			// Other types join image, image description and business link per item; item titles
			// are not set on this path.
			voteModel.setVoteItemImages(getVoteItemString(vote.getItem(), VOTE_ITEM_PIC));
			voteModel.setVoteItemImgDesc(getVoteItemString(vote.getItem(), VOTE_ITEM_PIC_DESC));
			voteModel.setBusinessurls(getVoteItemString(vote.getItem(), VOTE_ITEM_BUSINESS_URL));
		}



		voteModel.setMclassName(EditeEatWhereVoteActivity.class.getName());
		return voteModel;
	}
	
	
	private static VoteModel change2SelectDateVote(Vote vote){
		VoteModel voteModel=new VoteModel();
		voteModel.setFinishTag(true);
		voteModel.setmVoteType(vote.getType());
		voteModel.setDraftsavetime(Calendar.getInstance().getTimeInMillis());
		voteModel.setVoteTitle(vote.getQuestion_title());
		voteModel.setmModelType(Integer.parseInt("4"));
		voteModel.setVoteDesc(vote.getQuestion_description());
		voteModel.setVoteItemTitles(getVoteItemString(vote.getItem(), VOTE_ITEM_TITLE));
		voteModel.setItemDescriptions(getVoteItemString(vote.getItem(), VOTE_ITEM_DESC));
		voteModel.setmModelType(Integer.valueOf("4"));
		
		// Same rule as in change2TextVote: a max equal to the item count is saved as 0.
		int re_maxChooseCount=vote.getMax_choose();
		if(re_maxChooseCount==vote.getItem().size()){
			re_maxChooseCount=0;
		}
		voteModel.setMaxChoose(re_maxChooseCount);
		voteModel.setIsOpenAnswer(String.valueOf(vote.getIs_open_answer()));
		voteModel.setMclassName(EditeSelectDateActivity.class.getName());
		return voteModel;
	}
	
	private static VoteModel change2SeeMovieVote(Vote vote){
		VoteModel voteModel=new VoteModel();
		voteModel.setFinishTag(true);
		voteModel.setmVoteType(vote.getType());
		voteModel.setDraftsavetime(Calendar.getInstance().getTimeInMillis());
		voteModel.setVoteTitle(vote.getQuestion_title());
		voteModel.setmModelType(Integer.parseInt("3"));
		voteModel.setVoteDesc(vote.getQuestion_description());
		voteModel.setIsOpenAnswer(String.valueOf(vote.getIs_open_answer()));
		// Item fields are joined first; type 1001003 then overrides the images and business links
		// with question-level values and is the only type that gets item titles.
		voteModel.setVoteItemImages(getVoteItemString(vote.getItem(), VOTE_ITEM_PIC));
		voteModel.setVoteItemImgDesc(getVoteItemString(vote.getItem(), VOTE_ITEM_PIC_DESC));
		voteModel.setItemDescriptions(getVoteItemString(vote.getItem(), VOTE_ITEM_DESC));
		voteModel.setBusinessurls(getVoteItemString(vote.getItem(), VOTE_ITEM_BUSINESS_URL));
		// Receives the same joined item images as VoteItemImages.
		voteModel.setImageUrlByQuestion(getVoteItemString(vote.getItem(), VOTE_ITEM_PIC));
		if(vote.getType() == 1001003){
			voteModel.setVoteItemTitles(getVoteItemString(vote.getItem(), VOTE_ITEM_TITLE));
			voteModel.setVoteItemImages(vote.getQuestion_image_url());
			voteModel.setBusinessurls(vote.getQuestion_business_url());
		}
		voteModel.setMclassName(EditeSeeMovieVoteActivity.class.getName());
		return voteModel;
	}
}
