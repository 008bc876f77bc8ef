/*
 * Small static helpers. They zero-pad a number string, split delimited key/value text into a map,
 * and store or read primitive values in one private SharedPreferences file. Both preference
 * methods choose the typed accessor from the runtime class name of the given object.
 */
package com.mitanix.sdk.dataAnalyse;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class Tools {
    public Tools() {

    }

    /**
     * Pads only one-character strings: "7" becomes "07", while "" and "123" come back unchanged; a
     * null argument throws.
     */
    public static String getTwoSizeString(String number) {
        int len = number.length();
        if (len == 1) {
            number = "0" + number;
        }
        return number;
    }

    public static Map<String, String> getMapByString(String msg, String pairSeparator,
                                                     String keyValueSeparator) {
        // A HashMap, so the order of the pairs is lost. If any step throws, the pairs parsed so
        // far are returned.
        Map<String, String> ret = new HashMap<String, String>(0);
        try {
            // Both separators are regular expressions, so "|" or "." must be escaped. Example: "a=1&b=2"
            // with "&" and "=" gives {a=1, b=2}; "a=" or "a=b=c" is skipped.
            String[] params = msg.split(pairSeparator);
            for (int i = 0; i < params.length; ++i) {
                String[] p = params[i].split(keyValueSeparator);
                if (p.length == 2) {
                    ret.put(p[0], p[1]);
                    DataAnalyseManage.showLogV("p[0] = " + p[0]);
                    DataAnalyseManage.showLogV("p[1] = " + p[1]);
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return ret;
    }


    /**
     * setParam and getParam both share this one preferences file.
     */
    private static final String FILE_NAME = "share_date_UUID";

    /**
     * 存数据
     */
    public static void setParam(Context context, String key, Object object) {

        // The type comes from the value's simple class name. Other types, such as Double, store
        // nothing, yet commit still runs. A null object throws.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // commit writes synchronously and blocks the caller until the value is stored.
        editor.commit();

    }


    /**
     * 取数据
     */
    public static Object getParam(Context context, String key,
                                  Object defaultObject) {
        // The class of the default picks the getter, so the default must match the stored type.
        // SharedPreferences throws ClassCastException on a mismatch, and unsupported types return
        // null.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        // defaultObject.getClass().getSimpleName() 返回对象类型
        if ("String".equals(type)) {

            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

}
