/*
 * Calls CaldaZaStrategy through a GameBridge named obj, as Unity would. It checks the callbacks
 * UnityPlayer records, the strategy's getters, and the data library's buffering and uploading to
 * StandInServer. Callbacks have the form obj.SDKCallback({...}): sent() keeps those with a given
 * FunctionName, and codes() and last() read their ErrorCode values or the newest one. setting()
 * edits app settings such as appKey and configUrl in the package meta-data, while
 * ConfigRoutes.reply() is the config reply the tests edit before _init.
 */
package com.mitanix.best;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.mitanix.best.oversea.api.unity.GameBridge;
import com.mitanix.best.oversea.api.unity.IGameStrategy;
import com.mitanix.sdk.data.util.HttpUtil;
import com.mitanix.sdk.dataAnalyse.Constant;
import com.mitanix.sdk.dataAnalyse.DataAnalyseManage;
import com.mitanix.sdk.dataAnalyse.EventData;
import com.mitanix.sdk.dataAnalyse.GatherDataManage;
import com.mitanix.sdk.dataAnalyse.DataManage.DiskData;
import com.mitanix.sdk.dataAnalyse.DataManage.DiskFileConfigManage;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.game.sdk.comon.view.CustomFloatView;
import com.mitanix.sdk.dataAnalyse.DataManage.BuffDataManage;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ConfigRoutes;
import standin.StandInServer;
import standin.StatsRoutes;
import vn.garbefen.tinhkiem.mobile3d.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unity's calls to GameBridge / CaldaZaStrategy and what Unity hears back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameBridgeTest.ProcessMemory.class)
public class GameBridgeTest {
    private MainActivity activity;
    private IGameStrategy strategy;

    @Before
    public void setUp() {
        StandInServer.start();
        // reset also restores the config reply, which several tests edit.
        StandInServer.reset();
        ShadowEnvironment.addExternalDir("sdcard");
        // the data library's endless writer and sender threads would pile up test after test and
        // write over each other; _flushData runs the same write and send
        Constant.isDebug = true;
        // The activity is built after isDebug is set, so the data library starts in debug mode.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bridge's name is the object Unity messages address, hence the obj.SDKCallback(
        // prefix that sent() looks for.
        GameBridge bridge = new GameBridge("obj");
        bridge._setStrategy("CaldaZaStrategy");
        strategy = bridge.currentStrategy;
        // Messages from building the activity are dropped, so only the strategy calls below are
        // counted.
        UnityPlayer.clearMessages();
    }

    @After
    public void tearDown() {
        // isDebug is static, so it is reset for the test classes that run after this one.
        Constant.isDebug = false;
    }

