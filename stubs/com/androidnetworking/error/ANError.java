/* Stand-in for Fast Android Networking's ANError (see AndroidNetworking). */
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(int errorCode, String errorBody, Throwable cause) {
        super(cause == null ? "HTTP " + errorCode + " " + errorBody : cause.toString(), cause);
    }
}
