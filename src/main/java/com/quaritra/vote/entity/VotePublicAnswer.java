/*
 * Holds one public-answer reply: the answer entries, a total count, a success flag, the right
 * answers as both an Item list and a string, reward settings, and question details such as title,
 * image url and template id. It only stores values through getters and setters and never computes
 * or checks anything. Primitive fields read 0 until set, and object fields read null.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class VotePublicAnswer {

    private int wrapperType;
    /**
     * result holds the answer entries; total is stored separately and is not derived from the size
     * of result.
     */
    private ArrayList<PublicAnswerItem> result;
    private int total;
    /**
     * isSuccess and isReward are ints rather than booleans, so callers compare them against
     * numbers; both stay 0 if never set.
     */
    private int isSuccess;
    private ArrayList<Item> rightAnswerArray;
    private int rewardDisplay;
    private int rewardType;
    private String rewardDescription;
    /**
     * rightAnswers keeps a string form next to rightAnswerArray, and setting one does not update
     * the other.
     */
    private String rightAnswers;
    private long gongbuDate;
    /**
     * The question fields here are reached through snake_case accessors such as
     * getQuestion_tietle, so bean-style mappers see the property question_tietle, not
     * questionTietle.
     */
    private String questionTietle;
    private int pictureTemplateId;
    private String questionImageUrl;
    private String question_is_open_answer;
    private int questionIslocaldisplay;
    private int isReward;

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

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public ArrayList<Item> getRightAnswerArray() {
        return rightAnswerArray;
    }

    public void setRightAnswerArray(ArrayList<Item> rightAnswerArray) {
        this.rightAnswerArray = rightAnswerArray;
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


    public String getRewardDescription() {
        return rewardDescription;
    }

    public void setRewardDescription(String rewardDescription) {
        this.rewardDescription = rewardDescription;
    }


    public long getGongbuDate() {
        return gongbuDate;
    }

    public void setGongbuDate(long gongbuDate) {
        this.gongbuDate = gongbuDate;
    }


    public String getRightAnswers() {
        return rightAnswers;
    }

    public void setRightAnswers(String rightAnswers) {
        this.rightAnswers = rightAnswers;
    }

    /**
     * The accessor name and the field name differ here, so renaming the field leaves the property
     * name question_islocaldisplay unchanged.
     */
    public int getQuestion_islocaldisplay() {
        return questionIslocaldisplay;
    }

    public void setQuestion_islocaldisplay(int question_islocaldisplay) {
        this.questionIslocaldisplay = question_islocaldisplay;
    }

    public String getQuestion_is_open_answer() {
        return question_is_open_answer;
    }

    public void setQuestion_is_open_answer(String question_is_open_answer) {
        this.question_is_open_answer = question_is_open_answer;
    }

    public int getPicture_template_id() {
        return pictureTemplateId;
    }

    public void setPicture_template_id(int picture_template_id) {
        this.pictureTemplateId = picture_template_id;
    }

    public String getQuestion_image_url() {
        return questionImageUrl;
    }

    public void setQuestion_image_url(String question_image_url) {
        this.questionImageUrl = question_image_url;
    }

    public ArrayList<PublicAnswerItem> getResult() {
        return result;
    }

    public void setResult(ArrayList<PublicAnswerItem> result) {
        this.result = result;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getQuestion_tietle() {
        return questionTietle;
    }

    public void setQuestion_tietle(String question_tietle) {
        this.questionTietle = question_tietle;
    }
}
