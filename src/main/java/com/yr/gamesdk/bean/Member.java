package com.yr.gamesdk.bean;

/**
 * The account of the last login, with the uid and sid auto login checks again.
 */
public class Member {

    private String userName;
    private String uid;
    private String sid;

    public Member() {
    }

    public Member(String userName, String uid, String sid) {
        this.userName = userName;
        this.uid = uid;
        this.sid = sid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
