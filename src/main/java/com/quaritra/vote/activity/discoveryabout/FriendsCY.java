/*
 * Holds one participant of a vote card. The adapter loads headimage as a small avatar and opens
 * that user's homepage with userUnionid when the avatar is tapped.
 */
package com.quaritra.vote.activity.discoveryabout;

public class FriendsCY {
    private int userType;
    /**
     * Passed unchanged as the OtherUserID intent extra when the participant's avatar is clicked.
     */
    private String userUnionid;
    private String headimage;
    private String nikename;
   
    public int getUserType() {
        return userType;
    }
    public void setUserType(int userType) {
        this.userType = userType;
    }
    public String getUserUnionid() {
        return userUnionid;
    }
    public void setUserUnionid(String userUnionid) {
        this.userUnionid = userUnionid;
    }
    public String getHeadimage() {
        return headimage;
    }
    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }
    public String getNikename() {
        return nikename;
    }
    public void setNikename(String nikename) {
        this.nikename = nikename;
    }
    
}
