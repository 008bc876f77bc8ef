/*
 * Lazily created singleton that stores a province and a city under two keys in the DataAnalysePref
 * preferences file. read copies the stored values into slot 1 of the shared Constant.data_province
 * and Constant.data_city arrays, so save must run first for saved values to appear. Otherwise the
 * first and second entries of Constants.PROVINCE_OTHER are used.
 */
package com.mitanix.sdk.data.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitanix.sdk.dataAnalyse.Constant;

/**
 * Lưu và đọc tỉnh, thành phố
 */
public class SaveManager {
    public static String m_saveName = "DataAnalysePref";
    private static SaveManager instance;
    public String data_province = "province";
    public String data_city = "city";

    private SaveManager() {
    }

    public static SaveManager getInstance() {
        if (instance == null) {
            instance = new SaveManager();
        }
        return instance;
    }

    //Save / Lưu
    public void save(Context context, String valueProvince, String valueCity) {
        SharedPreferences preferences = context.getSharedPreferences(m_saveName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(data_province, valueProvince);
        edit.putString(data_city, valueCity);
        // Both keys are written in one commit, so they are stored together.
        edit.commit();
    }
    //Read / Đọc
    public void read(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(m_saveName, Context.MODE_PRIVATE);
        Constant.data_province[1] = preferences.getString(data_province, Constants.PROVINCE_OTHER[0]);
        Constant.data_city[1] = preferences.getString(data_city, Constants.PROVINCE_OTHER[1]);
    }

}
