/*
 * Wraps one SharedPreferences file held in static fields, so initSp must run before put,
 * putString, get, getString or remove, which all use sp or editor directly. Their path arguments
 * are not read; they always act on the file opened by initSp. clear works apart from this: it
 * opens the named file itself, empties it and deletes its XML file.
 */
package com.mitanix.sdk.data.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.mitanix.sdk.dataAnalyse.DataAnalyseManage;

import java.io.File;

/**
 * Store limited data types with SharePreferences 
 */
public class SPUtil {

	public static SharedPreferences sp;
	public static SharedPreferences.Editor editor ;



	/**
	 * Initialize SharePreferences  / Khởi tạo Share Preference
	 */

	public static void initSp(Activity act, String path){
		sp = act.getSharedPreferences(path, Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.commit();
	}


	public static void put(String path , String key, Object object) {

		// The branch is picked by the runtime type of the value; other types are stored as their
		// toString text, and a null value reaches that last branch and throws
		// NullPointerException.
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object.toString());
		}
		editor.commit();
	}

	public static void putString(String path , String key, String object) {
		editor.putString(key, object);
		editor.commit();
	}

	/**
	 * Get information  / Lấy thông tin đã lưu
	 */
	public static Object get(String path, String key, Object defaultObject) {

		// The default's type selects the typed getter, so get(p, "level", 0) returns an Integer; a
		// null default or one of another type returns null without reading.
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}

		return null;
	}

	public static String getString(String path, String key, String defaultObject) {
		return sp.getString(key, defaultObject);
	}

	/**
	 * Remove information  / Xóa thông tin đã lưu trữ
	 */
	public static void remove(String key) {
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Delete all / xóa tất cả
	 */
	public static void clear(Activity activity, String path){
		SharedPreferences preferences = activity.getSharedPreferences(path, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
		// The backing file is then removed by its fixed path under the app's shared_prefs
		// directory, and whether the delete succeeded is logged.
		File file = new File("/data/data/" + activity.getPackageName() + "/shared_prefs", path + ".xml");
		if (file.exists()){
			boolean deleted = file.delete();

			DataAnalyseManage.showLogE("删除文件是否成功====="+deleted);
		}
	}

}
