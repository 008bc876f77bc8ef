/*
 * Opening the dialog disables both pay buttons and loads the product; only a loaded product with a
 * name enables them. Each payment disables the buttons again, then either closes the dialog and
 * calls PaymentSuccess, or enables them and shows the reason in the status line. Every network and
 * store callback first checks isAdded, because the dialog may already be closed when it arrives.
 */
package com.game.sdk.ui.payment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.caldaza.R;
import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.object.PurchaseHistoryObj;
import com.game.sdk.comon.object.VerifyPurchaseObj;
import com.game.sdk.comon.sharePref.PrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The store dialog for one product: its name and price from the publisher's server, and two ways
 * to pay, the store (in-app) purchase and the publisher's own payment. A payment that ends unpaid
 * is told in the dialog, which stays open; only a paid one closes it and reaches PaymentSuccess.
 */
public class PaymentNativeFragment extends DialogFragment {
    /**
     * The product id goes in the arguments bundle, so it survives recreation; the listener does
     * not.
     */
    private static final String ARG_PRODUCT_ID = "productId";

    public interface PaymentSuccess {
        void onIapPaymentSuccess(PurchaseHistoryObj purchaseHistoryObj);

        void onLocalPaymentSuccess(VerifyPurchaseObj verifyPurchaseObj);
    }

    /** The server's answer for a product. JSON keys: "status", "message", "name", "price". */
    public static class ProductObj extends BaseObj {
        private String name;
        private String price;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }

    /**
     * Held only in this field and called without a null check after a paid result.
     */
    private PaymentSuccess paymentSuccess;
    private TextView tvName, tvPrice, tvStatus;
    private Button btnIap, btnLocal;

    public static PaymentNativeFragment newInstance(String productId, PaymentSuccess paymentSuccess) {
        PaymentNativeFragment fragment = new PaymentNativeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT_ID, productId);
        fragment.setArguments(args);
        fragment.paymentSuccess = paymentSuccess;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme. The style is set in onCreate, because it must be
        // set before the dialog is built.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_native, container, false);
        tvName = view.findViewById(R.id.tv_product_name);
        tvPrice = view.findViewById(R.id.tv_product_price);
        tvStatus = view.findViewById(R.id.tv_payment_status);
        btnIap = view.findViewById(R.id.btn_pay_iap);
        btnLocal = view.findViewById(R.id.btn_pay_local);
        view.findViewById(R.id.btn_payment_close).setOnClickListener(v -> dismiss());
        btnIap.setOnClickListener(v -> payIap());
        btnLocal.setOnClickListener(v -> payLocal());
        // The buttons stay disabled until the product loads, so no payment can start for a product
        // whose name and price were not shown.
        setPaying(true);
        tvStatus.setText(R.string.lbl_payment_loading);
        loadProduct();
        return view;
    }

    private String productId() {
        return getArguments().getString(ARG_PRODUCT_ID);
    }

    private void setPaying(boolean paying) {
        btnIap.setEnabled(!paying);
        btnLocal.setEnabled(!paying);
    }

    private void loadProduct() {
        RetrofitClient.getApiService().getProduct(productId()).enqueue(new Callback<ProductObj>() {
            @Override
            public void onResponse(Call<ProductObj> call, Response<ProductObj> response) {
                // Once the fragment is detached, its views and getString must not be used, so late
                // answers are ignored.
                if (!isAdded()) return;
                ProductObj product = response.body();
                // A body without a name counts as a failure: the buttons stay disabled, and the
                // only way out is closing the dialog.
                if (response.isSuccessful() && product != null && product.getName() != null) {
                    tvName.setText(product.getName());
                    tvPrice.setText(product.getPrice());
                    tvStatus.setText("");
                    setPaying(false);
                } else {
                    // The server's message is shown when there is a body; Retrofit gives no body
                    // for a non-2xx answer, so that case shows the generic error.
                    tvStatus.setText(product != null ? product.getMessage() : getString(R.string.lbl_payment_error));
                }
            }

            @Override
            public void onFailure(Call<ProductObj> call, Throwable t) {
                if (isAdded()) tvStatus.setText(R.string.lbl_payment_error);
            }
        });
    }

    private void payIap() {
        // The buttons are disabled while a payment runs, so a second tap cannot start another
        // payment.
        setPaying(true);
        tvStatus.setText("");
        PaymentUtil.purchase(getActivity(), productId(), purchase -> {
            if (!isAdded()) return;
            // PaymentUtil.purchase gives null for any store result other than paid.
            if (purchase == null) {
                setPaying(false);
                tvStatus.setText(R.string.lbl_payment_unpaid);
                return;
            }
            // The dialog is dismissed before the listener runs, so the listener sees it closed.
            dismiss();
            paymentSuccess.onIapPaymentSuccess(purchase);
        });
    }

    private void payLocal() {
        setPaying(true);
        tvStatus.setText("");
        // The role and area are read from preferences under "MOB_ROLE_ID" and "MOB_AREA_ID"; they
        // are "" when nothing is stored.
        RetrofitClient.getApiService().localPayment(productId(),
                PrefManager.getString(getActivity(), "MOB_ROLE_ID", ""),
                PrefManager.getString(getActivity(), "MOB_AREA_ID", "")).enqueue(new Callback<VerifyPurchaseObj>() {
            @Override
            public void onResponse(Call<VerifyPurchaseObj> call, Response<VerifyPurchaseObj> response) {
                if (!isAdded()) return;
                VerifyPurchaseObj obj = response.body();
                if (response.isSuccessful() && obj != null && obj.isPaid()) {
                    dismiss();
                    paymentSuccess.onLocalPaymentSuccess(obj);
                    return;
                }
                setPaying(false);
                // A 2xx answer with a body that is not paid shows unpaid; a non-2xx answer or an
                // empty body shows the generic error.
                tvStatus.setText(response.isSuccessful() && obj != null ? R.string.lbl_payment_unpaid : R.string.lbl_payment_error);
            }

            @Override
            public void onFailure(Call<VerifyPurchaseObj> call, Throwable t) {
                // As with the product request, a late failure after the dialog has closed is
                // ignored.
                if (!isAdded()) return;
                setPaying(false);
                tvStatus.setText(R.string.lbl_payment_error);
            }
        });
    }
}
