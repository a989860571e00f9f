/*
 * Holds one entry of a list feed. It covers a question with its texts, image, counts and
 * timestamps; the user who posted it; flags for report, shield, close, love and share; and lists
 * of comments, mentioned people, taking-part friends, people with the same choice, and answers.
 * Every accessor only reads or writes its field with no conversion, so ints default to 0, and
 * Strings and lists to null. Some fields are declared between methods, next to their accessors;
 * their place has no effect on behaviour.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class FristPageListItem {
	private int showtype;
	private String question_description;
	private String question_tietle;
	private String question_id;
	private String questionImage;
	/**
	 * These three counts are Strings, unlike answerCommentCount and the other int counts. A caller
	 * that needs a number has to parse them and cope with null or non-numeric text.
	 */
	private String question_comment_count;
	private String visit_detail_count;
	private String question_answer_count;
	/**
	 * item_index is a String here, while Item keeps a field of the same name as an int.
	 */
	private String item_index;
	/**
	 * is_love (String) and isLoveFlg (int) are separate fields; setting one never updates the
	 * other.
	 */
	private String is_love;
	private String createtime;
	private String logID;
	/**
	 * Report and shield statuses are ints and read as 0 until set.
	 */
	private int isReportVoteStatus;
	private int isShieldVoteStatus;
	/**
	 * answerCommentCount is stored apart from this list, so nothing keeps it equal to
	 * answerCommentList.size().
	 */
	private ArrayList<Commence> answerCommentList;
	private int answerCommentCount;
	/**
	 * isShowShare is an int and is 0 until a setter runs.
	 */
	private int isShowShare;// 是否展示列表页分享按钮

	/**
	 * otherAnswerCount is declared below these accessors; field order inside a Java class does not
	 * affect them.
	 */
	public int getOtherAnswerCount() {
		return otherAnswerCount;
	}

	public void setOtherAnswerCount(int otherAnswerCount) {
		this.otherAnswerCount = otherAnswerCount;
	}

	private int otherAnswerCount;

	private String voteOwnerID;
	private int question_platform_type;// 平台类型
	/**
	 * type is a free-form String; nothing in the class limits which values it can hold.
	 */
	private String type;// 表示信息类型
	private int isLoveFlg;

	/**
	 * answer_permission and modelType are Strings stored as given, with no check on their values.
	 */
	private String answer_permission;
	private String modelType;// 结果展示方式

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * List getters return the stored list itself, so a caller's changes to it show up in this
	 * object. A list that was never set comes back null.
	 */
	public ArrayList<Commence> getAnswerCommentList() {
		return answerCommentList;
	}

	public void setAnswerCommentList(ArrayList<Commence> answerCommentList) {
		this.answerCommentList = answerCommentList;
	}

	public String getVoteOwnerID() {
		return voteOwnerID;
	}

	public void setVoteOwnerID(String voteOwnerID) {
		this.voteOwnerID = voteOwnerID;
	}

	public int getAnswerCommentCount() {
		return answerCommentCount;
	}

	public void setAnswerCommentCount(int answerCommentCount) {
		this.answerCommentCount = answerCommentCount;
	}

	public int getIsShowShare() {
		return isShowShare;
	}

	public void setIsShowShare(int isShowShare) {
		this.isShowShare = isShowShare;
	}

	public int getQuestion_platform_type() {
		return question_platform_type;
	}

	public void setQuestion_platform_type(int question_platform_type) {
		this.question_platform_type = question_platform_type;
	}

	/**
	 * vote_is_open is an int while is_open_answer is a String; each is read and written only
	 * through its own accessors.
	 */
	private int vote_is_open;

	public int getVote_is_open() {
		return vote_is_open;
	}

	public void setVote_is_open(int vote_is_open) {
		this.vote_is_open = vote_is_open;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	/**
	 * addtime is a long and createtime is a String; the class never converts one into the other.
	 */
	private long addtime;

	private int is_close;
	private String headimage;
	private String nickname;
	private String sex;
	private String userID;
	/**
	 * question_islocaldisplay is a String flag with no default, so it stays null until set.
	 */
	private String question_islocaldisplay;// 是否只在本地展示
	private ArrayList<AtPerson> atPersonList;// 跟同时艾特一起的人的集合
	/**
	 * The field name begins with get, so its accessors are getGetWeixinCanyuList and
	 * setGetWeixinCanyuList. getWeixinCanyuListCount is a separate int that nothing ties to this
	 * list's size.
	 */
	private ArrayList<WoChatFriend> getWeixinCanyuList;// 参与的微信好友列表
	private int getWeixinCanyuListCount;// 参与的微信好友数
	private ArrayList<SameVPerson> answerSameList;// 跟同时选传过来的人的集合
	private ArrayList<AnswerInfo> answerInfo;// 选票集合

	public int getIsReportVoteStatus() {
		return isReportVoteStatus;
	}

	public void setIsReportVoteStatus(int isReportVoteStatus) {
		this.isReportVoteStatus = isReportVoteStatus;
	}

	public int getIsShieldVoteStatus() {
		return isShieldVoteStatus;
	}

	public void setIsShieldVoteStatus(int isShieldVoteStatus) {
		this.isShieldVoteStatus = isShieldVoteStatus;
	}

	public int getIs_close() {
		return is_close;
	}

	public void setIs_close(int is_close) {
		this.is_close = is_close;
	}

	public int getAnswerSameListCount() {
		return answerSameListCount;
	}

	public void setAnswerSameListCount(int answerSameListCount) {
		this.answerSameListCount = answerSameListCount;
	}

	/**
	 * answerSameListCount is set independently of answerSameList, like the other count and list
	 * pairs.
	 */
	private int answerSameListCount;// 选择此项的人数

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public int getIsLoveFlg() {
		return isLoveFlg;
	}

	public void setIsLoveFlg(int isLoveFlg) {
		this.isLoveFlg = isLoveFlg;
	}

	public String getIs_love() {
		return is_love;
	}

	public void setIs_love(String is_love) {
		this.is_love = is_love;
	}

	private String is_open_answer;// 是否开启答案

	public int getShowtype() {
		return showtype;
	}

	public void setShowtype(int showtype) {
		this.showtype = showtype;
	}

	public String getIs_open_answer() {
		return is_open_answer;
	}

	public void setIs_open_answer(String is_open_answer) {
		this.is_open_answer = is_open_answer;
	}

	public String getItem_index() {
		return item_index;
	}

	public void setItem_index(String item_index) {
		this.item_index = item_index;
	}

	public String getQuestion_islocaldisplay() {
		return question_islocaldisplay;
	}

	public void setQuestion_islocaldisplay(String question_islocaldisplay) {
		this.question_islocaldisplay = question_islocaldisplay;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public String getQuestion_tietle() {
		return question_tietle;
	}

	public void setQuestion_tietle(String question_tietle) {
		this.question_tietle = question_tietle;
	}

	public String getQuestion_comment_count() {
		return question_comment_count;
	}

	public void setQuestion_comment_count(String question_comment_count) {
		this.question_comment_count = question_comment_count;
	}

	public String getVisit_detail_count() {
		return visit_detail_count;
	}

	public void setVisit_detail_count(String visit_detail_count) {
		this.visit_detail_count = visit_detail_count;
	}

	public String getQuestion_answer_count() {
		return question_answer_count;
	}

	public void setQuestion_answer_count(String question_answer_count) {
		this.question_answer_count = question_answer_count;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public ArrayList<AtPerson> getAtPersonList() {
		return atPersonList;
	}

	public void setAtPersonList(ArrayList<AtPerson> atPersonList) {
		this.atPersonList = atPersonList;
	}

	public ArrayList<WoChatFriend> getGetWeixinCanyuList() {
		return getWeixinCanyuList;
	}

	public void setGetWeixinCanyuList(ArrayList<WoChatFriend> getWeixinCanyuList) {
		this.getWeixinCanyuList = getWeixinCanyuList;
	}

	public int getGetWeixinCanyuListCount() {
		return getWeixinCanyuListCount;
	}

	public void setGetWeixinCanyuListCount(int getWeixinCanyuListCount) {
		this.getWeixinCanyuListCount = getWeixinCanyuListCount;
	}

	public ArrayList<SameVPerson> getAnswerSameList() {
		return answerSameList;
	}

	public void setAnswerSameList(ArrayList<SameVPerson> answerSameList) {
		this.answerSameList = answerSameList;
	}

	public ArrayList<AnswerInfo> getAnswerInfo() {
		return answerInfo;
	}

	public void setAnswerInfo(ArrayList<AnswerInfo> answerInfo) {
		this.answerInfo = answerInfo;
	}

	public String getQuestion_description() {
		return question_description;
	}

	public void setQuestion_description(String question_description) {
		this.question_description = question_description;
	}

	public String getAnswer_permission() {
		return answer_permission;
	}

	public void setAnswer_permission(String answer_permission) {
		this.answer_permission = answer_permission;
	}

	public String getQuestionImage() {
		return questionImage;
	}

	public void setQuestionImage(String questionImage) {
		this.questionImage = questionImage;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getLogID() {
		return logID;
	}

	public void setLogID(String logID) {
		this.logID = logID;
	}

	public String getModelType() {
		return modelType;
	}

	public void setModelType(String modelType) {
		this.modelType = modelType;
	}

}
