package com.game.sdk.comon.object;

import com.google.gson.Gson;

/**
 * The server's answer to a payment verification. JSON keys: "status", "message" (BaseObj),
 * "orderId", "productId", "amount", "paid" (boolean).
 */
public class VerifyPurchaseObj extends BaseObj {
    private String orderId;
    private String productId;
    private String amount;
    private boolean paid;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isPaid() {
        return paid;
    }

    /** The object as JSON, in the keys above. */
    public String getDataString(VerifyPurchaseObj obj) {
        return new Gson().toJson(obj);
    }
}
