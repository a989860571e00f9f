/*
 * Holds one person listed under a shared view: user id, head image, nickname, an open-answer flag
 * and a log id, each kept as a String.
 */
package com.quaritra.vote.entity;

public class SameViewPeople {

	   private String sameuserid;
	   private String headimage;   
	   private String nickname;  
	   /**
	    * A String rather than an int, so checking this flag is a text comparison.
	    */
	   private String isopenanswer;  
	   private String logId;
	 	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

		public String getHeadimage() {
			return headimage;
		}

		public void setHeadimage(String headimage) {
			this.headimage = headimage;
		}

		public String getIsopenanswer() {
			return isopenanswer;
		}

		public void setIsopenanswer(String isopenanswer) {
			this.isopenanswer = isopenanswer;
		}

	 	public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
	 
	public String getSameuserid() {
			return sameuserid;
		}
		public void setSameuserid(String sameuserid) {
			this.sameuserid = sameuserid;
		}
}
