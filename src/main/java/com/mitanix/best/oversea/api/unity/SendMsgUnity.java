package com.mitanix.best.oversea.api.unity;

import com.mitanix.best.VideoLibrary.VideoSystem;

import java.lang.reflect.Method;

/**
 * Sends results to Unity's SDKCallback on one game object, in the JSON VideoSystem uses
 * (FunctionName, ErrorCode, Data). The last one built is kept in mInstance.
 */
public class SendMsgUnity {
    public static SendMsgUnity mInstance;

    private static String unityMethodName = "SDKCallback";
    private Class<?> classUnityPlayer;
    private String unityGameObjectName;
    private Method unityMethod;

    public SendMsgUnity(Class<?> unityPlayer, String gameObject, Method unitySendMessage) {
        classUnityPlayer = unityPlayer;
        unityGameObjectName = gameObject;
        unityMethod = unitySendMessage;
        mInstance = this;
    }

    public String ToJson(String functionName, int errorCode) {
        return ToJson(functionName, errorCode, "");
    }

    public String ToJson(String functionName, int errorCode, String data) {
        return VideoSystem.ToJson(functionName, errorCode, data);
    }

    public void CallUnity(String message) {
        try {
            unityMethod.invoke(classUnityPlayer, unityGameObjectName, unityMethodName, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
