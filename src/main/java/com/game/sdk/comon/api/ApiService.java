/*
 * Retrofit builds each call from these declarations. Each method maps to one path under the
 * client's base url. @FormUrlEncoded posts send their @Field arguments as a form body, GETs put
 * @Query values in the query string, and @Path fills the braces. Every method returns an unstarted
 * Call for the caller to enqueue or execute. A null @Field value is left out of the form.
 */
package com.game.sdk.comon.api;

import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.object.VerifyPurchaseObj;
import com.game.sdk.comon.object.response.AuthenConfigResponseObj;
import com.game.sdk.comon.object.response.LoginResponseObj;
import com.game.sdk.comon.object.response.MessInGameResponseObj;
import com.game.sdk.comon.object.response.SdkConfigResponseObj;
import com.game.sdk.ui.payment.PaymentNativeFragment;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The publisher's server API. Answers are JSON with "status" (0 = done) and "message"; the app
 * key and the access token travel as headers (RetrofitClient).
 */
public interface ApiService {
    @GET("api/authen/config")
    Call<AuthenConfigResponseObj> getAuthenConfig();

    /**
     * Only status and message come back; no session is opened.
     */
    @FormUrlEncoded
    @POST("api/user/register")
    Call<BaseObj> register(@Field("account") String account, @Field("password") String password);

    /**
     * Its answer carries what the session is built from.
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Call<LoginResponseObj> login(@Field("account") String account, @Field("password") String password);

    @GET("api/sdk/config")
    Call<SdkConfigResponseObj> getSdkConfig();

    @FormUrlEncoded
    @POST("api/game/character")
    Call<BaseObj> saveCharactor(@Field("roleId") String roleId, @Field("areaId") String areaId);

    /**
     * Role and area select the messages; the answer is the list that can reach showTextScroll.
     */
    @GET("api/game/messages")
    Call<MessInGameResponseObj> getMessInGame(@Query("roleId") String roleId, @Query("areaId") String areaId);

    /**
     * The answer type is a class nested in PaymentNativeFragment.
     */
    @GET("api/payment/product/{productId}")
    Call<PaymentNativeFragment.ProductObj> getProduct(@Path("productId") String productId);

    /**
     * Opens an order on the server. CmdPaymentV3.verifyPaymentNative later sends the store
     * purchase for an order like this.
     */
    @FormUrlEncoded
    @POST("api/payment/init")
    Call<VerifyPurchaseObj> initPayment(@Field("productId") String productId, @Field("productName") String productName,
                                        @Field("price") String price, @Field("roleId") String roleId, @Field("areaId") String areaId);

    /**
     * Sends no purchase token, unlike verifyPurchase; the answer has the same type.
     */
    @FormUrlEncoded
    @POST("api/payment/local")
    Call<VerifyPurchaseObj> localPayment(@Field("productId") String productId, @Field("roleId") String roleId, @Field("areaId") String areaId);

    /** paymentId is null for a purchase with no order of initPayment behind it. */
    @FormUrlEncoded
    @POST("api/payment/verify")
    Call<VerifyPurchaseObj> verifyPurchase(@Field("paymentId") String paymentId, @Field("orderId") String orderId,
                                           @Field("productId") String productId, @Field("packageName") String packageName,
                                           @Field("purchaseToken") String purchaseToken, @Field("roleId") String roleId,
                                           @Field("areaId") String areaId);

    /** The device's FCM token; userId is empty before login. */
    @FormUrlEncoded
    @POST("api/push/token")
    Call<BaseObj> saveFcmToken(@Field("userId") String userId, @Field("token") String token);
}
