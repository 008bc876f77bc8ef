package com.game.sdk.comon.object;

/**
 * Common part of the publisher server's answers. JSON keys: "status" (int), "message".
 */
public class BaseObj {
    private int status;
    private String message;

    public BaseObj() {
    }

    public BaseObj(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
