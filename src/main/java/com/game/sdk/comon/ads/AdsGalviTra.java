/*
 * Fetches an ad inventory list from the ad library and caches it as JSON in preferences. On each
 * game event, it scans that cache for entries whose conditions match the event type and requests
 * an ad for each match. init stores the ad key and app details and calls initAds, whose listener
 * writes the list under "LIST_INVENTORY". showAds reads that list back and dispatches each
 * matching condition to a helper; every helper reaches showAdsBaseToken, except the Google
 * rewarded branch. The instance is a shared singleton. Its timer, the last-built request and the
 * canShowAds flag are shared across all these calls, so init must run before showAds, and
 * onDestroy stops the periodic tasks.
 */
package com.game.sdk.comon.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.listener.IAdsListener;
import com.game.sdk.comon.sharePref.PrefManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldaza.CaldaZaSDK;
import com.caldaza.utils.Preference;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import galvitra.ads.android.sdk.component.activity.GoogleAds2;
import galvitra.ads.android.sdk.component.activity.GoogleRewardAdsInterface;
import galvitra.ads.android.sdk.component.callback.AdsFunListener;
import galvitra.ads.android.sdk.component.callback.GetListInventoryListener;
import galvitra.ads.android.sdk.component.factory.AttachViewService;
import galvitra.ads.android.sdk.component.factory.RequestAdsFun;
import galvitra.ads.android.sdk.component.factory.RequestListInventoryId;
import galvitra.ads.android.sdk.component.model.networkmodel.Data;
import galvitra.ads.android.sdk.component.model.networkmodel.DataInventory;

public class AdsGalviTra {

    private static String TAG = "AdsGalviTra";
    private static AdsGalviTra INSTANCE;

    /**
     * Set only by init. The short showAds overload forwards mPackageName, mVersionCode and
     * mVersionName, so they are null until init has run.
     */
    private String mAdvertisingID, mVersionName, mVersionCode, mPackageName, mKeyAds, mUserID;
    /**
     * Used by listInventoryListener to save the fetched list. init assigns it before calling
     * initAds, so the save has a context when the list arrives.
     */
    private Context mContext;
    /**
     * Runs the repeating "period" ad tasks. init replaces it and onDestroy cancels it.
     */
    private Timer timerAsync;
    /**
     * Holds the request most recently built by showAdsBaseToken. Each success callback reads this
     * field when it runs, so it shows through whichever request was built last.
     */
    private RequestAdsFun requestAdsFun;

    private RequestListInventoryId getListInventoryId;

    /**
     * Writes the fetched inventory as JSON under the key that showAds reads. The error and fail
     * callbacks write nothing, so showAds keeps using any list saved earlier, or finds none.
     */
    GetListInventoryListener listInventoryListener = new GetListInventoryListener() {
        @Override
        public void getListInventoryIdSuccess(List<DataInventory> listInventory) {

            // Must match the key read in the short showAds overload.
            String key = "LIST_INVENTORY";
            // Khởi tạo Gson object
            Gson gson = new Gson();
            // Tạo Type cho kiểu List của DataInventory
            Type listType = new TypeToken<List<DataInventory>>() {
            }.getType();
            // Chuyển list thành JSON
            String listJson = gson.toJson(listInventory, listType);

            Preference.save(mContext, key, listJson);
            Log.d("Tag", "json " + listJson);
        }

        // Leaves any previously cached list in place.
        @Override
        public void getListInventoryIdError(int code, String message) {

        }

        @Override
        public void getListInventoryIdFail() {

        }
    };

