/* Stand-in for Adjust's OnEventTrackingFailedListener (see Adjust). */
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {
    void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData);
}
