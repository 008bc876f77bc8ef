/*
 * Stand-in for the app store's in-app billing service. A purchase request is answered on the main
 * thread, later, as the store would: UNPAID, always, unless a test in this package has set `paid`
 * (nothing in the code, the example or a setting sets it). A paid purchase goes into the store's
 * ledger, which the stand-in server asks when it verifies a purchase token.
 */
package com.game.sdk.ui.payment;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StoreBilling {
    public static final int PAID = 0;
    public static final int UNPAID = 1;

    /** Set only by test code in this package. */
    static boolean paid;

    /** purchase token -> product id, for purchases the store took money for. */
    private static final Map<String, String> LEDGER = new ConcurrentHashMap<>();

    public interface Listener {
        /** orderId and purchaseToken are null unless code is PAID. */
        void onPurchaseResult(int code, String productId, String orderId, String purchaseToken);
    }

    private StoreBilling() {
    }

    public static void launchPurchase(String productId, Listener listener) {
        final boolean isPaid = paid;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isPaid) {
                listener.onPurchaseResult(UNPAID, productId, null, null);
                return;
            }
            String token = UUID.randomUUID().toString();
            LEDGER.put(token, productId);
            listener.onPurchaseResult(PAID, productId, "GPA." + token.substring(0, 8), token);
        });
    }

    /** The product the store was paid for under this token, or null. */
    public static String paidProduct(String purchaseToken) {
        return purchaseToken == null ? null : LEDGER.get(purchaseToken);
    }
}
