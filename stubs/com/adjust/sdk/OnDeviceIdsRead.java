/* Stand-in for Adjust's OnDeviceIdsRead (see Adjust). */
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
