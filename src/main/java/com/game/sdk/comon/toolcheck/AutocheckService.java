package com.game.sdk.comon.toolcheck;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The check service AutoCheck reports to; the paths resolve against AutoCheck's base URL.
 */
public interface AutocheckService {
    @POST("sdk/check/{appKey}/{appVersion}/{bundleNumber}")
    Call<Object> autoCheckSDK(@Path("appKey") String appKey, @Path("appVersion") String appVersion,
                              @Path("bundleNumber") String bundleNumber, @Body ModelInfoSDK modelInfoSDK);
}
