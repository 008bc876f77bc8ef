package com.mitanix.best.oversea.api.unity;

import java.lang.reflect.Method;

import org.json.JSONObject;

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

    public String ToJson(String functionname, int errorCode) {
        return ToJson(functionname, errorCode, "");
    }

    /**
     * Returns null if building the JSON fails.
     */
    public String ToJson(String functionname, int errorCode, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FunctionName", functionname);
            jsonObject.put("ErrorCode", errorCode);
            jsonObject.put("Data", data);
            return jsonObject.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public void CallUnity(String message) {
        try {
            unityMethod.invoke(classUnityPlayer, unityGameObjectName, unityMethodName, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
