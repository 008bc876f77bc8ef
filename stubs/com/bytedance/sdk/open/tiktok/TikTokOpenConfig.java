/* Stand-in for the TikTok open SDK's config (see TikTokOpenApiFactory): the client key. */
package com.bytedance.sdk.open.tiktok;

public class TikTokOpenConfig {
    final String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
