package com.mitanix.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.util.Log;

import com.caldaza.CaldaZaSDK;
import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.listener.ILoginListener;
import com.game.sdk.comon.listener.IPaymentListener;
import com.game.sdk.comon.listener.ISaveCharactorListener;
import com.game.sdk.comon.object.VerifyPurchaseObj;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.utils.DeviceUtils;

/**
 * Singleton wrapper over the game SDK. Most methods use the Activity stored by init, so init must
 * run first.
 */
public class XLMBSDK {


    private static XLMBSDK xlmbsdk;
    private Activity mActivity;
    private OnLoginOrRegisterListener mListener;

    private String logTag = "XLMBSDK";

    private String adsKey = "YOUR_ADS_KEY";

    private String ONESIGNAL_ID = "YOUR_ONESIGNAL_APP_ID";

    private XLMBSDK() {

    }

    /**
     * Lazy creation without synchronization, so get the instance from a single thread.
     */
    public static XLMBSDK getInstance() {

        if (xlmbsdk == null) {
            xlmbsdk = new XLMBSDK();
        }
        return xlmbsdk;
    }

    /**
     * Initialize SDK, called when start the game Khởi tạo SDK, gọi khi ioe trò chơi
     */
    public void init(final Activity activity) {
        //Read languages ​​from SharePreference / Đọc ngôn ngữ từ SharePreference
        DeviceUtils.setLocale(activity, PrefManager.getString(activity, "APP_LANG", "vi"));

        // The stored language (default "vi") is applied just before this, ahead of SDK start-up.
        GameSdk.getInstance().initSdkOneSignal(activity, adsKey, ONESIGNAL_ID);

        GameSdk.getInstance().enableTracking();

        // Memory queries, login, logout, character save and payment all use this Activity.
        mActivity = activity;

    }

    public boolean isloggedIn() {
        return GameConfigs.getInstance().isLogin();
    }

    /**
     * Get memory usage / Lấy dung lượng sử dụng bộ nhớ
     */
    public double getMemoryInfo() {
        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        int[] pids = new int[]{android.os.Process.myPid()};
        // Only one pid is requested, so at most one entry comes back. getTotalPss is in kilobytes,
        // and 0 is returned when there is no entry.
        Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(pids);
        if (memoryInfo.length > 0) {
            return memoryInfo[0].getTotalPss();
        }
        return 0;
    }

    /**
     * Get total memory / Lấy tổng bộ nhớ
     */
    public double getTotalMemory() {
        ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);

        // totalMem is in bytes, so dividing by 1024 gives kilobytes, the same unit as
        // getMemoryInfo. For example, 8589934592 bytes gives 8388608.
        return outInfo.totalMem / 1024;

    }


    public void login(OnLoginOrRegisterListener listener) {
        // A later login call replaces this listener, so only the latest caller receives success.
        this.mListener = listener;
        GameSdk.getInstance().loginNative(mActivity, new ILoginListener() {
            @Override
            public void onLoginSuccess() {
                String accessToken = AuthenConfigs.getInstance().getAccessToken();
                // The account id comes from the SDK's stored user and is converted to text for the
                // callback.
                String accountId = String.valueOf(GameConfigs.getInstance().getUser().getAccount().getAccountId());
                Log.d(logTag, "onLoginSuccess" + ",id = "+ accountId);
                // Only login success reaches the caller; register and close are only logged.
                mListener.onLoginSuccess(accountId, accessToken);
            }

            @Override
            public void onRegisterSuccess(String username) {
                Log.d(logTag, "onRegisterSuccess" + " param=" + username);
            }

            @Override
            public void onClose() {
                Log.d(logTag, "onClose");
            }
        });
    }

    public void shareSocial(){
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + mActivity.getPackageName());
        mActivity.startActivity(Intent.createChooser(share, null));
    }

    public void showFunVip(String url){
        CaldaZaSDK.getInstance().openWeb(url);
    }

    public void endSession(long duration){

    }


    /**
     * Log out of account  / Đăng xuất tài khoản
     */
    public void logout() {
        GameSdk.getInstance().logOut(mActivity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Set user information / Thiết lập thông tin người dùng
     */
    public void setUserConfig(String serverId, String serverName, String roleId, String roleName) {
        // Only roleId and serverId go to the SDK. serverName and roleName are not passed.
        GameSdk.getInstance().saveCharactor(mActivity, roleId, serverId, new ISaveCharactorListener() {
            @Override
            public void onSuccess() {
                //callback if save succeeding  / Trả về nếu lưu thành công
                Log.w(logTag, "setUserConfig success");
            }
        });
    }

    /**
     * Pay information string / Thông tin thanh toán
     *
     * @param information
     */
    public void payment(String information) {
        /**
         * Parameter 1: String  payment information callback from the server
         * Tham số 1: String  thông tin thanh toán trả về từ server
         */
        GameSdk.getInstance().payment(mActivity, information, new IPaymentListener() {
            @Override
            public void onPaymentSuccess(VerifyPurchaseObj obj) {
                // Success is only logged, and no other outcome is handled here.
                Log.d(logTag, "onRegisterSuccess" + " obj=" + obj.getDataString(obj));
            }
        });

    }

    /**
     * Called when a window focus changes / Được gọi khi thay đổi lấy nét trên cửa sổ
     *
     * @param hasFocus
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        GameSdk.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * Show dialog when press back button / Hiển thị hộp thoại khi nhấn nút quay lại
     */
    public void showDialogOnPressBack() {
        GameSdk.getInstance().onBackPressed();
    }

    /**
     * Show dashboard/ Hiển thị bảng điều khiển
     */
    public void showDashBoard() {
        GameSdk.getInstance().dashboardNew();
    }

    /**
     * Destroy the SDK, whenever called in onDestroy / Tiêu hủy SDK  gọi onDestroy
     */
    public void onDestroySDK() {
        GameSdk.getInstance().onDestroy();
    }

    /**
     * Receives the account id and access token after a successful login.
     */
    public interface OnLoginOrRegisterListener {
        void onLoginSuccess(String accountId, String accountToken);
    }

}
