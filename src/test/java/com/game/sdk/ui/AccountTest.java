/*
 * Drives the account flows the way Unity does: through a GameBridge set to CaldaZaStrategy on a
 * Robolectric MainActivity, against the routes StandInServer serves. setUp resets the server, the
 * config singletons, the Retrofit client and the recorded Unity messages before building the
 * activity, so each test starts logged out. Tests reach the login form by its tag AccountFragment,
 * fill it and click it with submit. lastUnity reads Unity's answers by parsing the JSON inside the
 * newest recorded UnityPlayer message. await pumps the main looper while HTTP replies arrive on
 * other threads.
 */
package com.game.sdk.ui;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldaza.CaldaZaSDK;
import com.caldaza.R;
import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.listener.ILoginListener;
import com.game.sdk.comon.object.MessInGameObj;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.view.CustomFloatView;
import com.google.android.adzen.Collector;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitanix.best.ParamsConfig;
import com.mitanix.best.oversea.api.unity.GameBridge;
import com.mitanix.best.oversea.api.unity.IGameStrategy;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AccountRoutes;
import standin.StandInServer;
import vn.garbefen.tinhkiem.mobile3d.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs as Unity reaches them: login form, session, character, messages, maintenance. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private MainActivity activity;
    private IGameStrategy strategy;

    @Before
    public void setUp() {
        StandInServer.start();
        // reset wipes what earlier tests stored on the server, such as saved characters and
        // sessions, which later assertions count by size.
        StandInServer.reset();
        // These singletons outlive a single test in the same JVM, so user, token, auth config and
        // the Retrofit client are cleared to keep a previous login from carrying over.
        GameConfigs.clearInstance();
        AuthenConfigs.getInstance().setAccessToken(null);
        AuthenConfigs.getInstance().setAuthenConfigObj(null);
        RetrofitClient.clearInstant();
        // A static flag, cleared so one test's switch-user state cannot affect the next.
        ParamsConfig.SWITCHUSERFLAG = false;
        // UnityPlayer keeps every message sent to Unity; it is emptied so lastUnity and the
        // isEmpty checks see only this test's messages.
        UnityPlayer.clearMessages();
        // Overlays are off by default; only the float-button test turns them on.
        ShadowSettings.setCanDrawOverlays(false);
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show the dialogs the tests look for.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameBridge bridge = new GameBridge("GameManager");
        bridge._setStrategy("CaldaZaStrategy");
        // currentStrategy is the CaldaZaStrategy instance that the _login, _pay and other Unity
        // calls go to.
        strategy = bridge.currentStrategy;
    }

    /**
     * Polls up to 300 rounds, each advancing the main looper clock by 20 ms and sleeping 10 ms, so
     * about 6 s of looper time and 3 s of wall time. The final assert fails the test if the
     * condition never held. PaymentTest reuses this helper.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private DialogFragment shown(String tag) {
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // Returns the fragment only while its dialog is showing; a dismissed fragment that can
        // still be found by tag counts as not shown.
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    private View form() throws InterruptedException {
        // The form may appear only after work posted to the main looper runs, so the helper waits
        // for it.
        await(() -> shown("AccountFragment") != null);
        return shown("AccountFragment").getView();
    }

    /**
     * button chooses the action on the same form, for example R.id.btn_login or R.id.btn_register.
     */
    private static void submit(View form, String account, String password, int button) {
        ((EditText) form.findViewById(R.id.edt_account)).setText(account);
        ((EditText) form.findViewById(R.id.edt_password)).setText(password);
        form.findViewById(button).performClick();
    }

    private JsonObject lastUnity(String function) throws InterruptedException {
        // Waits until the newest message names function, so an older message for another call is
        // never read.
        await(() -> !UnityPlayer.messages().isEmpty() && UnityPlayer.messages().get(UnityPlayer.messages().size() - 1).contains(function));
        List<String> m = UnityPlayer.messages();
        String line = m.get(m.size() - 1);
        // Messages have the form name(json). The JSON is taken from after the first '(' up to but
        // not including the final character, so X({"a":1}) yields {"a":1}.
        return JsonParser.parseString(line.substring(line.indexOf('(') + 1, line.length() - 1)).getAsJsonObject();
    }

    private void login(String account, String password) throws InterruptedException {
        // With no stored session, _login shows the form. The helper returns only once OnLogin
        // reaches Unity, and it fails in form() if no form appears.
        strategy._login();
        submit(form(), account, password, R.id.btn_login);
        lastUnity("OnLogin");
    }

    @Test
    public void loginReachesUnityAndSecondLoginUsesStoredCredentials() throws InterruptedException {
        login("player1", "123456");
        JsonObject msg = lastUnity("OnLogin");
        assertEquals(0, msg.get("ErrorCode").getAsInt());
        // Data is itself a JSON string inside the message, so it is parsed a second time.
        JsonObject data = JsonParser.parseString(msg.get("Data").getAsString()).getAsJsonObject();
        String token = AuthenConfigs.getInstance().getAccessToken();
        assertEquals("101001", data.get("openId").getAsString());
        // The token handed to Unity is the one AuthenConfigs holds, and the next line checks it is
        // also saved to preferences.
        assertEquals(token, data.get("token").getAsString());
        assertEquals(token, PrefManager.getAccessToken(activity));
        assertEquals("Kiếm Khách", GameConfigs.getInstance().getUser().getName());
        assertNotNull(GameConfigs.getInstance().getMobPopup().getUrl());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.hello) + ", Kiếm Khách"));
        // A successful login dismisses the form.
        assertNull(shown("AccountFragment"));

        UnityPlayer.clearMessages();
        // The second _login with the session kept answers with the same Data as the first and
        // shows no form.
        strategy._login();
        assertEquals(data.toString(), lastUnity("OnLogin").get("Data").getAsString());
        // Gives any delayed show of the form 500 ms of looper time before checking that it is
        // absent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shown("AccountFragment"));
    }

    @Test
    public void formKeepsItselfOnEmptyFieldAndWrongPassword() throws InterruptedException {
        strategy._login();
        View form = form();
        submit(form, "player1", "", R.id.btn_login);
        // An empty password is rejected locally: the toast is checked right after the click, with
        // no wait.
        assertEquals(activity.getString(R.string.err_empty_account_password), ShadowToast.getTextOfLatestToast());
        submit(form, "player1", "wrong", R.id.btn_login);
        // A wrong password needs a server round trip, hence the await. The user stays logged out,
        // the form stays open and Unity hears nothing.
        await(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(GameConfigs.getInstance().isLogin());
        assertNotNull(shown("AccountFragment"));
        assertTrue(UnityPlayer.messages().isEmpty());
    }

    @Test
    public void registerCreatesAccountAndCloseReportsOnClose() throws InterruptedException {
        List<String> events = new ArrayList<>();
        // loginNative takes a listener instead of Unity; events records which callbacks ran.
        GameSdk.getInstance().loginNative(activity, new ILoginListener() {
            public void onLoginSuccess() { events.add("login"); }
            public void onRegisterSuccess(String name) { events.add("register " + name); }
            public void onClose() { events.add("close"); }
        });
        View form = form();
        submit(form, "newbie", "pw1", R.id.btn_register);
        // Registering passes the account name to onRegisterSuccess. Registering the same name
        // again fails with an exists toast.
        await(() -> events.contains("register newbie"));
        submit(form, "newbie", "pw1", R.id.btn_register);
        await(() -> "This account already exists".equals(ShadowToast.getTextOfLatestToast()));
        submit(form, "newbie", "pw1", R.id.btn_login);
        await(() -> events.contains("login"));
        assertEquals("newbie", GameConfigs.getInstance().getUser().getName());

        // Logging out makes the next loginNative show the form again.
        GameSdk.getInstance().logOut(activity);
        GameSdk.getInstance().loginNative(activity, new ILoginListener() {
            public void onLoginSuccess() { }
            public void onRegisterSuccess(String name) { }
            public void onClose() { events.add("close"); }
        });
        form().findViewById(R.id.btn_close).performClick();
        // onClose is reported during the click itself, while the dialog disappears only after the
        // looper runs.
        assertTrue(events.contains("close"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown("AccountFragment"));
    }

    @Test
    public void switchUserLogsOutAndNextLoginShowsForm() throws InterruptedException {
        // _logout while logged out only shows the not-logged-in toast.
        strategy._logout();
        assertEquals(activity.getString(R.string.lbl_not_login), ShadowToast.getTextOfLatestToast());

        login("player1", "123456");
        strategy._switchUser();
        // _switchUser logs out: it answers OnSwitchAccount with code 0, clears the login state,
        // empties the stored token to "", and shows the logged-out toast.
        assertEquals(0, lastUnity("OnSwitchAccount").get("ErrorCode").getAsInt());
        assertFalse(GameConfigs.getInstance().isLogin());
        assertEquals("", PrefManager.getAccessToken(activity));
        assertEquals(activity.getString(R.string.lbl_log_out_success), ShadowToast.getTextOfLatestToast());

        // Succeeds only if the form shows again after the switch, because login() waits for it.
        login("player1", "123456");
        assertEquals(0, lastUnity("OnLogin").get("ErrorCode").getAsInt());
        boolean[] called = new boolean[1];
        // The callback runs before logOut returns, since called[0] is checked with no wait.
        GameSdk.getInstance().logOut(activity, () -> called[0] = true);
        assertTrue(called[0]);
        assertFalse(GameConfigs.getInstance().isLogin());
    }

    @Test
    public void startGameSavesCharacterAndShowsPopup() throws InterruptedException {
        // _startGame before login only shows the not-logged-in toast.
        strategy._startGame("{\"roleId\":\"r1\",\"roleName\":\"An\"}");
        assertEquals(activity.getString(R.string.lbl_not_login), ShadowToast.getTextOfLatestToast());

        login("player1", "123456");
        // The serverId s1 given here becomes the areaId of the saved character.
        strategy._enterServer("{\"serverId\":\"s1\",\"serverName\":\"S1\"}");
        strategy._startGame("{\"roleId\":\"r1\",\"roleName\":\"An\"}");
        await(() -> AccountRoutes.characters().size() == 1);
        // The server received userId 1001, roleId r1 and areaId s1. The area id is also kept in
        // preferences under MOB_AREA_ID.
        assertEquals("{\"userId\":1001,\"roleId\":\"r1\",\"areaId\":\"s1\"}", AccountRoutes.characters().get(0).toString());
        assertEquals("s1", PrefManager.getString(activity, "MOB_AREA_ID", ""));
        // After the save, a popup dialog is shown under CaldaZaSDK.TAG_POPUP.
        await(() -> shown(CaldaZaSDK.TAG_POPUP) != null);

        StandInServer.reset(); // the server forgets the session
        strategy._startGame("{\"roleId\":\"r2\",\"roleName\":\"An\"}");
        // Without the session, the save ends in a session-ended toast and no character is stored.
        await(() -> "Your session has ended, please log in again".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AccountRoutes.characters().isEmpty());
    }

    /**
     * Instruments the collector's package so the NoCollector shadow applies and
     * Collector.getInstance() returns null. Login and character save must still complete.
     */
    @Test
    @Config(instrumentedPackages = "com.google.android.adzen", shadows = AccountTest.NoCollector.class)
    public void withTrackingOnButNoCollectorLoginAndCharacterSaveStillWork() throws InterruptedException {
        login("player1", "123456");
        // The null last argument passes no listener, so success is read from the server's stored
        // characters.
        GameSdk.getInstance().saveCharactor(activity, "r1", "s1", null);
        await(() -> AccountRoutes.characters().size() == 1);
    }

    /** The data collector before it is set up. */
    @Implements(Collector.class)
    public static class NoCollector {
        /**
         * Replaces the static getInstance for this test only.
         */
        @Implementation
        protected static Collector getInstance() {
            return null;
        }
    }

    @Test
    public void messagesNeedCharacterThenScrollAndMaintainShows() throws InterruptedException {
        login("player1", "123456");
        List<MessInGameObj> got = new ArrayList<>();
        // With no saved character, getMessInGame only shows a toast, and the listener adds
        // nothing: got later holds exactly the two messages from the second call.
        GameSdk.getInstance().getMessInGame(activity, got::addAll);
        assertEquals(activity.getString(R.string.err_empty_charactor), ShadowToast.getTextOfLatestToast());

        GameSdk.getInstance().saveCharactor(activity, "r1", "s1", null);
        String[] bar = new String[1];
        // showTextScroll runs inside the callback and the scroll view's text is read there; the
        // one-element array carries it out of the lambda.
        GameSdk.getInstance().getMessInGame(activity, list -> {
            got.addAll(list);
            GameSdk.getInstance().showTextScroll(list);
            bar[0] = ((TextView) activity.findViewById(R.id.tv_text_scroll)).getText().toString();
        });
        await(() -> got.size() == 2);
        // The second message's content must appear in the scrolling text.
        assertTrue(bar[0].contains(got.get(1).getContent()));

        // The maintain dialog appears only after the looper runs, and its close button dismisses
        // it only after another looper run.
        GameSdk.getInstance().showMaintain(activity);
        shadowOf(Looper.getMainLooper()).idle();
        shown("MaintainFragment").getView().findViewById(R.id.btn_maintain_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown("MaintainFragment"));
    }

    @Test
    public void loginWithLogoConfigStartsFloatButtonWhenPermitted() throws InterruptedException {
        // With overlays allowed, logging in as player2 starts the CustomFloatView service, read
        // here as the activity's next started service.
        ShadowSettings.setCanDrawOverlays(true);
        login("player2", "654321");
        Intent started = shadowOf(activity).getNextStartedService();
        assertNotNull(started);
        assertEquals(CustomFloatView.class.getName(), started.getComponent().getClassName());
    }
}
