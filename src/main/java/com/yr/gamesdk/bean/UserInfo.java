/*
 * Holds three strings for a user: accounts, userSID and dID. Each starts as "", so the getters
 * return "" rather than null until a setter is called.
 */
package com.yr.gamesdk.bean;

public class UserInfo {

    private String accounts = "";
    private String userSID = "";
    private String dID = "";

    public String getDID() {
        return dID;
    }

    public void setDID(String dID) {
        this.dID = dID;
    }

    public String getAccounts() {
        return accounts;
    }

    public void setAccounts(String accounts) {
        this.accounts = accounts;
    }

    public String getUserSID() {
        return userSID;
    }

    public void setUserSID(String userSID) {
        this.userSID = userSID;
    }

}
