/* Stand-in for Adjust's OnEventTrackingSucceededListener (see Adjust). */
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
    void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData);
}
