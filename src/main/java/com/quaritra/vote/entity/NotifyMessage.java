/*
 * Wraps a list of SingleMessage entries, null until setMessageList and returned as the same
 * reference.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class NotifyMessage {
	
	private ArrayList<SingleMessage> messageList;

	public ArrayList<SingleMessage> getMessageList() {
		return messageList;
	}

	public void setMessageList(ArrayList<SingleMessage> messageList) {
		this.messageList = messageList;
	}

	
}
