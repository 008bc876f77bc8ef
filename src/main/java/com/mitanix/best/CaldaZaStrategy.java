/*
 * Implements IGameStrategy by turning each underscore-prefixed request into SDK, config-backend or
 * analytics calls. Where the game expects an answer, it sends a named message (OnInit, OnInitHost,
 * OnLogin, OnSwitchAccount, OnActivePermissions) through SendMsgUnity, with 0 for success and 1
 * for failure. Startup is _init, which fetches a remote config into static URL fields, then
 * _initHost, which uses the fetched gateway or a local fallback. Login state is shared through
 * SharedPreferences (openId, token) and the static ParamsConfig flags, which _switchUser, _logout
 * and the login callback set and clear in turn. Server details from _enterServer are held until
 * _startGame passes them on with the role.
 */
package com.mitanix.best;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.mitanix.best.oversea.api.unity.IGameStrategy;
import com.mitanix.best.oversea.api.unity.SendMsgUnity;
import com.mitanix.sdk.XLMBSDK;
import com.mitanix.sdk.dataAnalyse.BaseDataTools;
import com.mitanix.sdk.dataAnalyse.DataAnalyseManage;
import com.mitanix.sdk.dataAnalyse.EventData;
import com.mitanix.sdk.event.XLMBSDKTrack;
import com.mitanix.utils.AskForPermissions;
import com.mitanix.utils.SharedPreferencesUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CaldaZaStrategy implements IGameStrategy {
    private String logTag = "CaldaZaStrategy";
    private Activity currentActivity;
    private SendMsgUnity msgHandle;

    /**
     * Static, so these values outlive this instance and are shared by every instance; each is null
     * until parseRetData assigns it, so the getters below return null before a successful config
     * fetch.
     */
    private static String gate_way_url;
    private static String res_update_url;
    private static String while_playing_url;
    private static String res_upload_url;
    private static String pay_notify_env;
    private static String cdn_url;
    /**
     * Cached SDK login state, refreshed in _login, in the login callback and in _logout; in _login
     * it decides between replying with saved credentials and starting a fresh SDK login.
     */
    boolean isloggedIn;

    public CaldaZaStrategy(Activity context, SendMsgUnity sender) {
        currentActivity = context;
        msgHandle = sender;
        UnityPlayProxy.install(context, sender);
        Log.d(logTag,"CaldaZaStrategy");
    }

    @Override
    public boolean _apiAvailable(int apiIndex) {
        // Every API index is reported as available, whatever its value.
        return true;
    }

    /**
     * Written by _enterServer and read by _startGame; they stay empty strings if _startGame runs
     * first.
     */
    private String mServerId = "";
    private String mServerName = "";

    /**
     * Builds the config query from the configUrl value plus app version, package, channel, device
     * id and app key, e.g.
     * configUrl?bin_ver=1.0.3&bin_name=<package>&os=android&channel=<id>&uuid=<id>&appkey=<key>,
     * then does a blocking GET on the calling thread.
     */
    public void initAllConfigUrl() {
        try {
            String url = PlatFormUtils.getValueByName(currentActivity, "configUrl");
            String appVer = _getAppVersionName();
            String packageName = APKVersionUtils.getPackageName(currentActivity);

            StringBuilder builder = new StringBuilder(url);
            builder.append("?bin_ver=").append(appVer);// 游戏版本号
            builder.append("&bin_name=").append(packageName);// 包名
            builder.append("&os=").append("android");
            builder.append("&channel=").append(_getChannelId());
            builder.append("&uuid=").append(_getDeviceId());
            builder.append("&appkey=").append(_getAppKey());
            Log.d(logTag, "initAllConfigUrl  url >>" + builder.toString());

            // 1.拿到HttpUrlConnection对象
            HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(builder.toString()).openConnection();
            // 2.设置连接参数 get post
            httpUrlConnection.setConnectTimeout(5000);
            // The 5-second limit above covers only connecting; reading the body uses the
            // connection's default read timeout.
            httpUrlConnection.setRequestMethod("GET");
            // 3.获得返回码
            int responseCode = httpUrlConnection.getResponseCode();
            // Any status other than 200 reports OnInit failure (1) without reading the body.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                String result = null;
                StringBuffer sp = new StringBuffer();
                // Lines are joined without their line breaks, which does not affect the JSON
                // parsed next.
                while ((result = bufferedReader.readLine()) != null) {
                    sp.append(result);
                }
                Log.d(logTag, "_init config result>>" + sp.toString());
                // parseRetData sends the OnInit result itself, for success or failure, so this
                // branch sends nothing more.
                parseRetData(sp.toString());
                bufferedReader.close();
            } else {
                String message = msgHandle.ToJson("OnInit", 1);
                msgHandle.CallUnity(message);
            }
            // 4.断开链接
            httpUrlConnection.disconnect();
        } catch (Exception e) {
            // Reached on a bad URL or a connection or read error; JSON errors are caught inside
            // parseRetData instead.
            String message = msgHandle.ToJson("OnInit", 1);
            msgHandle.CallUnity(message);
            e.printStackTrace();
        }
    }

    /**
     * Expects {"status":0,"data":{"config":{...}}}. Any other status, a missing key or bad JSON
     * sends OnInit 1, and static fields assigned before the failing key keep their new values.
     */
    private void parseRetData(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            int status = jo.getInt("status");
            if (status != 0) {
                String message = msgHandle.ToJson("OnInit", 1);
                msgHandle.CallUnity(message);
                return;
            }
            // Using getString and then a new JSONObject accepts data, and config below, either as
            // a nested object, whose JSON text getString returns, or as a string that holds JSON.
            String dataObject = jo.getString("data");
            JSONObject data = new JSONObject(dataObject);
            String configObject = data.getString("config");
            JSONObject config = new JSONObject(configObject);
            // res_update_url, gate_way_url, while_playing_url, pay_notify_env and cdn_url must all
            // be present; res_upload_url is the only optional key and keeps its earlier value when
            // absent.
            res_update_url = config.getString("res_update_url");
            gate_way_url = config.getString("gate_way_url");
            while_playing_url = config.getString("while_playing_url");
            if (config.has("res_upload_url")) {
                res_upload_url = config.getString("res_upload_url");
            }
            pay_notify_env = config.getString("pay_notify_env");
            // cdn_url is replaced only by a non-empty value, so an empty string in the config
            // keeps the previous one.
            if (config.getString("cdn_url") != null && !TextUtils.isEmpty(config.getString("cdn_url"))) {
                cdn_url = config.getString("cdn_url");
            }
            // Success is sent only after every required key has been read.
            String message = msgHandle.ToJson("OnInit", 0);
            msgHandle.CallUnity(message);
        } catch (Exception e) {
            String message = msgHandle.ToJson("OnInit", 1);
            msgHandle.CallUnity(message);
            e.printStackTrace();
        }
    }

    /**
     * Sets the analytics upload address before initializing analytics, then fetches the config
     * synchronously; the result reaches the game as an OnInit message, not as a return value.
     */
    @Override
    public void _init() { //初始化
        Log.d(logTag, "_init>>");
        // 设置数据上报的url接口
        DataAnalyseManage.getInstance().setHttpAddress("http://gmlog.example:12000/best");
        // 新增数据收集
        DataAnalyseManage.getInstance().init(currentActivity, _getChannelId(), _getAppVersionName());
        // 初始化Config url
        initAllConfigUrl();
    }

    /**
     * Needs res_version in data, e.g. {"res_version":"12"} yields gateway?version=<app
     * version>&res_version=12&channel=<id>&os=android.
     */
    @Override
    public void _initHost(String data) {
        Log.d(logTag, "_initHost   start>>" + data);
        try {
            JSONObject jsonObj = new JSONObject(data);
            String resVersion = jsonObj.getString("res_version");
            String channelId = _getChannelId();
            String gatewayUrl = gate_way_url;
            // Falls back to the local hostUrl when no config fetch has set gate_way_url; isEmpty
            // also covers null.
            if (TextUtils.isEmpty(gatewayUrl)) {
                Log.d(logTag, "获取配置网关失败，从本地读取网关地址  >>");
                gatewayUrl = PlatFormUtils.getValueByName(currentActivity, "hostUrl");
            }
            StringBuilder builder = new StringBuilder(gatewayUrl);
            builder.append("?version=").append(_getAppVersionName());// 游戏版本号
            builder.append("&res_version=").append(resVersion);// 资源版本号
            builder.append("&channel=").append(channelId);// 渠道号
            builder.append("&os=").append("android");// 操作系统
            Log.d(logTag, "_initHost  url >>" + builder.toString());

            // 1.拿到HttpUrlConnection对象
            HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(builder.toString()).openConnection();
            // 2.设置连接参数 get post
            httpUrlConnection.setConnectTimeout(5000);
            httpUrlConnection.setRequestMethod("GET");
            // 3.获得返回码
            int responseCode = httpUrlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                String result = null;
                StringBuffer sp = new StringBuffer();
                while ((result = bufferedReader.readLine()) != null) {
                    sp.append(result);
                }
                // On 200 the whole response body goes to the game unparsed, as the OnInitHost
                // payload.
                String message = msgHandle.ToJson("OnInitHost", 0, sp.toString());
                msgHandle.CallUnity(message);
                Log.d(logTag, "_initHost>>" + message);
                bufferedReader.close();
            } else {
                String message = msgHandle.ToJson("OnInitHost", 1);
                msgHandle.CallUnity(message);
            }
            // 4.断开链接
            httpUrlConnection.disconnect();
        } catch (Exception e) {
            // A missing res_version, a bad gateway URL or a network error all end here as
            // OnInitHost 1.
            String message = msgHandle.ToJson("OnInitHost", 1);
            msgHandle.CallUnity(message);
            e.printStackTrace();
        }
    }

    /**
     * If the SDK reports a logged-in user and no switch is pending, the saved openId and token are
     * sent back at once; otherwise the SDK login is started and the reply comes from its success
     * callback.
     */
    @Override
    public void _login() {
        Log.d(logTag, "_login >> ");
        isloggedIn = XLMBSDK.getInstance().isloggedIn();
        Log.d(logTag, "_login >> isloggedIn="+isloggedIn+" , switchUserFlag = "+ParamsConfig.SWITCHUSERFLAG);
        if (isloggedIn && !ParamsConfig.SWITCHUSERFLAG) {
            JSONObject object = new JSONObject();
            // The defaults are empty strings, so a logged-in SDK state with nothing saved sends
            // OnLogin 0 with an empty openId and token.
            String accountId = (String) SharedPreferencesUtils.getParam(currentActivity, "openId", "");
            String accountToken = (String) SharedPreferencesUtils.getParam(currentActivity, "token", "");
            Log.d(logTag, "accountId=" + accountId);
            try {
                object.put("openId", accountId);
                object.put("token", accountToken);

                String message = msgHandle.ToJson("OnLogin", 0, object.toString());
                msgHandle.CallUnity(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            // The SDK login is posted to the UI thread, so this method returns before any login
            // result exists.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XLMBSDK.getInstance().login(new XLMBSDK.OnLoginOrRegisterListener() {
                        @Override
                        public void onLoginSuccess(String accountId, String accountToken) {
                            // Refreshing the cached state here lets a later _login take the
                            // immediate-reply path.
                            isloggedIn = XLMBSDK.getInstance().isloggedIn();
                            // login success
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("openId", accountId);
                                jsonObject.put("token", accountToken);
                                Log.d(logTag, "onLoginSuccess >> accountId=" + accountId);
                                String data = msgHandle.ToJson("OnLogin", 0, jsonObject.toString());
                                msgHandle.CallUnity(data);
                                // 恢复标记
                                ParamsConfig.LOGINFLAG = false;
                                // Clearing SWITCHUSERFLAG ends the switch started by _switchUser;
                                // until this point every _login goes through the SDK login.
                                ParamsConfig.SWITCHUSERFLAG = false;
                                // The saved credentials are what the next _login sends back
                                // without asking the SDK to log in.
                                SharedPreferencesUtils.setParam(currentActivity,"openId",accountId);
                                SharedPreferencesUtils.setParam(currentActivity,"token",accountToken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void _tokenVerify(String data) // token校验
    {
        Log.d(logTag, "_tokenVerify >> jsonData=" + data);
    }

    @Override
    public void _accountTransfer(String data) // 帐号迁移
    {

    }

    @Override
    public void _createRole(String data) // 角色创建
    {
        Log.d(logTag, "_createRole >> jsonData=" + data);
    }

    @Override
    public boolean _useSelfSDK() {
        return false;
    }

    @Override
    public void _enterServer(String data) // 进入服务器
    {
        Log.d(logTag, "_enterServer >> jsonData=" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Needs serverId and serverName; if serverName is missing, the new serverId is kept
            // with the previous name.
            mServerId = jsonObject.getString("serverId");
            mServerName = jsonObject.getString("serverName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void _startGame(String data) // 进入游戏
    {
        Log.d(logTag, "_startGame >> jsonData=" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            String roleId = jsonObject.getString("roleId");
            String roleName = jsonObject.getString("roleName");
            // Combines the server from the last _enterServer with the role from data.
            XLMBSDK.getInstance().setUserConfig(mServerId, mServerName, roleId, roleName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void _roleUpgrade(String data) // 升级
    {
        Log.d(logTag, "_roleUpgrade >> jsonData=" + data);
    }

    @Override
    public void _pay(String paramsJson)
    {
        Log.d(logTag, "_pay >> jsonData=" + paramsJson);
        try {
            JSONObject jsonObject = new JSONObject(paramsJson);
            // goodId and extravalue are required fields
            jsonObject.getString("goodId");
            String pushInfo = jsonObject.getString("pushInfo");
            jsonObject.getString("extravalue");
            // pushInfo is the only value passed on; a missing key above throws first, so no
            // payment starts and nothing is sent back.
            XLMBSDK.getInstance().payment(pushInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void _logout() // 登出
    {
        Log.d(logTag, "_logout >> isloggedIn = "+isloggedIn);
        // From the UI thread this runs at once; from another thread it is only queued.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XLMBSDK.getInstance().logout();
            }
        });
        // Read right after posting the logout, so when the caller is not on the UI thread this can
        // still be true.
        isloggedIn = XLMBSDK.getInstance().isloggedIn();
        // Only a pending switch replies with OnSwitchAccount and clears the saved openId and
        // token, so the next _login cannot reuse them; a plain logout sends no message.
        if (ParamsConfig.SWITCHUSERFLAG) {
            // 回调切换账号
            String data = msgHandle.ToJson("OnSwitchAccount", 0);
            msgHandle.CallUnity(data);
            SharedPreferencesUtils.setParam(currentActivity,"openId","");
            SharedPreferencesUtils.setParam(currentActivity,"token","");
        }
    }

    @Override
    public void _switchUser() // 切换账号
    {
        Log.d(logTag, "_switchUser >> ");
        // Set before _logout so that _logout takes its switch branch; it stays set until the next
        // successful login clears it.
        ParamsConfig.SWITCHUSERFLAG = true;
        _logout();
    }

    @Override
    public void _homenetAccount() // 游戏中心登录
    {

    }

    @Override
    public void _serviceCenter(String data) {

    }

    /**
     * These values are looked up through PlatFormUtils by key on every call; nothing is cached
     * here.
     */
    @Override
    public String _getAppId() {
        return PlatFormUtils.getValueByName(currentActivity, "appId");
    }

    @Override
    public String _getAppKey() {
        return PlatFormUtils.getValueByName(currentActivity, "appKey");
    }

    @Override
    public String _getAppSecret() {
        return PlatFormUtils.getValueByName(currentActivity, "appSecret");
    }

    @Override
    public int _getAppVersionCode() {
        return APKVersionUtils.getVersionCode(currentActivity);
    }

    @Override
    public String _getAppVersionName() {
        return APKVersionUtils.getVerName(currentActivity);
    }

    @Override
    public String _getCMBIChannelId() {
        //China version use
        return "0";
    }

    @Override
    public String _getChannelId() {
        return PlatFormUtils.getValueByName(currentActivity, "channelId");
    }

    @Override
    public String _getDeviceId() {
        return BaseDataTools.getUUID();
    }


    @Override
    public String _getRadioImRoomId() { //中国版使用
        //Mob的无IM渠道则返回空字符串
        return "";
    }

    @Override
    public String _getRadioRoomId() { //中国版使用
        return "";
    }

    @Override
    public void _share(String data) // 分享
    {
        Log.d(logTag, "_share >> jsonData=" + data);
        XLMBSDK.getInstance().shareSocial();
    }

    @Override
    public void _showFunShowVip() { //Mob接入会员
        Log.d(logTag, "_showFunShowVip >> ");
        String showFunShowUrl = "http://vip.example/plf/FunshowConfigs/showFunShow";
        XLMBSDK.getInstance().showFunVip(showFunShowUrl);
    }

    @Override
    public void _gameEvent(String paramsJson) {
        // With isSelfSDK true, the event is recorded through EventData and forwarded to
        // XLMBSDKTrack only for type step_point or error_log; with false, every event is
        // forwarded. A missing isSelfSDK, or a missing type when it is true, throws and is only
        // logged.
        Log.d(logTag, "_gameEvent >> jsonData=" + paramsJson);
        try {
            JSONObject jobj = new JSONObject(paramsJson);
            if (jobj.getBoolean("isSelfSDK")) {
                EventData.getInstance().custom(paramsJson);
                String eventType = jobj.getString("type");
                // e.g. type "level_up" with isSelfSDK true is recorded by EventData and not
                // forwarded.
                if (eventType.equals("step_point")||eventType.equals("error_log")) {
                    XLMBSDKTrack.getInstance().gameEvent(paramsJson,jobj.getBoolean("isSelfSDK"));
                }
            } else {
                XLMBSDKTrack.getInstance().gameEvent(paramsJson,jobj.getBoolean("isSelfSDK"));
            }
        } catch (Exception e) {
            Log.w(logTag,"打点异常："+e);
            e.printStackTrace();
        }
    }

    @Override
    public void _activePermissions(String paramsJson) { //主动获取权限
        // method chooses CAMERA, WRITE_SDCARD or RECORD_AUDIO. An already granted permission
        // replies OnActivePermissions 0 at once, a missing one starts the request on the UI thread
        // with no reply from here, and an unknown method does nothing.
        Log.d(logTag, "_activePermissions >> jsonData=" + paramsJson);
        try {
            JSONObject jsonObject = new JSONObject(paramsJson);
            String type = jsonObject.getString("method"); //获取方式类型
            switch (type) {
                case "CAMERA":
                    final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
                    // One description row for the single permission, handed to
                    // AskForPermissions.init together with the permission array.
                    final String[][] cameraPermissionDesc = new String[][]{
                            {"Quyền camera","Tránh không thể dùng camera"},
                    };
                    if (AskForPermissions.isPermission(currentActivity, CAMERA_PERMISSIONS[0])) {
                        Log.d(logTag, "_activePermissions  isPermission CAMERA>> ");
                        String message = msgHandle.ToJson("OnActivePermissions", 0);
                        msgHandle.CallUnity(message);
                    } else {
                        Log.d(logTag, "_activePermissions  Not Permission >> ");
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The request is tracked before the check; init must come first
                                // because checkPermission takes no arguments and works on what
                                // init set up.
                                XLMBSDKTrack.getInstance().trackPermissionEvent(true);
                                AskForPermissions.init(currentActivity, CAMERA_PERMISSIONS, cameraPermissionDesc);
                                AskForPermissions.checkPermission();
                            }
                        });
                    }
                    break;
                case "WRITE_SDCARD":
                    final String[] WRITE_SDCARD_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    final String[][] writeSdcardPermissionDesc = new String[][]{
                            {"Quyền bộ nhớ","Tránh không thể lưu tệp"},
                    };
                    if (AskForPermissions.isPermission(currentActivity, WRITE_SDCARD_PERMISSIONS[0])) {
                        Log.d(logTag, "_activePermissions  isPermission WRITE_SDCARD>> ");
                        String message = msgHandle.ToJson("OnActivePermissions", 0);
                        msgHandle.CallUnity(message);
                    } else {
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                XLMBSDKTrack.getInstance().trackPermissionEvent(true);
                                AskForPermissions.init(currentActivity, WRITE_SDCARD_PERMISSIONS, writeSdcardPermissionDesc);
                                AskForPermissions.checkPermission();
                            }
                        });
                    }
                    break;
                case "RECORD_AUDIO":
                    final String[] RECORD_AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
                    final String[][] recordAudioPermissionDesc = new String[][]{
                            {"Quyền microphone","Tránh không thể dùng tính năng ghi âm"},
                    };

                    if (AskForPermissions.isPermission(currentActivity, RECORD_AUDIO_PERMISSIONS[0])) {
                        Log.d(logTag, "_activePermissions  isPermission RECORD_AUDIO>> ");
                        String message = msgHandle.ToJson("OnActivePermissions", 0);
                        msgHandle.CallUnity(message);
                    } else {
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                XLMBSDKTrack.getInstance().trackPermissionEvent(true);
                                AskForPermissions.init(currentActivity, RECORD_AUDIO_PERMISSIONS, recordAudioPermissionDesc);
                                AskForPermissions.checkPermission();
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // Only bad JSON or a missing method key reports failure (1).
            String message = msgHandle.ToJson("OnActivePermissions", 1);
            msgHandle.CallUnity(message);
            e.printStackTrace();
        }
    }

    @Override
    public void _flushData() { // 刷新启动数据
        Log.d(logTag, "_flushData >>> ");
        // Runs on a new thread so the write and the upload stay off the caller; buffered data is
        // written before the send is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataAnalyseManage.getInstance().buffDataWrite();
                DataAnalyseManage.getInstance().sendDataServer();
            }
        }).start();
    }

    @Override
    public void _killGame() {
        Log.d(logTag, "_killGame >>> ");
        XLMBSDK.getInstance().onDestroySDK();
        Log.d(logTag, "_killGame >>> onDestroySDK ");
    }

    @Override
    public void _faceBookLogin() {
        Log.d(logTag, "_faceBookLogin >> ");
    }

    @Override
    public String _getMemoryInfo() {
        // Returns JSON holding memoryInfo and memoryRatio, or null when building the JSON fails.
        JSONObject jsonObject = new JSONObject();
        String memoryInfo = null;
        double memory = XLMBSDK.getInstance().getMemoryInfo();
        try {
            // JSONObject.put rejects NaN and infinite doubles; that throws here and leaves the
            // result null.
            jsonObject.put("memoryInfo",memory);
            // Reported memory over total memory, as a percent truncated by the int cast. For
            // example, 1536 / 4096 * 100 = 37.5, which is reported as 37. getMemoryInfo is called
            // again here, so it may differ from memory.
            jsonObject.put("memoryRatio",(int)((XLMBSDK.getInstance().getMemoryInfo()/XLMBSDK.getInstance().getTotalMemory())*100));
            memoryInfo = jsonObject.toString();
            Log.d("xlsdk","_getMemoryInfo >> "+XLMBSDK.getInstance().getTotalMemory()+"-----------"+memoryInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return memoryInfo;
    }

    @Override
    public String _getVerUpdateUrl() {

        return res_update_url;
    }

    @Override
    public String _getPlayingDownLoadUrl() {
        return while_playing_url;
    }

    @Override
    public String _getResUploadUrl() {
        // Also stays null when the fetched config has no res_upload_url.
        return res_upload_url;
    }

    @Override
    public String _getPayNotifyEnv() {
        return pay_notify_env;
    }


    @Override
    public void _showDashBoard() {
        XLMBSDK.getInstance().showDashBoard();
    }

}
