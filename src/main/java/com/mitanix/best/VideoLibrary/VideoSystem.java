/*
 * Sends messages from Java to a Unity scene by reflection and opens the phone album. _init records
 * the target game-object name, finds com.unity3d.player.UnityPlayer, reads its currentActivity
 * field and looks up UnitySendMessage. CallUnity then invokes that method with the object name,
 * the fixed method name "SDKCallback" and a message. Until _init has succeeded, CallUnity does
 * nothing visible, because the resulting exception is swallowed.
 */
package com.mitanix.best.VideoLibrary;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class VideoSystem {
    private static String unityGameObjectName;
    private static Field fieldUnityPlayer;
    private static Activity activityUnityPlayer;
    private static Class<?> classUnityPlayer;
    private static Method unityMethod;
    private static String unityMethodName = "SDKCallback";

    public VideoSystem() {

    }
    public static void _init(String gameObjectName){
        try {
            unityGameObjectName = gameObjectName;

            classUnityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            fieldUnityPlayer = classUnityPlayer.getField("currentActivity");
            activityUnityPlayer = (Activity)fieldUnityPlayer.get(classUnityPlayer);
            unityMethod = classUnityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Builds {"FunctionName":…,"ErrorCode":…,"Data":…} and returns null if a put fails; a null
     * data leaves out the Data key.
     */
    public static String ToJson(String functionName, int errorCode, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FunctionName", functionName);
            jsonObject.put("ErrorCode", errorCode);
            jsonObject.put("Data", data);

            return jsonObject.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static void CallUnity(String message){
        try {
            // UnitySendMessage is static, so the class passed as receiver is ignored by invoke.
            unityMethod.invoke(classUnityPlayer, unityGameObjectName, unityMethodName, message);
        } catch (Exception e) {
            ;
        }
    }
    public static void _showPlayback(){
    }
    public static void _closePlayback(){
    }
    public static void _showPhoneAlbum(){
        // If the album helper has no activity yet, it gets the Unity activity captured by _init.
        if (XLAndroidUtility.attachActivity == null) {
            XLAndroidUtility.install(activityUnityPlayer);
        }
        XLAndroidUtility.getInstance();
        XLAndroidUtility.ShowPhoneAlbum();
    }
}
