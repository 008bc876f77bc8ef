/*
 * Connects Java code to the Unity player by reflection: it finds the Unity player class, its
 * current activity and its three-string UnitySendMessage method, then wraps them in a SendMsgUnity
 * handle. _setStrategy shares that one handle between a GameUtility and a CaldaZaStrategy, which
 * the game then reaches through the public fields. The static helpers repeat the lookup on demand
 * for code that holds no bridge.
 */
package com.mitanix.best.oversea.api.unity;

import android.app.Activity;
import android.util.Log;

import com.mitanix.best.CaldaZaStrategy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GameBridge {
	private String logTag = GameBridge.class.getName();
	private String unityGameObjectName;
	
	private Class<?> classUnityPlayer = null;
	private Field fieldUnityPlayer = null;
	private Activity activityUnityPlayer = null;
	private Method unityMethod = null;
	public IGameStrategy currentStrategy = null;

	public GameUtility gameUtility =null;
	private SendMsgUnity sendMsgUnityHandle;

	public GameBridge(String gameObjectName) {
		// Any lookup failure is swallowed and leaves the later fields null, which makes
		// _setStrategy do nothing.
		try {
			unityGameObjectName = gameObjectName;
			classUnityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
			fieldUnityPlayer = classUnityPlayer.getField("currentActivity");
			// currentActivity is a static field, so the object passed to get is ignored.
			activityUnityPlayer = (Activity) fieldUnityPlayer.get(classUnityPlayer);
			unityMethod = classUnityPlayer.getMethod("UnitySendMessage",String.class, String.class, String.class);
		} catch (Exception e) {

		}

	}
	
	public void _setStrategy(String strategyClass) {
		if (null != activityUnityPlayer) {
			sendMsgUnityHandle = new SendMsgUnity(classUnityPlayer, unityGameObjectName, unityMethod);
			gameUtility = new GameUtility(activityUnityPlayer,sendMsgUnityHandle);
			currentStrategy = new CaldaZaStrategy(activityUnityPlayer, sendMsgUnityHandle);
		}
	}

	/**
	 * 通过反射获取Unity当前的Activity，失败时返回null。
	 */
    public static Activity getCurrentUnityActivity() {
		Activity activity = null;
		try {
			Class localClass = Class.forName("com.unity3d.player.UnityPlayer");
			activity = (Activity)localClass.getField("currentActivity").get(localClass);
			Log.d("xlcw","重建UnityActivity");
		} catch (Exception e) {
			e.printStackTrace(); }
		return activity;
	}

	/**
	 * 获取SendMsgUnity单例，不存在时通过反射创建
	 */
	public static SendMsgUnity getSendMsgUnity() {

		try {
			if (null == SendMsgUnity.mInstance) {
				Class classUnityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
				Method unityMethod = classUnityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
				// Created only when no handle exists yet, and it targets the game object named
				// oversea rather than a name given to a constructor.
				SendMsgUnity.mInstance = new SendMsgUnity(classUnityPlayer,"oversea",unityMethod);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("xlcw","重建SendMsgUnity");
		return SendMsgUnity.mInstance;
	}
}