    /**
     * Lazy singleton. Only this method is synchronized; the other methods and fields have no
     * locking.
     */
    public static synchronized AdsGalviTra getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AdsGalviTra();
        }
        return INSTANCE;
    }

    /**
     * Call this before any showAds. It stores the context the inventory listener saves with, and
     * the "adskey" preference that showAdsBaseToken reads for every request. Calling it again
     * cancels the old timer, and the period tasks on it, before replacing it.
     */
    public void init(String keyAds, Context context, String packageName,
            String versionName, String versionCode, String advertisingID) {
        this.mKeyAds = keyAds;
        String key = "adskey";
        Preference.save(context, key, keyAds);
        this.mContext = context;
        this.mVersionCode = versionCode;
        this.mVersionName = versionName;
        this.mPackageName = packageName;
        this.mAdvertisingID = advertisingID;
        if (timerAsync != null) {
            timerAsync.cancel();
        }
        timerAsync = new Timer();

        // initAds reads the package, version and advertising fields assigned above, so they must
        // be set before this call.
        this.initAds(this.mKeyAds);
    }

    /**
     * Builds the inventory request from the fields init stored and sends it. The result reaches
     * listInventoryListener, which caches it for showAds.
     */
    public void initAds(String keyAds) {
        Log.d(TAG, "Go here initAds: " + keyAds);

        getListInventoryId = new RequestListInventoryId.RequestListInventoryIdBuilder()
                .addAdsKey(keyAds)
                .addListener(listInventoryListener)
                .addPackageName(mPackageName)
                .addAdvertisingId(mAdvertisingID)
                .addVersionCode(mVersionCode)
                .addVersionName(mVersionName)
                .build();
        getListInventoryId.getListInventoryId();
    }

    /**
     * Cleared by adShowing and set again by closeAds in showAdsBaseToken. While it is false,
     * successful ad responses are dropped instead of shown, so one ad at a time shows through this
     * instance.
     */
    public boolean canShowAds = true;

    /**
     * Reads the cached inventory and fills package name and versions from init. The advertising id
     * comes from the caller, not from init, and value is passed on as the level used by "level_up"
     * conditions.
     */
    public void showAds(Context context, String cond, String value, String advertisingId,
            String isVip, String serverId, String roleId, String token, IAdsListener adsListener) {
        Log.d(TAG, "Goo here");
        // If nothing is cached and this returns null, Gson's fromJson returns null and the long
        // overload returns without doing anything.
        String data = Preference.getString(context, "LIST_INVENTORY");

        showAds(context, data, cond, value, mPackageName, advertisingId, mVersionCode,
                mVersionName, isVip, serverId, roleId, token, adsListener);
    }

    /**
     * Every inventory entry, and every condition of an entry whose type equals cond, is acted on.
     * Several matches in one call can therefore start several ad requests. cond must not be null,
     * because equals is called on it.
     */
    public void showAds(Context context, String listInventoryData, String cond, String level,
            String packageName, String advertisingId, String versionCode, String versionName,
            String isVip, String serverId, String roleId, String token,
            IAdsListener adsListener) {
        List<DataInventory> inventory = null;

        Gson gson = new Gson();
        Type type = new TypeToken<List<DataInventory>>() {
        }.getType();
        inventory = gson.fromJson(listInventoryData, type);

        // An empty or unparsed list means no ad is requested.
        if (inventory == null || inventory.size() == 0) {
            return;
        }

        for (DataInventory dataInventory : inventory) {
            // Entries without conditions can never match, so they are skipped.
            if (dataInventory.getConditions() == null) {
                continue;
            }

            for (int j = 0; j < dataInventory.getConditions().size(); j++) {
                if (cond.equals(dataInventory.getConditions().get(j).getType())) {

                    // Condition types not handled by a case below are ignored.
                    switch (cond) {
                        // The condition value is a number of minutes. For value "30", the handler
                        // waits 30 × 60 × 1000 = 1,800,000 ms, then schedules a task that shows at
                        // once and every 30 minutes after. A non-numeric value throws
                        // NumberFormatException before anything is posted, and the catch below
                        // absorbs it. The product is int arithmetic, so the minute count must stay
                        // below 35,792 to fit.
                        case "period": {
                            // Copied into an effectively final variable so the anonymous classes
                            // below can read it.
                            int finalJ = j;
                            try {
                                // new Handler() binds to the calling thread's Looper. A thread
                                // without one throws here, and the outer catch absorbs it.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // Runs on the Timer's background thread. It reloads token,
                                        // server and role on every run instead of using showAds's
                                        // arguments, so values stored after this call are picked
                                        // up.
                                        TimerTask hourlyTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                // Load token, roleId & serverId
                                                final String token = AuthenConfigs.getInstance()
                                                        .getAccessToken();
                                                final String serverId = PrefManager.getString(
                                                        context,
                                                        "MOB_AREA_ID", "");
                                                final String roleId = PrefManager.getString(
                                                        context,
                                                        "MOB_ROLE_ID", "");

                                                // A missing value skips only this run; the timer
                                                // keeps firing at the same period.
                                                if (token == null || serverId == null
                                                        || roleId == null) {
                                                    return;
                                                }

                                                showAdsPeriod(context,
                                                        dataInventory, packageName, advertisingId,
                                                        versionCode, versionName, isVip,
                                                        serverId, roleId, token, adsListener);
                                            }
                                        };

                                        // onDestroy cancels the timer but keeps the reference, and
                                        // a cancelled Timer accepts no new tasks: a delay that ends
                                        // after onDestroy schedules nothing. Only init installs a
                                        // fresh one.
                                        if (timerAsync == null) {
                                            timerAsync = new Timer();
                                        }

                                        try {
                                            // Initial delay 0, so the first show happens right
                                            // after the handler delay ends.
                                            timerAsync.schedule(hourlyTask, 0, Integer.parseInt(
                                                    dataInventory.getConditions().get(finalJ)
                                                            .getValue()) * 60 * 1000);
                                        } catch (IllegalStateException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }, Integer.parseInt(
                                        dataInventory.getConditions().get(j).getValue()) * 60
                                        * 1000);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                        }
                        // The condition value is a comma-separated list of levels, checked against
                        // the level passed to showAds.
                        case "level_up": {
                            showAdsByLevelupCond(context, dataInventory,
                                    dataInventory.getConditions().get(j).getValue(), level,
                                    packageName, advertisingId, versionCode, versionName, isVip,
                                    serverId, roleId, token, adsListener);
                            break;
                        }
                        // Boolean.parseBoolean is true only for "true" in any case. Any other
                        // text, or null, means no ad.
                        case "extract_data": {
                            boolean isExtract = Boolean.parseBoolean(
                                    dataInventory.getConditions().get(j).getValue());

                            if (isExtract) {
                                showAdsByExtractData(context, dataInventory, packageName,
                                        advertisingId, versionCode, versionName, isVip,
                                        serverId, roleId, token, adsListener);
                            }

                            break;
                        }
                        case "save_character": {
                            // The loaded values are also used by later conditions
                            token = AuthenConfigs.getInstance().getAccessToken();
                            serverId = PrefManager.getString(context, "MOB_AREA_ID", "");
                            roleId = PrefManager.getString(context, "MOB_ROLE_ID", "");

                            // Requires the stored values to be present and the condition value to
                            // parse as true.
                            if (token != null && serverId != null && roleId != null
                                    && Boolean.parseBoolean(
                                    dataInventory.getConditions().get(j).getValue())) {
                                showAdsBySaveCharactor(context, dataInventory, packageName,
                                        advertisingId, versionCode, versionName, isVip,
                                        serverId, roleId, token, adsListener);
                            }

                            break;
                        }

                        case "inventory_reward": {
                            // Same parsing rule as extract_data: only "true", in any case, shows
                            // the reward ad.
                            boolean isShow = Boolean.parseBoolean(
                                    dataInventory.getConditions().get(j).getValue());
                            if (isShow) {
                                showAdReward(context, dataInventory, packageName,
                                        advertisingId, versionCode, versionName, isVip, serverId,
                                        roleId, token, adsListener);
                            }
                            break;
                        }

                    }
                }
            }
        }
    }

    /**
     * Only the types "INTERNAL_ADS" and "GOOGLE_REWARD_ADS" are handled; any other type shows
     * nothing.
     */
    private void showAdReward(Context context, DataInventory inventory,
            String packageName, String advertisingId, String versionCode, String versionName,
            String isVip, String serverId, String roleId, String token,
            IAdsListener adsListener) {
        if (inventory.getType().equals("INTERNAL_ADS")) {
            showAdsReward(context, inventory.getId(), inventory.getCode(),
                    packageName, advertisingId, versionCode, versionName, isVip,
                    serverId, roleId, token, adsListener);
        } else if (inventory.getType().equals("GOOGLE_REWARD_ADS")) {
            GoogleRewardAdsInterface google = new GoogleRewardAdsInterface() {
                @Override
                public void onUserEarnedReward(int reward, String reason) {
                    // The earned reward is only logged; adsListener is not told about it.
                    Log.d("TAG", "amount : " + reward + " \t " + reason);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    if (adsListener != null) {
                        adsListener.onAdDismissedFullScreenContent();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(String reason, int code) {
                    // Show failures are only logged; adsListener gets no callback.
                    Log.d("TAG", "error reward is : " + reason + " \t " + code);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d("TAG", "SHOW ADS AGAIN");
                    if (adsListener != null) {
                        adsListener.onAdShowedFullScreenContent();
                    }
                }
            };

            // context must be an Activity here. The cast is not inside a try, so any other context
            // throws to the caller.
            GoogleAds2.getInstance()
                    .showRewardedVideo((Activity) context, inventory.getUnitAds(), google);
        }
    }

    /**
     * Builds a DataInventory with only code and id set. showAdsBaseToken reads just those two
     * fields from it, so nothing else is needed.
     */
    public void showAdsReward(Context context, int adsId, String adsCode, String packageName,
            String advertisingId, String versionCode, String versionName,
            String isVip, String serverId, String roleId, String token,
            IAdsListener adsListener) {
        DataInventory data = new DataInventory();
        data.setCode(adsCode);
        data.setId(adsId);

        showAdsBaseToken(context, data, packageName, advertisingId, versionCode,
                versionName, isVip, serverId, roleId,
                token, adsListener);
    }

    /**
     * For listCfg "5,10,20" and curLevelCfg "10", index 1 matches and exactly one request is sent,
     * then the loop stops. split does not trim, so "5, 10" would not match "10".
     */
    private void showAdsByLevelupCond(Context context, DataInventory inventory, String listCfg,
            String curLevelCfg, String packageName, String advertisingId, String versionCode,
            String versionName, String isVip, String serverId, String roleId,
            String token, IAdsListener adsListener) {
        // A missing level list or current level means no ad.
        if (listCfg == null || curLevelCfg == null) {
            return;
        }

        try {
            String[] levels = listCfg.split(",");
            for (int j = 0; j < levels.length; j++) {
                try {
                    if (levels[j].equals(curLevelCfg)) {
                        showAdsBaseToken(context, inventory, packageName, advertisingId,
                                versionCode, versionName, isVip, serverId,
                                roleId, token, adsListener);
                        break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * This and the next two helpers pass their arguments straight to showAdsBaseToken. They differ
     * only in which condition leads to them.
     */
    private void showAdsByExtractData(Context context, DataInventory inventory,
            String packageName, String advertisingId, String versionCode, String versionName,
            String isVip, String serverId, String roleId, String token,
            IAdsListener adsListener) {
        showAdsBaseToken(context, inventory, packageName, advertisingId, versionCode,
                versionName, isVip, serverId, roleId, token, adsListener);
    }

    private void showAdsBySaveCharactor(Context context, DataInventory inventory, String packageName,
            String advertisingId, String versionCode, String versionName, String isVip,
            String serverId, String roleId, String token, IAdsListener adsListener) {
        showAdsBaseToken(context, inventory, packageName, advertisingId, versionCode,
                versionName, isVip, serverId,
                roleId, token, adsListener);
    }

    private void showAdsPeriod(Context context, final DataInventory inventory,
            final String packageName, final String advertisingId, final String versionCode,
            final String versionName, final String isVip,
            final String serverId, final String roleId, final String token,
            final IAdsListener adsListener) {
        showAdsBaseToken(context, inventory, packageName, advertisingId, versionCode,
                versionName, isVip, serverId, roleId, token, adsListener);
    }

    /**
     * Builds a listener and a request, stores the request in requestAdsFun and sends it. The ad
     * key comes from the "adskey" preference saved by init, not from mKeyAds. packageName and
     * advertisingId go into the request; serverId, characterId and token are used only when
     * showing after a successful response.
     */
    private void showAdsBaseToken(Context context, final DataInventory dataInventory,
            String packageName, String advertisingId, String versionCode, String versionName,
            String isVip, String serverId, String characterId, String token,
            final IAdsListener adsListener) {
        try {
            AdsFunListener listener = new AdsFunListener() {
                @Override
                public void reQuestAdsSuccess(Data data, int timeShow) {
                    Log.d("TAG", "reQuestAdsSuccess");
                    // A success with null data shows nothing and leaves canShowAds unchanged.
                    if (data != null) {

                        AttachViewService attachViewService = new AttachViewService() {
                            @Override
                            public void adShowing() {
                                canShowAds = false;
                            }

                            @Override
                            public void closeAds() {
                                canShowAds = true;
                            }
                        };
                        // If another ad is showing, this response is dropped, not queued.
                        if (canShowAds) {
                            // Called on the field, not on the local request built below, so it
                            // uses the most recently built request.
                            requestAdsFun.showAdsAfterCountdown(data, attachViewService,
                                    dataInventory.getCode(), dataInventory.getId(), serverId,
                                    characterId, token);
                        }
                    }
                }

                @Override
                public void requestAdsNativeSuccess(Data data) {
                    Log.d(TAG, "requestAdsNativeSuccess: ");
                }

                @Override
                public void isShowAds(boolean b) {
                    // Hides the GameSdk floating view while an ad is on screen. isCloseAds
                    // restores it.
                    GameSdk.getInstance().setCanShow(false, getClass().getSimpleName());

                    // Uses CaldaZaSDK.activity rather than the context passed to this method.
                    GameSdk.getInstance().showNotifloatView(CaldaZaSDK.activity, false);

                    if (adsListener != null) {
                        adsListener.isShowAds(b);
                    }
                }

                @Override
                public void isCloseAds(boolean b, String s) {
                    // Reverses the two calls made in isShowAds, then forwards the close to the
                    // caller.
                    GameSdk.getInstance().setCanShow(true, getClass().getSimpleName());
                    GameSdk.getInstance().showNotifloatView(CaldaZaSDK.activity, true);

                    if (adsListener != null) {
                        adsListener.isCloseAds(b, s);
                    }
                }

                // Load errors are only logged; adsListener is not notified.
                @Override
                public void isLoadAdsError() {
                    Log.d(TAG, "isLoadAdsError");
                }
            };

            // The version code and name are fixed values, and server, character and token are sent
            // empty, whatever the caller passed.
            RequestAdsFun requestAds = new RequestAdsFun
                    .RequestAdsBuilder()
                    .adsCode(dataInventory.getCode())
                    .adsId(dataInventory.getId())
                    .adsKey(Preference.getString(context, "adskey"))
                    .of(context)
                    .addListener(listener)
                    .addPakageName(packageName)
                    .addAdsVertisingId(advertisingId)
                    .addVersionCode(1)
                    .addVersionName("1.1.1")
                    .addServerId("")
                    .addCharacterId("")
                    .addToken("")
                    .build();
            // Stored before the request is sent, so the success callback can reach it through the
            // field.
            requestAdsFun = requestAds;
            requestAdsFun.requestAds();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops all period tasks on this timer. Conditions already waiting in a Handler delay still
     * fire, then find the timer cancelled and schedule nothing.
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy FunAds");
        // Null only if init never ran, in which case no periodic task exists to stop.
        if (timerAsync != null) {
            timerAsync.cancel();
        }
    }
}
