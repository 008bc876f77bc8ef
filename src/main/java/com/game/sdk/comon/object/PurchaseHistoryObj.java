/*
 * Mutable holder for one store purchase. The setters fill it field by field, and the getters read
 * each value back.
 */
package com.game.sdk.comon.object;

/**
 * A store purchase sent for verification. JSON keys: "orderId", "productId", "packageName",
 * "purchaseToken", "purchaseTime" (long).
 */
public class PurchaseHistoryObj {
    private String orderId;
    private String productId;
    private String packageName;
    private String purchaseToken;
    /**
     * The time stays 0 until setPurchaseTime is called, and it keeps whatever unit the caller
     * supplies.
     */
    private long purchaseTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }
}
