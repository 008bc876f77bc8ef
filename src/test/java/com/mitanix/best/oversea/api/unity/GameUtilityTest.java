/*
 * Robolectric tests of the utility calls Unity makes through GameBridge, with answers checked as
 * UnityPlayer messages. setUp clears the static activity fields and the XLAndroidUtility singleton
 * left by earlier tests, then builds a new MainActivity. It also creates a bridge whose game
 * object is "oversea", with the CaldaZaStrategy class. Calls that post to the main looper are
 * followed by idle(). lastMessage parses the newest message of the form
 * <gameObject>.SDKCallback(<json>). pick builds the picker activity that a call started and feeds
 * it a result, so the album and avatar flows can be traced to the JSON sent back. Device info,
 * storage, notch, clipboard, photo saving, restart, and the battery and network broadcasts are
 * each checked against faked platform state.
 */
package com.mitanix.best.oversea.api.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import com.mitanix.best.VideoLibrary.VideoSystem;
import com.mitanix.best.oversea.api.unity.photo.AlbumActivity;
import com.mitanix.best.oversea.api.unity.photo.AvatarActivity;
import com.mitanix.best.oversea.api.unity.photo.XLAndroidUtility;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import standin.StandInServer;
import vn.garbefen.tinhkiem.mobile3d.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GameUtilityTest {
    private MainActivity activity;
    /**
     * Built again in each setUp, so each test talks to the newest activity.
     */
    private GameBridge bridge;

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        ShadowEnvironment.addExternalDir("sdcard"); // the phone's storage, where the game looks for its OBB
        // The fragments keep the first game's activity in static fields.
        XLAndroidUtility.attachActivity = null;
        // Clearing mInstance makes the singleton be created again, bound to the activity built
        // below.
        ReflectionHelpers.setStaticField(XLAndroidUtility.class, "mInstance", null);
        // VideoLibrary has its own XLAndroidUtility with its own static activity field, cleared
        // the same way.
        com.mitanix.best.VideoLibrary.XLAndroidUtility.attachActivity = null;
        // Messages from earlier tests are dropped, so lastMessage sees only this test's callbacks.
        UnityPlayer.clearMessages();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "oversea" is the game object every GameUtility callback here is addressed to.
        bridge = new GameBridge("oversea");
        bridge._setStrategy("com.mitanix.best.CaldaZaStrategy");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject lastMessage(String gameObject) throws Exception {
        List<String> messages = UnityPlayer.messages();
        // Only the newest message is read, so a check must come right after the call that sent it.
        String last = messages.get(messages.size() - 1);
        assertTrue(last, last.startsWith(gameObject + ".SDKCallback("));
        // The JSON runs from the first '(' to just before the last character;
        // "oversea.SDKCallback({\"ErrorCode\":0})" gives {"ErrorCode":0}.
        return new JSONObject(last.substring(last.indexOf('(') + 1, last.length() - 1));
    }

    @Test
    public void deviceUtilitiesAnswerUnity() throws Exception {
        GameUtility utility = bridge.gameUtility;
        JSONObject info = new JSONObject(utility._getDeviceInfo());
        assertEquals(android.os.Build.MODEL, info.getString("Model"));
        assertTrue(info.getInt("MemoryTotal") > 0);
        // the phone identifiers are refused though the permission is granted: no device id
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The shadow refuses phone-state reads even with the permission granted, so DeviceId comes
        // back empty.
        shadowOf((android.telephony.TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals("", new JSONObject(utility._getDeviceInfo()).getString("DeviceId"));
        JSONObject memory = new JSONObject(utility._getMemoryInfo());
        assertTrue(memory.has("memoryInfo") && memory.has("memoryRatio"));

        // registerStats takes block count, free blocks and available blocks: the system value is
        // checked against the 100-block count, and the SD card value below against the 30
        // available blocks.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 100, 40, 30);
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, utility._getSystemAvailSize());
        // The external storage is marked mounted before the SD card size is read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 40, 30);
        assertEquals(30L * ShadowStatFs.BLOCK_SIZE, utility._getSDCardAvailSize());

        // A vendor with its own notch API is asked through its adapter.
        ShadowBuild.setManufacturer("OPPO");
        // With OPPO as the manufacturer and this system feature present, the notch is reported;
        // with Google as the manufacturer, the same feature flag gives false.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        JSONObject notch = new JSONObject(utility._getNotchInfo()).getJSONObject("GET_NOTCH_INFO");
        assertTrue(notch.getBoolean("isNotchScreen"));
        assertEquals(android.os.Build.MODEL, notch.getString("phoneModel"));
        ShadowBuild.setManufacturer("Google");
        assertFalse(new JSONObject(utility._getNotchInfo()).getJSONObject("GET_NOTCH_INFO").getBoolean("isNotchScreen"));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        utility._doCopy("ROLE-42");
        // The toast is posted to the main looper, so idle() runs before it is read.
        idle();
        assertEquals("ROLE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
        // An empty string yields the toast text other than the one shown after copying "ROLE-42".
        utility._doCopy("");
        idle();
        assertEquals("复制失败!", ShadowToast.getTextOfLatestToast());

        File shot = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A real 4x4 PNG is written so the saved copy has content.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/shot.png");
        // The Camera folder is created first; the check is that the copy has a length above zero.
        saved.getParentFile().mkdirs();
        utility._savePhoto(shot.getPath());
        idle();
        assertTrue(saved.length() > 0);
        // get(0) takes the first broadcast recorded, expected to be the media scan for the saved
        // file.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        utility._restartApp();
        assertTrue(activity.isFinishing());
        // The process kill comes off the test thread, so it is polled every 20 ms, up to 100
        // times.
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(android.os.Process.myPid()); i++) {
            Thread.sleep(20);
        }
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Restarting starts MainActivity again after finishing the current one.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the started picker activity and answers its pick; returns what gameObject received. */
    private JSONObject pick(Intent started, Class<? extends Activity> type, Uri picture, String gameObject) throws Exception {
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The picker is built with the intent that started it, so it sees that intent's extras.
        Activity album = Robolectric.buildActivity(type, started).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        // A null picture answers RESULT_CANCELED with no data; otherwise RESULT_OK with the
        // picture's URI.
        shadowOf(album).receiveResult(request.intent, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picture == null ? null : new Intent().setData(picture));
        // Each picker finishes once it has its result, whatever the outcome.
        assertTrue(album.isFinishing());
        return lastMessage(gameObject);
    }

    @Test
    public void albumAndAvatarPicksReachUnity() throws Exception {
        File picture = new File(activity.getCacheDir(), "picked.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The same bytes are later compared with each copy, so any change in the copy shows.
        Files.write(picture.toPath(), bytes);

        bridge.gameUtility._showPhoneAlbum();
        idle();
        JSONObject result = pick(shadowOf(activity).getNextStartedActivity(), AlbumActivity.class, Uri.fromFile(picture), "oversea");
        assertEquals("OnImageUrl", result.getString("FunctionName"));
        assertEquals(0, result.getInt("ErrorCode"));
        File copy = new File(result.getString("Data"));
        // A picked image is copied under the app's files directory, and Data holds the copy's
        // path.
        assertTrue(copy.getPath().startsWith(activity.getFilesDir().getPath()));
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));

        bridge.gameUtility._showPhoneAlbum();
        // A cancelled pick reports ErrorCode 1.
        result = pick(shadowOf(activity).getNextStartedActivity(), AlbumActivity.class, null, "oversea");
        assertEquals(1, result.getInt("ErrorCode"));
        // A URI pointing to a file that does not exist also reports ErrorCode 1.
        result = pick(new Intent(activity, AlbumActivity.class), AlbumActivity.class,
                Uri.fromFile(new File(activity.getCacheDir(), "gone.png")), "oversea");
        assertEquals(1, result.getInt("ErrorCode"));

        // The gender passed in comes back inside Data, with the path of the copied image.
        bridge.gameUtility._selectAvatar(2);
        JSONObject avatar = new JSONObject(pick(shadowOf(activity).getNextStartedActivity(), AvatarActivity.class,
                Uri.fromFile(picture), "oversea").getString("Data"));
        assertEquals(2, avatar.getInt("gender"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(avatar.getString("path")).toPath()));

        // VideoSystem answers its own game object, "VideoManager", through VideoLibrary's
        // AlbumActivity.
        VideoSystem._init("VideoManager");
        VideoSystem._showPhoneAlbum();
        idle();
        result = pick(shadowOf(activity).getNextStartedActivity(), com.mitanix.best.VideoLibrary.AlbumActivity.class,
                Uri.fromFile(picture), "VideoManager");
        assertEquals("OnImageUrl", result.getString("FunctionName"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(result.getString("Data")).toPath()));
    }

    @Test
    public void batteryAndNetworkChangesReachUnity() throws Exception {
        idle(); // GameUtility installs the fragment that registers DeviceInfoReceiver
        // Level 21 of scale 50 is sent as the percentage: 21 * 100 / 50 = 42.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        idle();
        JSONObject battery = lastMessage("oversea");
        assertEquals("OnBatteryChanged", battery.getString("FunctionName"));
        assertEquals("42", battery.getString("Data"));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Data carries the network's type name, which is set by reflection to "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // The connectivity broadcast makes the receiver read the active network set just above.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        JSONObject network = lastMessage("oversea");
        assertEquals("OnNetworkChanged", network.getString("FunctionName"));
        assertEquals("WIFI", network.getString("Data"));
    }
}
