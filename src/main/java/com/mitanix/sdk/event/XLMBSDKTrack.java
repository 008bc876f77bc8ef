/*
 * Routes tracking events that the game sends as JSON strings to TrackingUtil calls. init stores
 * the Activity, getInstance returns the shared instance, and gameEvent parses each string, reads
 * its type from the point or event field, and for some types forwards data such as level, VIP
 * level or server id. Other types are only logged or ignored. JSON and number parse failures are
 * caught and logged instead of being thrown to the caller, and trackPermissionEvent only writes a
 * log line.
 */
package com.mitanix.sdk.event;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.tracking.TrackingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏策略打点工具
 */
public class XLMBSDKTrack {

    private static final String SHARE_NAME = "M92_sharepreference";
    private String logTag = "CaldaZaStrategyTrack";
    /**
     * Created lazily on the first getInstance call and never cleared here.
     */
    private static XLMBSDKTrack xlmbsdkTrack;
    /**
     * Passed to the tracking calls for the extract-finish, level and VIP events, so init must run
     * before gameEvent or those calls receive null.
     */
    private Activity activity;


    private XLMBSDKTrack() {
    }

    public static XLMBSDKTrack getInstance() {
        if (xlmbsdkTrack == null) {
            xlmbsdkTrack = new XLMBSDKTrack();
        }
        return xlmbsdkTrack;
    }

    public void init(Activity activity) {
        this.activity = activity;

    }



    /***
     * 游戏内打点入口
     *
     * @param eventJson:json串
     * @param isPoint: true 时按 point 字段取类型，否则按 event 字段
     */
    public void gameEvent(String eventJson,boolean isPoint) {
        try {
            // Invalid JSON or a missing field throws JSONException here or in getString, which
            // jumps to the catch below and skips tracking for this event.
            JSONObject jsonObject = new JSONObject(eventJson);
            // 通过event 判断类型
            String event = "";
            if (isPoint) {
                event=jsonObject.getString(XLEventConstant.POINT);
            }else {
                event=jsonObject.getString(XLEventConstant.EVENT);
            }

            // A type that matches no case leaves the switch with no log and no tracking.
            switch (event) {
                case XLEventConstant.DOWNLOAD_START_POINT:  //开始下载资源打点 1000006

                    Log.w(logTag, "打点:DOWNLOAD_START_POINT" + "  trackDownloadResourceStarted");
                    TrackingUtil.getInstance().trackDownloadResourceStarted();  //统计下载开始
                    break;

                case XLEventConstant.DOWNLOAD_PERCENT_10:  //下载资源百分比


                case XLEventConstant.DOWNLOAD_PERCENT_20:  //下载资源百分比

                case XLEventConstant.DOWNLOAD_PERCENT_30:  //下载资源百分比

                case XLEventConstant.DOWNLOAD_PERCENT_40:  //下载资源百分比

                case XLEventConstant.DOWNLOAD_PERCENT_50:  //下载资源百分比

                case XLEventConstant.DOWNLOAD_PERCENT_60:  //下载资源百分比

                case XLEventConstant.DOWNLOAD_PERCENT_70:  //下载资源百分比

                case XLEventConstant.DOWNLOAD_PERCENT_80:  //下载资源百分比

                case XLEventConstant.DOWNLOAD_PERCENT_90:  //下载资源百分比

                case XLEventConstant.DOWNLOAD_PERCENT_100:  //下载资源百分比

                    break;


                case XLEventConstant.GUIDANCE_START_EVENT:  //新手引导开始
                    break;

                // Only logged, like the download-failure and create-role cases below; none of
                // these calls TrackingUtil.
                case XLEventConstant.PATH_END:
                    Log.w(logTag, "打点: PATH_END" + ", trackExtractCDNFinished");
                    break;

                // The start of extraction is reported to TrackingUtil as the end of the resource
                // download.
                case XLEventConstant.EXTRACT_START:  //解压开始
                    Log.w(logTag, "打点:EXTRACT_START" + " trackDownloadResourceFinished");
                    TrackingUtil.getInstance().trackDownloadResourceFinished();
                    //  统计下载结束
                    break;
                case XLEventConstant.EXTRACT_FINISH:  // 解压完成
                    Log.w(logTag, "打点:EXTRACT_FINISH " + " trackExtractCDNFinished");
                    TrackingUtil.getInstance().trackExtractCDNFinished(activity);
                    break;

                case XLEventConstant.DOWNLOAD_FAILS_EVENT: //  下载资源失败
                    Log.w(logTag, "下载失败打点");
                    break;

                case XLEventConstant.CREATE_ROLE_EVENT: //  创建角色打点
                    Log.w(logTag, "打点:CREATE_ROLE_EVENT " + " trackCreateCharactor");
                    break;

                case XLEventConstant.ROLE_UPGRADING_EVENT: //  角色升级打点
                    Log.w(logTag, "打点: ROLE_UPGRADING_EVENT" + " trackReachALevel");

                    // The level is read as a string, so a numeric JSON value such as 12 is passed
                    // on as "12".
                    String level = jsonObject.getString(XLEventConstant.EVENT_PARAM_LEVEL);

                    TrackingUtil.getInstance().trackLevelAchieved(activity, level);

                    break;

                case XLEventConstant.START_GAME:  //开始游戏

                // Both start-game codes share this branch and report the parsed server id.
                case XLEventConstant.START_GAME_1000017:

                    Log.w(logTag, "打点:" + event);

                    // An empty serverId is sent as 0. A non-numeric value makes Integer.parseInt
                    // throw NumberFormatException, which is handled like a JSONException.
                    int id = 0;
                    // serverId must be present, because getString throws when it is absent; for
                    // example "7" gives id 7.
                    if(!TextUtils.isEmpty(jsonObject.getString(XLEventConstant.EVENT_PARAM_AREA_ID))){
                         id = Integer.parseInt(jsonObject.getString(XLEventConstant.EVENT_PARAM_AREA_ID));
                    }
                    TrackingUtil.getInstance().trackClickBtnEnterGame(id);
                    break;

                case XLEventConstant.GET_VIPLEVEL: //  vip等级提升

                    Log.w(logTag, "打点: GET_VIPLEVEL" + " trackVipAchieved");

                    // All three fields must be present or getString throws before tracking. Only
                    // vipLevel reaches TrackingUtil, while roleId, serverId and the user id are
                    // just logged.
                    String roleId = jsonObject.getString(XLEventConstant.EVENT_PARAM_ROLE_ID);
                    String areaId = jsonObject.getString(XLEventConstant.EVENT_PARAM_AREA_ID);
                    String vipLevel = jsonObject.getString(XLEventConstant.EVENT_PARAM_VIP_LEVEL);
                    int userId = GameConfigs.getInstance().getUser().getId();
                    Log.w(logTag, "打点: vip等级提升的打点====" + " userId=" + userId + ";roleId=" + roleId
                            + ";serverId=" + areaId + ";" + "VipLevel" + vipLevel);

                    TrackingUtil.getInstance().trackVipAchieved(activity, vipLevel);

                    break;


            }


        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();

            Log.w(logTag, "解析异常：" + e);

            Log.w(logTag, "解析异常：" + eventJson);
        }
    }



    /**
     * Logs whether a permission request started or succeeded; nothing is sent to TrackingUtil.
     */
    public void trackPermissionEvent(boolean isStart){
        if(isStart){
            Log.w(logTag, "权限申请开始打点， trackPermissionEvent start");
        }else {
            Log.w(logTag, "权限申请成功打点， trackPermissionEvent end");
        }
    }
}
