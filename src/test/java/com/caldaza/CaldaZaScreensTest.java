/*
 * Checks the SDK's web screens over a game activity built by Robolectric: what they load, which
 * headers and bridges they attach, and which dialogs, services and intents they start. Each test
 * starts with the StandInServer started and reset, the game config cleared and no access token, so
 * login state comes only from the login helper. Work the SDK posts to the main looper runs only
 * when idle is called, so each step that shows a screen is followed by it. Web views are checked
 * through ShadowWebView's last loaded URL, headers and JavaScript interfaces, and dialogs are
 * found in the fragment manager by tag.
 */
package com.caldaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.caldaza.gui.CaldaZaWebFragment;
import com.caldaza.gui.WebDialogFragment;
import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.js.JsHandler;
import com.game.sdk.comon.object.SdkConfigObj;
import com.game.sdk.comon.object.UserObj;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.view.CustomFloatView;
import com.google.gson.Gson;
import com.mitanix.best.CaldaZaStrategy;
import com.mitanix.sdk.XLMBSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import vn.garbefen.tinhkiem.mobile3d.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's screens over the game: dashboard, VIP page, popup, float button, back key, share. */
@RunWith(RobolectricTestRunner.class)
public class CaldaZaScreensTest {
    /**
     * Pages under this prefix get the JsHandler bridge in the dashboard test, while pages
     * elsewhere do not.
     */
    private static final String PLF = "http://vip.example/plf/";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt in setUp for each test.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Started and then reset, so each test sees the server without the state earlier tests
        // left.
        StandInServer.start();
        StandInServer.reset();
        ShadowEnvironment.addExternalDir("sdcard");
        // Config and token are cleared before the activity is built, so it starts logged out.
        GameConfigs.clearInstance();
        AuthenConfigs.getInstance().setAccessToken(null);
        // setup() takes the activity through create, start and resume, so MainActivity has already
        // forwarded onCreate to UnityPlayProxy.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        // Closes any alert a test left open.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted work has happened before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void login() {
        UserObj user = new UserObj();
        user.setId(7);
        user.setName("tester");
        GameConfigs.getInstance().setUser(user);
        AuthenConfigs.getInstance().setAccessToken("tok-7");
        // Area 2 and role 42 are what the dashboard test expects back as the area-id and
        // charactor-id headers.
        PrefManager.saveSetting(app, "MOB_AREA_ID", "2");
        PrefManager.saveSetting(app, "MOB_ROLE_ID", "42");
    }

    private WebDialogFragment dialog(String tag) {
        // Returns null when no fragment has that tag, which the back test uses to see the
        // dashboard closed.
        return (WebDialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private CaldaZaWebFragment web(String tag) {
        WebDialogFragment dialog = dialog(tag);
        // Fails with the tag in the message when the dialog was never shown.
        assertNotNull(tag + " not shown", dialog);
        return dialog.getWebFragment();
    }

    private static ShadowWebView shadowWeb(CaldaZaWebFragment web) {
        return shadowOf(web.getWebView());
    }

    @Test
    public void dashboardLoadsPlatformPagesWithTheSessionHeadersAndOthersPlainly() throws Exception {
        // The server's session cookie is kept; a later login's replaces it.
        RetrofitClient.getApiService().login("player2", "654321").execute();
        // The token read here is the one the sid cookie is later compared with.
        String token = RetrofitClient.getApiService().login("player1", "123456").execute().body().getData().getAccessToken();
        // login() sets the SDK-side token tok-7, so Authorization carries tok-7 while the cookie
        // carries the server's token.
        login();
        new CaldaZaStrategy(activity, null)._showDashBoard();
        idle();

        CaldaZaWebFragment web = web(CaldaZaSDK.TAG_WEB);
        ShadowWebView sw = shadowWeb(web);
        // The dashboard is loaded as a URL with extra headers, not by a post.
        assertEquals(CaldaZaSDK.DASHBOARD_URL, sw.getLastLoadedUrl());
        Map<String, String> headers = sw.getLastAdditionalHttpHeaders();
        assertEquals("Bearer tok-7", headers.get("Authorization"));
        assertEquals("2", headers.get("area-id"));
        assertEquals("42", headers.get("charactor-id"));
        assertEquals("sid=" + token, CookieManager.getInstance().getCookie(CaldaZaSDK.DASHBOARD_URL));

        // For a page outside the prefix, the same call loads it with no Authorization header.
        web.loadUrlWithMobHeaders("https://store.example/app");
        assertEquals("https://store.example/app", sw.getLastLoadedUrl());
        headers = sw.getLastAdditionalHttpHeaders();
        assertTrue(headers == null || !headers.containsKey("Authorization"));
        // neither the session cookie nor the page bridge goes to another site, by load or by link
        assertNull(CookieManager.getInstance().getCookie("https://store.example/app"));
        assertNull(sw.getJavascriptInterface("JsHandler"));
        // A link into the prefix adds the bridge and a link out removes it again, so the check is
        // made on each navigation.
        sw.getWebViewClient().shouldOverrideUrlLoading(web.getWebView(), PLF + "News/index");
        assertNotNull(sw.getJavascriptInterface("JsHandler"));
        sw.getWebViewClient().shouldOverrideUrlLoading(web.getWebView(), "https://store.example/app");
        assertNull(sw.getJavascriptInterface("JsHandler"));
    }

    @Test
    @Config(shadows = CaldaZaScreensTest.PostingWebView.class)
    public void aFormPostAskedBeforeThePageIsShownIsMadeOnceItIs() throws Exception {
        // The fragment is asked to post before it has a view, so the post has to wait until it is
        // added.
        CaldaZaWebFragment web = new CaldaZaWebFragment();
        // The map holds only gem; the hl=en in the expected body comes from the fragment.
        web.postUrlWithMobHeaders(PLF + "PaymentWallets/pay", new HashMap<>(Collections.singletonMap("gem", "60")));
        // commitNow adds the fragment at once, so its view exists and the waiting post has been
        // made by the assert.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, web).commitNow();
        assertEquals(PLF + "PaymentWallets/pay hl=en&gem=60", PostingWebView.posted);
    }

    /** Keeps the last post a web view makes. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so the assert can read it without the shadow; it keeps its value across tests,
         * and only this test reads it.
         */
        static String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // URL and body joined by one space, the form the assert compares.
            posted = url + " " + new String(postData);
        }
    }

    @Test
    public void backGoesBackInThePageHistorySkippingTheWalletThenClosesTheDashboard() {
        // Opens the dashboard through the SDK's public entry, with no login.
        XLMBSDK.getInstance().showDashBoard();
        idle();
        CaldaZaWebFragment web = web(CaldaZaSDK.TAG_WEB);
        WebView view = web.getWebView();
        WebViewClient client = shadowWeb(web).getWebViewClient();
        // Counted first, so only the events from the four page starts below are compared.
        int tracked = Adjust.trackedEvents().size();
        // onPageStarted is called by hand in the order the history should have; nothing is really
        // loaded.
        client.onPageStarted(view, CaldaZaSDK.DASHBOARD_URL, null);
        client.onPageStarted(view, PLF + "News/index", null);
        client.onPageStarted(view, PLF + "PaymentWallets/showPaymentWallet", null);
        client.onPageStarted(view, PLF + "Events/index", null);
        List<String> screens = new ArrayList<>();
        for (AdjustEvent e : Adjust.trackedEvents().subList(tracked, Adjust.trackedEvents().size())) {
            screens.add(e.eventToken);
        }
        // Four starts give three events, since the wallet page tracks none.
        assertEquals(Arrays.asList("ms11kk", "ns12ll", "es10jj"), screens); // Menu, News, Events screens

        // Back from Events skips the wallet and reloads News.
        dialog(CaldaZaSDK.TAG_WEB).getDialog().onBackPressed();
        assertEquals(PLF + "News/index", shadowWeb(web).getLastLoadedUrl());

        // a redirect replaces the page it comes from
        client.onPageStarted(view, PLF + "Reports/index?isRedirect=true", null);
        // With Reports in place of News, back returns to the dashboard and leaves no history.
        dialog(CaldaZaSDK.TAG_WEB).getDialog().onBackPressed();
        assertEquals(CaldaZaSDK.DASHBOARD_URL, shadowWeb(web).getLastLoadedUrl());
        assertFalse(web.canGoBack());

        // With no history left, back closes the dialog; idle lets the removal run.
        dialog(CaldaZaSDK.TAG_WEB).getDialog().onBackPressed();
        idle();
        assertNull(dialog(CaldaZaSDK.TAG_WEB));
    }

    @Test
    public void aLoadErrorShowsTheErrorPageAndSwipeRefreshLoadsTheFailedPageAgain() throws Exception {
        XLMBSDK.getInstance().showDashBoard();
        idle();
        CaldaZaWebFragment web = web(CaldaZaSDK.TAG_WEB);
        String failing = PLF + "News/index";
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the fragment shows an inline base64 HTML page
        // instead of the failed one.
        shadowWeb(web).getWebViewClient().onReceivedError(web.getWebView(), -2, "net::ERR", failing);
        assertTrue(web.getUrl().startsWith("data:text/html;charset=utf-8;base64,"));

        List<String> broadcasts = new ArrayList<>();
        // A local receiver on com.caldaza.broadcast collects the category of each broadcast the
        // refresh sends.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("category"));
            }
        }, new IntentFilter("com.caldaza.broadcast"));
        // SwipeRefreshLayout keeps its listener in the private mListener field, so reflection
        // calls it as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(
                web.getView().findViewById(R.id.activity_main_swipe_refresh_layout))).onRefresh();
        idle();
        // The refresh loads the URL that failed, not the error page now showing.
        assertEquals(failing, shadowWeb(web).getLastLoadedUrl());
        // Exactly one broadcast is sent, with the category swipe_refresh.
        assertEquals(Collections.singletonList("swipe_refresh"), broadcasts);
    }

    @Test
    public void thePageAsksTheBridgeWhatKeepsTheSdkFromWorking() {
        XLMBSDK.getInstance().showDashBoard();
        idle();
        CaldaZaWebFragment web = web(CaldaZaSDK.TAG_WEB);
        // The bridge object the page sees under the name JsHandler.
        JsHandler bridge = (JsHandler) shadowWeb(web).getJavascriptInterface("JsHandler");

        // While logged out, the answer comes back as a javascript: URL carrying code 1.
        bridge.mobAppSDKexecute("mobGetError", "");
        idle();
        String js = shadowWeb(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:") && js.contains("\"code\":1"));

        login();
        // After login the same call reports code 0 through mobAppSDKcallback.
        bridge.mobAppSDKexecute("mobGetError", "");
        idle();
        assertTrue(shadowWeb(web).getLastLoadedUrl().contains("mobAppSDKcallback(\"mobGetError\",{\"code\":0"));
    }

    @Test
    public void aQueuedPopLinkOpensTheConfiguredPopupPage() {
        // A config whose pop entry points at the popup page under the prefix.
        GameConfigs.getInstance().setSdkConfig(new Gson().fromJson(
                "{\"pop\":{\"url\":\"" + PLF + "Events/popup\"}}", SdkConfigObj.class));
        // pop_link is queued, so showPopup takes it from the queue and opens the configured page.
        CaldaZaSDK.getInstance().getQueuePopups().add("pop_link");
        CaldaZaSDK.getInstance().showPopup();
        idle();

        assertEquals(PLF + "Events/popup", shadowWeb(web(CaldaZaSDK.TAG_POPUP)).getLastLoadedUrl());
        // The shown link has been removed from the queue.
        assertTrue(CaldaZaSDK.getInstance().getQueuePopups().isEmpty());
    }

    @Test
    public void floatButtonAsksForTheOverlayPermissionThenStartsAndATapOpensTheDashboard() {
        // Turns the logo on in the SDK config, so showNotifloatView goes on to the float button.
        GameConfigs.getInstance().setSdkConfig(new Gson().fromJson("{\"ex\":{\"showLogo\":true}}", SdkConfigObj.class));
        // Overlay permission starts denied, so the first call has to ask for it.
        ShadowSettings.setCanDrawOverlays(false);
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ; // the launch's own permission requests
        // Requests made during launch were drained above, so the next one taken comes from this
        // call.
        GameSdk.getInstance().showNotifloatView(activity, true);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(6879, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        // No service starts until the settings screen returns.
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // With the permission now granted, the result starts the CustomFloatView service.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CustomFloatView.class.getName(), started.getComponent().getClassName());

        // Blocking with the reason ads and showing again stops the service.
        GameSdk.getInstance().setCanShow(false, "ads");
        GameSdk.getInstance().showNotifloatView(activity, true);
        GameSdk.getInstance().setCanShow(true, "ads");
        assertEquals(CustomFloatView.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // A separate service instance is created to reach the window views it adds.
        ServiceController<CustomFloatView> service = Robolectric.buildService(CustomFloatView.class).create();
        ShadowWindowManagerImpl wm = Shadow.extract(service.get().getSystemService(WindowManager.class));
        List<View> views = wm.getViews();
        // The last view added to the window manager is taken as the float button.
        View button = views.get(views.size() - 1);
        button.performClick();
        idle();
        assertEquals(CaldaZaSDK.DASHBOARD_URL, shadowWeb(web(CaldaZaSDK.TAG_WEB)).getLastLoadedUrl());
        // Destroying the service removes the button from the window.
        service.destroy();
        assertFalse(wm.getViews().contains(button));
    }

    @Test
    public void backOverTheGameAsksBeforeLeaving() {
        // Back over the game shows a leave dialog before anything else.
        activity.onBackPressed();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.lbl_leave_game_title), shadowOf(dialog).getTitle().toString());
        // The negative button keeps the game running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle();
        // The positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theVipPageOpensInTheSdkWebViewWithTheSession() {
        login();
        // The VIP page opens under the same web dialog tag as the dashboard, with the login's
        // Bearer header.
        new CaldaZaStrategy(activity, null)._showFunShowVip();
        idle();
        ShadowWebView sw = shadowWeb(web(CaldaZaSDK.TAG_WEB));
        assertEquals("http://vip.example/plf/FunshowConfigs/showFunShow", sw.getLastLoadedUrl());
        assertEquals("Bearer tok-7", sw.getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void shareOpensTheChooserForTheGamesStorePage() {
        // An empty JSON argument is enough, since the shared text is built from the package name.
        new CaldaZaStrategy(activity, null)._share("{}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
