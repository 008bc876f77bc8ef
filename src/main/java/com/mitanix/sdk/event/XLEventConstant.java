/*
 * Holds the strings used by the game's tracking JSON: type values matched by
 * XLMBSDKTrack.gameEvent, the field names "event" and "point" that decide where the type is read
 * from, and the names of parameter fields read for some events.
 */
package com.mitanix.sdk.event;

public class XLEventConstant {

    /**
     * gameEvent matches the value from either the point or the event field against numeric codes
     * and text names in one switch, so the values used there must stay distinct, because duplicate
     * string case labels do not compile.
     */
    public final static String DOWNLOAD_START_POINT = "1000006";  //开始下载资源打点
    public final static String DOWNLOAD_FAILS_EVENT = "3000003";  //资源下载失败打点
    public final static String GET_VIPLEVEL = "get_viplevel"; //vip等级提升


    public final static String DOWNLOAD_START_EVENT = "dowload_start_event"; //开始下载资源
    public final static String DOWNLOAD_END_EVENT = "dowload_end_event";  //下载资源完成
    public final static String GUIDANCE_START_EVENT = "guidance_start_event"; //新手引导开始
    public final static String GUIDANCE_END_EVENT = "guidance_end_event";  //新手引导完成

    public final static String STEP_POINT = "step_point";
    public final static String PATH_END = "path_end";

    public final static String EXTRACT_START = "1000007"; // 解压开始
    public final static String EXTRACT_FINISH = "1000008"; // 解压完成

    public final static String CREATE_ROLE_EVENT = "create_role_event"; //创建角色
    public final static String ROLE_UPGRADING_EVENT = "role_upgrading_event"; //角色升级

    public final static String START_GAME = "1000010"; //开始游戏打点
    public final static String START_GAME_1000017 = "1000017"; //开始游戏打点

    /**
     * The ten percentage codes are accepted by gameEvent but fall through to a bare break, so they
     * trigger no tracking call.
     */
    public final static String DOWNLOAD_PERCENT_10 = "1001110"; //下载资源百分比
    public final static String DOWNLOAD_PERCENT_20 = "1001111"; //下载资源百分比
    public final static String DOWNLOAD_PERCENT_30 = "1001112"; //下载资源百分比
    public final static String DOWNLOAD_PERCENT_40 = "1001113"; //下载资源百分比
    public final static String DOWNLOAD_PERCENT_50 = "1001114"; //下载资源百分比
    public final static String DOWNLOAD_PERCENT_60 = "1001115"; //下载资源百分比
    public final static String DOWNLOAD_PERCENT_70 = "1001116"; //下载资源百分比
    public final static String DOWNLOAD_PERCENT_80 = "1001117"; //下载资源百分比
    public final static String DOWNLOAD_PERCENT_90 = "1001118"; //下载资源百分比
    public final static String DOWNLOAD_PERCENT_100 = "1001119"; //下载资源百分比


    public static final String EVENT = "event";
    public static final String POINT = "point";


    public static final String ERROR_LOG = "error_log";


    /**
     * Field names read from the same JSON object as the event type; serverId must be empty or hold
     * digits for the start-game codes.
     */
    public static final String EVENT_PARAM_AREA_ID = "serverId";
    public static final String EVENT_PARAM_ROLE_ID = "roleId";
    public static final String EVENT_PARAM_ROLE_NAME = "roleName";
    public static final String EVENT_PARAM_LEVEL = "level";
    public static final String EVENT_PARAM_VIP_LEVEL = "vipLevel";



}
