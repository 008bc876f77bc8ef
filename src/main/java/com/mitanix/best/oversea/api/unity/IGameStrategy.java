/*
 * Declares the operations the game can ask of a distribution channel or its SDK, from login,
 * payment, logout and account switching to event reporting, sharing, role milestones and update or
 * download addresses. GameBridge keeps one implementation in its currentStrategy field and builds
 * it with the activity and the message handle. Parameters arrive as strings, many of them data
 * from the server or the game, and queries return strings, a boolean or an int; the action methods
 * return nothing, so their outcome is not handed back to the caller.
 */
package com.mitanix.best.oversea.api.unity;

/**
 * An implementation must supply every method, since none has a default body; _useSelfSDK decides
 * whether the game's own SDK path is used, and _apiAvailable lets callers ask with an int code
 * whether an interface can be used.
 */
public interface IGameStrategy {

    /**
     * 获取是否使用自有的SDK
     * 此处选择 True 则代表需要使用openSDK 或者 twHelperSDK.
     */
    boolean _useSelfSDK();

    /**
     * 获取deviceId
     */
    String _getDeviceId();

    /**
     * 获取渠道账号的渠道ID
     */
    String _getChannelId();

    /**
     * 获取CMBI渠道帐号
     */
    String _getCMBIChannelId();

    /**
     * 获取跳转AppStore或GooglePlay等下载地址
     */
    String _getPlayingDownLoadUrl();

    /**
     * 设置Host,传入url
     */
    void _initHost(String url);

    /**
     * 初始化
     */
    void _init();

    /**
     * 获取渠道AppId String
     */
    String _getAppId();

    /**
     * 获取渠道AppKey String
     */
    String _getAppKey();

    /**
     * 获取渠道AppSecret String
     */
    String _getAppSecret();

    /**
     * 登录（openSdk或twHelper）
     */
    void _login();

    /**
     * 支付（openSdk或twHelper）参数为服务器返回的JsonData
     */
    void _pay(String payDatas);

    /**
     * 登出（openSdk或twHelper）
     */
    void _logout();

    /**
     * 弹出论坛
     */
    void _showDashBoard();

    /**
     * 顺网账号防沉迷
     */
    void _homenetAccount();

    /**
     * 切帐号
     */
    void _switchUser();

    /**
     * 弹出内购界面
     */
    void _showFunShowVip();

    /**
     * 获取渠道和OpenSdk当前的版本号，形式如：1.0.0
     */
    String _getAppVersionName();

    /**
     * 获取渠道和OpenSdk当前的版本号，形式如： 10000
     */
    int _getAppVersionCode();

    /**
     * 获取广播房间ID
     */
    String _getRadioRoomId();

    /**
     * 获取广播IM房间ID
     */
    String _getRadioImRoomId();

    /**
     * 重置数据
     */
    void _flushData();

    /**
     * 获取版本资源更新URl，需要返回字符串
     */
    String _getVerUpdateUrl();

    /**
     * 获取控制端资源上传URl，需要返回字符串
     */
    String _getResUploadUrl();

    /**
     * 上传打点信息
     */
    void _gameEvent(String info);

    /**
     * 弹出客服界面
     */
    void _serviceCenter(String data);

    /**
     * 分享事件
     */
    void _share(String datas);

    /**
     * Facebook登录
     */
    void _faceBookLogin();

    /**
     * 获取支付通知 服务器环境，不需要http://,只需要域名即可
     */
    String _getPayNotifyEnv();

    /**
     * 进入服务器
     */
    void _enterServer(String datas);

    /**
     * 创建角色
     */
    void _createRole(String datas);

    /**
     * 角色升级
     */
    void _roleUpgrade(String datas);

    /**
     * 激活权限
     */
    void _activePermissions(String reason);

    /**
     * 账号转移
     */
    void _accountTransfer(String userData);

    /**
     * 获取游戏（手游）当前内存信息
     */
    String _getMemoryInfo();

    /**
     * 判断接口是否可用
     */
    boolean _apiAvailable(int code);

    /**
     * 启动游戏
     */
    public void _startGame(String appName);

    /**
     * 关闭游戏
     */
    public void _killGame();

    /**
     * token验证
     */
    public void _tokenVerify(String data);
}
