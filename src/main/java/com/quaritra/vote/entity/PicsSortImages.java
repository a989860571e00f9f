/*
 * Wraps a list of PicsSortImage; the field is capitalised, but the bean property from its
 * accessors is correspondingVote.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class PicsSortImages {
    private ArrayList<PicsSortImage> CorrespondingVote;

	public ArrayList<PicsSortImage> getCorrespondingVote() {
		return CorrespondingVote;
	}

	public void setCorrespondingVote(ArrayList<PicsSortImage> correspondingVote) {
		CorrespondingVote = correspondingVote;
	}
}
