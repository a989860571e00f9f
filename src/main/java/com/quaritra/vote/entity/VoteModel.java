/*
 * Stores one vote draft as a LitePal entity: its fields are stored as columns, and the object can
 * also be passed whole through Java serialization. Per-item values such as image paths, image
 * descriptions, item descriptions and business urls are packed into single strings, with each
 * entry followed by the #wyfgf# separator. Position i in every packed string belongs to item i.
 * The list-style getters split these strings back into arrays indexed by item, and two setters
 * rebuild the path and image-description strings, so readers and writers must agree on that order.
 * save stamps the owner and the save time onto the draft before LitePal writes it.
 */
package com.quaritra.vote.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * serialVersionUID is fixed at 1L, so serialized drafts stay readable as long as the field layout
 * stays compatible.
 */
public class VoteModel extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * LitePal treats the field named id as the row's key.
     */
    private int id;
    private String userID;
    private String voteTitle;
    private String voteDesc;
    private String voteDescImage;
    private String voteItemTitles;
    private long endDate;
    /**
     * Both category ids start as "0", so a fresh draft has non-null category values until a setter
     * stores something else.
     */
    private String categroyID = "0";
    private String childCategoryID = "0";
    private String keyWord;
    private String questionDisplayUserid;
    private String imageUrlByQuestion;
    private String imageVoteStyle;
    private String isLocaldisplay;
    /**
     * Packed item image paths, read by getItemImages, getItemImagePathAndDescStr, getFilmItemInfo
     * and getStringPaths, and rewritten by setItemImagePathAndDescStr and setStringPaths.
     */
    private String voteItemImages;
    /**
     * Packed per-image descriptions: entry i pairs with image path i, and a blank entry keeps the
     * later entries in their places.
     */
    private String voteItemImgDesc;
    private String createKey;
    private String type;
    /**
     * New drafts start with isOpenAnswer "3", itemType 0 and maxChoose 0; this class stores these
     * values but never interprets them.
     */
    private String isOpenAnswer = "3";
    private int itemType = 0;
    private int maxChoose = 0;
    /**
     * Packed like voteItemImages; getFilmItemInfo reads entry i as the description of item i.
     */
    private String itemDescriptions;

    /**
     * save resets this to false before writing, so a row written by save holds false.
     */
    private boolean fromJCsetUp = false;
    private boolean finishTag = false;

    private String typename;
    private int checkvoteid;
    private int mVoteType;
    private int mModelType;
    private String friendsidList;
    private boolean minfcheckbox;
    private boolean wochatbox = false;
    private boolean fqzeenbox = false;
    /**
     * openToCreater also starts as the string "1" for a new draft.
     */
    private String openToCreater = "1";
    private String votetypehint;
    private String mpackageName;
    private String mclassName;
    /**
     * save overwrites this with System.currentTimeMillis(), so it holds the epoch milliseconds of
     * the latest save.
     */
    private long draftsavetime;
    private String businessname;
    private String businessurl;
    /**
     * businessurls is packed with the same separator, and getFilmItemInfo puts entry i in the
     * fourth slot of item i.
     */
    private String businessurls;

    public String getOpenToCreater() {
        return openToCreater;
    }

    public void setOpenToCreater(String openToCreater) {
        this.openToCreater = openToCreater;
    }

    public boolean isFinishTag() {
        return finishTag;
    }

    public void setFinishTag(boolean finishTag) {
        this.finishTag = finishTag;
    }

    public boolean isFromJCsetUp() {
        return fromJCsetUp;
    }

    public void setFromJCsetUp(boolean fromJCsetUp) {
        this.fromJCsetUp = fromJCsetUp;
    }

    public int getmModelType() {
        return mModelType;
    }

    public void setmModelType(int mModelType) {
        this.mModelType = mModelType;
    }

    public String getBusinessname() {
        return businessname;
    }

    public void setBusinessname(String businessname) {
        this.businessname = businessname;
    }

    public String getBusinessurl() {
        return businessurl;
    }

    public void setBusinessurl(String businessurl) {
        this.businessurl = businessurl;
    }

    public String getBusinessurls() {
        return businessurls;
    }

    public void setBusinessurls(String businessurls) {
        this.businessurls = businessurls;
    }

    public String getItemDescriptions() {
        return itemDescriptions;
    }

    public void setItemDescriptions(String itemDescriptions) {
        this.itemDescriptions = itemDescriptions;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getMaxChoose() {
        return maxChoose;
    }

    public void setMaxChoose(int maxChoose) {
        this.maxChoose = maxChoose;
    }

    public String getFriendsidList() {
        return friendsidList;
    }

    public void setFriendsidList(String friendsidList) {
        this.friendsidList = friendsidList;
    }

    public long getDraftsavetime() {
        return draftsavetime;
    }

    public void setDraftsavetime(long draftsavetime) {
        this.draftsavetime = draftsavetime;
    }

    public int getCheckvoteid() {
        return checkvoteid;
    }

    public void setCheckvoteid(int checkvoteid) {
        this.checkvoteid = checkvoteid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public boolean isWycheckbox() {
        return wycheckbox;
    }

    public void setWycheckbox(boolean wycheckbox) {
        this.wycheckbox = wycheckbox;
    }

    public boolean isMinfcheckbox() {
        return minfcheckbox;
    }

    public void setMinfcheckbox(boolean minfcheckbox) {
        this.minfcheckbox = minfcheckbox;
    }

    public boolean isWochatbox() {
        return wochatbox;
    }

    public void setWochatbox(boolean wochatbox) {
        this.wochatbox = wochatbox;
    }

    public boolean isFqzeenbox() {
        return fqzeenbox;
    }

    public void setFqzeenbox(boolean fqzeenbox) {
        this.fqzeenbox = fqzeenbox;
    }

    public String getVotetypehint() {
        return votetypehint;
    }

    public void setVotetypehint(String votetypehint) {
        this.votetypehint = votetypehint;
    }

    public String getMpackageName() {
        return mpackageName;
    }

    public void setMpackageName(String mpackageName) {
        this.mpackageName = mpackageName;
    }

    public String getMclassName() {
        return mclassName;
    }

    public void setMclassName(String mclassName) {
        this.mclassName = mclassName;
    }

    /**
     * Declared below its accessors, which Java allows; the position has no effect on them.
     */
    private boolean wycheckbox;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getVoteTitle() {
        return voteTitle;
    }

    public void setVoteTitle(String voteTitle) {
        this.voteTitle = voteTitle;
    }

    public String getVoteDesc() {
        return voteDesc;
    }

    public void setVoteDesc(String voteDesc) {
        this.voteDesc = voteDesc;
    }

    public String getVoteDescImage() {
        return voteDescImage;
    }

    public void setVoteDescImage(String voteDescImage) {
        this.voteDescImage = voteDescImage;
    }

    public String getVoteItemTitles() {
        return voteItemTitles;
    }

    public void setVoteItemTitles(String voteItemTitles) {
        this.voteItemTitles = voteItemTitles;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getCategroyID() {
        return categroyID;
    }

    public void setCategroyID(String categroyID) {
        this.categroyID = categroyID;
    }

    public String getChildCategoryID() {
        return childCategoryID;
    }

    public void setChildCategoryID(String childCategoryID) {
        this.childCategoryID = childCategoryID;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getQuestionDisplayUserid() {
        return questionDisplayUserid;
    }

    public void setQuestionDisplayUserid(String questionDisplayUserid) {
        this.questionDisplayUserid = questionDisplayUserid;
    }

    public String getImageUrlByQuestion() {
        return imageUrlByQuestion;
    }

    public void setImageUrlByQuestion(String imageUrlByQuestion) {
        this.imageUrlByQuestion = imageUrlByQuestion;
    }

    public String getImageVoteStyle() {
        return imageVoteStyle;
    }

    public void setImageVoteStyle(String imageVoteStyle) {
        this.imageVoteStyle = imageVoteStyle;
    }

    public String getIsLocaldisplay() {
        return isLocaldisplay;
    }

    public void setIsLocaldisplay(String isLocaldisplay) {
        this.isLocaldisplay = isLocaldisplay;
    }

    public String getVoteItemImages() {
        return voteItemImages;
    }

    public void setVoteItemImages(String voteItemImages) {
        this.voteItemImages = voteItemImages;
    }

    public String getVoteItemImgDesc() {
        return voteItemImgDesc;
    }

    public void setVoteItemImgDesc(String voteItemImgDesc) {
        this.voteItemImgDesc = voteItemImgDesc;
    }

    public String getCreateKey() {
        return createKey;
    }

    public void setCreateKey(String createKey) {
        this.createKey = createKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsOpenAnswer() {
        return isOpenAnswer;
    }

    public void setIsOpenAnswer(String isOpenAnswer) {
        this.isOpenAnswer = isOpenAnswer;
    }

    public int getmVoteType() {
        return mVoteType;
    }

    public void setmVoteType(int mVoteType) {
        this.mVoteType = mVoteType;
    }

    private String userImage;
    private String userNickname;
    private int userSex;

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns null when no paths are stored. split drops trailing empty strings, so
     * "a#wyfgf#b#wyfgf#" gives {"a", "b"} rather than three entries, while an empty stored string
     * gives {""}.
     */
    public String[] getItemImages() {
        String[] itemImages = null;
        if (voteItemImages != null) {
            itemImages = voteItemImages.split("#wyfgf#");
        }
        return itemImages;
    }

    /**
     * Returns the packed description string as stored, which is the same value getVoteItemImgDesc
     * returns.
     */
    public String getItemImagesDesc() {
        return voteItemImgDesc;
    }

    /**
     * Builds {path, description} pairs by index, one per path. A null voteItemImages returns null,
     * but a null voteItemImgDesc only leaves every description null. When descriptions run short,
     * for example when "x#wyfgf##wyfgf#" splits to {"x"} because trailing blanks are dropped, the
     * second item's description is null.
     */
    public ArrayList<String[]> getItemImagePathAndDescStr() {
        ArrayList<String[]> imagePathAndDescStr = null;
        if (voteItemImages == null) {
            return null;
        } else {
            imagePathAndDescStr = new ArrayList<String[]>();
            String[] paths = voteItemImages.split("#wyfgf#");
            String[] descStr = null;
            if (voteItemImgDesc != null) {

                descStr = voteItemImgDesc.split("#wyfgf#");
            }

            for (int i = 0; i < paths.length; i++) {
                String[] item = new String[2];
                item[0] = paths[i];
                if (descStr != null && i < descStr.length) {
                    item[1] = descStr[i];
                }
                imagePathAndDescStr.add(item);
            }
        }
        return imagePathAndDescStr;

    }

    /**
     * Builds four-slot rows {path, item description, image description, business url}, one per
     * path; any list shorter than the paths leaves its slot null. Only voteItemImages is checked
     * for null, so itemDescriptions, voteItemImgDesc and businessurls must all be set, or
     * splitting one of them throws NullPointerException.
     */
    public ArrayList<String[]> getFilmItemInfo() {
        ArrayList<String[]> imagePathAndDescStr = null;
        if (voteItemImages == null) {
            return null;
        } else {
            imagePathAndDescStr = new ArrayList<String[]>();
            String[] paths = voteItemImages.split("#wyfgf#");
            String[] descStr = itemDescriptions.split("#wyfgf#");
            String[] seeFilmStr = voteItemImgDesc.split("#wyfgf#");
            String[] filmId = businessurls.split("#wyfgf#");

            for (int i = 0; i < paths.length; i++) {
                String[] item = new String[4];
                item[0] = paths[i];
                if (paths != null && i < paths.length) {
                    item[0] = paths[i];
                }
                if (descStr != null && i < descStr.length) {
                    item[1] = descStr[i];
                }
                if (seeFilmStr != null && i < seeFilmStr.length) {
                    item[2] = seeFilmStr[i];
                }
                if (filmId != null && i < filmId.length) {
                    item[3] = filmId[i];
                }
                imagePathAndDescStr.add(item);
            }
        }
        return imagePathAndDescStr;

    }

    /**
     * Rebuilds both packed strings from {path, description} pairs, writing null as empty text and
     * closing every entry with the separator so positions stay aligned. For example, {{"a", null},
     * {"b", "y"}} gives "a#wyfgf#b#wyfgf#" and "#wyfgf#y#wyfgf#", which splits back to {"", "y"}.
     * Each array needs at least two slots and the list must not be null; an empty list stores
     * empty strings, not null.
     */
    public void setItemImagePathAndDescStr(
            ArrayList<String[]> itemImagePathAndDescStr) {
        // These locals shadow the fields and are assigned back only after the loop, so a failure
        // partway through the list leaves both stored strings unchanged.
        String voteItemImages = "";
        String voteItemImgDesc = "";
        for (int i = 0; i < itemImagePathAndDescStr.size(); i++) {
            String[] item = itemImagePathAndDescStr.get(i);
            voteItemImages = voteItemImages
                    + ((null == item[0]) ? "" : item[0]) + "#wyfgf#";
            voteItemImgDesc = voteItemImgDesc
                    + ((null == item[1]) ? "" : item[1]) + "#wyfgf#";
        }
        this.voteItemImages = voteItemImages;
        this.voteItemImgDesc = voteItemImgDesc;
    }

    /**
     * Uses the same split as getItemImages but returns a new mutable list; it is null when no
     * paths are stored, and trailing empty entries are dropped.
     */
    public ArrayList<String> getStringPaths() {
        ArrayList<String> stringpaths = null;
        if (voteItemImages == null) {
            return null;
        } else {
            stringpaths = new ArrayList<String>();
            String[] p = voteItemImages.split("#wyfgf#");
            for (int i = 0; i < p.length; i++) {
                stringpaths.add(p[i]);
            }
        }
        return stringpaths;
    }

    /**
     * A null or empty list clears the paths to null, so the getters return null rather than one
     * empty entry. Otherwise each path is appended with a trailing separator, and a null element
     * becomes the text "null". voteItemImgDesc is left untouched, so callers must keep the
     * descriptions in step with the new paths.
     */
    public void setStringPaths(ArrayList<String> list) {
        if (list == null || list.size() == 0) {
            voteItemImages = null;
            return;
        }
        voteItemImages = "";
        for (int i = 0; i < list.size(); i++) {
            voteItemImages = voteItemImages + list.get(i) + "#wyfgf#";
        }
    }

    /**
     * Stamps the draft before LitePal writes it: it clears fromJCsetUp, takes the user id from
     * PageState's current user info and records the current time, then returns the result of
     * super.save(). These set calls must come first for the written row to carry them;
     * synchronized keeps two saves of the same object from interleaving.
     */
    @Override
    public synchronized boolean save() {
        setFromJCsetUp(false);
        setUserID(PageState.getInstance().getUserInfo().getUserId());
        setDraftsavetime(System.currentTimeMillis());
        return super.save();
    }
}
