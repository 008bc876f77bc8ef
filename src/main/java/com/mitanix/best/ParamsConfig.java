/*
 * Holds the string keys and a few flags shared across the SDK. These are the parameter names
 * passed to PlatFormUtils.getValueByName, the JSON field names of the configuration reply,
 * permission method names and two login-state flags. Most members are constants. ACCOUNTID,
 * ACCESSTOKEN and the two boolean flags are not final, so any code can reassign them at runtime.
 */
package com.mitanix.best;

public class ParamsConfig {
    /** 接口 */
    public static final String METHOD                = "method";//接口
    public static final String STATUS                = "status";//成功状态

    /** 参数 */
    public static final String OPENID                = "openId";//用户id
    public static final String TOKEN                 = "token"; //token
    public static final String ROLEID                = "roleId";//角色id
    public static final String ROLENAME              = "roleName";//角色名
    public static final String SERVERID              = "serverId";//区服id
    public static final String SERVERNAME            = "serverName";//区服名
    public static final String LEVEL                 = "level";//角色等级
    public static final String PRODUCTID             = "productId";//产品id
    /**
     * Not final, unlike its neighbours, so its value can be changed while the app runs.
     */
    public static String ACCOUNTID                   = "accountId";//账号id
    /**
     * DATA, CONFIG and CDNURL are the three nested keys that NoObbUtil.parseRetData walks to reach
     * the download address.
     */
    public static final String DATA                  = "data";//回参
    public static final String CONFIG                = "config";//配置
    public static final String CDNURL                = "cdn_url";//cdn地址
    public static final String ISSUCCESS             = "isSuccess";//请求是否成功
    public static String ACCESSTOKEN                 = "accessToken";//accessToken
    /**
     * UnityPlayProxy.isHaveObb reads this key; only the exact value "true" lets a missing OBB file
     * bring up the dialog.
     */
    public static final String ISOBB                 = "isObb";//是否有Obb包
    public static final String GAMEACCOUNT           = "gameAccount";//游戏账号ID
    public static final String NEWLEVEL              = "newLevel";//角色升到的等级

    /** 请求地址 */
    public static final String CONFIGURL             = "configUrl";//配置请求地址
    /**
     * Unlike the other entries here, this value is a full address rather than a key name.
     */
    public static final String XLCW_DATA_URL = "http://log.example:12000/best";// 数据请求地址
    public static final String CHANNELID             = "channelId";//渠道id
    public static final String APPSECRET             = "appSecret";//密钥
    public static final String APPID                 = "appId";    //AppId
    public static final String APPKEY                = "appKey";   //appKey
    public static final String HOSTURL               = "hostUrl";//请求地址

    /** 请求方式*/
    public static final String METHOD_WRITE_SDCARD   = "WRITE_SDCARD";//请求写入内存权限
    public static final String METHOD_CAMERA         = "CAMERA";//请求相机权限
    public static final String METHOD_RECORD_AUDIO   = "RECORD_AUDIO";//请求麦克风权限

    /** 其他 */
    public static final String BASE64                = "base64";//base64
    public static final String LOGINCODE             = "loginCode";//登录码


    /** log上报DB */
    public  static boolean SWITCHUSERFLAG = false;//是否切换过用户
    public static boolean LOGINFLAG=false;//是否登陆过


    /** config 字段 */
    public static final String GATEWAYURL             = "gate_way_url";//应用网关域名
    public static final String WHILEPLAYINGURL        = "while_playing_url";//游戏中首页面
    public static final String RESUPLOADURL           = "res_upload_url";//资源池上传地址
    public static final String RESUPDATEURL           = "res_update_url";//更新资源地址
    public static final String PAYNOTIFYENV           = "pay_notify_env";//支付回调环境
    public static final String RESVERSION             = "res_version"; //资源版本
    public static final String IS_SELFSDK             = "isSelfSDK";
}
