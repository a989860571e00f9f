/*
 * Holds a vote question's settings and state for the detail screen. It covers the text, image,
 * keyword and end date, many int settings, reward fields, correct-answer items, a category and a
 * picture template. VoteIsClosed is the only logic; it reads question_status alone.
 */
package com.quaritra.vote.entity.Detail;

import com.quaritra.vote.entity.Item;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, so serializing an instance also serializes the Item objects in
 * rightAnswerArray; that fails with NotSerializableException if Item is not serializable.
 */
public class VoteInfo implements Serializable{
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	/*
	参数名称	类型	说明
	question_description	String	题目内容
	question_description_img	String 	内容图片
	question_keyword	String	关键词
	question_end_date	String	最后投票时间
	question_status	int	问题结束状态，3表示该投票已被关闭
	is_open_answer	int
	isshare	int	是否可以转发
	*/
	public int getOpenToCreater() {
		// Reads openToCreater, which is declared further down; Java fields are visible across the
		// whole class whatever their order.
		return openToCreater;
	}


	public void setOpenToCreater(int openToCreater) {
		this.openToCreater = openToCreater;
	}


	private String question_description;
	private String question_description_img;
	private String question_keyword;
	private String question_end_date;
	private int question_status;
	private int is_open_answer;
	
	private int isshare;
	
	private int question_islocaldisplay;
	private int question_isPush;
	
	
	private int isOpen;
	private String microPublicLetterName ;
    
    
    
    private int type;
	private int wrapperType;
	private int isExistAnswer;
	private int is_close;
	
	
	/*
	rewardType	Int	是否有红包
	rewardDisplay	Int	抽奖是否显示
	rewardDescription	String	红包描述
	*/
	private int rewardType;
	private String rewardDescription;
	private int rewardDisplay;
	
	private ArrayList<Item> rightAnswerArray;
	
	/**
	 * A boxed Long, so it can be null; unboxing it into a long then throws NullPointerException.
	 */
	private Long gongbuDate;
	
	private int childCategoryId;
	private String childCategoryName;
	
	
	private int pictureTemplateId;
	
	
	private int openToCreater;
	
	public int getPictureTemplateId() {
		return pictureTemplateId;
	}


	public void setPictureTemplateId(int pictureTemplateId) {
		this.pictureTemplateId = pictureTemplateId;
	}


	/**
	 * getIs_close/setIs_close and getIS_CLOSE/setIS_CLOSE read and write the same is_close field,
	 * so a change through either pair shows in both.
	 */
	public int getIs_close() {
		return is_close;
	}


	public void setIs_close(int is_close) {
		this.is_close = is_close;
	}


	public int getChildCategoryId() {
		return childCategoryId;
	}


	public void setChildCategoryId(int childCategoryId) {
		this.childCategoryId = childCategoryId;
	}


	public String getChildCategoryName() {
		return childCategoryName;
	}


	public void setChildCategoryName(String childCategoryName) {
		this.childCategoryName = childCategoryName;
	}


	public Long getGongbuDate() {
		return gongbuDate;
	}


	public void setGongbuDate(Long gongbuDate) {
		this.gongbuDate = gongbuDate;
	}


	public ArrayList<Item> getRightAnswerArray() {
		return rightAnswerArray;
	}


	public void setRightAnswerArray(ArrayList<Item> rightAnswerArray) {
		this.rightAnswerArray = rightAnswerArray;
	}


	public int getRewardType() {
		return rewardType;
	}


	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}


	public String getRewardDescription() {
		return rewardDescription;
	}


	public void setRewardDescription(String rewardDescription) {
		this.rewardDescription = rewardDescription;
	}


	public int getRewardDisplay() {
		return rewardDisplay;
	}


	public void setRewardDisplay(int rewardDisplay) {
		this.rewardDisplay = rewardDisplay;
	}


	/**
	 * Static; it returns the fixed serialVersionUID of 1L and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	public int getIsExistAnswer() {
		return isExistAnswer;
	}


	public void setIsExistAnswer(int isExistAnswer) {
		this.isExistAnswer = isExistAnswer;
	}


	public int getWrapperType() {
		return wrapperType;
	}


	public void setWrapperType(int wrapperType) {
		this.wrapperType = wrapperType;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	/**
	 * Reads the same is_close field as getIs_close.
	 */
	public int getIS_CLOSE() {
		return is_close;
	}


	public void setIS_CLOSE(int iS_CLOSE) {
		is_close = iS_CLOSE;
	}


	public int getIsshare() {
		return isshare;
	}


	public void setIsshare(int isshare) {
		this.isshare = isshare;
	}


	public int getQuestion_islocaldisplay() {
		return question_islocaldisplay;
	}


	public void setQuestion_islocaldisplay(int question_islocaldisplay) {
		this.question_islocaldisplay = question_islocaldisplay;
	}


	public int getQuestion_isPush() {
		return question_isPush;
	}


	public void setQuestion_isPush(int question_isPush) {
		this.question_isPush = question_isPush;
	}


	public int getIsOpen() {
		return isOpen;
	}


	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}


	public String getMicroPublicLetterName() {
		return microPublicLetterName;
	}


	public void setMicroPublicLetterName(String microPublicLetterName) {
		this.microPublicLetterName = microPublicLetterName;
	}


	public String getQuestion_end_date() {
		return question_end_date;
	}


	public void setQuestion_end_date(String question_end_date) {
		this.question_end_date = question_end_date;
	}


	public int getQuestion_status() {
		return question_status;
	}


	public void setQuestion_status(int question_status) {
		this.question_status = question_status;
	}


	public int getIs_open_answer() {
		return is_open_answer;
	}


	public void setIs_open_answer(int is_open_answer) {
		this.is_open_answer = is_open_answer;
	}


	public String getQuestion_description() {
		return question_description;
	}


	public void setQuestion_description(String question_description) {
		this.question_description = question_description;
	}


	public String getQuestion_description_img() {
		return question_description_img;
	}


	public void setQuestion_description_img(String question_description_img) {
		this.question_description_img = question_description_img;
	}


	public String getQuestion_keyword() {
		return question_keyword;
	}


	public void setQuestion_keyword(String question_keyword) {
		this.question_keyword = question_keyword;
	}


/**
 * 当前投票是否已经结束
 * @return true：结束， false：正在进行中
 */
	public boolean VoteIsClosed(){
		// Compares only question_status with 3. For example, status 3 gives true, while 2 or the
		// default 0 gives false. is_close and question_end_date are not checked, so a passed end
		// date alone does not close a vote here.
		if (question_status == 3) {
			return true;
		}
		return false;
	}
	
}
