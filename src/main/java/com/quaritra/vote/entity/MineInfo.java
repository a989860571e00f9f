/*
 * Profile snapshot of one user: identity, names, location codes, sex and birthday with their
 * visibility flags, social tallies, and further counters plus a first-entry user id and image. It
 * is a Serializable bean whose accessors mostly store and return values unchanged; the head image
 * getter is the exception. equals decides whether two snapshots match by comparing most, but not
 * all, fields, so code that checks for a changed profile notices only those fields.
 */
package com.quaritra.vote.entity;

import com.quaritra.vote.util.StringUtil;

import java.io.Serializable;

public class MineInfo implements Serializable {

	/**
	 * Fixed at 1L, so Java serialization treats the class as compatible with earlier streams even
	 * after fields are added or removed; only changing this value makes older streams be rejected.
	 */
	private static final long serialVersionUID = 1L;
	private int user_id;
	private String nikename;
	private String headimage;
	private String userDescription;// 个性签名
	private int voteCreateCount;// 创建参与评选数量
	private int voteJoinCount;// 投票数量
    private int friendCount  ;//好友数量
	private String provincename;
	private String provincecode;
	private String citycode;
	private String area_code;
	private String cityname;//二级地区名称
	private String sex;
	private String birthday;
	private int attentionCount ;//关注的人数
	private int followEachOtherCount ;//与你互相关注的人数
	private int funsCount ;//关注我的人数
	private int sex_flg;//0公开  1不公开 2互相关注h公开
	private int birthday_flg;//0公开  1不公开 2互相关注h公开
	private String backgroundimage ;//背景图
	private int firstHydtUserId;//第一条好友动态的userId
	private String firstHydtHeadimage;//第一条好友动态的头像url

	private int hydtCount;//好友互动动态数量
	private int scCount;//收藏的数量
	private int hyCount;//互动数
	private int txlHycount;//通讯录互动数
	
	
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public int getTxlHycount() {
		return txlHycount;
	}
	public void setTxlHycount(int txlHycount) {
		this.txlHycount = txlHycount;
	}
	public int getHyCount() {
		return hyCount;
	}
	public void setHyCount(int hyCount) {
		this.hyCount = hyCount;
	}
	public int getScCount() {
		return scCount;
	}
	public void setScCount(int scCount) {
		this.scCount = scCount;
	}
	public int getHydtCount() {
		return hydtCount;
	}
	public void setHydtCount(int hydtCount) {
		this.hydtCount = hydtCount;
	}
	public String getFirstHydtHeadimage() {
		return firstHydtHeadimage;
	}
	public void setFirstHydtHeadimage(String firstHydtHeadimage) {
		this.firstHydtHeadimage = firstHydtHeadimage;
	}
	public int getFirstHydtUserId() {
		return firstHydtUserId;
	}
	public void setFirstHydtUserId(int firstHydtUserId) {
		this.firstHydtUserId = firstHydtUserId;
	}
	public String getBackgroundimage() {
		return backgroundimage;
	}
	public void setBackgroundimage(String backgroundimage) {
		this.backgroundimage = backgroundimage;
	}
	public int getAttentionCount() {
		return attentionCount;
	}
	public void setAttentionCount(int attentionCount) {
		this.attentionCount = attentionCount;
	}
	public int getFollowEachOtherCount() {
		return followEachOtherCount;
	}
	public void setFollowEachOtherCount(int followEachOtherCount) {
		this.followEachOtherCount = followEachOtherCount;
	}
	public int getFunsCount() {
		return funsCount;
	}
	public void setFunsCount(int funsCount) {
		this.funsCount = funsCount;
	}
	public int getSex_flg() {
		return sex_flg;
	}
	public void setSex_flg(int sex_flg) {
		this.sex_flg = sex_flg;
	}
	public int getBirthday_flg() {
		return birthday_flg;
	}
	public void setBirthday_flg(int birthday_flg) {
		this.birthday_flg = birthday_flg;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getNikename() {
		return nikename;
	}
	public void setNikename(String nikename) {
		this.nikename = nikename;
	}
	/**
	 * Returns the stored value passed through StringUtil.getImageUrl rather than the raw field,
	 * while the setter and equals use the raw field; copying getHeadimage() into another object's
	 * setHeadimage therefore stores whatever getImageUrl returned, not the original string.
	 */
	public String getHeadimage() {
		return StringUtil.getImageUrl(headimage);
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	/**
	 * Accessors for userDescription, voteCreateCount and voteJoinCount use snake_case names, so
	 * bean tools see the properties user_description, vote_create_count and vote_join_count, not
	 * the field names.
	 */
	public String getUser_description() {
		return userDescription;
	}
	public void setUser_description(String user_description) {
		this.userDescription = user_description;
	}
	public int getVote_create_count() {
		return voteCreateCount;
	}
	public void setVote_create_count(int vote_create_count) {
		this.voteCreateCount = vote_create_count;
	}
	public int getVote_join_count() {
		return voteJoinCount;
	}
	public void setVote_join_count(int vote_join_count) {
		this.voteJoinCount = vote_join_count;
	}
	public String getProvincename() {
		return provincename;
	}
	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}
	public String getProvincecode() {
		return provincecode;
	}
	public void setProvincecode(String provincecode) {
		this.provincecode = provincecode;
	}
	public String getCitycode() {
		return citycode;
	}
	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}
	public String getArea_code() {
		return area_code;
	}
	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public int getFriendCount() {
		return friendCount;
	}
	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}
	/**
	 * Returns false for null or for any non-MineInfo; otherwise true only when user_id, the ten
	 * string fields from nikename to birthday (compared with StringUtil.isEquals on the raw
	 * values) and the eight remaining counts and flags all match. cityname, firstHydtUserId,
	 * firstHydtHeadimage, hydtCount, scCount, hyCount and txlHycount are ignored: two snapshots
	 * differing only in hyCount, say 3 versus 5, compare equal, while a sex_flg of 0 versus 1
	 * makes them unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null) {
			if (o instanceof MineInfo) {
				MineInfo info = (MineInfo) o;
				// b starts true and is cleared as soon as any compared field differs; the || chain
				// stops evaluating at the first mismatch.
				boolean b = true;
				if (info.user_id != user_id
						|| !StringUtil.isEquals(info.nikename, nikename)
						|| !StringUtil.isEquals(info.headimage, headimage)
						|| !StringUtil.isEquals(info.userDescription, userDescription)
						|| !StringUtil.isEquals(info.provincename, provincename)
						|| !StringUtil.isEquals(info.provincecode, provincecode)
						|| !StringUtil.isEquals(info.citycode, citycode)
						|| !StringUtil.isEquals(info.area_code, area_code)
						|| !StringUtil.isEquals(info.backgroundimage, backgroundimage)
						|| !StringUtil.isEquals(info.sex, sex)
						|| !StringUtil.isEquals(info.birthday, birthday)
						|| info.voteCreateCount != voteCreateCount
						|| info.voteJoinCount != voteJoinCount
						|| info.friendCount != friendCount
						|| info.attentionCount != attentionCount
						|| info.followEachOtherCount != followEachOtherCount
						|| info.funsCount != funsCount
						|| info.sex_flg != sex_flg
						|| info.birthday_flg != birthday_flg
						) {
					b = false;
				}
				return b;
			}else {
				return false;
			}
		}else {
			return false;
		}
	}
}
