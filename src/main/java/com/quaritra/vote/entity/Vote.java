/*
 * Models one vote question and its state as a flat bean: question text and images, option items,
 * counts, owner and closing flags, reward settings, end dates and friend or staff lists. Static
 * constants give the numeric type codes, and static helpers classify a code as text or picture and
 * map it to a Chinese label. Most members are plain accessors. Only isVoted and isDelected derive
 * a result: both read is_close, and isVoted also reads isfinish, which starts at -1.
 */
package com.quaritra.vote.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Vote implements Serializable {
	public static final int TYPE_DATA_ANALYSIS = 2;// 数据分析类
	/**
	 * 赞不赞
	 */
	public static final int TYPE_PIC_PRAISE = 1001001;
	/**
	 * 对不对
	 */
	public static final int TYPE_PIC_YES_OR_NOT = 1001003;
	/**
	 * 文字单选
	 */
	public static final int TYPE_SINGLE_SELECT = 1000001;
	/**
	 * 文字多选
	 */
	public static final int TYPE_MULTI_SELECT = 1000002;
	/**
	 * 自定义
	 */
	public static final int TYPE_USER_DEFINED = 24;
	/**
	 * 编辑推荐
	 */
	public static final int TYPE_EDITE_RECOMENDS = 3;// 小编推荐
	/**
	 * 星级投票
	 */
	public static final int TYPE_PIC_STAR = 1002001;
	/**
	 * 图片多题单选
	 */
	public static final int TYPE_PICS_SINGLE_SELECT = 1003001;
	/**
	 * 图片多题多选
	 */
	public static final int TYPE_PICS_MULTI_SELECT = 1003002;
	/**
	 * 图片多题排序
	 */
	public static final int TYPE_PICS_SORT = 1003003;
	/**
	 * 图片多题PK
	 */
	public static final int TYPE_PICS_PK = 1003004;
	/**
	 * These are the values for is_owner, but this class never checks them, so getIs_owner returns
	 * whatever was set.
	 */
	public static final int IS_ONWER = 1;
	public static final int NOT_ONWER = 0;
	/**
	 * Lower-case aliases holding the same seven codes as the picture TYPE_ constants, so a type
	 * matches either name, e.g. type_pk == TYPE_PICS_PK == 1003004.
	 */
	public static final int type_zan = 1001001, type_star = 1002001,
			type_imgsingle = 1003001, type_imgmulty = 1003002,
			type_imgsort = 1003003, type_pk = 1003004, type_yesno = 1001003;

	/**
	 * Accessed as isPerView and setPerView, the boolean getter style, rather than through a
	 * get-prefixed name.
	 */
	private boolean isPerView;
	private String chid_category;
	private String createUser;
	private String headimage;
	/**
	 * Option list; nothing here checks its size against max_choose or the type.
	 */
	private ArrayList<Item> item;
	private String item_image_description;
	private int question_answer_count;
	private int question_comment_count;
	private String question_description;
	private String question_description_img;
	private int question_id;
	private String question_image_url;
	private String question_publish_date;
	private String question_title;
	private int sex;
	private int type;
	/**
	 * Starts at -1, so on a new object isVoted is false unless is_close is 3; only the value 1
	 * counts as finished.
	 */
	private int isfinish = -1;
	private int is_owner;
	private String question_keyword;
	private int isRemind;
	private int remindCount;
	private String provincename;
	private int msgCount;
	// 企业人员信息
	private SelectPerson select_person;
	// 好友列表
	private ArrayList<Friend> friendList;
	private int isOpenAnswer;
	/**
	 * Read by isVoted, where 3 counts as voted, and by isDelected, where 2 counts as deleted;
	 * other values affect neither.
	 */
	private int is_close;
	private int question_islocaldisplay;
	private int is_love;
	private int weixin_answer_count;
	//投票到期时间
	private long questionEndDate;
	private String ownerid;
	private String qrcodeUrl;
	// 使用者选择“其他”项时输入的值
	private String otherInputValue;
	// 是否向参与者显示投票答案
	private int answerDialogShowType;
	// 最多可选数
	private int max_choose;
	// 问卷的id
	private int categoryId;
	private String isShowShare;
	private int modelType;
	private int browseNum;
	/**
	 * One of three end dates: endDate and question_end_date are strings and questionEndDate is a
	 * long. Each is set on its own, and none is derived from another.
	 */
	private String endDate;
	private String question_end_date;
	private int status;
	private String question_business_url;

	private int gongbuType;

	// 发起人是否可以看到投票结果
	private int rewardDisplay;
	// 奖励类型
	private int rewardType;
	private String rewardDescription;
	// 是否有奖励
	private int isReward;
	private int wrapperType;

	public boolean isPerView() {
		return isPerView;
	}

	public void setPerView(boolean isPerView) {
		this.isPerView = isPerView;
	}

	public int getIsRemind() {
		return isRemind;
	}

	public void setIsRemind(int isRemind) {
		this.isRemind = isRemind;
	}

	public int getRemindCount() {
		return remindCount;
	}

	public void setRemindCount(int remindCount) {
		this.remindCount = remindCount;
	}

	public int getIsReward() {
		return isReward;
	}

	public void setIsReward(int isReward) {
		this.isReward = isReward;
	}

	public int getWrapperType() {
		return wrapperType;
	}

	public void setWrapperType(int wrapperType) {
		this.wrapperType = wrapperType;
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

	public int getRewardType() {
		return rewardType;
	}

	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}

	public String getQrcodeUrl() {
		return qrcodeUrl;
	}

	public void setQrcodeUrl(String qrcodeUrl) {
		this.qrcodeUrl = qrcodeUrl;
	}

	/**
	 * Returns the int field despite the is- prefix, so callers compare a number rather than test a
	 * boolean.
	 */
	public int isAnswerDialogShowType() {
		return answerDialogShowType;
	}

	public void setAnswerDialogShowType(int answerDialogShowType) {
		this.answerDialogShowType = answerDialogShowType;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getOtherInputValue() {
		return otherInputValue;
	}

	public void setOtherInputValue(String otherInputValue) {
		this.otherInputValue = otherInputValue;
	}

	public int getMax_choose() {
		return max_choose;
	}

	public void setMax_choose(int max_choose) {
		this.max_choose = max_choose;
	}

	public int getModelType() {
		return modelType;
	}

	public void setModelType(int modelType) {
		this.modelType = modelType;
	}

	public String getIsShowShare() {
		return isShowShare;
	}

	public void setIsShowShare(String isShowShare) {
		this.isShowShare = isShowShare;
	}

	public int getBrowseNum() {
		return browseNum;
	}

	public void setBrowseNum(int browseNum) {
		this.browseNum = browseNum;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getQuestion_end_date() {
		return question_end_date;
	}

	public void setQuestion_end_date(String question_end_date) {
		this.question_end_date = question_end_date;
	}

	public int getIs_close() {
		return is_close;
	}

	public void setIs_close(int is_close) {
		this.is_close = is_close;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getQuestion_business_url() {
		return question_business_url;
	}

	public void setQuestion_business_url(String question_business_url) {
		this.question_business_url = question_business_url;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getQuestion_keyword() {
		return question_keyword;
	}

	public void setQuestion_keyword(String question_keyword) {
		this.question_keyword = question_keyword;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public String getOwnerid() {
		return ownerid;
	}

	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}

	/**
	 * Exposes the field isOpenAnswer under the underscore name is_open_answer, which both the
	 * getter and the setter use.
	 */
	public int getIs_open_answer() {
		return isOpenAnswer;
	}

	public void setIs_open_answer(int is_open_answer) {
		isOpenAnswer = is_open_answer;
	}

	public int getIs_owner() {
		return is_owner;
	}

	public void setIs_owner(int is_owner) {
		this.is_owner = is_owner;
	}

	public int getQuestion_islocaldisplay() {
		return question_islocaldisplay;
	}

	public void setQuestion_islocaldisplay(int question_islocaldisplay) {
		this.question_islocaldisplay = question_islocaldisplay;
	}

	public ArrayList<Friend> getFriendList() {
		return friendList;
	}

	public void setFriendList(ArrayList<Friend> friendList) {
		this.friendList = friendList;
	}

	public String getChid_category() {
		return chid_category;
	}

	public String getCreateUser() {
		return createUser;
	}

	public String getHeadimage() {
		return headimage;
	}

	public ArrayList<Item> getItem() {
		return item;
	}

	public String getItem_image_description() {
		return item_image_description;
	}

	public int getQuestion_answer_count() {
		return question_answer_count;
	}

	public int getQuestion_comment_count() {
		return question_comment_count;
	}

	public String getQuestion_description() {
		return question_description;
	}

	public String getQuestion_description_img() {
		return question_description_img;
	}

	public int getQuestion_id() {
		return question_id;
	}

	public String getQuestion_image_url() {
		return question_image_url;
	}

	public String getQuestion_publish_date() {
		return question_publish_date;
	}

	public String getQuestion_title() {
		return question_title;
	}

	public int getSex() {
		return sex;
	}

	public int getType() {
		return type;
	}

	/**
	 * True when isfinish is 1 or is_close is 3. For example, isfinish -1 with is_close 3 gives
	 * true, while isfinish 0 with is_close 2 gives false, since the deleted state alone does not
	 * count.
	 */
	public boolean isVoted() {
		return (isfinish == 1) || (is_close == 3);
	}

	public int getIsfinish() {
		return isfinish;
	}

	public void setChid_category(String chid_category) {
		this.chid_category = chid_category;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public void setItem(ArrayList<Item> item) {
		this.item = item;
	}

	public void setItem_image_description(String item_image_description) {
		this.item_image_description = item_image_description;
	}

	public void setQuestion_answer_count(int question_answer_count) {
		this.question_answer_count = question_answer_count;
	}

	public void setQuestion_comment_count(int question_comment_count) {
		this.question_comment_count = question_comment_count;
	}

	public void setQuestion_description(String question_description) {
		this.question_description = question_description;
	}

	public void setQuestion_description_img(String question_description_img) {
		this.question_description_img = question_description_img;
	}

	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}

	public void setQuestion_image_url(String question_image_url) {
		this.question_image_url = question_image_url;
	}

	public void setQuestion_publish_date(String question_publish_date) {
		this.question_publish_date = question_publish_date;
	}

	public void setQuestion_title(String question_title) {
		this.question_title = question_title;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Despite its name and int argument, this writes isfinish exactly as setIsfinish does; only
	 * the value 1 makes isVoted true through this field.
	 */
	public void setVoted(int isVoted) {
		isfinish = isVoted;
	}

    public int getIs_love() {
        return this.is_love;
    }

    public void setIs_love(int is_love) {
        this.is_love = is_love;
    }


	public int getWeixin_answer_count() {
		return this.weixin_answer_count;
	}

	public void setWeixin_answer_count(int weixin_answer_count) {
		this.weixin_answer_count = weixin_answer_count;
	}
	public SelectPerson getSelect_person() {
		return select_person;
	}

	public void setSelect_person(SelectPerson select_person) {
		this.select_person = select_person;
	}

	/**
	 * Declared among the methods; like isDoing below, it is a plain int with no link to the other
	 * counts.
	 */
	private int countNum;

	public int getCountNum() {
		return countNum;
	}

	public void setCountNum(int countNum) {
		this.countNum = countNum;
	}
   private int isDoing;

	public int getIsDoing() {
		return isDoing;
	}

	public void setIsDoing(int isDoing) {
		this.isDoing = isDoing;
	}
	/**
	 * Has the same effect as setVoted, so either one can change what isVoted returns.
	 */
	public void setIsfinish(int isfinish) {
		this.isfinish = isfinish;
	}
	/**
	 * Maps a type code to its Chinese label, covering the two text codes and the seven picture
	 * codes. Codes without a case, including TYPE_DATA_ANALYSIS 2, TYPE_EDITE_RECOMENDS 3 and
	 * TYPE_USER_DEFINED 24, fall to default and return null, so callers must handle null.
	 */
	public static String getTypeString(int type) {
		String str = null;
		switch (type) {
		case 1000001:
			str = "单选";
			break;
		case 1000002:
			str = "多选";
			break;
		case 1001001:
			str = "赞不赞";
			break;
		case 1001003:
			str = "对或错";
			break;
		case 1002001:
			str = "星级评比";
			break;
		case 1003001:
			str = "多图单选";
			break;
		case 1003002:
			str = "多图多选";
			break;
		case 1003003:
			str = "多图排序";
			break;
		case 1003004:
			str = "多图PK";
			break;
		default:
			break;
		}
		return str;
	}
	/**
	 * True only when is_close is 2; a value of 3 makes isVoted true but not this.
	 */
	public boolean isDelected(){
		return is_close==2;
	}

	/**
	 * Any code other than the two text codes counts as a picture vote, so isPicVote(2),
	 * isPicVote(24) and every unknown code return true.
	 */
	public static boolean isPicVote(int type) {
		return type != 1000001 && type != 1000002;
	}
	/**
	 * The exact complement of isPicVote: true only for 1000001 and 1000002, the values of
	 * TYPE_SINGLE_SELECT and TYPE_MULTI_SELECT.
	 */
	public static boolean isTextVote(int type) {
		return type == 1000001 || type == 1000002;
	}

	public int getGongbuType() {
		return gongbuType;
	}

	public void setGongbuType(int gongbuType) {
		this.gongbuType = gongbuType;
	}

	/**
	 * Returned as stored, a long that is 0 until set; it is not parsed from endDate or
	 * question_end_date.
	 */
	public long getQuestionEndDate() {
		return questionEndDate;
	}

	public void setQuestionEndDate(long questionEndDate) {
		this.questionEndDate = questionEndDate;
	}
}
