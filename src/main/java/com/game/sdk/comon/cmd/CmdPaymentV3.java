package com.game.sdk.comon.cmd;

import android.app.Activity;

import com.caldaza.R;
import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.listener.IPaymentListener;
import com.game.sdk.comon.object.PurchaseHistoryObj;
import com.game.sdk.comon.object.VerifyPurchaseObj;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.utils.LogUtils;
import com.game.sdk.comon.utils.ToastUtils;
import com.game.sdk.comon.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a store purchase to the publisher's server for verification, for the character saved by
 * saveCharactor. The listener hears only of a purchase the server accepted as paid; a refusal or
 * a failed request shows the reason as a toast.
 */
public class CmdPaymentV3 {
    private static final String TAG = CmdPaymentV3.class.getSimpleName();
    private static CmdPaymentV3 instance;

    public static synchronized CmdPaymentV3 getInstance() {
        if (instance == null) {
            instance = new CmdPaymentV3();
        }
        return instance;
    }

    /** A purchase made from the store dialog, with no order of the publisher's behind it. */
    public void verifyPayment(Activity activity, PurchaseHistoryObj purchase, IPaymentListener listener) {
        verifyPaymentNative(activity, null, purchase, listener);
    }

    /** A purchase made for the order paymentId that PaymentUtil.initialPayment opened. */
    public void verifyPaymentNative(Activity activity, String paymentId, PurchaseHistoryObj purchase, IPaymentListener listener) {
        Utils.showLoading(activity, true);
        RetrofitClient.getApiService().verifyPurchase(paymentId, purchase.getOrderId(), purchase.getProductId(),
                purchase.getPackageName(), purchase.getPurchaseToken(),
                PrefManager.getString(activity, "MOB_ROLE_ID", ""), PrefManager.getString(activity, "MOB_AREA_ID", ""))
                .enqueue(new Callback<VerifyPurchaseObj>() {
                    @Override
                    public void onResponse(Call<VerifyPurchaseObj> call, Response<VerifyPurchaseObj> response) {
                        Utils.showLoading(activity, false);
                        VerifyPurchaseObj obj = response.body();
                        if (response.isSuccessful() && obj != null && obj.isPaid()) {
                            listener.onPaymentSuccess(obj);
                        } else {
                            ToastUtils.showErrToast(activity, obj != null ? obj.getMessage() : activity.getString(R.string.lbl_payment_not_verified));
                        }
                    }

                    @Override
                    public void onFailure(Call<VerifyPurchaseObj> call, Throwable t) {
                        Utils.showLoading(activity, false);
                        LogUtils.d(TAG, "verify: " + t);
                        ToastUtils.showErrToast(activity, activity.getString(R.string.lbl_payment_not_verified));
                    }
                });
    }
}
