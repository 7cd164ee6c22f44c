package com.yr.gamesdk.bean;

/**
 * Answer of the init request: status 0 is success; packagename and wflag name the top-up helper
 * app and switch it on (wflag 1).
 */
public class BaseModel {

    private int status;
    private String packagename;
    private int wflag;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public int getWflag() {
        return wflag;
    }

    public void setWflag(int wflag) {
        this.wflag = wflag;
    }
}
