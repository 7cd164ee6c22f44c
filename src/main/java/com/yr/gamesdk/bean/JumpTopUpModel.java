/*
 * Carries one payment's details, from app and user ids to order, product and purchase type, plus
 * the package and class of the top-up helper app that should receive it. It is built only through
 * setters, and only the two target fields can be read back here. All fields are strings or an int,
 * so the object serializes whole into an intent extra.
 */
package com.yr.gamesdk.bean;

import java.io.Serializable;

/**
 * A payment handed to the top-up helper app: sent whole in the intent's extras, started at
 * topUpPkg/topUpCls.
 */
public class JumpTopUpModel implements Serializable {

    /**
     * These seven fields have no getters in this class; they reach the helper app only inside the
     * serialized object.
     */
    private String appId;
    private String userId;
    private String ext;
    private String orderID;
    private String productID;
    private int purchaseType;
    private String appKey;
    /**
     * Read back by the sender to build the intent's target component.
     */
    private String topUpCls;
    private String topUpPkg;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTopUpCls() {
        return topUpCls;
    }

    public void setTopUpCls(String topUpCls) {
        this.topUpCls = topUpCls;
    }

    public String getTopUpPkg() {
        return topUpPkg;
    }

    public void setTopUpPkg(String topUpPkg) {
        this.topUpPkg = topUpPkg;
    }
}
