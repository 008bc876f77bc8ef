/*
 * initialPayment first opens an order on the publisher's server, with the stored role and area,
 * while the shared loading dialog is shown. Once an order id comes back, it runs the store
 * purchase through purchase, which PaymentNativeFragment also calls directly. The store callback
 * is turned into a PurchaseHistoryObj, or null when unpaid. Order failures and unpaid purchases
 * end in a toast and never reach the listener.
 */
package com.game.sdk.ui.payment;

import android.app.Activity;

import com.caldaza.R;
import com.game.sdk.comon.api.RetrofitClient;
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
 * The game's own purchase: opens an order for the product on the publisher's server, then buys
 * the product in the store. Only a purchase the store marks paid reaches the listener, with the
 * order's id; an unpaid one shows lbl_payment_unpaid.
 */
public class PaymentUtil {
    private static final String TAG = PaymentUtil.class.getSimpleName();
    /**
     * A lazily created singleton; getInstance is synchronized, and the instance keeps no state of
     * its own.
     */
    private static PaymentUtil instance;

    public interface IPurchaseListener {
        void onPurchased(String paymentId, PurchaseHistoryObj purchase);
    }

    public static synchronized PaymentUtil getInstance() {
        if (instance == null) {
            instance = new PaymentUtil();
        }
        return instance;
    }

    public void initialPayment(Activity activity, String productId, String productName, String price, IPurchaseListener listener) {
        // The loading dialog is shown before the request and hidden first thing in both callbacks,
        // so it is gone before any toast or store screen appears.
        Utils.showLoading(activity, true);
        RetrofitClient.getApiService().initPayment(productId, productName, price,
                PrefManager.getString(activity, "MOB_ROLE_ID", ""), PrefManager.getString(activity, "MOB_AREA_ID", ""))
                .enqueue(new Callback<VerifyPurchaseObj>() {
                    @Override
                    public void onResponse(Call<VerifyPurchaseObj> call, Response<VerifyPurchaseObj> response) {
                        Utils.showLoading(activity, false);
                        VerifyPurchaseObj order = response.body();
                        // An order with no orderId is treated as a failure, and the server's
                        // message is shown when there is a body.
                        if (!response.isSuccessful() || order == null || order.getOrderId() == null) {
                            ToastUtils.showErrToast(activity, order != null ? order.getMessage() : activity.getString(R.string.lbl_payment_error));
                            return;
                        }
                        // The store purchase starts only once the order exists, so its id can be
                        // passed on with the result.
                        purchase(activity, productId, purchase -> {
                            if (purchase == null) {
                                ToastUtils.showShortToast(activity, activity.getString(R.string.lbl_payment_unpaid));
                            } else {
                                // paymentId is the publisher's order id, not the store's orderId
                                // held inside purchase.
                                listener.onPurchased(order.getOrderId(), purchase);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<VerifyPurchaseObj> call, Throwable t) {
                        Utils.showLoading(activity, false);
                        LogUtils.d(TAG, "initialPayment: " + t);
                        ToastUtils.showErrToast(activity, activity.getString(R.string.lbl_payment_error));
                    }
                });
    }

    interface IStoreResult {
        /** purchase is null when the store was not paid. */
        void onResult(PurchaseHistoryObj purchase);
    }

    /** Buys productId in the store. */
    static void purchase(Activity activity, String productId, IStoreResult result) {
        StoreBilling.launchPurchase(productId, (code, product, orderId, purchaseToken) -> {
            // Any result code other than PAID, such as a cancel or an error, is reported as null.
            if (code != StoreBilling.PAID) {
                result.onResult(null);
                return;
            }
            PurchaseHistoryObj purchase = new PurchaseHistoryObj();
            purchase.setOrderId(orderId);
            purchase.setProductId(product);
            purchase.setPackageName(activity.getPackageName());
            purchase.setPurchaseToken(purchaseToken);
            // The purchase time is the device clock in milliseconds when this callback runs.
            purchase.setPurchaseTime(System.currentTimeMillis());
            result.onResult(purchase);
        });
    }
}
