/*
 * The outcome of one payment: a GameSDKPayListener.PayStatus, an error text and an order id, all
 * readable and replaceable through getters and setters. toString prints all three fields.
 */
package com.yr.gamesdk.bean;

import com.yr.gamesdk.imp.GameSDKPayListener.PayStatus;

public class PayResult {

    private PayStatus payStatus;
    private String errorInfo;
    private String orderID;

    public PayResult() {
    }

    /**
     * Sets only the status and error text. orderID stays null until setOrderID is called. The
     * no-argument constructor leaves all three fields null.
     */
    public PayResult(PayStatus payStatus, String errorInfo) {
        this.payStatus = payStatus;
        this.errorInfo = errorInfo;
    }

    public PayStatus getPayStatus() {
        return payStatus;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayStatus(PayStatus payStatus) {
        this.payStatus = payStatus;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }


    @Override
    public String toString() {
        return "PayResult{" +
                "payStatus=" + payStatus +
                ", errorInfo='" + errorInfo + '\'' +
                ", orderID='" + orderID + '\'' +
                '}';
    }
}
