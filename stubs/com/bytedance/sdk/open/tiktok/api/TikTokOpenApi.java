/* Stand-in for the TikTok open SDK's api (see TikTokOpenApiFactory). */
package com.bytedance.sdk.open.tiktok.api;

import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;

public interface TikTokOpenApi {
    boolean authorize(Authorization.Request request);
}
