/* Stand-in for Adjust's AdjustEventSuccess (see Adjust). */
package com.adjust.sdk;

public class AdjustEventSuccess {
    public String eventToken;
}
