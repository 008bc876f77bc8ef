/* Stand-in for the TikTok open SDK's authorization request (see TikTokOpenApiFactory). */
package com.bytedance.sdk.open.tiktok.authorize.model;

public class Authorization {
    public static class Request {
        public String scope;
        public String state;
        public String callerLocalEntry;
    }
}