    /** Robolectric has no process memory figures: this process uses 1 GB of its device's 4 GB. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // dalvikPss is in kilobytes, so 1024*1024 KB is 1 GB.
            info.dalvikPss = 1024 * 1024;
            return new Debug.MemoryInfo[]{info};
        }
    }

    @Test
    public void initFetchesConfigAndKeepsItsUrls() throws Exception {
        strategy._init();

        // Exactly one OnInit, with code 0. The URLs and the pay notify environment come from the
        // config reply.
        assertEquals(List.of(0), codes("OnInit"));
        assertEquals("http://127.0.0.1:12000/res/update/", strategy._getVerUpdateUrl());
        assertEquals("http://127.0.0.1:12000/res/playing/", strategy._getPlayingDownLoadUrl());
        assertEquals("http://127.0.0.1:12000/res/upload/", strategy._getResUploadUrl());
        assertEquals("127.0.0.1:12000", strategy._getPayNotifyEnv());
        // the data library got the channel as channel and the version as version
        assertEquals("1001", Constant.data_channel[1]);
        assertEquals("1.1.0", Constant.data_gameVer[1]);
    }

    @Test
    public void initReportsFailureOnBadStatusMissingKeyOrServerDown() throws Exception {
        setting("appKey", "someone-else");
        strategy._init();
        assertTrue(codes("OnInit").contains(1));
        // A wrong appKey makes _init report 1, and no success code may appear.
        assertFalse(codes("OnInit").contains(0));

        setting("appKey", "tinhkiem-app-key");
        // Even with the right key, init fails when pay_notify_env is missing from the config.
        ConfigRoutes.reply().getAsJsonObject("data").getAsJsonObject("config").remove("pay_notify_env");
        UnityPlayer.clearMessages();
        strategy._init();
        assertEquals(List.of(1), codes("OnInit"));

        // a failure status with its data still present, or a config server that answers 404
        StandInServer.reset();
        // reset restored the pay_notify_env removed above, so this time only the status differs.
        ConfigRoutes.reply().addProperty("status", 1);
        UnityPlayer.clearMessages();
        strategy._init();
        assertEquals(List.of(1), codes("OnInit"));
        // configUrl now points at a path the server answers with 404.
        setting("configUrl", "http://127.0.0.1:12000/no-config");
        UnityPlayer.clearMessages();
        strategy._init();
        assertEquals(List.of(1), codes("OnInit"));

        // With the server stopped the connection fails. finally restarts it, so later tests still
        // have a server.
        StandInServer.stop();
        try {
            UnityPlayer.clearMessages();
            strategy._init();
            assertEquals(List.of(1), codes("OnInit"));
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void initHostAsksTheGatewayFromConfigOrSettings() throws Exception {
        strategy._init();
        // _initHost forwards res_version to the gateway named in the config, and the gateway's
        // reply arrives as the Data string.
        strategy._initHost("{\"res_version\":\"2\"}");
        JSONObject host = last("OnInitHost");
        assertEquals(0, host.getInt("ErrorCode"));
        JSONObject body = new JSONObject(host.getString("Data"));
        assertTrue(body.getJSONObject("data").getBoolean("res_update"));
        assertTrue(StandInServer.requests().contains("GET /gateway/main"));

        // Without res_version the call reports code 1.
        strategy._initHost("{}");
        assertEquals(1, last("OnInitHost").getInt("ErrorCode"));

        // a config without a gateway: the hostUrl setting is used
        ConfigRoutes.reply().getAsJsonObject("data").getAsJsonObject("config").addProperty("gate_way_url", "");
        // Init again so the empty gateway URL is read; reset runs afterwards to clear the request
        // log, and the strategy already holds the config.
        strategy._init();
        StandInServer.reset();
        strategy._initHost("{\"res_version\":\"3\"}");
        assertEquals(0, last("OnInitHost").getInt("ErrorCode"));
        // other background work (the stats sender) may post meanwhile; only the gateway path counts
        assertTrue(StandInServer.requests().contains("GET /gateway"));
        assertFalse(StandInServer.requests().contains("GET /gateway/main"));

        // a gateway that answers 404
        ConfigRoutes.reply().getAsJsonObject("data").getAsJsonObject("config").addProperty("gate_way_url", "http://127.0.0.1:12000/no-gateway");
        // Init reads the 404 gateway URL, and _initHost then reports code 1 exactly once.
        strategy._init();
        UnityPlayer.clearMessages();
        strategy._initHost("{\"res_version\":\"3\"}");
        assertEquals(List.of(1), codes("OnInitHost"));
    }

    @Test
    public void settingsGetters() throws Exception {
        strategy._init(); // Unity's first call; it sets up the data library the device id comes from
        assertEquals("10063", strategy._getAppId());
        assertEquals("tinhkiem-app-key", strategy._getAppKey());
        assertEquals("tinhkiem-app-secret", strategy._getAppSecret());
        assertEquals("1001", strategy._getChannelId());
        assertEquals("0", strategy._getCMBIChannelId());
        assertEquals("1.1.0", strategy._getAppVersionName());
        assertEquals(63, strategy._getAppVersionCode());
        String id = strategy._getDeviceId();
        // The device id is 32 characters long and the same on every call.
        assertEquals(32, id.length());
        assertEquals(id, strategy._getDeviceId());
        assertTrue(strategy._apiAvailable(7));
        assertFalse(strategy._useSelfSDK());

        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // 4 GB total against the shadow's 1 GB used gives memoryRatio 1/4 × 100 = 25, while
        // memoryInfo reports dalvikPss as it is.
        mem.totalMem = 4096L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        JSONObject info = new JSONObject(strategy._getMemoryInfo());
        assertEquals(1024 * 1024, info.getInt("memoryInfo"));
        assertEquals(25, info.getInt("memoryRatio"));

        strategy._killGame(); // the SDK's teardown takes its floating button down
        // The stopped service is read from the application, where _killGame stopped
        // CustomFloatView.
        assertEquals(CustomFloatView.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void selfEventsAreUploadedAndKeptWhileTheCollectorRefuses() throws Exception {
        strategy._init();
        // With answer(1) the stats route receives records but refuses them, so the event stays on
        // disk.
        StatsRoutes.answer(1);
        strategy._gameEvent("{\"isSelfSDK\":true,\"type\":\"custom\",\"point\":\"p-4711\",\"patch_version\":\"7\"}");
        strategy._flushData();
        DiskFileConfigManage files = DiskFileConfigManage.getInstance(activity);
        // The upload runs off the main looper, so waitFor polls until the server has seen the
        // record and the newest store file is no longer full.
        waitFor(() -> received("p-4711") > 0 && !files.isEndFileFull());
        assertTrue(stored().contains("p-4711"));

        // Counts the refused deliveries, so the next wait needs one more.
        long refused = received("p-4711");
        StatsRoutes.answer(0);
        strategy._flushData();
        // Once answer(0) accepts the upload, the record leaves disk storage.
        waitFor(() -> received("p-4711") > refused && !stored().contains("p-4711"));
        JSONObject record = new JSONObject(StatsRoutes.records().stream().filter(r -> r.contains("p-4711")).findFirst().get());
        assertEquals("custom", record.getString("type"));
        // The uploaded record carries the channel and the game version set at init.
        assertEquals("1001", record.getJSONObject("data").getString("chan_merchant"));
        assertEquals("1.1.0", record.getJSONObject("data").getString("game_version"));
    }

    @Test
    public void gameEventsGoToTheDataLibraryOrTheTracker() throws Exception {
        strategy._init();
        // Counts are taken before the calls, because _init itself may already have buffered or
        // tracked events.
        int buffered = BuffDataManage.getInstance(activity).getMemorySize();
        int tracked = Adjust.trackedEvents().size();
        strategy._gameEvent("{\"isSelfSDK\":true,\"type\":\"step_point\",\"point\":\"1000006\",\"patch_version\":\"7\"}");
        // isSelfSDK true sends the event to the data library's memory buffer and false sends it to
        // the tracker, one each.
        strategy._gameEvent("{\"isSelfSDK\":false,\"event\":\"role_upgrading_event\",\"level\":\"30\"}");

        assertEquals(buffered + 1, BuffDataManage.getInstance(activity).getMemorySize());
        List<String> tokens = new ArrayList<>();
        for (AdjustEvent e : Adjust.trackedEvents().subList(tracked, Adjust.trackedEvents().size())) tokens.add(e.eventToken);
        // download started (step point 1000006) and level achieved, as assets/config.json names them
        assertEquals(List.of("ds13mm", "la16pp"), tokens);
    }

    @Test
    public void dataLibraryCalls() throws Exception {
        EventData.getInstance().init(activity, "1001", "1.1.0", "http://log.example:12000/best");
        // EventData.init sets the library's upload address.
        assertEquals("http://log.example:12000/best", Constant.sendHttpAddress);
        DataAnalyseManage.getInstance().setProvinceCity("Ha Noi", "Ba Dinh");
        Constant.data_province[1] = "";
        DataAnalyseManage.getInstance().init(activity, "1001", "1.1.0");
        // data_province is blanked by hand, and init fills it again from the values
        // setProvinceCity stored earlier.
        assertEquals("Ha Noi", Constant.data_province[1]);
        assertEquals("Ba Dinh", Constant.data_city[1]);

        JSONObject login = new JSONObject(GatherDataManage.getLoginData());
        assertEquals("login", login.getJSONObject("data").getString("action"));
        JSONObject fee = new JSONObject(GatherDataManage.getFeeData("g1", "20000", "1", "0", "card"));
        assertEquals("pay", fee.getJSONObject("data").getString("action"));
        // A fee record nests the price three data levels deep.
        assertEquals("20000", fee.getJSONObject("data").getJSONObject("data").getJSONObject("data").getString("price"));
        assertEquals("2", HttpUtil.getMapParamsByString("{\"a\":\"1\",\"b\":\"2\"}").get("b"));
        // getMapParamsByString turns a flat JSON string into a map, and a key it lacks reads as
        // null.
        assertNull(HttpUtil.getMapParamsByString("{\"a\":\"1\"}").get("b"));

        // a record file holding only its two markers is dropped, and the sender goes on
        DiskFileConfigManage files = DiskFileConfigManage.getInstance(activity);
        String oldest = files.getFileName(files.m_startFileIndex);
        DiskData.writeBuffDataToDisk(oldest, "!#!#", false);
        // The oldest file holds markers with no record between them. With m_endFileDataNumber set
        // to 1, sendDataServer empties that file and returns normally.
        files.m_endFileDataNumber = 1;
        DataAnalyseManage.getInstance().sendDataServer();
        assertEquals("", DiskData.readBuffDataFromDisk(oldest));

        // a lost config wipes the stored records with it
        DiskData.writeBuffDataToDisk(files.getFileName(0), "!#{}!#", false);
        DiskData.deleteDiskFile(DiskFileConfigManage.CONFIG_FILENAME);
        // File 0 held one empty record; once the config file is deleted, init empties file 0 as
        // well.
        DataAnalyseManage.getInstance().init(activity, "1001", "1.1.0");
        assertEquals("", DiskData.readBuffDataFromDisk(files.getFileName(0)));
    }

    private void setting(String name, String value) {
        // Edits the installed package's meta-data in place, so the next _init reads the new value.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString(name, value);
    }

    /** Everything the data library holds on disk, from the oldest store to the newest. */
    private String stored() {
        DiskFileConfigManage files = DiskFileConfigManage.getInstance(activity);
        StringBuilder all = new StringBuilder();
        // Reads the files from m_startFileIndex through m_startFileIndex plus getFileNumber(),
        // both inclusive, and joins their text.
        for (int i = files.m_startFileIndex; i <= files.m_startFileIndex + files.getFileNumber(); i++) {
            all.append(DiskData.readBuffDataFromDisk(files.getFileName(i)));
        }
        return all.toString();
    }

    private static long received(String text) {
        return StatsRoutes.records().stream().filter(r -> r.contains(text)).count();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls with plain sleeps, up to 200 × 50 ms = 10 s, since uploads run on other threads
        // and need no looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    private static List<JSONObject> sent(String function) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (String m : UnityPlayer.messages()) {
            if (!m.startsWith("obj.SDKCallback(")) continue;
            // Strips the prefix and the final ')' to get the callback JSON.
            JSONObject o = new JSONObject(m.substring("obj.SDKCallback(".length(), m.length() - 1));
            if (o.getString("FunctionName").equals(function)) out.add(o);
        }
        return out;
    }

    private static List<Integer> codes(String function) throws Exception {
        List<Integer> out = new ArrayList<>();
        for (JSONObject o : sent(function)) out.add(o.getInt("ErrorCode"));
        return out;
    }

    private static JSONObject last(String function) throws Exception {
        List<JSONObject> all = sent(function);
        // Throws if function was never sent, because the list is then empty.
        return all.get(all.size() - 1);
    }
}
