/*
 * Holds a user's notification settings: three int modes named after the nested constant
 * interfaces, and six boolean switches. The interfaces only declare constants; the int fields
 * accept any value, since no setter checks them.
 */
package com.quaritra.vote.entity;

public class SettingInfo {

	public interface OpenModle {
		
		int APEN_ALWALS = 0;
		int JUST_OPEN_AT_NIGHT = 1;
		int ALWAYS_CLOSE = 2;

	}

	public interface AboutCommence {

		int ALL_COMMENCE = 0;
		int JUST_FRIENDS = 1;
		/**
		 * AboutCommence and AboutFuns both name their value 2 CLOS_ALERT; as interface fields they
		 * are reached as AboutCommence.CLOS_ALERT or AboutFuns.CLOS_ALERT, so the names don't
		 * clash.
		 */
		int CLOS_ALERT = 2;
	}

	public interface AboutFuns {
		int ALL_FUNCE = 0;
		int ATTENTION_ME = 1;
		int CLOS_ALERT = 2;
	}

	/**
	 * Starts at 0, which equals OpenModle.APEN_ALWALS, so an unset object reads as that mode;
	 * likewise aboutCommence reads as ALL_COMMENCE and aboutFuns as ALL_FUNCE.
	 */
	private int openModle;

	private int aboutCommence;

	private int aboutFuns;

	/**
	 * Each switch starts false until its setter runs.
	 */
	private boolean likemyvote;
	private boolean newfriends;
	private boolean friendresponse;
	private boolean votetome;
	private boolean responseaboutme;
	private boolean resoponsetome;

	public boolean isResoponsetome() {
		return resoponsetome;
	}

	public void setResoponsetome(boolean resoponsetome) {
		this.resoponsetome = resoponsetome;
	}

	public boolean isResponseaboutme() {
		return responseaboutme;
	}

	public void setResponseaboutme(boolean responseaboutme) {
		this.responseaboutme = responseaboutme;
	}

	public boolean isVotetome() {
		return votetome;
	}

	public void setVotetome(boolean votetome) {
		this.votetome = votetome;
	}

	public boolean isFriendresponse() {
		return friendresponse;
	}

	public void setFriendresponse(boolean friendresponse) {
		this.friendresponse = friendresponse;
	}

	public boolean isNewfriends() {
		return newfriends;
	}

	public void setNewfriends(boolean newfriends) {
		this.newfriends = newfriends;
	}

	public boolean isLikemyvote() {
		return likemyvote;
	}

	public void setLikemyvote(boolean likemyvote) {
		this.likemyvote = likemyvote;
	}

	public int getAboutCommence() {
		return aboutCommence;
	}

	public void setAboutCommence(int aboutCommence) {
		this.aboutCommence = aboutCommence;
	}

	public int getAboutFuns() {
		return aboutFuns;
	}

	public void setAboutFuns(int aboutFuns) {
		this.aboutFuns = aboutFuns;
	}

	public int getOpenModle() {
		return openModle;
	}

	public void setOpenModle(int openModle) {
		this.openModle = openModle;
	}
}
