/* Stand-in for Adjust's AdjustEventFailure (see Adjust). */
package com.adjust.sdk;

public class AdjustEventFailure {
    public String eventToken;
}
