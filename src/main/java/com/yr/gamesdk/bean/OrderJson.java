/*
 * A plain record of one purchase order. It ties the game-side order ids (cpOrderID and
 * onlyCpOrderID) to the Google Play order id, the raw order data JSON, the purchase id, the user,
 * an ext string, a pre-order id and a purchase type. Every String field except purchaseId starts
 * as "", so those getters return "" rather than null until they are set. createTime starts at 0
 * and purchaseType starts at -1. toString lists every field in declaration order for logging.
 */
package com.yr.gamesdk.bean;

public class OrderJson {

    private String googlePayOrderID = "";
    private String orderDataJson = "";
    /**
     * createTime stays 0 until it is set. This class fixes no unit for it.
     */
    private long   createTime;
    private String  onlyCpOrderID = "";
    /**
     * Unlike the other strings, purchaseId has no initializer. getPurchaseId therefore returns
     * null until it is set, and toString prints it as purchaseId='null'.
     */
    private String  purchaseId ;
    private String cpOrderID = "";
    private String userID = "";
    private String ext = "";
    private String preOrderId = "";
    /**
     * Starts at -1, so an order whose type was never set can be told apart from one whose type was
     * set to 0.
     */
    private int    purchaseType = -1;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getOnlyCpOrderID() {
        return onlyCpOrderID;
    }

    public void setOnlyCpOrderID(String onlyCpOrderID) {
        this.onlyCpOrderID = onlyCpOrderID;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getOrderDataJson() {
        return orderDataJson;
    }

    public void setOrderDataJson(String orderDataJson) {
        this.orderDataJson = orderDataJson;
    }

    public String getGooglePayOrderID() {
        return googlePayOrderID;
    }

    public void setGooglePayOrderID(String googlePayOrderID) {
        this.googlePayOrderID = googlePayOrderID;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPreOrderId() {
        return preOrderId;
    }

    public void setPreOrderId(String preOrderId) {
        this.preOrderId = preOrderId;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    @Override
    public String toString() {
        // String values are wrapped in single quotes and numbers are printed bare. orderDataJson
        // is included in full, so the output can be long.
        return "OrderJson{" +
                "googlePayOrderID='" + googlePayOrderID + '\'' +
                ", orderDataJson='" + orderDataJson + '\'' +
                ", createTime=" + createTime +
                ", onlyCpOrderID='" + onlyCpOrderID + '\'' +
                ", purchaseId='" + purchaseId + '\'' +
                ", cpOrderID='" + cpOrderID + '\'' +
                ", userID='" + userID + '\'' +
                ", ext='" + ext + '\'' +
                ", preOrderId='" + preOrderId + '\'' +
                ", purchaseType=" + purchaseType +
                '}';
    }
}
