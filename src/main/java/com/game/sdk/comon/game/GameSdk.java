/*
 * Process-wide facade that a game calls for setup, login, logout, character saving, payments, ads
 * and in-game messages, handing most work to the config singletons GameConfigs and AuthenConfigs,
 * to presenters and to caldaZaSDK. init(Application, ...) must run first: it stores the
 * Application in a static field and creates the Handler that showLoginForm and payment post to,
 * and initSdk or initSdkOneSignal then set up ads and permissions. Login runs from loginNative
 * through the auth-config fetch to showLoginForm and then to the listener, which stamps the user
 * id into AppsFlyer, push-token registration and UserInfo. The role and area ids that
 * saveCharactor writes to preferences gate getMessInGame, payment and paymentNative, and logOut
 * blanks them.
 */
package com.game.sdk.comon.game;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.game.sdk.comon.ads.AdsGalviTra;
import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.cmd.CmdPaymentV3;
import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.forcelogout.ForceLogout;
import com.game.sdk.comon.listener.IAdsListener;
import com.game.sdk.comon.listener.ILoginListener;
import com.game.sdk.comon.listener.ILogoutListener;
import com.game.sdk.comon.listener.IMesssageListener;
import com.game.sdk.comon.listener.IPaymentListener;
import com.game.sdk.comon.listener.ISaveCharactorListener;
import com.game.sdk.comon.login.FacebookManager;
import com.game.sdk.comon.login.GoogleManager;
import com.game.sdk.comon.object.AuthenConfigObj;
import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.object.MessInGameObj;
import com.game.sdk.comon.object.PurchaseHistoryObj;
import com.game.sdk.comon.object.SdkConfigObj;
import com.game.sdk.comon.object.VerifyPurchaseObj;
import com.game.sdk.comon.object.response.AuthenConfigResponseObj;
import com.game.sdk.comon.object.response.MessInGameResponseObj;
import com.game.sdk.comon.presenter.BaseView;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.toolcheck.AutoCheck;
import com.game.sdk.comon.tracking.Firebase;
import com.game.sdk.comon.tracking.TrackingUtil;
import com.game.sdk.comon.utils.DeviceUtils;
import com.game.sdk.comon.utils.LogUtils;
import com.game.sdk.comon.utils.PermissionUtils;
import com.game.sdk.comon.utils.ToastUtils;
import com.game.sdk.comon.utils.Utils;
import com.game.sdk.comon.view.CustomFloatView;
import com.game.sdk.comon.view.MaintainFragment;
import com.game.sdk.ui.login.AccountFragment;
import com.game.sdk.ui.login.LoginPresenterImpl;
import com.game.sdk.ui.notification.MobFirebaseMessagingService;
import com.game.sdk.ui.other.GamePresenterImpl;
import com.game.sdk.ui.other.IGamePresenter;
import com.game.sdk.ui.payment.PaymentNativeFragment;
import com.game.sdk.ui.payment.PaymentUtil;
import com.google.android.adzen.Collector;
import com.google.firebase.messaging.FirebaseMessaging;
import com.caldaza.CaldaZaSDK;
import com.caldaza.R;
import com.onesignal.OneSignal;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;

import galvitra.ads.android.sdk.component.UserInfo;
import galvitra.ads.android.sdk.component.factory.RequestAdsFun;
import com.caldaza.utils.Preference;

public class GameSdk {
    /**
     * Created in init(Application, ...); runs the 200 ms delayed dialog tasks on the thread that
     * called init.
     */
    Handler mHandler;
    /**
     * Holds the latest pending dialog task from either showLoginForm or payment. Each of them
     * removes the previous task before posting, so only the newest request survives the delay.
     */
    Runnable mRunnable;
    public static final String TAG = GameSdk.class.getSimpleName();
    /**
     * Optional callback set through getToken; saveFCM hands each fetched push token to it when it
     * is non-null.
     */
    public getFirebaseToken token;
    /**
     * Static and set by init(Application, ...); most methods read resources and preferences
     * through it, so they need init to have run.
     */
    private static Application sApp;
    private static GameSdk gameSdk = null;
    /**
     * Null until getInstance builds the first GameSdk, which fetches it from
     * CaldaZaSDK.getInstance().
     */
    private static CaldaZaSDK caldaZaSDK;
    private Timer timerAsync;
    /**
     * showMaintain replaces it with whatever the fragment manager holds under the MaintainFragment
     * tag, and builds a new one when nothing is there.
     */
    private MaintainFragment maintainFragment;
    /**
     * payment reassigns it on every call from the fragment manager's PaymentNativeFragment tag,
     * and builds a new one only when that lookup finds nothing.
     */
    DialogFragment paymentNativeFragment;

    public Application getApplication() {
        return sApp;
    }

    private String mUserID, mKeyAds;
    /**
     * initSdkOneSignal stores signalKey, adsKey and oneSignalAppKey, and onLoginSuccess checks
     * oneSignalAppKey before tagging the push user. printSHA fills md5, sha1, sha256 and hashKey.
     */
    private String oneSignalAppKey,signalKey,md5,sha1,sha256,hashKey,adsKey;
    private DialogFragment dashboard;
    private RequestAdsFun requestAdsFun;
    /**
     * Set by saveCharactor after its login check. The MOB_ROLE_ID and MOB_AREA_ID preferences hold
     * the same values, and they are what the other methods read. logOut blanks only the preference
     * copies.
     */
    private String roleId,areaId;
    public String getSignalKey() {
        return signalKey;
    }
    public String getAdsKey() {
        return adsKey;
    }

