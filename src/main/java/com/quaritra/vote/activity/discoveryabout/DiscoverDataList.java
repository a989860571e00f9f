/*
 * Wraps the feed's card list in a single voteList field, storing the list reference as passed.
 */
package com.quaritra.vote.activity.discoveryabout;

import java.util.ArrayList;

public class DiscoverDataList {
    private ArrayList<CardDetail> voteList;

    public ArrayList<CardDetail> getVoteList() {
        return voteList;
    }

    public void setVoteList(ArrayList<CardDetail> voteList) {
        this.voteList = voteList;
    }

    
}
