/*
 * Tracks @-mentions typed into an EditText as a list of AtString entries. Each entry holds the
 * mention text, its start and end offsets in the joined mention string, and a user id.
 * initeDataList rebuilds the list from a saved mention string and a "#wyfgf#"-separated id string.
 * The other methods join the list back into those two strings, remove an entry, and map between a
 * cursor position and an entry index.
 */
package com.quaritra.vote.util;

import android.util.Log;
import android.widget.EditText;

import com.quaritra.vote.entity.AtString;

import java.util.ArrayList;

public class EditeTextTool {

    public ArrayList<AtString> ats = new ArrayList<AtString>();

    private String atrstr = "";

    private String idstr = "";

    private EditText editText;

    public EditeTextTool(EditText editText,String atrstr,String idstr) {
        this.editText = editText;
        this.atrstr = atrstr;
        this.idstr = idstr;
    }


    public String getAtString(ArrayList<AtString> ats) {
        String atstr = "";
        if (ats != null) {
            for (int i = 0; i < ats.size(); i++) {
                atstr += ats.get(i).getCotent();
            }
        }
        return atstr;
    }

    public String getAtIdString(ArrayList<AtString> ats) {
        String atstr = "";
        if (ats != null) {
            for (int i = 0; i < ats.size(); i++) {
                // Each id is followed by the separator, so ids 7 and 9 give "7#wyfgf#9#wyfgf#".
                atstr += ats.get(i).getUserid() + "#wyfgf#";
            }
        }
        return atstr;
    }


    public void deleletAtString(int index, ArrayList<AtString> ats) {
        if (ats != null && index >= 0 && index < ats.size()) {
            ats.remove(index);
        }
        Log.i("infoindex", "");
    }


    public int selectionPositionInCom(int pos, ArrayList<AtString> ats) {
        int postion = 0;
        String atstr = "";
        for (int i = 0; i < ats.size(); i++) {
            atstr += ats.get(i).getCotent();
        }
        // Offsets are recomputed by joining the contents and splitting on @, so they match the
        // list only when each content has just its leading @. For example, "@ab" and "@cde" give
        // the ranges 0-3 and 3-7.
        String[] arrs = atstr.substring(1, atstr.length()).split("@");
        int lengh = 0;
        String currentstr = "";
        ArrayList<AtString> list = new ArrayList<AtString>();
        for (int j = 0; j < arrs.length; j++) {
            AtString atString = new AtString();
            atString.setCotent("@" + arrs[j]);
            atString.setStart(lengh);
            currentstr = currentstr + "@" + arrs[j];
            atString.setEnd(currentstr.length());
            lengh = currentstr.length();
            list.add(atString);
        }
        for (int i = 0; i < list.size(); i++) {
            // Adjacent ranges share a boundary and the later match wins, so pos 3 above returns 1.
            // A pos outside every range returns 0.
            if (pos >= list.get(i).start && pos <= list.get(i).end) {
                postion = i;
            }
        }
        return postion;
    }

    
    public void initeDataList() {
    	String tempstr=atrstr;
		String tempstr1=idstr;
		// Only a non-empty atrstr is parsed. idstr must then start with the separator, which is
		// dropped, so "#wyfgf#7#wyfgf#9" yields ids 7 and 9.
		if(null!=atrstr&&!"".equals(atrstr)){
		String str = tempstr.substring(1);
		String str1 = tempstr1.substring("#wyfgf#".length());
		String[] arrs = str.split("@");
		String[] arrs1 = str1.split("#wyfgf#");
		int lengh = 0;
		String currentstr = "";
		for (int i = 0; i < arrs.length; i++) {
        // Empty names, as from "@@", are skipped but keep their index. Ids therefore pair with
        // names by split position, and idstr needs an id for every such position.
        if(null!=arrs[i]&&!"".equals(arrs[i])){
			AtString atString = new AtString();
			atString.setCotent("@" + arrs[i]);
			atString.setStart(lengh);
			atString.setUserid(arrs1[i]);
			currentstr = currentstr + "@" + arrs[i];
			atString.setEnd(currentstr.length());
			lengh = currentstr.length();
			ats.add(atString);}
		}
		}
	}

    public int getCurrentSelectionPos(int lastindex, ArrayList<AtString> ats) {
        String str = "";
        // Returns the total length of the first lastindex contents: lastindex 2 with "@ab" and
        // "@cde" gives 7. lastindex must not exceed the list size.
        if (lastindex != 0) {
            for (int i = 0; i < lastindex; i++) {
                str = str + ats.get(i).getCotent();
            }
        }
        return str.length();
    }

}
