/*
 * A mutable holder for one ad switch. It carries a status text, an open flag, provider and ad-type
 * codes, a message, an interval and a placement id, together with the Activity that the ad belongs
 * to. It has no logic of its own. Each getter returns exactly what its setter stored.
 */
package com.yr.gamesdk.bean;

import android.app.Activity;

public class FBAdsToggleModel {
    private String status;
    // 1：表示是开启   0：表示是关闭
    private int isOpen;
    private int provider;
    private int  adType;
    private String msg;
    /**
     * The interval is stored as a raw long. This class fixes no unit for it and does not check its
     * range.
     */
    private long interval;
    private String placementId;
    private Activity activity;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The raw int is returned as stored. Nothing here limits it to the 1 and 0 values described on
     * the field.
     */
    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }


    public int getProvider() {
        return provider;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