    /**
     * Upper-case hex, null until printSHA has run on API 28 or higher.
     */
    public String getSha1() {
        return sha1;
    }

    public String getMd5() {
        return md5;
    }

    public String getSha256() {
        return sha256;
    }

    /**
     * Base64 of the same SHA-1 digest as sha1; with Base64.DEFAULT the text ends in a newline.
     */
    public String getHashKey() {
        return hashKey;
    }

    /**
     * Last values passed to saveCharactor while logged in, and null before that.
     */
    public String getRoleId() {
        return roleId;
    }

    public String getAreaId() {
        return areaId;
    }

    /**
     * Created lazily on the first call. caldaZaSDK is assigned only here, together with the first
     * instance.
     */
    public static GameSdk getInstance() {
        if (gameSdk == null) {
            gameSdk = new GameSdk();
            caldaZaSDK = CaldaZaSDK.getInstance();
        }

        return gameSdk;
    }
    /**
     * If init(Application, ...) has not run, getApplication() returns null. The resulting
     * exception is swallowed by the catch below, so ads setup and the notification permission
     * request are silently skipped. caldaZaSDK.init sits outside the try and always runs.
     */
    public void initSdk(Activity activity,String key){

        caldaZaSDK.init(activity);
        try {
            PackageInfo packageInfo = getApplication().getPackageManager()
                    .getPackageInfo(getApplication().getPackageName(), 0);
            // initAdvertising takes a callback. Inside it the AppCompat overload of the permission
            // request is used when the activity allows it, and the plain Activity overload covers
            // any other non-null activity.
            DeviceUtils.initAdvertising(() -> {
                if (activity instanceof AppCompatActivity) {
                    PermissionUtils.getInstance().requestAdvertisingPermission((AppCompatActivity) activity);
                } else if (activity instanceof Activity) {
                    PermissionUtils.getInstance().requestAdvPermission(activity);
                }
            });
            Log.d(TAG, "Go here 1");
            String versionName = Utils.getGameVersion(GameSdk.getInstance().getApplication());
            String versionCode = Utils.getGameVersionCode(GameSdk.getInstance().getApplication());
            // The package name comes from the PackageInfo read above. The version name, version
            // code and advertising id are read through the stored Application, so init must have
            // run.
            AdsGalviTra.getInstance().init(key, activity, Objects.requireNonNull(packageInfo).packageName, versionName, versionCode, DeviceUtils.getAdvertisingID(GameSdk.getInstance().getApplication()));
            // Notification permission follows the same AppCompat-or-plain split as the advertising
            // permission.
            if (activity instanceof AppCompatActivity) {
                PermissionUtils.getInstance().requestNotificationPermission((AppCompatActivity) activity);
            } else if (activity instanceof Activity) {
                PermissionUtils.getInstance().requestNotiPermission(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as initSdk plus OneSignal. It also keeps adsKey and key for getAdsKey and
     * getSignalKey, and copies key into oneSignalAppKey for onLoginSuccess. These fields and
     * caldaZaSDK.init are set before the try, so they stay set even if a later step throws and is
     * only printed.
     */
    public void initSdkOneSignal(Activity activity,String adsKey,String key) {
        this.signalKey = key;
        this.adsKey = adsKey;
        caldaZaSDK.init(activity);
        oneSignalAppKey = key;
        try {
            PackageInfo packageInfo = getApplication().getPackageManager()
                    .getPackageInfo(getApplication().getPackageName(), 0);
            String versionName = Utils.getGameVersion(GameSdk.getInstance().getApplication());
            String versionCode = Utils.getGameVersionCode(GameSdk.getInstance().getApplication());
            // The advertising id is read here, before initAdvertising is called; initSdk reads it
            // after.
            String advertisingID = DeviceUtils.getAdvertisingID(GameSdk.getInstance().getApplication());
            DeviceUtils.initAdvertising(() -> {
                if (activity instanceof AppCompatActivity) {
                    PermissionUtils.getInstance().requestAdvertisingPermission((AppCompatActivity) activity);
                } else if (activity instanceof Activity) {
                    PermissionUtils.getInstance().requestAdvPermission(activity);
                }
            });
            AdsGalviTra.getInstance().init(adsKey, activity, Objects.requireNonNull(packageInfo).packageName, versionName, versionCode, advertisingID);

            // initWithContext runs whatever the key is. Only the push-subscription opt-in is
            // skipped for a null or empty key.
            OneSignal.initWithContext(activity,key);
            if (key != null && !key.isEmpty()) {
                OneSignal.getUser().getPushSubscription().optIn();
            }
            if (activity instanceof AppCompatActivity) {
                PermissionUtils.getInstance().requestNotificationPermission((AppCompatActivity) activity);
            } else if (activity instanceof Activity) {
                PermissionUtils.getInstance().requestNotiPermission(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills sha1, md5, sha256 and hashKey from the app's signing certificates. Below API 28 it
     * does nothing and the fields keep their old values. Each signer overwrites the fields, so
     * with several signers the last one wins.
     */
    public void printSHA(Context inContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            PackageInfo packageInfo = null;
            try {
                packageInfo = inContext.getPackageManager().getPackageInfo(inContext.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                for (Signature signature : packageInfo.signingInfo.getApkContentsSigners()) {
                    MessageDigest md = MessageDigest.getInstance("SHA-1");
                    md.update(signature.toByteArray());
                    MessageDigest mdMd5 = MessageDigest.getInstance("MD5");
                    mdMd5.update(signature.toByteArray());
                    MessageDigest mdSha256 = MessageDigest.getInstance("SHA-256");
                    mdSha256.update(signature.toByteArray());
                    // digest() finishes each hash, and every byte array is taken exactly once from
                    // its own MessageDigest.
                    byte[] digest = md.digest();
                    byte[] digestMd5 = mdMd5.digest();
                    byte[] digestSha256 = mdSha256.digest();

                    hashKey = Base64.encodeToString(digest, Base64.DEFAULT);
                    // Example: digest bytes 0x0A, 0xFF become 0AFF through bytesToHex. toUpperCase
                    // changes nothing, since %02X already prints capitals.
                    sha1 = bytesToHex(digest).toUpperCase();
                    md5 = bytesToHex(digestMd5).toUpperCase();
                    sha256 = bytesToHex(digestSha256).toUpperCase();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Sets the flag that onLoginSuccess and saveCharactor check before calling TrackingTool and
     * Collector.
     */
    public void enableTracking(){
        GameConfigs.getInstance().setEnableTracking(true);

    }
    /**
     * Two hex digits per byte, so the result is twice the input length, and empty input gives an
     * empty string. For a negative byte %02X prints the unsigned value; for example (byte) -1
     * gives FF.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }

        return sb.toString();
    }

    /**
     * Overload without TikTok. The empty strings make the six-argument init skip initTikTok.
     */
    public void init(Application application, String appKey, String appID, String clientToken)
    {
        init(application, appKey, appID, clientToken, "", "");
    }
    /**
     * Must run before the other methods. It stores the Application, records launch events, sets
     * the app key and Facebook ids, and creates mHandler and timerAsync. TikTok is set up only
     * when both of its ids are non-empty, and a null id throws on isEmpty.
     */
    public void init(Application app, String appKey, String appID, String clientToken,String tiktokID,String tiktokSecret) {
        sApp = app;
        TrackingUtil.getInstance().init(sApp);
        TrackingUtil.getInstance().trackAppLaunch();
        TrackingUtil.getInstance().trackFirstLaunch();
        TrackingUtil.getInstance().trackLastSession(sApp);
        GameConfigs.getInstance().setAppKey(appKey);
        GameConfigs.getInstance().initFacebook(appID,clientToken);
        if(!tiktokID.isEmpty() && !tiktokSecret.isEmpty())
            GameConfigs.getInstance().initTikTok(tiktokID,tiktokSecret);
        // The no-argument Handler binds to the calling thread's Looper, so init has to run on a
        // thread that has one, usually the main thread.
        mHandler = new Handler();
        timerAsync = new Timer();
    }


    /**
     * When already logged in it reports success at once, or shows a toast when the listener is
     * null, with no network call. Otherwise it fetches the auth config and shows the login form on
     * both outcomes. On error the caller's listener goes in unwrapped, so the AppsFlyer,
     * push-token and UserInfo steps are skipped.
     */
    public void loginNative(Activity activity, ILoginListener listener) {

        Log.d("loginNative",""+DeviceUtils.getAdvertisingID(activity));
        if (GameConfigs.getInstance().isLogin()) {
            String loginSuccessfully = sApp.getResources().getString(R.string.lbl_already_login);
            if (listener != null) {
                listener.onLoginSuccess();
            } else {
                ToastUtils.showErrToast(activity, loginSuccessfully);
            }
            return;
        }

        LoginPresenterImpl loginPresenter = new LoginPresenterImpl(new BaseView() {
            @Override
            public void showProgress(String msg) {
                // Loading changes are posted to the UI thread here, unlike the presenters in
                // getMessInGame and saveCharactor.
                activity.runOnUiThread(() -> Utils.showLoading(activity, true));
            }

            @Override
            public void hideProgress() {
                activity.runOnUiThread(() -> Utils.showLoading(activity, false));
            }

            @Override
            public void success(Object data) {
                // Only an AuthenConfigResponseObj updates AuthenConfigs; any other data still
                // opens the form.
                if (data instanceof AuthenConfigResponseObj) {
                    AuthenConfigObj body = ((AuthenConfigResponseObj) data).getData();
                    AuthenConfigs.getInstance().setAuthenConfigObj(body);
                }
                showLoginForm(activity, new ILoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        // The id is read from GameConfigs, so the login form must have stored the
                        // user before calling onLoginSuccess.
                        AppsFlyerLib.getInstance().setCustomerUserId(""+GameConfigs.getInstance().getUser().getId());
                        // Registers the push token for the new user, unless saveFCM has already
                        // been flagged for this access token.
                        saveFCM(activity);
                        if (listener != null) {
                            listener.onLoginSuccess();
                        }

                        Log.d(TAG, "userId : " + GameConfigs.getInstance().getUser().getId());
                        UserInfo.getInstance().setUserId(String.valueOf(GameConfigs.getInstance().getUser().getId()), activity);
                    }

                    @Override
                    public void onRegisterSuccess(String username) {
                        if (listener != null) {
                            listener.onRegisterSuccess(username);
                        }
                    }

                    @Override
                    public void onClose() {
                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                });
            }

            @Override
            public void error(Object error) {
                showLoginForm(activity, listener);
            }
        });
        loginPresenter.getAuthenConfig();


    }

    /**
     * Shows AccountFragment as a non-cancelable dialog after 200 ms. It reuses a fragment already
     * added under the AccountFragment tag and does nothing when that dialog is already showing. A
     * pending login or payment task is cancelled first, since both share mRunnable.
     */
    public void showLoginForm(Activity activity, ILoginListener listener) {

        if(mHandler!=null && mRunnable!=null){
            mHandler.removeCallbacks(mRunnable);
        }

        mRunnable = () -> {
                try {
                    // A fragment found under the tag keeps the listener it was created with; the
                    // listener passed to this call is then unused.
                    DialogFragment loginFragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("AccountFragment");
                    if (loginFragment == null)
                        loginFragment = AccountFragment.newInstance(listener);
                    loginFragment.setCancelable(false);
                    if (loginFragment.getDialog() != null && loginFragment.getDialog().isShowing()) {
                    } else
                        loginFragment.show(activity.getFragmentManager(), "AccountFragment");
                } catch (java.lang.IllegalStateException e) {
                    // fall back to a fresh fragment under a unique tag
                    DialogFragment loginFragment = AccountFragment.newInstance(listener);
                    loginFragment.setCancelable(false);
                    // The millisecond suffix gives a tag that differs from earlier attempts.
                    loginFragment.show(activity.getFragmentManager(), "AccountFragment" + System.currentTimeMillis());
                }

        };
        // mHandler is null until init(Application, ...) has run.
        mHandler.postDelayed(mRunnable,200);
    }



    /**
     * caldaZaSDK.logout() runs even when no user is logged in.
     */
    public void logOut(Activity activity) {

        caldaZaSDK.logout();
        // Either a stored user or the login flag counts as logged in, but the logout tracking
        // needs the user object itself.
        if (GameConfigs.getInstance().getUser() != null || GameConfigs.getInstance().isLogin()) {
            if (GameConfigs.getInstance().getUser() != null) {
                TrackingUtil.getInstance().trackLogoutSuccess(GameConfigs.getInstance().getUser().getId());
            }

            // Stops the floating view service. showNotifloatView returns before stopping it when
            // the logo is removed or no SDK config is loaded.
            getInstance().showNotifloatView(activity, false);
            RetrofitClient.clearInstant();
            GameConfigs.clearInstance();
            GoogleManager.getInstance(sApp).logout();
            FacebookManager.getInstance(sApp).logout();
            // The key joins SAVE_FCM_NON_TOKEN with the current access token, which is the key
            // saveFCM checks, so the flag for that token is reset.
            PrefManager.saveBoolean(sApp, "SAVE_FCM_NON_TOKEN" + AuthenConfigs.getInstance().getAccessToken(), false);
            PrefManager.saveBoolean(sApp, "SAVE_APP_INSTANT_ID", false);
            // Blank role and area make getMessInGame, payment and paymentNative refuse until
            // saveCharactor runs again.
            PrefManager.saveSetting(sApp, "MOB_ROLE_ID", "");
            PrefManager.saveSetting(sApp, "MOB_AREA_ID", "");
            PrefManager.saveAccessToken(sApp, "");
            AppsFlyerLib.getInstance().setCustomerUserId("");
            CaldaZaSDK.getInstance().logout();
            ForceLogout.getInstance().disconnectFRB();
            ToastUtils.showHello(activity, 3000L, sApp.getResources().getString(R.string.lbl_log_out_success));
        } else {
            String notLogin = sApp.getResources().getString(R.string.lbl_not_login);
            ToastUtils.showErrToast(activity, notLogin);
        }
    }
    /**
     * The listener hears of success even when nobody was logged in, since logOut(Activity) returns
     * normally in both cases.
     */
    public void logOut(Activity activity, ILogoutListener listener) {
        logOut(activity);
        if (listener != null) {
            listener.onLogoutSuccess();
        }
    }
    /**
     * The user-dependent steps run only when a user with a non-null name is stored: tracking tool,
     * greeting, app instance id, force-logout and auto-check setup driven by SDK config flags,
     * config-success tracking and OneSignal tagging. The floating-view step at the end runs
     * whenever an SDK config is loaded, even without a user.
     */
    public void onLoginSuccess(final Activity context, String accessToken) {
        if (GameConfigs.getInstance().getUser() != null && GameConfigs.getInstance().getUser().getName() != null) {
            // The non-short-circuit & evaluates both checks, and both must be true.
            if (GameConfigs.getInstance().isEnableTracking() & GameConfigs.getInstance().isLogin()){
                TrackingTool.getInstance().runUsr(getApplication());}
            else{
                Log.d("TrackingTool","Trackingtool off");
            }
            String userName = GameConfigs.getInstance().getUser().getName();

            // Example: a name of Player gives the greeting plus ", Player", while an empty name
            // gives the greeting alone.
            if (TextUtils.isEmpty(userName)) {
                userName = "";
            } else {
                userName = ", " + userName;
            }
            ToastUtils.showHello(context, 3000L, sApp.getResources().getString(R.string.hello) + userName);
            Firebase.getInstant().saveAppInstantId(context);
            // A forceLogout value of 1 turns on force logout, and an autoCheck value of 1 below
            // does the same for the check step. Each check repeats the null test because
            // getSdkConfig may return null.
            if (GameConfigs.getInstance().getSdkConfig() != null && GameConfigs.getInstance().getSdkConfig().getForceLogout() == 1) {
                ForceLogout.getInstance().init(context);
                ForceLogout.getInstance().initFRB();
            }
            if (GameConfigs.getInstance().getSdkConfig() != null && GameConfigs.getInstance().getSdkConfig().getAutoCheck() == 1) {
                // The hash fields are filled before AutoCheck.infoSDK runs.
                printSHA(context);
                AutoCheck.getInstance().infoSDK();


                TrackingUtil.getInstance().trackAllQueueKey();

            }
            TrackingUtil.getInstance().trackGetSdkConfigSuccess(GameConfigs.getInstance().getUser().getId(), accessToken);

            // Set only when initSdkOneSignal was given a non-empty key.
            if (oneSignalAppKey != null && !oneSignalAppKey.isEmpty()) {
                OneSignal.getUser().addTag("uid", String.valueOf(GameConfigs.getInstance().getUser().getId()));
            }
        }
        if (GameConfigs.getInstance().getSdkConfig() != null) {
            // The float view is shown only if the overlay permission is already granted, so no
            // permission prompt starts from here.
            if (caldaZaSDK.isGrantedPermission(context)) {
                showNotifloatView(context, true);
            }
        }


    }

    /**
     * Requires login plus a saved role and area; otherwise it only shows a toast. The listener is
     * called only for a non-empty list. A null or empty list, or any other data type, ends
     * silently.
     */
    public void getMessInGame(Activity activity, IMesssageListener messsageListener) {
        if (GameConfigs.getInstance().isLogin()) {
            String roleId = PrefManager.getString(activity, "MOB_ROLE_ID", "");
            String areaId = PrefManager.getString(activity, "MOB_AREA_ID", "");

            if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(areaId)) {
                String error = activity.getString(R.string.err_empty_charactor);
                ToastUtils.showErrToast(activity, error);
                return;
            }

            GamePresenterImpl gamePresenterImpl = new GamePresenterImpl(new BaseView() {
                @Override
                public void showProgress(String msg) {
                    Utils.showLoading(activity, true);
                }

                @Override
                public void hideProgress() {
                    Utils.showLoading(activity, false);
                }

                @Override
                public void success(Object data) {
                    if (data instanceof MessInGameResponseObj) {
                        ArrayList<MessInGameObj> messInGameObjArrayList = ((MessInGameResponseObj) data).getData();
                        if (messInGameObjArrayList != null && messInGameObjArrayList.size() > 0) {
                            if (messsageListener != null) {
                                messsageListener.onSuccess(messInGameObjArrayList);
                            }
                        }
                    }
                }

                @Override
                public void error(Object error) {
                    // The error is cast to BaseObj without a check, so the presenter must pass a
                    // BaseObj here.
                    BaseObj baseObj = (BaseObj) error;
                    ToastUtils.showErrToast(activity, baseObj.getMessage());
                }
            });
            gamePresenterImpl.getMessInGame();
        } else {
            String notLogin = sApp.getResources().getString(R.string.lbl_not_login);
            ToastUtils.showErrToast(activity, notLogin);
        }
    }
    public void saveCharactor(Activity activity, String roleId, String areaId, ISaveCharactorListener listener) {
        saveCharactor(activity, roleId, areaId, listener, null);
    }

    /**
     * Stores role and area in fields and preferences, may show the save_character and period ads,
     * records the attempt, and sends it through GamePresenterImpl. When logged out it shows a
     * toast and does nothing else.
     */
    public void saveCharactor(Activity activity, String roleId, String areaId, ISaveCharactorListener listener, IAdsListener adsListener) {
        if (GameConfigs.getInstance().isLogin()) {
            this.areaId = areaId;
            this.roleId = roleId;

            PrefManager.saveSetting(activity, "MOB_ROLE_ID", roleId);
            PrefManager.saveSetting(activity, "MOB_AREA_ID", areaId);
            Log.d("SaveCharactor ", "roleID: " + roleId+" \t areaID: "+areaId);

            // Ads show only while the greeting toast is not on screen. The ids are read back from
            // the preferences written just above.
            if (!ToastUtils.isShowHello(activity)) {
                String accessToken = AuthenConfigs.getInstance().getAccessToken();
                String areaID = PrefManager.getString(activity, "MOB_AREA_ID", "");
                String roleID = PrefManager.getString(activity, "MOB_ROLE_ID", "");
                AdsGalviTra.getInstance().showAds(activity, "save_character", "", DeviceUtils.getAdvertisingID(activity).isEmpty() ? "" : DeviceUtils.getAdvertisingID(activity), "", areaID == null ? "" : areaID,
                        roleID == null ? "" : roleID
                        , accessToken == null ? "" : accessToken, adsListener);
            }
            // The period ad also needs a LIST_INVENTORY value in Preference.
            if (Preference.getString(activity, "LIST_INVENTORY") != null)
                if(!ToastUtils.isShowHello(activity)) {
                    String accessToken = AuthenConfigs.getInstance().getAccessToken();
                    String areaID = PrefManager.getString(activity, "MOB_AREA_ID", "");
                    String roleID = PrefManager.getString(activity, "MOB_ROLE_ID", "");
                    AdsGalviTra.getInstance().showAds(activity, "period", "", DeviceUtils.getAdvertisingID(activity).isEmpty() ? "" : DeviceUtils.getAdvertisingID(activity), "", areaID == null ? "" : areaID,
                            roleID == null ? "" : roleID
                            , accessToken == null ? "" : accessToken, adsListener);
                }


            IGamePresenter presenter = new GamePresenterImpl(new BaseView() {
                @Override
                public void showProgress(String msg) {
                    Utils.showLoading(activity, true);
                }

                @Override
                public void hideProgress() {
                    Utils.showLoading(activity, false);
                }

                @Override
                public void success(Object data) {
                    // With a null listener, success is not tracked and no popup is queued, since
                    // every step sits inside this check.
                    if (data instanceof BaseObj) {
                        if (listener != null) {
                            TrackingUtil.getInstance().trackCharactorCreatedSuccess(GameConfigs.getInstance().getUser().getId(), roleId, areaId);
                            SdkConfigObj.Pop mobPopup = GameConfigs.getInstance().getMobPopup();
                            // The pop_link popup is queued only when a URL is configured.
                            if (mobPopup != null && !TextUtils.isEmpty(mobPopup.getUrl()))
                                    {
                                        CaldaZaSDK.getInstance().getQueuePopups().add("pop_link");
                                        CaldaZaSDK.getInstance().showPopup();}
                            listener.onSuccess();
                            Log.d("SaveCharactor_Success ", "roleID: " + roleId+" \t areaID: "+areaId);

                        }
                    }
                }

                @Override
                public void error(Object error) {
                    BaseObj baseObj = (BaseObj) error;
                    ToastUtils.showErrToast(activity, baseObj.getMessage());
                    // GameConfigs must still hold a user when the error arrives, since its id is
                    // read here.
                    TrackingUtil.getInstance().trackCharactorCreatedFailed(GameConfigs.getInstance().getUser().getId(), roleId, areaId);
                }
            });
            // The attempt is tracked before the request is sent.
            TrackingUtil.getInstance().trackCharactorCreated(activity, GameConfigs.getInstance().getUser().getId(), roleId, areaId);
            // Collector receives the role id only when tracking is enabled and the Collector
            // instance exists.
            if (GameConfigs.getInstance().isEnableTracking() && (Collector.getInstance()!=null && roleId !=null)){
                Collector.getInstance().getChar(roleId);}
            else{
                Log.d("TrackingTool","Trackingtool off");
            }
            // Exceptions thrown while starting the request are logged, not rethrown. Results
            // arrive through the callbacks above.
            try
            {
                presenter.saveCharactor(roleId, areaId);
            }catch (Exception e){
                LogUtils.d(TAG,e.getMessage());
            }
        } else {
            String notLogin = sApp.getResources().getString(R.string.lbl_not_login);
            ToastUtils.showErrToast(activity, notLogin);
        }
    }

    /**
     * Every result is forwarded to CaldaZaSDK before the local request code check.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (caldaZaSDK != null) {
            caldaZaSDK.onActivityResult(requestCode, resultCode, data);
        }

        // result of the overlay permission request
        if (requestCode == CaldaZaSDK.REQUEST_OVERLAY_PERMISSION) {
            // Returning from the overlay permission screen runs advertising setup again with an
            // empty callback.
            DeviceUtils.initAdvertising(() -> {
            });
        }

    }

    /**
     * timerAsync is cancelled only when caldaZaSDK exists, and it was created in init, so init
     * must have run by then. Ads cleanup runs in every case.
     */
    public void onDestroy() {
        if (caldaZaSDK != null) {
            timerAsync.cancel();
            caldaZaSDK.onDestroySDK();
        }
        AdsGalviTra.getInstance().onDestroy();
    }

    public void dashboardNew() {
        if (caldaZaSDK != null) {
            caldaZaSDK.dashboardNew();
        }
    }


    public void showTextScroll(ArrayList<MessInGameObj> arrayList) {
        if (caldaZaSDK != null) {
            caldaZaSDK.showTextScroll(arrayList);
        }
    }


    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (caldaZaSDK != null) {
            caldaZaSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (caldaZaSDK != null) {
            caldaZaSDK.onWindowFocusChanged(hasFocus);
        }
    }

    public void onBackPressed() {
        // Static call on CaldaZaSDK, so unlike the other forwarders it has no null check.
        CaldaZaSDK.onBackPressed();
    }


    /**
     * Opens the store dialog after a 200 ms delay, sharing mRunnable with showLoginForm. Missing
     * role or area shows a toast and never calls the listener. Any exception is only printed.
     */
    public void payment(final Activity activity, String productId, IPaymentListener listener) {
        if(mHandler!=null && mRunnable!=null){
            mHandler.removeCallbacks(mRunnable);
        }

        mRunnable = () -> {
            try {
                Log.i(TAG,"payment:"+productId);
                if (GameConfigs.getInstance().isLogin()) {
                    String roleId = PrefManager.getString(activity,"MOB_ROLE_ID","");
                    String areaId = PrefManager.getString(activity,"MOB_AREA_ID","");

                    if(TextUtils.isEmpty(roleId) || TextUtils.isEmpty(areaId)){
                        String error = activity.getString(R.string.err_empty_charactor);
                        ToastUtils.showShortToast(activity,error);
                    }else{
                            // A fragment found under the tag is reused with the callbacks it was
                            // built with; this call's productId and listener are then unused.
                            paymentNativeFragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("PaymentNativeFragment");
                            if (paymentNativeFragment == null)
                                paymentNativeFragment = PaymentNativeFragment.newInstance(productId, new PaymentNativeFragment.PaymentSuccess() {
                                    @Override
                                    public void onIapPaymentSuccess(PurchaseHistoryObj purchaseHistoryObj) {
                                        // Store purchases are verified through CmdPaymentV3 before
                                        // the listener hears of them. Local ones go straight to
                                        // the listener.
                                        CmdPaymentV3.getInstance().verifyPayment(activity, purchaseHistoryObj, listener);
                                    }

                                    @Override
                                    public void onLocalPaymentSuccess(VerifyPurchaseObj verifyPurchaseObj) {

                                    listener.onPaymentSuccess(verifyPurchaseObj);
                                    }
                                });

                            // A dialog that is already visible is left as it is.
                            if (paymentNativeFragment.getDialog() != null && paymentNativeFragment.getDialog().isShowing()) {
                            } else
                                paymentNativeFragment.show(activity.getFragmentManager(), "PaymentNativeFragment");

                    }
                } else {
                    String notLogin = activity.getResources().getString(R.string.lbl_not_login);
                    ToastUtils.showShortToast(activity, notLogin);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        };
        mHandler.postDelayed(mRunnable,200);
    }

    /**
     * Runs at once, not through mHandler. It checks login, role and area, then that productId and
     * productName are non-empty; price is passed on unchecked. PaymentUtil starts the flow, and
     * its callback gives paymentId and the purchase to CmdPaymentV3 for verification with the
     * caller's listener.
     */
    public void paymentNative(final Activity activity, String productId,
                              String productName, String price, IPaymentListener listener) {
        if (GameConfigs.getInstance().isLogin()) {
            String roleId = PrefManager.getString(activity,"MOB_ROLE_ID","");
            String areaId = PrefManager.getString(activity,"MOB_AREA_ID","");

            if(TextUtils.isEmpty(roleId) || TextUtils.isEmpty(areaId)){
                String error = activity.getString(R.string.err_empty_charactor);
                ToastUtils.showErrToast(activity,error);
            }else{
                if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(productName)) {
                    String error = activity.getString(R.string.check_purchase_information);
                    ToastUtils.showWarmToast(activity, error);
                    return;
                }
                PaymentUtil.getInstance().initialPayment(activity,productId,productName,price, (paymentId, purchaseHistoryObj) -> {
                    CmdPaymentV3.getInstance().verifyPaymentNative(activity,paymentId,purchaseHistoryObj,listener);
                });
            }

        } else {
            String notLogin = activity.getResources().getString(R.string.lbl_not_login);
            ToastUtils.showErrToast(activity, notLogin);
        }

    }


    /**
     * Fetches the Firebase token and registers it. When logged in and not yet flagged for the
     * current access token, it sends the token with the user id. Otherwise, unless the global
     * SAVE_FCM_NON_TOKEN flag is set, it sends the token with an empty user id. Both paths also
     * give the token to the getToken callback and Adjust, but only when an app key is set.
     */
    public void saveFCM(Activity activity) {

        if (GameConfigs.getInstance().isLogin() && !PrefManager.getBoolean(sApp, "SAVE_FCM_NON_TOKEN" + AuthenConfigs.getInstance().getAccessToken(), false)) {
            // The listener runs later, so the app key and user are checked again inside it.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(regId -> {
                LogUtils.d(TAG, "Firebase Token/regId: " + regId);
                if (GameConfigs.getInstance().getAppKey() != null) {
                    if (GameConfigs.getInstance().getUser() != null) {
                        if (token != null) {
                            token.getDeviceToken(regId);
                        }
                        Adjust.setPushToken(regId, activity);

                        int userId = GameConfigs.getInstance().getUser().getId();
                        MobFirebaseMessagingService.getInstance().sendRegistrationToServer(activity, String.valueOf(userId), regId);
                    }
                }
            });
        } else {
            // Also reached when logged in but already flagged for this token; a registration
            // without a user is then sent unless the global flag is set.
            if (!PrefManager.getBoolean(sApp, "SAVE_FCM_NON_TOKEN", false))
                FirebaseMessaging.getInstance().getToken().addOnSuccessListener(regId -> {
                    LogUtils.d(TAG, "Firebase Token/regId: " + regId);
                    if (GameConfigs.getInstance().getAppKey() != null) {
                        if (token != null) {
                            token.getDeviceToken(regId);
                        }
                        Adjust.setPushToken(regId, activity);
                        MobFirebaseMessagingService.getInstance().sendRegistrationToServer(activity, "", regId);
                    }

                });

        }
    }
    /**
     * Stores the callback saveFCM uses; passing null stops the hand-off.
     */
    public void getToken(getFirebaseToken getToken){
        this.token = getToken;
    }


    /**
     * Throws on purpose, with link as the message, only when autoCheck is 1 and the TEST_CRASH
     * preference is true; the preference is cleared first, so it throws once. getSdkConfig() must
     * be non-null here.
     */
    public void crashlytics(Context context, String link) {
        if (GameConfigs.getInstance().getSdkConfig().getAutoCheck() == 1) {
            boolean isCrash = PrefManager.getBoolean(context, "TEST_CRASH", false);
            if (isCrash) {
                PrefManager.saveSetting(context, "TEST_CRASH", false);
                throw new RuntimeException(link);
            }
        }
    }


    /**
     * Callback that receives the raw push token string from saveFCM.
     */
    public interface getFirebaseToken{
        void getDeviceToken(String tokenString);
    };


    /**
     * Starts or stops the CustomFloatView service. Nothing happens when the logo is removed or the
     * SDK config or its ex part is missing. Showing also needs needShowNotiFloatView(), and
     * without overlay permission it requests the permission instead of starting the service. Every
     * other case stops the service.
     */
    public void showNotifloatView(Activity activity, boolean show) {
        if (GameConfigs.getInstance().isRemoveLogo()) {
            return;
        }

        if (GameConfigs.getInstance().getSdkConfig() == null || GameConfigs.getInstance().getSdkConfig().getEx() == null) {
            return;
        }

        if (show && needShowNotiFloatView()) {
            boolean canDrawFloat = caldaZaSDK.isGrantedPermission(activity);

            if (!canDrawFloat) {
                // The overlay permission request goes through CaldaZaSDK.activity, not the
                // activity passed in.
                caldaZaSDK.requestOverlayPermission(CaldaZaSDK.activity);
            } else {
                activity.startService(new Intent(activity, CustomFloatView.class));
            }
        } else {
            activity.stopService(new Intent(activity, CustomFloatView.class));
        }
    }

    /**
     * Keys that block the floating view. setCanShow(false, info) adds a key and setCanShow(true,
     * info) removes it.
     */
    HashMap<String, Boolean> listShow = new HashMap<>();

    /**
     * Uses the inventory_reward placement with keyReward. Unlike saveCharactor it does not require
     * a saved role and area, and empty preference values are passed as they are.
     */
    public void showRewardAds(Activity activity, String keyReward, IAdsListener listener) {
        if (GameConfigs.getInstance().isLogin()) {
            String accessToken = AuthenConfigs.getInstance().getAccessToken();
            String areaID = PrefManager.getString(activity, "MOB_AREA_ID", "");
            String roleID = PrefManager.getString(activity, "MOB_ROLE_ID", "");
            AdsGalviTra.getInstance().showAds(activity, "inventory_reward", keyReward, DeviceUtils.getAdvertisingID(activity) == null ? "" : DeviceUtils.getAdvertisingID(activity), "", areaID == null ? "" : areaID, roleID == null ? "" : roleID
                    , accessToken == null ? "" : accessToken, listener);
        } else {
            String msg = activity.getResources().getString(R.string.lbl_not_login);
            ToastUtils.showErrToast(activity, msg);
        }

    }

    /**
     * Only the presence of a key counts, and the stored value is always false. Example:
     * setCanShow(false, "shop") then setCanShow(false, "bag") gives size 2, and the view may
     * return only after both are removed with true. A repeated info key stays a single entry.
     */
    public void setCanShow(boolean isCanShow, String info) {
        if (isCanShow) {
            listShow.remove(info);
        } else {
            listShow.put(info, isCanShow);
        }

    }

    /**
     * True only with an SDK config whose ex part enables the logo and with no blocker left in
     * listShow.
     */
    public boolean needShowNotiFloatView() {

        return (GameConfigs.getInstance().getSdkConfig() != null && GameConfigs.getInstance().getSdkConfig().getEx() != null && GameConfigs.getInstance().getSdkConfig().getEx().isShowLogo() && listShow.size() == 0);

    }
    /**
     * The maintenance dialog is cancelable, unlike the login dialog, and reuses a fragment already
     * added under the MaintainFragment tag.
     */
    public void showMaintain(final Activity activity) {
        maintainFragment = (MaintainFragment) activity.getFragmentManager().findFragmentByTag("MaintainFragment");
        if (maintainFragment == null)
            maintainFragment = MaintainFragment.newInstance();
        maintainFragment.setCancelable(true);
        maintainFragment.show(activity.getFragmentManager(), "MaintainFragment");
    }


}
