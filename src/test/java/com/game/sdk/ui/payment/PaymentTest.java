/*
 * Exercises payment through Unity's _pay, GameSdk.paymentNative and CmdPaymentV3.verifyPayment
 * against StandInServer's payment routes. StoreBilling.paid decides whether the store reports a
 * purchase as paid. setUp resets the server, config singletons and the Retrofit client, then
 * builds a MainActivity with a CaldaZaStrategy bridge. login() and character() put a session and a
 * role where the payment code reads them. Outcomes are read from the PaymentNativeFragment dialog,
 * the server's request log and the XLMBSDK log lines.
 */
package com.game.sdk.ui.payment;

import android.Manifest;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.caldaza.R;
import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.cmd.CmdPaymentV3;
import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.object.PurchaseHistoryObj;
import com.game.sdk.comon.object.VerifyPurchaseObj;
import com.game.sdk.comon.object.response.LoginResponseObj;
import com.game.sdk.comon.sharePref.PrefManager;
import com.mitanix.best.oversea.api.unity.GameBridge;
import com.mitanix.best.oversea.api.unity.IGameStrategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import vn.garbefen.tinhkiem.mobile3d.MainActivity;

import static com.game.sdk.ui.AccountTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment: the store dialog from Unity's _pay, the game's own purchase, server verification. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * A complete pay request; the last test shows that the same request without extravalue is
     * dropped silently.
     */
    private static final String PAY = "{\"goodId\":\"1\",\"pushInfo\":\"tk.gem.60\",\"extravalue\":\"x\"}";
    private MainActivity activity;
    private IGameStrategy strategy;
    /**
     * Purchases the listener received from paymentNative or verifyPayment.
     */
    private final List<VerifyPurchaseObj> paid = new ArrayList<>();

    @Before
    public void setUp() {
        // paid is static, so it is cleared before and after each test to keep a paid test from
        // leaking into the next.
        StoreBilling.paid = false;
        StandInServer.start();
        StandInServer.reset();
        GameConfigs.clearInstance();
        AuthenConfigs.getInstance().setAccessToken(null);
        RetrofitClient.clearInstant();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameBridge bridge = new GameBridge("GameManager");
        bridge._setStrategy("CaldaZaStrategy");
        strategy = bridge.currentStrategy;
    }

    @After
    public void tearDown() {
        StoreBilling.paid = false;
    }

    /** Logs in through the account route and keeps the session as the login form does. */
    private void login() throws Exception {
        // Calls the login route synchronously with execute() on the test thread, then stores user
        // and token in GameConfigs, AuthenConfigs and preferences.
        LoginResponseObj.Data login = RetrofitClient.getApiService().login("player1", "123456").execute().body().getData();
        GameConfigs.getInstance().setUser(login.getUser());
        AuthenConfigs.getInstance().setAccessToken(login.getAccessToken());
        PrefManager.saveAccessToken(activity, login.getAccessToken());
    }

    private void character() {
        // A role id and an area id in preferences count as a saved character.
        PrefManager.saveSetting(activity, "MOB_ROLE_ID", "r77");
        PrefManager.saveSetting(activity, "MOB_AREA_ID", "1");
    }

    private void settle() throws InterruptedException {
        // Runs 30 rounds of 20 ms looper time plus a 10 ms sleep, giving late work a chance to
        // happen before a test asserts that something did not.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private DialogFragment dialog() {
        // The same showing-dialog check as AccountTest's shown, for the payment dialog's tag.
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag("PaymentNativeFragment");
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private boolean asked(String path) {
        // The server logs requests as method and path, for example "POST /api/payment/init".
        return StandInServer.requests().contains("POST " + path);
    }

    private String xlmbsdkLog() {
        StringBuilder b = new StringBuilder();
        // Joins every message logged under XLMBSDK. In these tests "obj=" shows up only once a
        // verified purchase has been passed on.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XLMBSDK")) b.append(item.msg);
        return b.toString();
    }

    @Test
    public void payShowsTheProductAndEndsUnpaidInStoreAndWallet() throws Exception {
        login();
        character();
        strategy._pay(PAY);
        // The product name fills in after the dialog shows, so the wait covers both.
        await(() -> dialog() != null && text(dialog().getView(), R.id.tv_product_name).length() > 0);
        View v = dialog().getView();
        assertEquals("60 Nguyên Bảo", text(v, R.id.tv_product_name));
        assertEquals("22.000 VND", text(v, R.id.tv_product_price));

        v.findViewById(R.id.btn_pay_iap).performClick();
        String unpaid = activity.getString(R.string.lbl_payment_unpaid);
        // With the store unpaid, the status text shows the unpaid string.
        await(() -> unpaid.equals(text(v, R.id.tv_payment_status)));
        v.findViewById(R.id.btn_pay_local).performClick();
        // The local button is enabled again once its request has been answered. The status stays
        // unpaid, the dialog stays open, and verify is never called.
        await(() -> asked("/api/payment/local") && v.findViewById(R.id.btn_pay_local).isEnabled());
        assertEquals(unpaid, text(v, R.id.tv_payment_status));
        assertTrue(dialog() != null);
        assertFalse(asked("/api/payment/verify"));
        assertFalse(xlmbsdkLog().contains("obj="));
    }

    @Test
    public void paidStorePurchaseIsVerifiedAndReachesTheListener() throws Exception {
        StoreBilling.paid = true;
        login();
        character();
        strategy._pay(PAY);
        // The store button is enabled once the dialog is ready.
        await(() -> dialog() != null && dialog().getView().findViewById(R.id.btn_pay_iap).isEnabled());
        dialog().getView().findViewById(R.id.btn_pay_iap).performClick();
        await(() -> xlmbsdkLog().contains("obj="));
        // A verified purchase closes the dialog and is logged with productId tk.gem.60 and paid
        // true.
        assertNull(dialog());
        assertTrue(xlmbsdkLog().contains("\"productId\":\"tk.gem.60\"") && xlmbsdkLog().contains("\"paid\":true"));
    }

    @Test
    public void nativePaymentUnpaidOpensAnOrderButReportsNothing() throws Exception {
        login();
        character();
        GameSdk.getInstance().paymentNative(activity, "tk.gem.300", "300 Nguyên Bảo", "109.000 VND", paid::add);
        await(() -> activity.getString(R.string.lbl_payment_unpaid).equals(ShadowToast.getTextOfLatestToast()));
        // Unpaid, the order is opened through /api/payment/init but never verified or handed to
        // the listener.
        assertTrue(asked("/api/payment/init"));
        assertFalse(asked("/api/payment/verify"));
        assertTrue(paid.isEmpty());
    }

    @Test
    public void nativePaymentPaidIsCreditedOnceForItsOrder() throws Exception {
        StoreBilling.paid = true;
        login();
        character();
        GameSdk.getInstance().paymentNative(activity, "tk.gem.300", "300 Nguyên Bảo", "109.000 VND", paid::add);
        await(() -> paid.size() == 1);
        // Paid, the listener gets exactly one purchase, for order PAY1, with amount "109000" and
        // paid true.
        assertEquals("PAY1", paid.get(0).getOrderId());
        assertEquals("109000", paid.get(0).getAmount());
        assertTrue(paid.get(0).isPaid());
    }

    @Test
    public void verificationRefusesWhatTheStoreDidNotMarkPaid() throws Exception {
        login();
        character();
        // A purchase built by hand whose token the store never marked as paid.
        PurchaseHistoryObj forged = new PurchaseHistoryObj();
        forged.setProductId("tk.gem.60");
        forged.setOrderId("GPA.1");
        forged.setPurchaseToken("made-up-token");
        CmdPaymentV3.getInstance().verifyPayment(activity, forged, paid::add);
        await(() -> asked("/api/payment/verify") && ShadowToast.getTextOfLatestToast() != null);
        // Gives a late listener call time to show up before checking that none came; the refusal
        // toast names no paid purchase.
        settle();
        assertTrue(paid.isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no paid purchase"));
    }

    @Test
    public void payNeedsAllKeysALoginAndACharacter() throws Exception {
        // Without extravalue nothing happens, not even a toast.
        strategy._pay("{\"goodId\":\"1\",\"pushInfo\":\"tk.gem.60\"}");
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        strategy._pay(PAY);
        // The remaining checks run in order: first no login, then no character, each with its own
        // toast.
        await(() -> activity.getString(R.string.lbl_not_login).equals(ShadowToast.getTextOfLatestToast()));
        login();
        strategy._pay(PAY);
        await(() -> activity.getString(R.string.err_empty_charactor).equals(ShadowToast.getTextOfLatestToast()));
        character();
        // An empty product name fails the input check synchronously, before any dialog opens or
        // any /api/payment/ request is sent.
        GameSdk.getInstance().paymentNative(activity, "tk.gem.60", "", "22.000 VND", paid::add);
        assertEquals(activity.getString(R.string.check_purchase_information), ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
        assertTrue(StandInServer.requests().stream().noneMatch(r -> r.contains("/api/payment/")));
    }
}
