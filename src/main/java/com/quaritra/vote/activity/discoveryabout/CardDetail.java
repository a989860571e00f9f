/*
 * A plain data holder for one discovery feed card, filled through setters and read by
 * FeedListAdapter when it binds a row. The adapter uses voteType to choose between the vote layout
 * and the viewpoint layout. It then formats the count and timestamp strings held here, so their
 * text format matters to the rendering code. A freshly constructed instance has every field null
 * or zero, and the adapter appends one such instance as a blank trailing card.
 */
package com.quaritra.vote.activity.discoveryabout;

import java.util.ArrayList;

public class CardDetail {
    
    /**
     * For viewpoint cards this is divided by the parsed answer count to fill the percent bar: 3
     * selected out of 12 answers gives a progress of 25.
     */
    private int itemIndexSelectedNum;
    private String point_id;
    private String question_id;           //投票ID
    private String question_tietle;
    private String question_create_userid;   //创建人ID
    private String itemDesc;                  //评论内容  1卡片类型内容
    
    
    private String headimage;              //发起人头像
    private String nikename;              //发起人昵称
    private String imageUrl;          //图片
    /**
     * Kept as text but parsed with Integer.parseInt when a type 1 card is bound, so such cards
     * need a decimal integer here. A value of "0" leaves the bar at zero instead of dividing.
     */
    private String question_answer_count;       //参与人数
    private String visit_detail_count;   //浏览人数
    private ArrayList<FriendsCY> friendCYList;  //参与成员
    /**
     * Set independently of friendCYList; the adapter builds avatars from the list itself and does
     * not read this count.
     */
    private int friendCYCount;
    /**
     * Used directly as the adapter's view type: 0 selects the vote layout and 1 the viewpoint
     * layout. The adapter declares only two view types, so values must stay within 0 and 1. The
     * default of 0 gives blank cards the vote layout.
     */
    private int voteType;   //判断卡片类型
    private String user_type;
    private String user_unionid;
    /**
     * Parsed with Long.parseLong and treated as milliseconds since the epoch, then shown as a
     * yyyy-MM-dd date.
     */
    private String votecreatedate;          //投票创建时间（时间戳）
    private String questionType;
   
  
    /**
     * Accessor pair for the point_id field; the adapter passes it through String.valueOf, so a
     * null id is sent on as the text "null".
     */
    public String getPointID() {
        return point_id;
    }

    public void setPointID(String pointID) {
        this.point_id = pointID;
    }

    public ArrayList<FriendsCY> getFriendCYList() {
        return friendCYList;
    }
    
    public String getUser_unionid() {
        return user_unionid;
    }

    public void setUser_unionid(String user_unionid) {
        this.user_unionid = user_unionid;
    }


    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public int getVoteType() {
        return voteType;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public int getItemIndexSelectedNum() {
        return itemIndexSelectedNum;
    }

    public void setItemIndexSelectedNum(int itemIndexSelectedNum) {
        this.itemIndexSelectedNum = itemIndexSelectedNum;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show up on this
     * card.
     */
    public void setFriendCYList(ArrayList<FriendsCY> friendCYList) {
        this.friendCYList = friendCYList;
    }

    public int getFriendCYCount() {
        return friendCYCount;
    }

    public void setFriendCYCount(int friendCYCount) {
        this.friendCYCount = friendCYCount;
    }

    public String getHeadimage() {
        return headimage;
    }
    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestion_answer_count() {
        return question_answer_count;
    }

    public void setQuestion_answer_count(String question_answer_count) {
        this.question_answer_count = question_answer_count;
    }

    public String getQuestion_create_userid() {
        return question_create_userid;
    }

    public void setQuestion_create_userid(String question_create_userid) {
        this.question_create_userid = question_create_userid;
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

    public String getVisit_detail_count() {
        return visit_detail_count;
    }

    public void setVisit_detail_count(String visit_detail_count) {
        this.visit_detail_count = visit_detail_count;
    }

    public String getVotecreatedate() {
        return votecreatedate;
    }

    public void setVotecreatedate(String votecreatedate) {
        this.votecreatedate = votecreatedate;
    }
    
   
    
   
}
